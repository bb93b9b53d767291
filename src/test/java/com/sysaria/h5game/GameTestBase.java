/*
 * Gives every game test the same harness. Before each test a local SdkServer is started on the
 * port and app ID read from the x_params properties. After each test the server is stopped,
 * pending SMS tasks are cleared and the static instance field of each listed SDK class is set to
 * null. In between, tests start GameWebActivity, call the page's JavaScript bridge by reflection,
 * follow the activities that get started and read views by resource name. The helpers that start,
 * click or call into the app end with await. await drains the main looper and polls a condition
 * for up to ten seconds, so work posted from the SDK's threads is on screen before the next
 * assertion.
 */
package com.sysaria.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lordarex.sdk.common.SmsCodeManager;
import com.lordarex.sdk.core.utils.ResourceUtils;
import com.lordarex.sdk.listener.ISDKLoginListener;
import com.lordarex.sdk.service.SdkManager;
import com.lordarex.server.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Starts the server stand-in at the address x_params names, and the game as the manifest joins
 * it; the SDK's singletons are cleared after each test, as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    /**
     * Fully qualified names of the classes whose static field named instance is reset after each
     * test. Each class must declare a field of that name, or Class.forName or getDeclaredField
     * throws and the teardown fails.
     */
    private static final String[] SINGLETONS = {
            "com.lordarex.sdk.service.SdkManager", "com.lordarex.sdk.service.AccountService",
            "com.lordarex.sdk.service.DataManager", "com.lordarex.sdk.service.FloatBallManager",
            "com.lordarex.sdk.plugin.manager.PayManager", "com.lordarex.sdk.XPlatform",
            "com.mar.sdk.platform.MARPlatform", "com.mar.sdk.MARSDK", "com.mar.sdk.gg.MARGgPlatform"};

    /**
     * Loaded fresh before each test. BASE_URL, GAME_APP_ID and APP_KEY are read from it, so the
     * startServer(String) overload needs it to be set already.
     */
    protected Properties params;
    protected SdkServer server;
    /**
     * Set only by startGame. webView and every test that reads game need startGame to have run
     * first.
     */
    protected GameWebActivity game;

    @Before
    public void startServer() throws Exception {
        params = ResourceUtils.getProperties(RuntimeEnvironment.getApplication(), "R.raw.x_params");
        // The normal case uses the key from the properties. StartTest stops this server and calls
        // the overload with a different key.
        startServer(params.getProperty("APP_KEY"));
    }

    protected void startServer(String appKey) {
        // Only the port of BASE_URL is used. A BASE_URL with an explicit port 8080 yields 8080,
        // and one with no port yields -1 from URI.getPort.
        server = new SdkServer(URI.create(params.getProperty("BASE_URL")).getPort(), params.getProperty("GAME_APP_ID"), appKey);
        server.start();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // SmsCodeManager is not in SINGLETONS, so its scheduled tasks are cleared here instead.
        SmsCodeManager.getInstance().clearTasks();
        for (String name : SINGLETONS) {
            // The field is looked up by name and written with a null receiver, which works because
            // it is static. setAccessible lets the write through even when the field is private.
            Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Starts the game and waits for the SDK's init answer. */
    protected GameWebActivity startGame() {
        game = Robolectric.buildActivity(GameWebActivity.class).setup().get();
        // Either outcome of init ends the wait. Company info is filled on success, and a failed
        // init shows a toast, as StartTest asserts.
        await(() -> SdkManager.getInstance().getConfig().getCompanyInfo() != null
                || ShadowToast.getLatestToast() != null);
        return game;
    }

    /** Signs a user in with the SDK's quiet login: one-key registered once, then reused. */
    protected static String quietLogin() {
        // Holds the user ID delivered to the listener; await polls it until it is set.
        AtomicReference<String> userId = new AtomicReference<>();
        SdkManager.getInstance().quietLogin(new ISDKLoginListener() {
            public void onSuccess(String id, String typeName, String subMasterId, String token) {
                userId.set(id);
            }

            public void onFailed(int code, String message) {
                // Any login failure surfaces as an AssertionError thrown from inside the listener.
                throw new AssertionError(message);
            }
        });
        await(() -> userId.get() != null);
        return userId.get();
    }

    /** Runs the main looper until the condition holds, while the SDK's threads go on. */
    protected static void await(BooleanSupplier condition) {
        // The ten-second limit is measured on the wall clock, since the SDK's threads run in real
        // time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The looper is idled before the first check, so await(() -> true) amounts to a single
            // drain of everything queued on the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // This is reached only after a false condition, so a condition that holds on the first
            // pass never sleeps or fails.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The 20 ms sleep lets background threads post new work before the next drain.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Calls the bridge object window.Android as the page does. */
    protected void page(String method, String... args) {
        // The bridge is whatever object the activity registered on the WebView under the name
        // Android.
        Object bridge = webView().getJavascriptInterface("Android");
        try {
            // The method is looked up with one String parameter per argument. page("login") finds
            // login(), and page("pay", order) finds pay(String).
            Class<?>[] types = new Class<?>[args.length];
            Arrays.fill(types, String.class);
            Method call = bridge.getClass().getMethod(method, types);
            call.setAccessible(true);
            // Both reflection failures and exceptions thrown by the bridge method are rethrown
            // unchecked.
            call.invoke(bridge, (Object[]) args);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        await(() -> true);
    }

    /**
     * Returns the last script the activity handed to the WebView, such as the onLogin call the
     * sign-in tests compare against. It is null until a script has been evaluated.
     */
    protected String lastScript() {
        return webView().getLastEvaluatedJavascript();
    }

    /** The activity that from started last, created as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // Draining first lets a startActivity call that was posted to the looper be recorded
        // before the shadow is asked for it.
        await(() -> true);
        // getNextStartedActivity consumes the intent, so a second call on the same activity sees
        // the next one, or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("an activity started", intent != null);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built from the recorded intent so it gets the same extras. It is then
        // drained so its setup work has run.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        await(() -> true);
        return activity;
    }

    /**
     * Sets the text straight on the view without awaiting. The value is picked up when a later
     * click runs.
     */
    protected static void type(Activity activity, String viewId, String text) {
        ((TextView) activity.findViewById(id(viewId))).setText(text);
    }

    protected static String text(Activity activity, String viewId) {
        return ((TextView) activity.findViewById(id(viewId))).getText().toString();
    }

    /** Lets the app run for a while, as a player who waits. */
    protected static void pause(long millis) {
        long end = System.currentTimeMillis() + millis;
        await(() -> System.currentTimeMillis() >= end);
    }

    protected ShadowWebView webView() {
        // The view ID is resolved in the app package, and game must already be set by startGame.
        return shadowOf((WebView) game.findViewById(id("szsdk_h5_webView")));
    }

    protected static int id(String name) {
        // getIdentifier returns 0 for a name that is not found in the package, and findViewById
        // then finds no view.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.sysaria.h5game");
    }

    protected static String string(String name) {
        // Resolves through the SDK's ResourceUtils with an "R.string." prefix; for example,
        // string("x_no_network") looks up "R.string.x_no_network".
        return ResourceUtils.getString(RuntimeEnvironment.getApplication(), "R.string." + name);
    }

    protected static void click(Activity activity, String viewId) {
        View view = activity.findViewById(id(viewId));
        // Visibility is asserted first, with the view name in the message, because clicking a
        // hidden view would not fail on its own.
        assertTrue(viewId + " shown", view.isShown());
        view.performClick();
        await(() -> true);
    }

    /** The last alert the app showed, past its loading spinners. */
    protected static AlertDialog alert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the newest shown dialog back to the oldest and returns the first AlertDialog,
        // skipping other Dialog types. If none is an AlertDialog the test fails.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog) {
                return (AlertDialog) shown.get(i);
            }
        }
        throw new AssertionError("no alert shown");
    }
}
