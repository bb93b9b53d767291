/*
 * Covers the ways the SDK signs a user in and out, driving each one as a player would through
 * LoginActivity or the bridge. Users are created ahead of time with registerUser, and SMS codes
 * are read from the server rather than from a phone. What the page sees is checked by comparing
 * lastScript with the onLogin or onLogout call. DataManager's current and last logged-in user, and
 * the values kept by StoreUtils, show what the SDK remembered between logins.
 */
package com.sysaria.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lordarex.sdk.activities.LoginActivity;
import com.lordarex.sdk.core.utils.StoreUtils;
import com.lordarex.sdk.data.AccountInfo;
import com.lordarex.sdk.listener.ILoginListener;
import com.lordarex.sdk.service.AccountService;
import com.lordarex.sdk.service.DataManager;
import com.lordarex.sdk.service.SdkManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

public class SignInTest extends GameTestBase {

    /** Registers a user through the SDK's own request, as the register page does. */
    private AccountInfo registerUser(String registerWay, String nameOrPhone, String password, String code) {
        AtomicReference<AccountInfo> user = new AtomicReference<>();
        // Needs startGame first, since game is passed as the context. The tests pass registerWay
        // "normal" with a name and password, and "phone" with a phone number and an SMS code.
        AccountService.getInstance().register(game, registerWay, nameOrPhone, password, code, new ILoginListener() {
            public void onSuccess(AccountInfo accountInfo) {
                user.set(accountInfo);
            }

            public void onFailed(int failure, String message) {
                // A refused registration fails the test from inside the listener.
                throw new AssertionError(message);
            }
        });
        await(() -> user.get() != null);
        return user.get();
    }

    private String smsCode(String phone) {
        // The reset comes before the SMS request. The code returned is whatever the server holds
        // for the phone once the wait ends.
        server.reset();
        SdkManager.getInstance().sendSms(phone);
        await(() -> server.getSmsCode(phone) != null);
        return server.getSmsCode(phone);
    }

    private String loginByToken(String userId, String token) {
        AtomicReference<String> answer = new AtomicReference<>();
        AccountService.getInstance().loginByToken(userId, token, new ILoginListener() {
            public void onSuccess(AccountInfo accountInfo) {
                answer.set("ok");
            }

            public void onFailed(int failure, String message) {
                // The answer is "ok" on success and the server's failure message otherwise, so a
                // test can assert either one with assertEquals.
                answer.set(message);
            }
        });
        await(() -> answer.get() != null);
        return answer.get();
    }

    private static String onLogin(AccountInfo user) {
        // Expected page script for a user; for example, ID 42 and token abc give
        // javascript:window.sdk.onLogin("42","abc").
        return "javascript:window.sdk.onLogin(\"" + user.getId() + "\",\"" + user.getToken() + "\")";
    }

    private static void signIn(LoginActivity login, String name, String password) {
        type(login, "x_login_username", name);
        type(login, "x_login_userpwd", password);
        click(login, "x_login_go");
        // The login screen finishes itself when the sign-in succeeds, and that ends the wait.
        await(() -> login.isFinishing());
    }

    @Test
    public void bridgeLoginWithPassword() {
        startGame();
        registerUser("normal", "player001", "secret1", "");
        page("login");
        LoginActivity login = next(game, LoginActivity.class);

        // Tapping login with both fields empty is refused locally with the invalid-name toast.
        click(login, "x_login_go");
        assertEquals(string("x_register_invalid_name_tip"), ShadowToast.getTextOfLatestToast());

        type(login, "x_login_username", "player001");
        type(login, "x_login_userpwd", "wrong-pass");
        click(login, "x_login_go");
        // A wrong password shows the server's message as a toast and logs a line beginning "login
        // failed" under the MARPlatform tag.
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowLog.getLogsForTag("MARPlatform").stream().anyMatch(item -> item.msg.startsWith("login failed")));

