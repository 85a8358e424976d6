/*
 * Loads the RecommendTopicList topics with no paging parameters and keeps the last good response
 * as an offline copy. go() sends the request when a network is connected, or reads the cache when
 * it is not. The live path and the cached path both end in succeed().
 */
package aldato.provider.topiclist;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

import aldato.provider.ListListener;
import aldato.provider.MyClient;
import aldato.util.Util;
import aldato.vo.TopicVo;

public class RecommendTopicList {
	static final String jsonUrl = "RecommendTopicList";
	static final String cacheFile = "RecommendTopicList";
	public static void get(ListListener<TopicVo> listener){
		new RecommendTopicList(listener).go();
	}
	ListListener<TopicVo> listener;
	
	private RecommendTopicList(ListListener<TopicVo> listener) {
		this.listener = listener;
	}
	
	void go(){
		if(Util.netWork.isNetworkConnected()){
			// null params sends the request with no query values, so every call asks for the same
			// whole list.
			MyClient.get(jsonUrl, null, new TextHttpResponseHandler(){

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					// Every success is cached, unlike the paged lists that keep only beg==0,
					// because this request has no pages.
					Util.cache.put(cacheFile, responseString);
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
	 * There is no page check here. Any earlier success, whether in this run or before it, leaves
	 * text to fall back on.
	 */
	void useCache(){
		String cache = Util.cache.get(cacheFile);
		if(cache==null){
			listener.failed();
		}else{
			succeed(cache);
		}
	}

}
