/*
 * Drives the SDK's user-center screens end to end under Robolectric. Each test signs in a one-key
 * account, taps the float ball to open UserCenterActivity, works one page's fields and buttons,
 * and then checks toasts, labels and the user stored by DataManager. The server object from the
 * base class supplies SMS codes and the float-ball switch. It also confirms changes by logging in
 * again through AccountService. signedIn must run first in every test, because open clicks the
 * decor view's last child and later steps read user.
 */
package com.sysaria.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lordarex.sdk.activities.LoginActivity;
import com.lordarex.sdk.activities.UserCenterActivity;
import com.lordarex.sdk.constants.Constants;
import com.lordarex.sdk.core.http.HttpClient;
import com.lordarex.sdk.core.http.IHttpClientListener;
import com.lordarex.sdk.data.AccountInfo;
import com.lordarex.sdk.listener.ILoginListener;
import com.lordarex.sdk.service.AccountService;
import com.lordarex.sdk.service.DataManager;
import com.lordarex.sdk.service.FloatBallManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class UserCenterTest extends GameTestBase {

    /**
     * Account captured right after the quiet login; its username and password are what later steps
     * type, compare or log in with.
     */
    private AccountInfo user;

    /** Starts the game with a one-key account signed in, as a quiet login does. */
    private void signedIn() {
        startGame();
        quietLogin();
        // Read after the login so that tests compare against the name and password the one-key
        // registration produced.
        user = DataManager.getInstance().getCurrLoginedUser();
    }

    /** Taps the float ball over the game and opens the user-center page named by item. */
    private UserCenterActivity open(String item) {
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        // The last child of the game's decor view is taken as the float ball; clicking it starts
        // UserCenterActivity, which next then picks up from the game.
        decor.getChildAt(decor.getChildCount() - 1).performClick();
        UserCenterActivity center = next(game, UserCenterActivity.class);
        // A null item leaves the center on its home page, as the float-ball and switch-account
        // tests need.
        if (item != null) {
            click(center, item);
        }
        return center;
    }

    /**
     * Sub-pages hide txtAccount, so its being present and shown marks the home page; tests await
     * this after a bind or modify returns.
     */
    private static boolean home(UserCenterActivity center) {
        View account = center.findViewById(id("txtAccount"));
        return account != null && account.isShown();
    }

    /**
     * Logs in through AccountService and waits until a callback fires, giving "ok" on success or
     * the failure message, so a test can prove a changed password or phone works for login.
     */
    private String loginAnswer(String name, String password) {
        AtomicReference<String> answer = new AtomicReference<>();
        AccountService.getInstance().loginByPassword(name, password, new ILoginListener() {
            public void onSuccess(AccountInfo accountInfo) {
                answer.set("ok");
            }

            public void onFailed(int code, String message) {
                answer.set(message);
            }
        });
        await(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void floatBallFollowsLoginAndServerSwitchAndOpensTheUserCenter() {
        signedIn();
        assertTrue(FloatBallManager.getInstance().isShowing());
        UserCenterActivity center = open(null);
        // The home page's txtAccount shows the signed-in username.
        assertEquals(user.getUsername(), text(center, "txtAccount"));

        // After logout the float ball must be gone, tying its visibility to the signed-in state.
        page("logout");
        assertFalse(FloatBallManager.getInstance().isShowing());
    }

    @Test
    public void floatBallStaysAwayWhenTheServerSwitchIsOff() {
        // Set before signedIn so the switch is already off when the game starts and logs in.
        server.setFloatViewSwitch(false);
        signedIn();
        assertFalse(FloatBallManager.getInstance().isShowing());
    }

    @Test
    public void nicknameChanges() {
        signedIn();
        UserCenterActivity center = open("itemNickname");
        // An empty nickname gives its toast at once, without await; the second click needs a
        // server reply, so that toast is awaited.
        click(center, "txtModify");
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        type(center, "editNickName", "大侠");
        click(center, "txtModify");
        await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("大侠", text(center, "txtCurrentNickName"));
        // The stored last-logged-in user changes too, not just the label.
        assertEquals("大侠", DataManager.getInstance().getLastLoginedUser(game).getNickName());
    }

    @Test
    public void passwordChangesOnlyWithTheOldOne() {
        signedIn();
        UserCenterActivity center = open("itemPassword");
        type(center, "editOldPassword", user.getPassword());
        type(center, "editNewPassword", "newpass1");
        type(center, "editNewPassword2", "newpass2");
        click(center, "txtModify");
        // Mismatched new passwords are caught without waiting for a reply, so the toast is checked
        // at once.
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());

        // The new passwords now match but the old one is wrong, so the server's refusal message
        // becomes the toast.
        type(center, "editOldPassword", "not-the-old");
        type(center, "editNewPassword2", "newpass1");
        click(center, "txtModify");
        await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(center, "editOldPassword", user.getPassword());
        click(center, "txtModify");
        await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // Logging in with newpass1 proves the server kept the change.
        assertEquals("ok", loginAnswer(user.getUsername(), "newpass1"));
    }

    @Test
    public void bindPhoneThenChangeIt() {
        signedIn();
        UserCenterActivity center = open("itemPhone");
        // Ten digits, not starting with 1, so the number fails the phone check before any code is
        // sent.
        type(center, "editPhone", "2380000000");
        click(center, "txtSendCode");
        assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
        type(center, "editPhone", "13800000011");
        click(center, "txtSendCode");
        // After a send the button counts down from 60s; accepting 60s or 59s lets one tick pass
        // before the check.
        await(() -> text(center, "txtSendCode").matches("(60|59)s"));
        assertFalse(center.findViewById(id("txtSendCode")).isEnabled());
        // The code is read back from the server by phone number, just as a user would receive it.
        type(center, "editVeryCode", server.getSmsCode("13800000011"));
        click(center, "txtBindPhone");
        await(() -> home(center));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13800000011", DataManager.getInstance().getLastLoginedUser(game).getPhone());

        // With a phone now bound, the same item opens the change-phone form with old and new
        // fields.
        click(center, "itemPhone");
        type(center, "editOldPhone", "13800000011");
        type(center, "editNewPhone", "13800000011");
        click(center, "txtSendCode");
        // Equal old and new numbers are refused at once, without await.
        assertEquals("两次输入的手机号不能一致", ShadowToast.getTextOfLatestToast());
        type(center, "editNewPhone", "13900000022");
        click(center, "txtSendCode");
        // No countdown is checked here; the test waits until the server holds a code for the new
        // number.
        await(() -> server.getSmsCode("13900000022") != null);
        type(center, "editVeryCode", server.getSmsCode("13900000022"));
        click(center, "txtModify");
        await(() -> home(center));
        assertEquals("13900000022", DataManager.getInstance().getCurrLoginedUser().getPhone());
        // The new phone works as a login name together with the unchanged password.
        assertEquals("ok", loginAnswer("13900000022", user.getPassword()));
    }

    @Test
    public void realNameOpensAndReturns() {
        signedIn();
        UserCenterActivity center = open("itemRealName");
        assertTrue(center.findViewById(id("editRelName")).isShown());
        assertTrue(center.findViewById(id("editID")).isShown());
        // txtModify with empty name and ID leaves the page open instead of returning home.
        click(center, "txtModify");
        assertFalse(home(center));
        // Both back_iv and txtCancle lead back to the home page.
        click(center, "back_iv");
        assertTrue(home(center));
        click(center, "itemRealName");
        click(center, "txtCancle");
        assertTrue(home(center));
    }

    @Test
    public void rechargeHistoryListsTheAccountsOrders() {
        signedIn();
        UserCenterActivity center = open("itemRecharge");
        // A count of zero can't be awaited, so a fixed pause gives the empty list time to load.
        pause(300);
        assertEquals(0, ((ListView) center.findViewById(id("hisListView"))).getCount());
        click(center, "back_iv");

        Map<String, String> order = new HashMap<>();
        order.put("payType", "ALIPAY");
        order.put("productId", "gem60");
        order.put("productName", "60钻石");
        order.put("orderPrice", "600");
        AtomicBoolean made = new AtomicBoolean();
        // The order is created directly through HttpClient with the user's token, so no pay screen
        // is involved.
        HttpClient.getInstance().post(Constants.getURL("/easily-plus-server/mobile/pay/createOrder"), user.getToken(), order,
                new IHttpClientListener() {
                    public void onSuccess(String response) {
                        made.set(true);
                    }

                    public void onFail() {
                    }
                });
        // Checked without waiting, which relies on post calling its listener before it returns.
        assertTrue(made.get());
        // Reopening the page loads the list again, now with the new order.
        click(center, "itemRecharge");
        ListView list = (ListView) center.findViewById(id("hisListView"));
        await(() -> list.getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("60钻石", ((TextView) row.findViewById(id("txtProduct"))).getText().toString());
        // orderPrice 600 is shown as ¥6.00, so the list divides the price by 100.
        assertEquals("¥6.00", ((TextView) row.findViewById(id("txtPrice"))).getText().toString());
        // ALIPAY is labelled 支付宝, and a freshly created order shows as 未支付.
        assertEquals("支付宝", ((TextView) row.findViewById(id("txtPayType"))).getText().toString());
        assertEquals("未支付", ((TextView) row.findViewById(id("txtStatus"))).getText().toString());
    }

    @Test
    public void aboutUsShowsTheCompanyAndCopies() {
        signedIn();
        UserCenterActivity center = open("itemAboutUs");
        // Waits until the QQ label is filled, taking that as the sign that the about-us reply has
        // arrived.
        await(() -> text(center, "txtQQ").length() > 0);
        assertEquals("示例游戏有限公司", text(center, "txtCompany"));
        assertEquals("https://support.game.example", text(center, "txtWebUrl"));
        assertEquals("400-000-0000", text(center, "txtPhone"));
        // A long click on the QQ number copies it to the clipboard.
        center.findViewById(id("txtQQ")).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) center.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("10000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void switchAccountOpensTheLogin() {
        signedIn();
        UserCenterActivity center = open(null);
        // Switching account finishes the center, clears the current user and hides the float ball;
        // next then expects LoginActivity to be started from the game.
        click(center, "itemSwitch");
        assertTrue(center.isFinishing());
        assertNull(DataManager.getInstance().getCurrLoginedUser());
        assertFalse(FloatBallManager.getInstance().isShowing());
        next(game, LoginActivity.class);
    }
}
