package testutil;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yuntongxun.ecdemo.common.utils.ECPreferenceSettings;
import com.yuntongxun.ecdemo.common.utils.ECPreferences;

import com.loopj.android.http.AsyncHttpClient;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;

import org.apache.http.conn.params.ConnRoutePNames;
import org.robolectric.RuntimeEnvironment;

import aldato.action.user.Login;
import aldato.po.UserPo;
import aldato.provider.ListListener;
import aldato.provider.MyClient;
import aldato.provider.ObjectListener;
import aldato.util.Util;

/**
 * Test helper: the stand-in server, one per JVM, and waiting for aldato's callbacks.
 * The server is loaded by the system class loader, outside Robolectric's sandboxes, so it
 * outlives them and runs on the real clock.
 */
public class ServerRule {
    /**
     * Starts the stand-in server on a free port unless aldato.port is already set, and points
     * aldato.ip/aldato.port at it; returns the port. MyClient reads them once, when it is first
     * loaded: call this before anything touches it, e.g. in a @BeforeClass when the app's
     * Application runs Util.init (Robolectric creates it after @BeforeClass, before @Before).
     */
    public static int start() {
        try {
            String port = System.getProperty("aldato.port");
            if (port == null) {
                Class<?> server = ClassLoader.getSystemClassLoader().loadClass("stubs.server.StandInServer");
                File dir = Files.createTempDirectory("stand-in").toFile();
                Object s = server.getMethod("start", int.class, File.class).invoke(null, 0, dir);
                port = String.valueOf(server.getMethod("getPort").invoke(s));
                System.setProperty("aldato.ip", "127.0.0.1");
                System.setProperty("aldato.port", port);
            }
            return Integer.parseInt(port);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** start(), then Util.init with the test's application, as the app does at start-up. */
    public static int init() {
        int port = start();
        Util.init(RuntimeEnvironment.getApplication());
        return port;
    }

    /** Signs in by name (the account is made the first time) and saves the id as the app does. */
    public static long signIn(String name) throws Exception {
        UserPo po = new UserPo();
        po.setName(name);
        Obj<Long> id = new Obj<>();
        Login.post(po, id);
        ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_REGIST_AUTO, "" + id.get(), true);
        return id.get();
    }

    /**
     * While on, every call of the app's client goes to a closed port and fails as when the server
     * can't be reached; off restores it. Turn it off in a finally: the client is static.
     */
    public static void unreachable(boolean on) {
        try {
            Field f = MyClient.class.getDeclaredField("client");
            f.setAccessible(true);
            AsyncHttpClient client = (AsyncHttpClient) f.get(null);
            if (!on) {
                client.getHttpClient().getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
                return;
            }
            try (ServerSocket closed = new ServerSocket(0)) {
                client.setProxy("127.0.0.1", closed.getLocalPort());
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until done, failing after about 10 s (counted: Robolectric fakes clocks). */
    public static void await(Done done) {
        for (int i = 0; !done.done(); i++) {
            if (i > 2000) fail("no callback in 10 s");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public interface Done {
        boolean done();
    }

    /** An ObjectListener to pass to a call: get() waits for succeed(), fails() for failed(). */
    public static class Obj<T> extends ObjectListener<T> {
        T data;
        Boolean ok;

        @Override public void succeed(T data) { this.data = data; ok = true; }
        @Override public void failed() { ok = false; }

        public T get() { await(() -> ok != null); assertTrue("failed()", ok); return data; }
        public boolean fails() { await(() -> ok != null); return !ok; }
    }

    /** The same for a ListListener. */
    public static class Lst<T> extends ListListener<T> {
        List<T> data;
        Boolean ok;

        @Override public void succeed(List<T> data) { this.data = data; ok = true; }
        @Override public void failed() { ok = false; }

        public List<T> get() { await(() -> ok != null); assertTrue("failed()", ok); return data; }
        public boolean fails() { await(() -> ok != null); return !ok; }
    }
}
