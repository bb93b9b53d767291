/*
 * Checks SDK start-up against the local server. A good start loads the game page and fills in the
 * company info. A stopped server, or one expecting another app key, ends in the init-failure toast
 * with nothing loaded. The tests also call init2 directly to check its listener and network
 * checks, and post to an unserved path to check HTTP failure.
 */
package com.sysaria.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.lordarex.sdk.XConfig;
import com.lordarex.sdk.constants.Constants;
import com.lordarex.sdk.core.http.HttpClient;
import com.lordarex.sdk.core.http.IHttpClientListener;
import com.lordarex.sdk.listener.ISDKListener;
import com.lordarex.sdk.service.SdkManager;
import com.sysaria.h5game.utils.ResourceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends GameTestBase {

    @Test
    public void startInitialisesTheSdkAndLoadsTheGame() {
        startGame();
        await(() -> webView().getLastLoadedUrl() != null);
        assertEquals("https://h5game.example/developGame/kapai/index_android.html", webView().getLastLoadedUrl());
        assertEquals("https://support.game.example;400-000-0000;10000", SdkManager.getInstance().getConfig().getCompanyInfo());
        // The app's own ResourceUtils, not the SDK's, maps the name content to
        // android.R.id.content.
        assertEquals(android.R.id.content, ResourceUtils.getAndroidIdByName(game, "content"));
    }

    @Test
    public void startWithoutServerShowsInitFailureAndLoadsNothing() {
        // Stopping the server before the game starts makes the init request fail.
        server.stop();
        startGame();
        await(() -> "初始化失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(webView().getLastLoadedUrl());
    }

    @Test
    public void requestSignedWithAnotherKeyIsRefused() {
        server.stop();
        // A server started with a different app key refuses init just as a stopped server does.
        startServer("another-key");
        startGame();
        await(() -> "初始化失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(webView().getLastLoadedUrl());
    }

    @Test
    public void initWithoutListenerOrNetworkSaysWhy() {
        startGame();
        XConfig config = SdkManager.getInstance().getConfig().getConfig();
        // A null listener is refused with the parameter-error toast.
        SdkManager.getInstance().init2(game, config, null, () -> { }, null);
        assertEquals(string("x_init_param_error"), ShadowToast.getTextOfLatestToast());

        // With no active network, init2 shows the no-network toast and passes code 4 to onFailed.
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        int[] failed = {0};
        SdkManager.getInstance().init2(game, config, new ISDKListener() {
            public void onSuccess() {
            }

            public void onFailed(int code) {
                failed[0] = code;
            }
        }, () -> { }, null);
        assertEquals(string("x_no_network"), ShadowToast.getTextOfLatestToast());
        assertEquals(4, failed[0]);
    }

    @Test
    public void httpStatusOutside2xxFails() {
        startGame();
        String[] answer = {null};
        // Posts to a path the server does not serve. The answer is read without await, so onFail
        // must already have run by the time post returns.
        HttpClient.getInstance().post(Constants.getURL("/easily-plus-server/mobile/none"), null, new IHttpClientListener() {
            public void onSuccess(String response) {
                answer[0] = response;
            }

            public void onFail() {
                answer[0] = "fail";
            }
        });
        assertEquals("fail", answer[0]);
    }
}
