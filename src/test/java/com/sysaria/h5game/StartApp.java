package com.sysaria.h5game;

import com.lordarex.sdk.service.SdkManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start command: the app in its host, Robolectric, against the server stand-in.
 * It is no test and runs only when named: mvn -q test -Dtest=StartApp
 */
public class StartApp extends GameTestBase {

    @Test
    public void start() {
        startGame();
        // A toast also ends the wait, so the run prints its state even when init fails.
        await(() -> webView().getLastLoadedUrl() != null || org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameWebActivity")) {
            if (item.msg.startsWith("h5game init result")) {
                // "h5game init result" is 18 characters, so an offset of 19 also skips the space
                // after it.
                System.out.println("SDK init result (statusCode, message): " + item.msg.substring(19));
            }
        }
        System.out.println("Company info from the server: " + SdkManager.getInstance().getConfig().getCompanyInfo());
        System.out.println("WebView was given: " + webView().getLastLoadedUrl());
    }
}
