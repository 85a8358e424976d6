/*
 * Fetches one page of TopicVo for the user sent as "who", by passing userId, beg and len to the
 * TopicListByUser endpoint. A 2xx body is parsed and passed to listener.succeed(), and any failure
 * calls listener.failed(). Unlike the post list by user, nothing is cached.
 */
package aldato.provider.topiclist;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

import aldato.provider.ListListener;
import aldato.provider.MyClient;
import aldato.vo.TopicVo;

public class TopicListByUser {
	static final String jsonUrl = "TopicListByUser";
	public static void get(Long userId,int beg,int len,final ListListener<TopicVo> listener){
		RequestParams params = new RequestParams();
		// userId stays a boxed Long here and is put into the params without unboxing, unlike in
		// PostListByUser.
		params.put("who", userId);
		params.put("beg", beg);
		params.put("len", len);
		MyClient.get(jsonUrl, params, new TextHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				List<TopicVo> data = JSON.parseArray(responseString, TopicVo.class);
				listener.succeed(data);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				listener.failed();
			}
		});
	}

}
