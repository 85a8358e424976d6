/*
 * Loads the Flash list as FlashVo objects, preferring the network and falling back to a local
 * cache. get builds a fresh instance that holds the listener. go fetches the JSON when the device
 * is online and stores the raw text in the cache before parsing it. When the device is offline or
 * the request fails, useCache parses the last stored text, and the listener gets failed() only
 * when nothing is cached.
 */
package aldato.provider;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import aldato.util.Util;
import aldato.vo.FlashVo;

public class FlashProvider {
    public static String jsonUrl = "Flash";
    public static String cacheFile = "Flash";
    /**
     * This is the only state an instance holds. Each get call makes its own instance, so
     * overlapping calls never share a listener.
     */
    ListListener<FlashVo> listener;

    public static void get(ListListener<FlashVo> listener) {
        FlashProvider provider = new FlashProvider(listener);
        provider.go();
    }

    void go() {
        if(Util.netWork.isNetworkConnected()) {
            MyClient.get(jsonUrl, null, new TextHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // The raw reply is stored before it is parsed, so a later offline call can
                    // replay exactly what the server last sent.
                    Util.cache.put(cacheFile, responseString);
                    FlashProvider.this.succeed(responseString);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // A failed request is not reported as a failure while a cached copy exists.
                    // The caller then receives the older list through succeed().
                    useCache();
                }
            });
        }else{
            useCache();
        }
    }

    void succeed(String s) {
        // The parse is shared by the network and cache paths, so both deliver the same
        // List<FlashVo> shape.
        listener.succeed(JSON.parseArray(s, FlashVo.class));
    }

    void useCache() {
        String jsonString = Util.cache.get(cacheFile);
        // A null result means nothing has ever been cached under cacheFile, for example on first
        // launch while offline. That case is the only one that reaches failed().
        if (jsonString == null) {
            listener.failed();
        }else{
            succeed(jsonString);
        }
    }

    private FlashProvider(ListListener<FlashVo> listener) {
        this.listener = listener;
    }
}
