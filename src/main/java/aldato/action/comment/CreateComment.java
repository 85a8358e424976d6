/*
 * Posts a CommentPo to the server's CreateComment endpoint as a JSON string in the multipart field
 * json, then reports to the listener: succeed(true) on a success response, failed() otherwise.
 */
package aldato.action.comment;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import aldato.po.CommentPo;
import aldato.provider.MyClient;
import aldato.provider.ObjectListener;

public class CreateComment {
    private static String url = "CreateComment";

    public static void go(CommentPo comment, final ObjectListener<Boolean> listener) {
        RequestParams params = new RequestParams();
        // Forces a multipart body even though only one text field is sent.
        params.setForceMultipartEntityContentType(true);
        params.put("json", JSON.toJSONString(comment));

        MyClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The response body is not inspected, so any success callback counts as created.
                listener.succeed(true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.failed();
            }
        });
    }
}
