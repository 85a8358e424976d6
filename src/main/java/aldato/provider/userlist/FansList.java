/*
 * Requests one page of users for a given user id from the "FansList" endpoint and delivers them as
 * UserVo objects to a ListListener, asynchronously through MyClient.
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

public class FansList {

    final static String jsonUrl = "FansList";

    public static void get(Long userId, int beg, int len,final ListListener<UserVo> listener)
    {
        RequestParams requestParams = new RequestParams();
        requestParams.put("who",userId);
        requestParams.put("beg",beg);
        requestParams.put("len",len);
        MyClient.get(jsonUrl, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The body is read as a JSON array of UserVo, and succeed receives the parsed list
                // as it is, with no check beyond the handler having chosen onSuccess.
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
