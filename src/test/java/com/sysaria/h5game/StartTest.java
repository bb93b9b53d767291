package com.sysaria.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lordarex.sdk.service.SdkManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends GameTestBase {

    @Test
    public void startInitialisesTheSdkAndLoadsTheGame() {
        startGame();
        await(() -> webView().getLastLoadedUrl() != null);
        assertEquals("https://h5game.example/developGame/kapai/index_android.html", webView().getLastLoadedUrl());
        assertEquals("https://support.game.example;400-000-0000;10000", SdkManager.getInstance().getConfig().getCompanyInfo());
    }

    @Test
    public void startWithoutServerShowsInitFailureAndLoadsNothing() {
        server.stop();
        startGame();
        await(() -> "初始化失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(webView().getLastLoadedUrl());
    }
}
