/*
 * Fetches one page of PostVo for a topic by sending topicId, beg and len to the PostListByTopic
 * endpoint. A 2xx body is parsed as a JSON array and passed to listener.succeed(); any failure
 * calls listener.failed(), with no cache.
 */
package aldato.provider.postlist;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

import aldato.provider.ListListener;
import aldato.provider.MyClient;
import aldato.vo.PostVo;

public class PostListByTopic {
	static final String jsonUrl = "PostListByTopic";
	public static void get(long topicId,int beg,int len,final ListListener<PostVo> listener){
		RequestParams params = new RequestParams();
		// The topic id, not a user or form, selects which posts come back.
		params.put("topicId", topicId);
		params.put("beg", beg);
		params.put("len", len);
		MyClient.get(jsonUrl, params, new TextHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				List<PostVo> data = JSON.parseArray(responseString, PostVo.class);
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
