/*
 * Fetches a window of topic icon entries from the TopicIconList path. beg and len are sent as GET
 * parameters, and the JSON array reply is parsed into a list of strings.
 */
package aldato.provider;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

public class TopicIconList {
    static final String jsonUrl = "TopicIconList";

    public static void get(int beg, int len, final ListListener<String> listener) {
        RequestParams params = new RequestParams();
        params.put("beg", beg);
        // Both values are passed through unchecked, so negative or zero values reach the server as
        // given.
        params.put("len", len);

        MyClient.get(jsonUrl, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // An empty or null body makes fastjson return null rather than an empty list.
                List<String> data = JSON.parseArray(responseString, String.class);
                listener.succeed(data);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.failed();
            }
        });
    }
}
