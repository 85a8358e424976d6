/*
 * Praises one post. go sends the post id as the GET query parameter postId to the PraisePost path,
 * then reports true on a successful response or calls failed() otherwise.
 */
package aldato.action.post;

import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import aldato.provider.MyClient;
import aldato.provider.ObjectListener;

public class PraisePost {
    private static String url = "PraisePost";

    public static void go(long postId, final ObjectListener<Boolean> listener){
        RequestParams params = new RequestParams();
        params.put("postId", postId);

        // Writes a log line at error level under the tag "debug" each time a praise request is
        // sent.
        Log.e("debug", "praise Post");
        MyClient.get(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The reply body is ignored; a successful response always reports true.
                listener.succeed(true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.failed();
            }
        });
    }
}
