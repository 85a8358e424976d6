/*
 * Loads a page of users linked to one post from the "PraiseUserList" endpoint, keyed by postId,
 * and reports them through a ListListener once MyClient's asynchronous request finishes.
 */
package aldato.provider.userlist;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

import aldato.provider.ListListener;
import aldato.provider.MyClient;
import aldato.vo.UserVo;

public class PraiseUserList {

    final static String jsonUrl = "PraiseUserList";

    /**
     * Unlike the user-id lists, postId is a primitive long, so a null id cannot reach the request.
     */
    public static void get(long postId, int beg, int len,final ListListener<UserVo> listener)
    {

        RequestParams requestParams = new RequestParams();
        requestParams.put("postId",postId);
        requestParams.put("beg",beg);
        requestParams.put("len",len);
        MyClient.get(jsonUrl, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                List<UserVo> data = JSON.parseArray(responseString,UserVo.class);
                listener.succeed(data);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // No status code or body is passed on; the listener only learns that the request
                // failed.
                listener.failed();
            }
        });
    }
}
