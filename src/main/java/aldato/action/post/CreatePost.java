/*
 * Uploads a new post in one multipart POST. go takes a media stream and the post object,
 * serializes the object with fastjson into the json form field, and sends both to the CreatePost
 * path. The listener hears true on any successful reply and failed() on an error response or a
 * failed connection.
 */
package aldato.action.post;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.InputStream;

import org.apache.http.Header;

import aldato.po.PostPo;
import aldato.provider.MyClient;
import aldato.provider.ObjectListener;

public class CreatePost {
    private static String url = "CreatePost";

    public static void go(InputStream mediaStream, PostPo postPo,
                          final ObjectListener<Boolean> listener){
        RequestParams params = new RequestParams();
        // The body stays multipart even when RequestParams ends up holding no stream part, so the
        // server always gets the same form layout.
        params.setForceMultipartEntityContentType(true);
        params.put("media", mediaStream);
        params.put("json", JSON.toJSONString(postPo));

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
