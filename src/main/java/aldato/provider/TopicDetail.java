/*
 * Fetches one topic's details for the current user from the TopicDetail path. It sends the current
 * user's id as "me" together with topicId, and parses the JSON reply into a TopicVo for the
 * listener. It uses no cache, so a failed request always reaches failed().
 */
package aldato.provider;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import aldato.util.Util;
import aldato.vo.TopicVo;

public class TopicDetail {
    static final String jsonUrl = "TopicDetail";

    public static void get(long topicId, final ObjectListener<TopicVo> listener) {
        RequestParams params = new RequestParams();
        // The current user id is read when the request is built, not when the reply arrives.
        params.put("me", Util.getMyId());
        params.put("topicId", topicId);

        MyClient.get(jsonUrl, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // fastjson returns null for an empty body, so succeed() can receive null.
                TopicVo data = JSON.parseObject(responseString, TopicVo.class);
                listener.succeed(data);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.failed();
            }
        });
    }
}
