/*
 * Looks up school names matching a search key. It sends key as a GET parameter to the SchoolList
 * path and parses the JSON array reply into a list of strings for the listener.
 */
package aldato.provider;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

public class SchoolList {
    static final String jsonUrl = "SchoolList";

    public static void get(String key, final ListListener<String> listener) {
        RequestParams params = new RequestParams();
        // The key is sent as given, with no trimming or empty check.
        params.put("key", key);

        MyClient.get(jsonUrl, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A reply of ["a","b"] gives a two-item list. An empty or null body makes fastjson
                // return null rather than an empty list.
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
