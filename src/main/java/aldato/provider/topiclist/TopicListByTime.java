/*
 * Loads a page of TopicVo from the TopicListByTime endpoint, keeping page one in Util.cache for
 * offline use. get() creates a one-shot instance. go() then either sends the request or falls back
 * to useCache() when no network is connected. A failed request also ends in useCache().
 */
package aldato.provider.topiclist;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

import aldato.provider.ListListener;
import aldato.provider.MyClient;
import aldato.util.Util;
import aldato.vo.TopicVo;

public class TopicListByTime {
	static final String jsonUrl = "TopicListByTime";
	static final String cacheFile = "TopicListByTime";
	public static void get(int beg,int len,ListListener<TopicVo> listener){
		new TopicListByTime(beg, len, listener).go();
	}
	
	/**
	 * Fields let the handler created in go() and the later useCache() call see the original
	 * request.
	 */
	int beg;int len;
	ListListener<TopicVo> listener;
	
	private TopicListByTime(int beg, int len, ListListener<TopicVo> listener) {
		this.beg = beg;
		this.len = len;
		this.listener = listener;
	}
	
	void go(){
		if(Util.netWork.isNetworkConnected()){
			RequestParams params = new RequestParams();
			params.put("beg", beg);
			params.put("len", len);
			MyClient.get(jsonUrl, params, new TextHttpResponseHandler(){

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					// Writing only when beg is 0 keeps the stored text as the newest first page;
					// later pages never replace it.
					if(beg==0) Util.cache.put(cacheFile, responseString);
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
		List<TopicVo> data = JSON.parseArray(resp, TopicVo.class);
		listener.succeed(data);
	}
	/**
	 * A beg of 0 with a stored entry replays it through succeed(). Every other case, including a
	 * beg of 20 or an empty cache, calls failed().
	 */
	void useCache(){
		if(beg==0){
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
