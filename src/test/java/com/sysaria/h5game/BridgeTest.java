/*
 * Drives the game activity through page calls and checks what reaches MARPlatform's record of
 * calls, the script sent back to the page, the dialogs shown and the activities started. The cases
 * cover the role upload mapping, the video result after login, analytics parameter names, both
 * back-key dialogs and pay-app links in the WebView. Every case calls startGame; one stops the
 * server first.
 */
package com.sysaria.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lordarex.sdk.activities.LoginActivity;
import com.lordarex.sdk.widgets.ExitDialog;
import com.mar.sdk.SDKParams;
import com.mar.sdk.UserExtraData;
import com.mar.sdk.platform.MARPlatform;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

public class BridgeTest extends GameTestBase {

    /**
     * Returns what MARPlatform recorded under this call name; the tests read null as the call
     * never having been made.
     */
    private static Object recorded(String call) {
        return MARPlatform.getInstance().getRecorded(call);
    }

    /**
     * Sends only the key-down event, which is what onKeyDown receives.
     */
    private void pressBack() {
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        await(() -> true);
    }

    @Test
    public void uploadRoleMapsTypesAndNumbers() {
        startGame();
        // A dataType outside the mapped ones submits nothing.
        page("uploadRole", "{\"dataType\":\"9\",\"serverId\":\"12\"}");
        assertNull(recorded("submitExtraData"));

        // dataType "2" arrives as 3, and "1" below arrives as 2. Numbers sent as text come through
        // as ints, and the empty vipLevel stays "". Party id and name are never sent, yet they
        // read back as "".
        page("uploadRole", "{\"dataType\":\"2\",\"serverId\":\"12\",\"moneyNum\":\"30\",\"roleId\":\"r9\","
                + "\"roleName\":\"英雄\",\"roleLevel\":\"5\",\"serverName\":\"一区\",\"vipLevel\":\"\"}");
        UserExtraData data = (UserExtraData) recorded("submitExtraData");
        assertEquals(3, data.getDataType());
        assertEquals(12, data.getServerID());
        assertEquals(30, data.getMoneyNum());
        assertEquals("r9", data.getRoleID());
        assertEquals("英雄", data.getRoleName());
        assertEquals("", data.getVip());
        assertEquals("", data.getPartyID());
        assertEquals("", data.getPartyName());

        // A server id that is not a number comes through as 0.
        page("uploadRole", "{\"dataType\":\"1\",\"serverId\":\"s1\"}");
        data = (UserExtraData) recorded("submitExtraData");
        assertEquals(2, data.getDataType());
        assertEquals(0, data.getServerID());
    }

    @Test
    public void videoAdShowsOnlyWhenReadiedByLogin() {
        startGame();
        // Before any login, a video request gets no script back.
        page("showVideo");
        assertNull(lastScript());

        page("login");
        LoginActivity login = next(game, LoginActivity.class);
        click(login, "x_login_faststart");
        // Waits for the login's answer script before asking for the video again.
        await(() -> lastScript() != null);
        page("showVideo");
        assertEquals("javascript:window.sdk.onVideoResult(\"video_complete\")", lastScript());
    }

    @Test
    public void analyticsReachTheStandInWithThePagesParams() {
        startGame();
        // The three values map in order to startLevel, failLevel and finishLevel.
        page("taskLevel", "3", "2", "1");
        SDKParams params = (SDKParams) recorded("UmTaskLevel");
        assertEquals("3", params.get("startLevel"));
        assertEquals("2", params.get("failLevel"));
        assertEquals("1", params.get("finishLevel"));

        // An empty purchase string records nothing.
        page("purchase", "");
        assertNull(recorded("UmPurchase"));
        page("purchase", "{\"productId\":\"gem60\",\"productName\":\"60钻石\",\"price\":\"6\",\"orderId\":\"o1\"}");
        params = (SDKParams) recorded("UmPurchase");
        // Page keys ending in Id arrive as ID: productId becomes productID, orderId becomes
        // orderID and targetId becomes targetID.
        assertEquals("gem60", params.get("productID"));
        assertEquals("6", params.get("price"));
        assertEquals("o1", params.get("orderID"));

        page("buyProp", "{\"buyType\":\"1\",\"targetId\":\"sword\",\"amount\":\"2\"}");
        params = (SDKParams) recorded("UmBuyProp");
        assertEquals("sword", params.get("targetID"));
        assertEquals("2", params.get("amount"));

        page("levelUp", "7");
        assertEquals("7", ((SDKParams) recorded("UmLevelUp")).get("levelUp"));
        // The event name becomes part of the record key, and the second value serves as both the
        // param key and its value.
        page("customEvent", "share", "wechat");
        assertEquals("wechat", ((SDKParams) recorded("UmCustomEvent share")).get("wechat"));
    }

    @Test
    public void backKeyAfterInitShowsTheSdksExitDialog() {
        startGame();
        pressBack();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ExitDialog);
        // Cancel only closes the dialog; the activity keeps running.
        exit.findViewById(id("x_exit_cancel")).performClick();
        assertFalse(exit.isShowing());
        assertFalse(game.isFinishing());

        pressBack();
        SecurityManager previous = System.getSecurityManager();
        // Turns System.exit into a SecurityException that carries its status, so the confirm click
        // can be checked without ending the test run. checkPermission is emptied so every other
        // check passes, including the one for restoring the earlier manager.
        System.setSecurityManager(new SecurityManager() {
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            public void checkPermission(Permission permission) {
            }
        });
        try {
            ShadowDialog.getLatestDialog().findViewById(id("x_exit_confirm")).performClick();
            fail("confirm must end the process");
        } catch (SecurityException e) {
            // Status 0 shows that confirm exits normally.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
    }

    @Test
    public void backKeyBeforeInitShowsTheGamesOwnDialog() {
        // With the server stopped before the game starts, the back key shows the game's own
        // AlertDialog instead of ExitDialog, recognised by its message text.
        server.stop();
        startGame();
        pressBack();
        AlertDialog dialog = alert();
        assertEquals("确定退出游戏？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void payAppLinksLeaveTheWebView() {
        startGame();
        // The client is set after start, so the test waits for it before reading it.
        await(() -> webView().getWebViewClient() != null);
        WebViewClient client = webView().getWebViewClient();
        WebView view = (WebView) game.findViewById(id("szsdk_h5_webView"));
        // Both pay-app links go to the system as an ACTION_VIEW intent with the exact link, and
        // the WebView is told not to load them.
        for (String link : new String[]{"weixin://wap/pay?orderId=1", "alipays://platformapi/startapp?orderId=2"}) {
            assertTrue(client.shouldOverrideUrlLoading(view, link));
            Intent intent = shadowOf(game).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(link, intent.getDataString());
        }
        // An https link stays in the WebView and starts no activity.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://h5game.example/next.html"));
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
