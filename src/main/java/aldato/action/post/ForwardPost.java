/*
 * Forwards one post. go sends postId and lastUserId as GET query parameters to the ForwardPost
 * path. Unlike the other post actions, it takes its boolean result from the server's reply text.
 */
package aldato.action.post;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import aldato.provider.MyClient;
import aldato.provider.ObjectListener;

public class ForwardPost {
    private static String url = "ForwardPost";

    public static void go(long postId, long lastUserId, final ObjectListener<Boolean> listener){
        RequestParams params = new RequestParams();
        params.put("postId", postId);
        params.put("lastUserId", lastUserId);

        MyClient.get(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Boolean.parseBoolean returns true only for the text "true" in any letter case.
                // Any other body, including an empty or null one, reports false even though the
                // request itself succeeded.
                listener.succeed(Boolean.parseBoolean(responseString));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.failed();
            }
        });
    }
}
