/*
 * Holds the single shared async HTTP client and builds every server address from a host and port.
 * The host and port can be overridden through system properties. init must run first so that
 * cookies go to a PersistentCookieStore and the retry policy is set. get and post then prepend
 * baseUrl to a relative path, so every action and provider names only its endpoint, for example
 * Login. Requests run asynchronously, and their results come back only through the given handler.
 */
package aldato.provider;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class MyClient {
    /**
     * Read once, when the class loads. Setting the aldato.ip or aldato.port property after that
     * has no effect on these constants.
     */
    public static final String ip = System.getProperty("aldato.ip", "203.0.113.10");
    public static final String port = System.getProperty("aldato.port", "8080");
    public static final String baseUrl = "http://" + ip + ":" + port + "/we/";
    /**
     * These addresses end in "file=", so they are complete only once a file name is appended.
     */
    public static final String imageUrl = "http://" + ip + ":" + port + "/we/Image?file=";
    public static final String audioUrl = "http://" + ip + ":" + port + "/we/Audio?file=";
    // Each request gets a context of its own over the client's (which holds the cookie store): in
    // the one shared context, parallel requests read each other's connection, and one of them then
    // fails with "Connection has been shut down".
    private static final AsyncHttpClient client = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                String contentType, ResponseHandlerInterface responseHandler, Context context) {
            // BasicHttpContext(parent) looks up in the parent any attribute it lacks. Each request
            // therefore still sees the client's shared settings, while what it writes stays in its
            // own context.
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
        }
    };
    /**
     * A public static field that stays null until init runs.
     */
    public static PersistentCookieStore cookieStore;

    /**
     * Must run before any request that depends on cookies. Until then the client has no
     * PersistentCookieStore, and cookies set by the server are not kept across app restarts.
     */
    public static void init(Context context) {
        // Allows up to 2 retries per request, with a 1000 ms pause between attempts.
        client.setMaxRetriesAndTimeout(2, 1000);
        cookieStore = new PersistentCookieStore(context);
        client.setCookieStore(cookieStore);
    }

    public static void get(String url, RequestParams params, TextHttpResponseHandler responseHandler) {
        // url is appended as given, so a query string inside it is kept, and params may be null.
        client.get(baseUrl + url, params, responseHandler);
    }

    public static void post(String url, RequestParams params, TextHttpResponseHandler responseHandler) {
        client.post(baseUrl + url, params, responseHandler);
    }
}
