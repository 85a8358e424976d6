/*
 * Fetches one post, as seen by a given user, from the PostDetail path. The viewer id and post id
 * are sent as GET parameters, and the JSON reply is parsed into a PostVo for the listener. Unlike
 * UserDetail, it uses no cache, so an offline device goes straight to onFailure.
 */
package aldato.provider;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import aldato.vo.PostVo;

public class PostDetail {
    static final String jsonUrl = "PostDetail";

    public static void get(long userId, long postId, final ObjectListener<PostVo> objectListener) {
        RequestParams params = new RequestParams();
        // The viewer id is sent under the parameter name "who" and the post under "postId".
        params.put("who", userId);
        params.put("postId", postId);

        MyClient.get(jsonUrl, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // fastjson returns null for an empty body, so succeed() can receive null.
                PostVo data = JSON.parseObject(responseString, PostVo.class);
                objectListener.succeed(data);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                objectListener.failed();
            }
        });
    }
}
