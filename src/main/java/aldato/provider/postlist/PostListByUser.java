/*
 * Loads a page of PostVo written by the user sent as "who", with a cache that serves only the
 * current user. get() builds a one-shot instance, and go() then either sends the request or falls
 * back to useCache(). succeed() parses both live and cached text in the same way.
 */
package aldato.provider.postlist;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

import aldato.provider.ListListener;
import aldato.provider.MyClient;
import aldato.util.Util;
import aldato.vo.PostVo;

public class PostListByUser {
	static final String jsonUrl = "PostListByUser";
	static final String cacheFile = "PostListByUser";
	/**
	 * userId is a boxed Long, but the constructor unboxes it into a long field, so passing null
	 * throws NullPointerException before any request is made.
	 */
	public static void get(Long userId,int beg,int len,ListListener<PostVo> listener){
		new PostListByUser(userId, beg, len, listener).go();
	}
	
	long userId;
	int beg;int len;
	ListListener<PostVo> listener;
	private PostListByUser(Long userId, int beg, int len,
			ListListener<PostVo> listener) {
		this.userId = userId;
		this.beg = beg;
		this.len = len;
		this.listener = listener;
	}
	void go(){
		if(Util.netWork.isNetworkConnected()){
			RequestParams params = new RequestParams();
			params.put("who", userId);
			params.put("beg", beg);
			params.put("len", len);
			MyClient.get(jsonUrl, params, new TextHttpResponseHandler(){

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					// Caching needs both page one and the id returned by Util.getMyId(). Another
					// user's list therefore never overwrites the stored text, which always belongs
					// to the current user.
					if(beg==0 && Util.getMyId()==userId) Util.cache.put(cacheFile,responseString);
					succeed(responseString);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					useCache();
				}

			});
		}else{
			useCache();
		}
	}
	void succeed(String resp){
		List<PostVo> data = JSON.parseArray(resp, PostVo.class);
		listener.succeed(data);
	}
	/**
	 * The fallback repeats the same two checks as the caching step. With a different userId, or
	 * with beg of 10 for the current user, it goes straight to failed(), even when a cached page
	 * exists.
	 */
	void useCache(){
		if(beg==0 && userId==Util.getMyId()){
			String cache = Util.cache.get(cacheFile);
			if(cache==null){
				listener.failed();
			}else{
				succeed(cache);
			}
		}else{
			listener.failed();
		}
	}
	

}
