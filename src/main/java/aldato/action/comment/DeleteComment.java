/*
 * Asks the server's DeleteComment endpoint to remove one comment, sending its id as the commentId
 * parameter of a GET request, and reports succeed(true) or failed() to the listener.
 */
package aldato.action.comment;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import aldato.provider.MyClient;
import aldato.provider.ObjectListener;

public class DeleteComment {
    private static String url = "DeleteComment";

    public static void go(long commentId, final ObjectListener<Boolean> listener) {
        RequestParams params = new RequestParams();
        params.put("commentId", commentId);

        MyClient.get(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Only the transport outcome matters; the response text is ignored.
                listener.succeed(true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.failed();
            }
        });
    }
}
