package aldato.provider;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

public class MyClient {
    public static final String ip = System.getProperty("aldato.ip", "203.0.113.10");
    public static final String port = System.getProperty("aldato.port", "8080");
    public static final String baseUrl = "http://" + ip + ":" + port + "/we/";
    public static final String imageUrl = "http://" + ip + ":" + port + "/we/Image?file=";
    public static final String audioUrl = "http://" + ip + ":" + port + "/we/Audio?file=";
    private static final AsyncHttpClient client = new AsyncHttpClient();
    public static PersistentCookieStore cookieStore;

    public static void init(Context context) {
        client.setMaxRetriesAndTimeout(2, 1000);
        cookieStore = new PersistentCookieStore(context);
        client.setCookieStore(cookieStore);
    }

    public static void get(String url, RequestParams params, TextHttpResponseHandler responseHandler) {
        client.get(baseUrl + url, params, responseHandler);
    }

    public static void post(String url, RequestParams params, TextHttpResponseHandler responseHandler) {
        client.post(baseUrl + url, params, responseHandler);
    }
}
