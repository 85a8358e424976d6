/*
 * Asks the server to undo a forward of one post. go sends the post id as the GET query parameter
 * postId to the CancelForwardPost path under MyClient's base URL, and reports the outcome to the
 * listener when the request completes.
 */
package aldato.action.post;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import aldato.provider.MyClient;
import aldato.provider.ObjectListener;

public class CancelForwardPost {
    private static String url = "CancelForwardPost";

    public static void go(long postId, final ObjectListener<Boolean> listener){
        RequestParams params = new RequestParams();
        params.put("postId", postId);

        MyClient.get(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The reply body is ignored, so a successful response always reports true;
                // failed() is the only negative outcome the caller sees.
                listener.succeed(true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.failed();
            }
        });
    }
}
