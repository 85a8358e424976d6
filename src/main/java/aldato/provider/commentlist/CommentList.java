/*
 * Requests one page of comments for a post by passing postId, beg and len to the CommentList
 * endpoint, and reports the result through the listener. There is no cache and no retry, so any
 * request failure goes straight to listener.failed().
 */
package aldato.provider.commentlist;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

import aldato.provider.ListListener;
import aldato.provider.MyClient;
import aldato.vo.CommentVo;

public class CommentList {
	static final String jsonUrl = "CommentList";
	public static void get(long postId,long beg,int len,final ListListener<CommentVo> listener){
		RequestParams params = new RequestParams();
		params.put("postId", postId);
		params.put("beg", beg);
		params.put("len", len);
		MyClient.get(jsonUrl, params, new TextHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// The body must be a JSON array of CommentVo; it is parsed on the success path
				// only.
				List<CommentVo> data = JSON.parseArray(responseString, CommentVo.class);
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
