/*
 * Updates the user's profile in one multipart POST. It carries a head-image stream in the
 * headImageStream field and the UserPo, serialized with fastjson, in the json field. The listener
 * hears true on any successful reply and failed() otherwise.
 */
package aldato.action.user;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.InputStream;

import org.apache.http.Header;

import aldato.po.UserPo;
import aldato.provider.MyClient;
import aldato.provider.ObjectListener;

public class UpdateUserDetail {
    private static String url = "UpdateUserDetail";

    public static void go(InputStream headImageStream, UserPo userPo,
                          final ObjectListener<Boolean> listener){
        RequestParams params = new RequestParams();
        // The body stays multipart even when RequestParams ends up holding no stream part, so the
        // server always gets the same form layout.
        params.setForceMultipartEntityContentType(true);
        params.put("headImageStream", headImageStream);
        params.put("json", JSON.toJSONString(userPo));

        MyClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The reply body is not read; success alone means true.
                listener.succeed(true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.failed();
            }
        });
    }
}
