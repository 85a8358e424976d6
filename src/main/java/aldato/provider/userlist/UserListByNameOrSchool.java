/*
 * Searches users by one keyword, sent as "keyWord" to the "UserListByNameOrSchool" endpoint, and
 * returns a beg/len page of UserVo objects through a ListListener after MyClient's asynchronous
 * call.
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

public class UserListByNameOrSchool {
    final static String jsonUrl = "UserListByNameOrSchool";

    public static void get(String keyWord,int beg, int len,final ListListener<UserVo> listener)
    {

        RequestParams requestParams = new RequestParams();
        requestParams.put("keyWord",keyWord);
        requestParams.put("beg",beg);
        requestParams.put("len",len);
        MyClient.get(jsonUrl, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // An empty JSON array gives succeed an empty list rather than a failure.
                List<UserVo> data = JSON.parseArray(responseString,UserVo.class);
                listener.succeed(data);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Network errors and non-success status codes both end here as a bare failed call.
                listener.failed();
            }
        });
    }
}
