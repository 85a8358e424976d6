/*
 * Logs a user in by POSTing the UserPo, serialized with fastjson, as the json form field to the
 * Login path. The reply text is read as a long and passed to the listener.
 */
package aldato.action.user;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import aldato.po.UserPo;
import aldato.provider.MyClient;
import aldato.provider.ObjectListener;

public class Login {
    static String url = "Login";

    public static void post(UserPo user, final ObjectListener<Long> listener) {
        RequestParams params = new RequestParams();
        // No multipart is forced here, so this goes out as an ordinary form-encoded POST body.
        params.put("json", JSON.toJSONString(user));

        MyClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Long.parseLong accepts only plain decimal text: "42" gives 42, but " 42" or an
                // empty body throws inside this callback.
                listener.succeed(Long.parseLong(responseString));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.failed();
            }
        });
    }
}
