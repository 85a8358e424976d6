/*
 * Fetches a single count from the TodayTopicCountByUser path with no parameters and parses the
 * reply text as a long.
 */
package aldato.provider;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class TodayTopicCountByUser {
    static final String url = "TodayTopicCountByUser";

    public static void get(final ObjectListener<Long> listener) {
        MyClient.get(url, null, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Long.parseLong throws on any reply that is not plain decimal text, such as an
                // empty body or one with surrounding spaces.
                Long x = Long.parseLong(responseString);
                listener.succeed(x);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.failed();
            }
        });
    }
}