        pause(2100); // the login page takes one login each two seconds
        signIn(login, "player001", "secret1");
        await(() -> lastScript() != null);
        // The page is told of the user the SDK now holds, and the name is kept as the last
        // logged-in user.
        assertEquals(onLogin(DataManager.getInstance().getCurrLoginedUser()), lastScript());
        assertEquals("player001", DataManager.getInstance().getLastLoginedUser(game).getUsername());
    }

    @Test
    public void fastStartRegistersOneKeyAccountThenSignsInWithIt() {
        startGame();
        page("login");
        LoginActivity login = next(game, LoginActivity.class);
        // Fast start with nothing stored registers a one-key account and signs in with it.
        click(login, "x_login_faststart");
        await(() -> lastScript() != null);
        AccountInfo user = DataManager.getInstance().getCurrLoginedUser();
        // The generated name and password are stored under these keys and shown together in a
        // single toast.
        String name = StoreUtils.getString(game, "plocal_f_username");
        String password = StoreUtils.getString(game, "plocal_f_password");
        assertEquals(user.getUsername(), name);
        assertTrue(ShadowToast.showedToast(string("x_fastlogin_accout") + name + "\n" + string("x_fastlogin_pwd") + password));
        assertEquals(onLogin(user), lastScript());

        // gotoLogin opens the login screen again. A second fast start signs in to the stored
        // account instead of registering a new one, so the ID matches.
        SdkManager.getInstance().gotoLogin();
        login = next(game, LoginActivity.class);
        click(login, "x_login_faststart");
        await(() -> DataManager.getInstance().getCurrLoginedUser() != null);
        assertEquals(user.getId(), DataManager.getInstance().getCurrLoginedUser().getId());
    }

    @Test
    public void registerByNameChecksThenBindsPhone() {
        startGame();
        page("login");
        LoginActivity login = next(game, LoginActivity.class);
        click(login, "x_login_register");
        click(login, "x_registerphone_jump");
        // Each row gives a name, a password and the name of the string resource the refusal toast
        // should show.
        String[][] refused = {{"short", "secret1", "x_register_invalid_name_length"},
                {"bad-name-1", "secret1", "x_register_invalid_name_char"},
                {"newplayer01", "12345", "x_register_invalid_pwd_length"}};
        for (String[] attempt : refused) {
            type(login, "x_register_name", attempt[0]);
            type(login, "x_register_pwd", attempt[1]);
            click(login, "x_register_user_go");
            assertEquals(string(attempt[2]), ShadowToast.getTextOfLatestToast());
        }
        // The name field still holds newplayer01 from the last row, so only the password is
        // replaced before the real registration.
        type(login, "x_register_pwd", "secret12");
        click(login, "x_register_user_go");
        // An account registered by name is led to the bind-phone view before the login completes.
        await(() -> login.findViewById(id("x_bindphone_view")).isShown());

        type(login, "x_bindphone_phonenum", "13800000001");
        click(login, "x_bind_phone_send");
        // The code is read from the server once it holds one for this number.
        await(() -> server.getSmsCode("13800000001") != null);
        type(login, "x_bind_phone_code", server.getSmsCode("13800000001"));
        click(login, "x_bindphone_go");
        await(() -> lastScript() != null);
        assertEquals(onLogin(DataManager.getInstance().getCurrLoginedUser()), lastScript());
        // The token that was just issued is accepted by loginByToken.
        assertEquals("ok", loginByToken(DataManager.getInstance().getCurrLoginedUser().getId(),
                DataManager.getInstance().getCurrLoginedUser().getToken()));
        AtomicReference<AccountInfo> byPhone = new AtomicReference<>();
        // Signing in with the bound phone number returns the account that was registered by name,
        // which shows the bind linked the two.
        AccountService.getInstance().loginByPassword("13800000001", "secret12", new ILoginListener() {
            public void onSuccess(AccountInfo accountInfo) {
                byPhone.set(accountInfo);
            }

            public void onFailed(int code, String message) {
                throw new AssertionError(message);
            }
        });
        await(() -> byPhone.get() != null);
        assertEquals("newplayer01", byPhone.get().getUsername());
    }

    @Test
    public void bindPhoneBackArrowCompletesLoginUnbound() {
        startGame();
        page("login");
        LoginActivity login = next(game, LoginActivity.class);
        click(login, "x_login_register");
        click(login, "x_registerphone_jump");
        type(login, "x_register_name", "newplayer02");
        type(login, "x_register_pwd", "secret12");
        click(login, "x_register_user_go");
        await(() -> login.findViewById(id("x_bindphone_view")).isShown());
        // Closing the bind-phone view still completes the login, leaving the user with an empty
        // phone.
        click(login, "x_bindphone_close");
        await(() -> lastScript() != null);
        assertEquals(onLogin(DataManager.getInstance().getCurrLoginedUser()), lastScript());
        assertEquals("", DataManager.getInstance().getCurrLoginedUser().getPhone());
    }

    @Test
    public void registerByPhoneCountsDownAndChecksTheCode() {
        startGame();
        page("login");
        LoginActivity login = next(game, LoginActivity.class);
        click(login, "x_login_register");
        type(login, "x_register_phone_number", "13900000002");
        click(login, "x_register_phone_send");
        // After the code is requested, the send button shows the countdown string formatted with
        // 59 and is disabled.
        await(() -> String.format(string("x_left_secs"), 59).equals(text(login, "x_register_phone_send")));
        assertTrue(!login.findViewById(id("x_register_phone_send")).isEnabled());

        // A code the server did not send is refused with the server's message.
        type(login, "x_register_phone_code", "000000");
        type(login, "x_register_phone_pwd", "secret1");
        click(login, "x_register_phone_go");
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        // The password is typed again along with the real code. The sign-in then completes with
        // the number as the user's phone.
        type(login, "x_register_phone_code", server.getSmsCode("13900000002"));
        type(login, "x_register_phone_pwd", "secret1");
        click(login, "x_register_phone_go");
        await(() -> lastScript() != null);
        AccountInfo user = DataManager.getInstance().getCurrLoginedUser();
        assertEquals(onLogin(user), lastScript());
        assertEquals("13900000002", user.getPhone());
        assertEquals("13900000002", DataManager.getInstance().getLastLoginedUser(game).getUsername()); // stored without a password
    }

    @Test
    public void findPasswordShowsHelpAndResetsByPhone() {
        startGame();
        // The phone account is registered before login opens, with no password and the code from
        // smsCode.
        registerUser("phone", "13700000003", null, smsCode("13700000003"));
        page("login");
        LoginActivity login = next(game, LoginActivity.class);
        click(login, "x_login_findpwd");
        // The help view shows the three parts of the company info that StartTest asserts.
        click(login, "x_findpwd_helpfind");
        assertEquals("https://support.game.example", text(login, "x_findpwd_help_website"));
        assertEquals("400-000-0000", text(login, "x_findpwd_help_phone"));
        assertEquals("10000", text(login, "x_findpwd_help_qq"));

        click(login, "findpwd_help_back");
        click(login, "x_findpwd_phonefind");
        // Sending with an empty number, and then with a five-digit one, is each refused by a toast
        // before any request is made.
        click(login, "x_findpwd_phone_send");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, "x_findpwd_phone_num", "12345");
        click(login, "x_findpwd_phone_send");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(login, "x_findpwd_phone_num", "13700000003");
        click(login, "x_findpwd_phone_send");
        await(() -> server.getSmsCode("13700000003") != null);
        type(login, "x_findpwd_phone_code", server.getSmsCode("13700000003"));
        type(login, "x_findpwd_phone_pwd", "newpass1");
        click(login, "x_findpwd_phoneone_go");
        await(() -> string("x_resetpwd_suc").equals(ShadowToast.getTextOfLatestToast()));
        // After the reset toast the screen returns to the login view, where the new password then
        // signs in.
        await(() -> login.findViewById(id("x_login_view")).isShown());

        signIn(login, "13700000003", "newpass1");
        await(() -> lastScript() != null);
        assertEquals(onLogin(DataManager.getInstance().getCurrLoginedUser()), lastScript());
    }

    @Test
    public void accountListFillsThePickedAccount() {
        startGame();
        registerUser("normal", "player101", "secret1", "");
        registerUser("normal", "player102", "secret2", "");
        page("login");
        signIn(next(game, LoginActivity.class), "player101", "secret1");
        // Each sign-in is followed by gotoLogin, so both accounts end up in the stored list.
        SdkManager.getInstance().gotoLogin();
        signIn(next(game, LoginActivity.class), "player102", "secret2");
        SdkManager.getInstance().gotoLogin();
        LoginActivity login = next(game, LoginActivity.class);

        click(login, "x_login_accountlist_img");
        AlertDialog list = alert();
        // Both accounts are listed. Item 1 is player101, the earlier sign-in, so the newer account
        // comes first.
        assertEquals(2, list.getListView().getCount());
        shadowOf(list).clickOnItem(1);
        assertEquals("player101", text(login, "x_login_username"));
        // Picking an item fills in the stored password as well as the name.
        assertEquals("secret1", text(login, "x_login_userpwd"));
    }

    @Test
    public void autoLoginSignsInByTokenAndCanSwitch() {
        startGame();
        registerUser("normal", "player201", "secret1", "");
        page("login");
        signIn(next(game, LoginActivity.class), "player201", "secret1");
        // The token from the password sign-in, compared below with the one auto-login obtains.
        String firstToken = DataManager.getInstance().getCurrLoginedUser().getToken();
        page("logout");

        page("login");
        // After a logout, login with a stored user opens no screen and signs in by token instead.
        assertNull(shadowOf(game).getNextStartedActivity());
        // The user is checked too, because the logout script is the last one until the token login
        // lands.
        await(() -> DataManager.getInstance().getCurrLoginedUser() != null && lastScript().contains("onLogin"));
        AccountInfo user = DataManager.getInstance().getCurrLoginedUser();
        assertNotEquals(firstToken, user.getToken());
        assertEquals(onLogin(user), lastScript());

        page("logout");
        page("login");
        // The second time round an alert is shown instead, and its negative button leads to the
        // login screen.
        alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        next(game, LoginActivity.class);
    }

    @Test
    public void quietLoginRegistersOnceThenReusesTheAccount() {
        startGame();
        String first = quietLogin();
        assertEquals(DataManager.getInstance().getCurrLoginedUser().getUsername(), StoreUtils.getString(game, "plocal_f_username"));
        // A second quiet login reuses the account stored under plocal_f_username and returns the
        // same ID.
        assertEquals(first, quietLogin());
    }

    @Test
    public void tokenRefreshReplacesTheStoredToken() {
        // The server is told to refuse a token once before the game starts. The SDK then stores a
        // new token for the same user, and the old token is refused with the server's message.
        server.setTokenInvalidTimes(1);
        startGame();
        quietLogin();
        AccountInfo user = DataManager.getInstance().getCurrLoginedUser();
        String oldToken = user.getToken();
        await(() -> !oldToken.equals(DataManager.getInstance().getLastLoginedUser(game).getToken()));
        assertEquals("登录已失效", loginByToken(user.getId(), oldToken));
    }

    @Test
    public void bridgeLogoutTellsThePageAndClearsTheUser() throws Exception {
        startGame();
        // The real-name check is switched on in the config before login. isLoginRequired is false
        // while signed in and true after logout.
        SdkManager.getInstance().getConfig().fromJson(new JSONObject("{\"companyInfo\":{\"realNameCheckEnabled\":true}}"));
        quietLogin();
        assertFalse(SdkManager.getInstance().isLoginRequired());
        page("logout");
        assertEquals("javascript:window.sdk.onLogout()", lastScript());
        assertNull(DataManager.getInstance().getCurrLoginedUser());
        assertTrue(SdkManager.getInstance().isLoginRequired());
    }

    @Test
    public void accountSwitchReachesThePageAsLogoutThenLogin() {
        startGame();
        registerUser("normal", "player301", "secret1", "");
        registerUser("normal", "player302", "secret2", "");
        page("login");
        signIn(next(game, LoginActivity.class), "player301", "secret1");

        SdkManager.getInstance().gotoLogin();
        // gotoLogin drops the current user at once, before the new sign-in.
        assertNull(DataManager.getInstance().getCurrLoginedUser());
        signIn(next(game, LoginActivity.class), "player302", "secret2");
        // Signing in as another user reaches the page first as a logout.
        await(() -> "javascript:window.sdk.onLogout()".equals(lastScript()));

        page("login");
        // A later bridge login opens no screen and reports the new user.
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(onLogin(DataManager.getInstance().getCurrLoginedUser()), lastScript());
        assertEquals("player302", DataManager.getInstance().getCurrLoginedUser().getUsername());
    }
}
