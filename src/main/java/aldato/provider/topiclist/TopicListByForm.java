/*
 * Fetches one page of TopicVo filtered by an int form value, sending form, beg and len to the
 * TopicListByForm endpoint. A 2xx body is parsed as a JSON array for listener.succeed(), and any
 * failure calls listener.failed(). No cache is kept.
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

public class TopicListByForm {
	static final String jsonUrl = "TopicListByForm";
	public static void get(int form,int beg,int len,final ListListener<TopicVo> listener){
		RequestParams params = new RequestParams();
		// form is passed through as given, with no range check on this side.
		params.put("form", form);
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
