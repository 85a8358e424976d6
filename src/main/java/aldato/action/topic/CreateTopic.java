/*
 * Creates a topic by POSTing the TopicPo, serialized with fastjson, as the json form field to the
 * CreateTopic path. The server's reply is parsed back into a TopicPo and handed to the listener,
 * so the caller gets the server's version of the topic rather than the object it sent.
 */
package aldato.action.topic;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import aldato.po.TopicPo;
import aldato.provider.MyClient;
import aldato.provider.ObjectListener;

public class CreateTopic {
    private static String url = "CreateTopic";

    public static void go(TopicPo topicPo, final ObjectListener<TopicPo> listener){
        RequestParams params = new RequestParams();
        // The body is sent as multipart even though it holds only a text field and no file part.
        params.setForceMultipartEntityContentType(true);
        params.put("json", JSON.toJSONString(topicPo));
        MyClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
               // fastjson's parseObject returns null for empty text, so an empty successful reply
               // reaches succeed() as null rather than failed().
               listener.succeed(JSON.parseObject(responseString, TopicPo.class));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.failed();
            }
        });
    }
}
