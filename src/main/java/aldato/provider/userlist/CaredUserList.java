/*
 * Fetches one page of user records for a given user id from the "CaredUserList" endpoint and hands
 * them to a ListListener. MyClient runs the request asynchronously, so get returns at once and the
 * result arrives later through succeed or failed.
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

public class CaredUserList {
    final static String jsonUrl = "CaredUserList";

    /**
     * The id is sent as "who"; beg and len are passed on unchecked as the page's start and size.
     */
    public static void get(Long userId, int beg, int len,final ListListener<UserVo> listener)
    {
        RequestParams requestParams = new RequestParams();
        requestParams.put("who",userId);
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
                listener.failed();
            }
        });
    }
}
