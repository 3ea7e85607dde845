package cn.evbeto.photoquan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.evbeto.photoquan.user.bean.UserInfo;
import cn.evbeto.photoquan.user.mode.UserMode;
import cn.gartelix.volley.commons.VolleyHelper;
import cn.gartelix.volley.models.response.handler.ResponseHandler;
import photoserver.PhotoServer;

/** Test support: the server replacement behind the JVM proxy setting, and waiting on the main looper. */
public final class TestEnv {
    public static final String DEMO_PHONE = "13800000000";
    public static final String DEMO_PASSWORD = "photo123";

    private TestEnv() {
    }

    /** Starts a fresh server replacement and points the app's http:// requests at it. */
    public static PhotoServer startServer() {
        // Port 0 lets the server take any free port, which is read back through port().
        PhotoServer server = PhotoServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // An empty list means no host bypasses the proxy, localhost included.
        System.setProperty("http.nonProxyHosts", "");
        return server;
    }

    /** A test's server replacement as a rule: started before the test and its @Before, stopped after it. */
    public static class Server extends ExternalResource {
        private PhotoServer server;

        @Override
        protected void before() {
            server = startServer();
        }

        @Override
        protected void after() {
            // Pending requests are cancelled before the server stops, so none of them fails
            // against a closed port on a later looper.
            endTest();
            server.stop();
        }

        public PhotoServer get() {
            return server;
        }
    }

    /**
     * Ends a test: cancels the app's pending requests and takes its windows down, so that no late
     * reply and no pending frame of this test runs on the looper of the next one, before that
     * test's application exists.
     */
    public static void endTest() {
        try {
            // The queue is a private static field read by reflection; it is null if the app never
            // sent a request.
            Field queue = VolleyHelper.class.getDeclaredField("mRequestQueue");
            queue.setAccessible(true);
            RequestQueue requests = (RequestQueue) queue.get(null);
            if (requests != null) {
                requests.cancelAll(request -> true);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            windows.removeView(windows.getRootView(name), true);
        }
        // Runs, right away, whatever the removals and cancellations posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, its clock going on with real time, until the condition holds (network
     * replies arrive on other threads).
     */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Each round moves the looper's clock by 20 ms and runs what is due, then sleeps 20 ms
            // of real time, so posted delays and network threads advance together. After 15 s the
            // test fails with the name given.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Logs the demo user in through UserMode, as LoginActivity does, and saves the user. */
    public static UserInfo login(final Context c, String phone, String password) {
        // A one-element array lets the anonymous listener hand out the user; it stays null, and
        // the wait times out, if login fails.
        final UserInfo[] user = new UserInfo[1];
        ResponseHandler handler = new ResponseHandler("login");
        handler.setOnSucceedListener(new ResponseHandler.OnSucceedListener() {
            @Override
            public void onSucceed(String tag, boolean isCache, Object data) {
                // Saved before user[0] is set, so once the wait ends the user is already stored
                // for the screens that read it.
                UserMode.save(c, (UserInfo) data);
                user[0] = (UserInfo) data;
            }
        });
        UserMode.login(phone, password, handler);
        waitUntil("login", () -> user[0] != null);
        return user[0];
    }

    public static UserInfo login(Context c) {
        return login(c, DEMO_PHONE, DEMO_PASSWORD);
    }

    /** The texts of the shown TextViews under a view, in drawing order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is not VISIBLE hides its whole subtree, so none of its texts are collected.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped; children are visited depth first, in child order.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
