package com.sysaria.h5game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.lordarex.sdk.core.utils.ResourceUtils;
import com.lordarex.server.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.Properties;
import java.util.function.BooleanSupplier;

/**
 * Starts the server stand-in at the address x_params names, and the game as the manifest joins
 * it; the SDK's singletons are cleared after each test, as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    private static final String[] SINGLETONS = {
            "com.lordarex.sdk.service.SdkManager", "com.lordarex.sdk.service.AccountService",
            "com.lordarex.sdk.service.DataManager", "com.lordarex.sdk.service.FloatBallManager",
            "com.lordarex.sdk.plugin.manager.PayManager", "com.lordarex.sdk.XPlatform",
            "com.mar.sdk.platform.MARPlatform", "com.mar.sdk.MARSDK", "com.mar.sdk.gg.MARGgPlatform"};

    protected SdkServer server;
    protected ActivityController<GameWebActivity> controller;
    protected GameWebActivity game;

    @Before
    public void startServer() throws Exception {
        Properties params = ResourceUtils.getProperties(RuntimeEnvironment.getApplication(), "R.raw.x_params");
        server = new SdkServer(URI.create(params.getProperty("BASE_URL")).getPort(),
                params.getProperty("GAME_APP_ID"), params.getProperty("APP_KEY"));
        server.start();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        com.lordarex.sdk.common.SmsCodeManager.getInstance().clearTasks();
        for (String name : SINGLETONS) {
            Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Starts the game and waits for the SDK's init answer. */
    protected GameWebActivity startGame() {
        controller = Robolectric.buildActivity(GameWebActivity.class).setup();
        game = controller.get();
        await(() -> com.lordarex.sdk.service.SdkManager.getInstance().getConfig().getCompanyInfo() != null
                || org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        return game;
    }

    /** Runs the main looper until the condition holds, while the SDK's threads go on. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected ShadowWebView webView() {
        return shadowOf((WebView) game.findViewById(id("szsdk_h5_webView")));
    }

    protected static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.sysaria.h5game");
    }

    protected static String string(String name) {
        return ResourceUtils.getString(RuntimeEnvironment.getApplication(), "R.string." + name);
    }

    protected static void click(android.app.Activity activity, String viewId) {
        View view = activity.findViewById(id(viewId));
        assertTrue(viewId + " shown", view.isShown());
        view.performClick();
    }
}
