/*
 * Drives the payment path end to end. A test starts the game, signs in with quiet login, sends
 * ORDER through the bridge's pay method and takes the SimplePayActivity that starts. The pay
 * button's outgoing ACTION_VIEW intent marks the hand-off to the pay app. The server can mark an
 * order paid in between. The game's answer is read back from the GameWebActivity log rather than
 * from a callback.
 */
package com.sysaria.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.lordarex.sdk.activities.LoginActivity;
import com.lordarex.sdk.constants.Constants;
import com.lordarex.sdk.core.http.HttpClient;
import com.lordarex.sdk.core.http.IHttpClientListener;
import com.lordarex.sdk.plugin.activities.SimplePayActivity;
import com.lordarex.sdk.plugin.view.PayChannelAdapter;
import com.lordarex.sdk.service.DataManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

public class PayTest extends GameTestBase {

    /**
     * One order as the page passes it. payChecksLoginAndOrder blanks single fields of it with a
     * regex, so each key must stay in this "key":"value" form.
     */
    private static final String ORDER = "{\"productId\":\"gem60\",\"productName\":\"60钻石\",\"productDesc\":\"60颗钻石\","
            + "\"amount\":\"6.99\",\"orderId\":\"cp-001\",\"roleId\":\"r1\",\"serverId\":\"s1\"}";

    /** What the game heard of the payment, as its listener logs it. */
    private static String payResult() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameWebActivity")) {
            if (item.msg.startsWith("h5game pay result ")) {
                // Returns the text after the prefix on the first matching log line; for example,
                // "h5game pay result 11, 1" gives "11, 1". Tests that pay twice clear ShadowLog in
                // between, or the first result would be returned again.
                return item.msg.substring("h5game pay result ".length());
            }
        }
        // null means the game has not logged a result yet, and the tests use that as their await
        // condition.
        return null;
    }

    private SimplePayActivity payScreen(String order) {
        startGame();
        quietLogin();
        page("pay", order);
        // The pay screen must have been started from game; next fails if the bridge started
        // nothing.
        return next(game, SimplePayActivity.class);
    }

    /** Pays with the selected channel and returns the link the pay app was asked to open. */
    private static String pay(SimplePayActivity pay) {
        click(pay, "x_p_paybtn2");
        // The paying view is shown once the pay app has been asked to open, and only then is its
        // intent taken.
        await(() -> pay.findViewById(id("x_p_pay_paying")).isShown());
        Intent payApp = shadowOf(pay).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, payApp.getAction());
        return payApp.getDataString();
    }

    private String myOrders() {
        AtomicReference<String> orders = new AtomicReference<>();
        // Posts with the current user's token, so a user must be signed in. The reference is read
        // as soon as post returns, without await.
        HttpClient.getInstance().post(Constants.getURL("/easily-plus-server/mobile/usercenter/getMyOrders"),
                DataManager.getInstance().getCurrLoginedUser().getToken(), null, new IHttpClientListener() {
                    public void onSuccess(String response) {
                        orders.set(response);
                    }

                    public void onFail() {
                    }
                });
        return orders.get();
    }

    @Test
    public void unpaidOrderReportsFailureAndStaysInTheHistory() {
        SimplePayActivity pay = payScreen(ORDER);
        assertEquals("¥6.00", text(pay, "x_p_pay_price"));
        GridView channels = (GridView) pay.findViewById(id("x_p_paygridview"));
        // The first channel is already selected when the screen opens.
        assertTrue(((PayChannelAdapter.PayChannel) channels.getAdapter().getItem(0)).selected);

        assertTrue(pay(pay).startsWith("alipays://"));
        // Reporting the payment as done while the server still holds the order unpaid finishes the
        // screen and yields the result asserted below.
        click(pay, "x_p_pay_paying_suc");
        await(pay::isFinishing);
        await(() -> payResult() != null);
        assertEquals("11, 1", payResult());
        // The order is still listed in the user's history under the server's last order ID.
        assertTrue(myOrders().contains("\"orderId\":\"" + server.lastOrderId() + "\""));
    }

    @Test
    public void orderMarkedPaidReportsSuccessWithTheProduct() {
        SimplePayActivity pay = payScreen(ORDER);
        pay(pay);
        // Marking the order paid between opening the pay app and tapping done makes the same tap
        // report the product ID instead.
        server.markPaid(server.lastOrderId());
        click(pay, "x_p_pay_paying_suc");
        await(() -> payResult() != null);
        assertEquals("10, gem60", payResult());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void weChatCellSelectsWeChatAlone() {
        SimplePayActivity pay = payScreen(ORDER);
        GridView channels = (GridView) pay.findViewById(id("x_p_paygridview"));
        // Tapping the second cell moves the selection to it, and the outgoing link then uses the
        // other scheme.
        channels.getChildAt(1).performClick();
        await(() -> true);
        assertFalse(((PayChannelAdapter.PayChannel) channels.getAdapter().getItem(0)).selected);
        assertTrue(((PayChannelAdapter.PayChannel) channels.getAdapter().getItem(1)).selected);
        assertTrue(pay(pay).startsWith("weixin://"));
    }

    @Test
    public void backArrowAndBackKeyCancel() {
        SimplePayActivity pay = payScreen(ORDER);
        click(pay, "x_p_pay_back2");
        await(() -> payResult() != null);
        // The back arrow and the back key each yield this same result.
        assertEquals("11, 2", payResult());
        assertTrue(pay.isFinishing());

        // Cleared so that payResult finds the second cancel rather than the first.
        ShadowLog.clear();
        page("pay", ORDER);
        SimplePayActivity again = next(game, SimplePayActivity.class);
        again.onBackPressed();
        await(() -> payResult() != null);
        assertEquals("11, 2", payResult());
    }

    @Test
    public void helpPageShowsTheContactAndReturns() {
        SimplePayActivity pay = payScreen(ORDER);
        click(pay, "x_p_curr_pay_type_name");
        assertEquals(string("x_p_help_left") + "10000", text(pay, "x_p_help_contact"));
        click(pay, "x_p_help_back_btn");
        assertTrue(pay.findViewById(id("x_p_pay_main2")).isShown());
        assertFalse(pay.findViewById(id("x_p_help_view")).isShown());
    }

    @Test
    public void payChecksLoginAndOrder() {
        startGame();
        page("pay", ORDER);
        // With no signed-in user, the bridge shows a toast and opens the login screen instead of
        // the pay screen.
        assertEquals(string("x_pay_login_tip"), ShadowToast.getTextOfLatestToast());
        next(game, LoginActivity.class);

        quietLogin();
        for (String field : new String[]{"productId", "productName", "productDesc"}) {
            ShadowLog.clear();
            // Blanks one field; for example, "productId":"gem60" becomes "productId":"". Each such
            // order is refused with a logged result.
            page("pay", ORDER.replaceFirst("\"" + field + "\":\"[^\"]*\"", "\"" + field + "\":\"\""));
            assertEquals("11, 1", payResult());
        }
        // None of the refused orders opened a pay screen.
        assertEquals(null, shadowOf(game).getNextStartedActivity());

        // Built with no intent, and so with no order, the screen finishes itself.
        SimplePayActivity noOrder = Robolectric.buildActivity(SimplePayActivity.class).setup().get();
        await(() -> true);
        assertTrue(noOrder.isFinishing());
    }
}
