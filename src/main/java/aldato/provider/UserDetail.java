/*
 * Loads one user's detail as a UserVo. get builds an instance holding the user id and listener,
 * and go fetches the detail from the network when the device is online. A single cache entry under
 * cacheFile is shared by every lookup. It is written only when the requested user is the current
 * one and read only for that user, so other users' details never come from the cache. Both the
 * online failure path and the offline path end in failed() for other users, and fall back to the
 * cached copy for the current user.
 */
package aldato.provider;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import aldato.util.Util;
import aldato.vo.UserVo;

public class UserDetail {
    static final String jsonUrl = "UserDetail";
    public static String cacheFile = "UserDetail";
    ObjectListener<UserVo> listener;
    /**
     * The requested user. It is compared with Util.getMyId() when the reply arrives and when the
     * cache is read, not only when get is called.
     */
    long userId;
    public static void get(long userId, ObjectListener<UserVo> listener) {
        UserDetail provider = new UserDetail(userId, listener);
        provider.go();
    }

    void go() {
        if(Util.netWork.isNetworkConnected()){
            RequestParams params = new RequestParams();
            // The requested user id is sent under the parameter name "who".
            params.put("who", userId);

            MyClient.get(jsonUrl, params, new TextHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // only the current user's own detail is cached
                    if(userId == Util.getMyId()) {
                        Util.cache.put(cacheFile, responseString);
                    }
                    // The detail is parsed and delivered for any user, whether or not it was
                    // cached.
                    succeed(responseString);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // For another user there is no cached copy to fall back on, so the failure
                    // goes straight to the listener.
                    if(userId != Util.getMyId()) {
                        listener.failed();
                    }else{
                        useCache();
                    }
                }
            });
        }else{
            // Offline with userId equal to the current id and text cached, the cached detail is
            // delivered. Offline with any other userId, useCache calls failed().
            useCache();
        }
    }

    void succeed(String s) {
        // fastjson returns null for empty text, so an empty reply or cache entry reaches succeed()
        // as null.
        listener.succeed(JSON.parseObject(s, UserVo.class));
    }

    void useCache() {
        String jsonString = Util.cache.get(cacheFile);
        // the cache holds only the current user's own detail
        if (jsonString == null || userId != Util.getMyId()) {
            listener.failed();
        }else{
            succeed(jsonString);
        }
    }

    private UserDetail(long userId, ObjectListener<UserVo> listener) {
        this.listener = listener;
        this.userId = userId;
    }
}
