/*
 * Runs the SDK's sign-in screen, where one layout holds several pages: login, username
 * registration, phone registration, the recovery menu, help, phone recovery and phone binding.
 * Click listeners post numbered messages to LoginHandler, which calls switchPage or switchPageBack
 * to hide the page named by currentViewKey and animate in another. Login, registration, password
 * reset and binding go through AccountService; their callbacks hop to the UI thread, store the
 * account with saveLoginState and mostly end in completeLogin, which hands the account to
 * SdkManager and usually finishes the activity. SMS send buttons run countdowns through
 * SmsCodeManager. The current page, phone form text and seconds left are written in
 * onSaveInstanceState and read back in onCreate from the intent extras.
 */
package com.lordarex.sdk.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordarex.sdk.common.ActivityHelper;
import com.lordarex.sdk.common.PhoneValidator;
import com.lordarex.sdk.common.SmsCodeManager;
import com.lordarex.sdk.core.log.Log;
import com.lordarex.sdk.core.permission.PermissionFail;
import com.lordarex.sdk.core.permission.PermissionGen;
import com.lordarex.sdk.core.permission.PermissionSuccess;
import com.lordarex.sdk.core.utils.GUtils;
import com.lordarex.sdk.core.utils.ResourceUtils;
import com.lordarex.sdk.core.utils.StoreUtils;
import com.lordarex.sdk.data.AccountInfo;
import com.lordarex.sdk.listener.ILoginListener;
import com.lordarex.sdk.listener.ISDKListener;
import com.lordarex.sdk.listener.ISDKRegisterOnekeyListener;
import com.lordarex.sdk.plugin.listener.XAnimationListener;
import com.lordarex.sdk.service.AccountService;
import com.lordarex.sdk.service.DataManager;
import com.lordarex.sdk.service.SdkManager;
import com.lordarex.sdk.widgets.ExtendEditText;
import com.lordarex.sdk.widgets.ExtendTextView;
import com.lordarex.sdk.widgets.UserListDialog;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 登录Activity
 * 负责 登录、注册、找回密码 主流程
 */
public class LoginActivity extends Activity {

    /**
     * Turns message codes into page changes on the thread that created it. Code 1 shows the login
     * page without a page animation, codes 2, 11 and 12 move forward to login or the recovery
     * menu, and codes 3, 4, 5, 6, 7 and 9 open a page with the reverse animation. The no-argument
     * Handler constructor binds to the looper of the creating thread, which is the main thread
     * because onCreate builds it. Holding the activity through a WeakReference keeps a queued
     * message from keeping the activity reachable.
     */
    static class LoginHandler extends Handler {

        private final WeakReference<LoginActivity> activityRef;

        public LoginHandler(LoginActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            // When the referent has been cleared, the message is dropped without touching any
            // view.
            LoginActivity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }

            super.handleMessage(msg);
            // A code with no case, such as 8 or 10, matches nothing and is ignored.
            switch (msg.what) {
                case 1:
                    activity.showHomeView();
                    break;

                // Code 2 is posted by the close controls of the recovery menu and of both
                // registration pages, by a successful password reset and by onBackPressed, so all
                // of these return to login with the forward animation.
                case 2:
                    activity.switchPage(ViewKeys.VIEW_LOGIN);
                    break;

                // Code 3 opens the phone registration page; the x_register_user_jump link and the
                // login page's x_login_register link both send it.
                case 3:
                    activity.switchPageBack(ViewKeys.VIEW_REGISTER_PHONE);
                    break;

                // Code 4 opens the username registration page; it is sent by the
                // x_registerphone_jump link.
                case 4:
                    activity.switchPageBack(ViewKeys.VIEW_REGISTER_USER);
                    break;

                // Code 5 opens the recovery menu and is sent by the login page's find-password
                // link.
                case 5:
                    activity.switchPageBack(ViewKeys.VIEW_FINDPWD);
                    break;

                // Codes 6 and 7 come from the recovery menu's help and phone choices.
                case 6:
                    activity.switchPageBack(ViewKeys.VIEW_FINDPWD_HELP);
                    break;

                case 7:
                    activity.switchPageBack(ViewKeys.VIEW_FINDPWD_PHONE);
                    break;

                // Code 9 is posted only after a username registration succeeds, so the bind-phone
                // page is reached from there.
                case 9:
                    activity.switchPageBack(ViewKeys.VIEW_BIND_PHONE);
                    break;

                // Codes 11 and 12 both return to the recovery menu with the forward animation; 11
                // is sent by the close controls of the help page and of the phone recovery page.
                case 11:
                    activity.switchPage(ViewKeys.VIEW_FINDPWD);
                    break;
                case 12:
                    activity.switchPage(ViewKeys.VIEW_FINDPWD);
                    break;
            }


        }
    }


    /**
     * The pages of x_user_login and the page-switch animations, by resource name.
     */
    static class ViewKeys {
        /**
         * Each value is a resource name that ResourceUtils.getResourceID resolves at run time. The
         * page keys double as the currentViewKey values, which onSaveInstanceState writes under
         * view_key and onCreate looks up again, so renaming a page key also changes the saved
         * state.
         */
        static final String VIEW_LOGIN = "R.id.x_login_view";
        static final String VIEW_REGISTER_USER = "R.id.x_register_user_view";
        static final String VIEW_REGISTER_PHONE = "R.id.x_register_phone_view";
        static final String VIEW_FINDPWD = "R.id.x_findpwd_view";
        static final String VIEW_FINDPWD_HELP = "R.id.x_findpwd_help_view";
        static final String VIEW_FINDPWD_PHONE = "R.id.x_findpwd_phone_view";
        static final String VIEW_BIND_PHONE = "R.id.x_bindphone_view";
        /** No page has this key: while it is current, the back key does nothing. */
        static final String VIEW_NO_BACK = "no_back";
        static final String ANIM_ENTER = "R.anim.x_page_enter";
        static final String ANIM_EXIT = "R.anim.x_page_exit";
        static final String ANIM_REVERSE_ENTER = "R.anim.x_page_reverse_enter";
        static final String ANIM_REVERSE_EXIT = "R.anim.x_page_reverse_exit";
    }


    /**
     * While a countdown runs, an SMS send button is disabled and shows the seconds left.
     * startSmsCountdown drives both of these buttons at once, while the click handlers each drive
     * only their own.
     */
    private TextView findPwdSendButton;
    private TextView regPhoneSendButton;
    private ExtendEditText findPwdPhoneNum;
    private ExtendEditText findPwdPhonePwd;
    private ExtendEditText findPwdPhoneCode;
    private ExtendEditText regPhoneNumber;
    ExtendEditText regPhonePwd;

    /**
     * Seconds left in the register or recovery countdown. It is written by the onTick callbacks of
     * the two click handlers and set back to 0 by their end callbacks. onSaveInstanceState saves
     * it only when it is non-zero. The bind-phone countdown and startSmsCountdown do not write it.
     */
    private int smsCountdown = 0;
    /**
     * The single listener instance is attached to all four page animations in loadAnimations.
     */
    private Animation.AnimationListener animationListener = new XAnimationListener();


    /**
     * Restarts an SMS countdown after recreation, using the seconds saved under phone_sec. It runs
     * under the key reg_phone and updates both send buttons, so whichever phone page was restored
     * shows the count. Its callbacks leave smsCountdown unchanged, so a further save during this
     * restarted countdown writes no phone_sec unless a new count was started by a click.
     */
    private void startSmsCountdown(int secondsLeft) {

        SmsCodeManager.getInstance().startCountdown("reg_phone",
                secondsLeft, new SmsCodeManager.SmsCodeCallback() {
                    @Override
                    public void onTick(final SmsCodeManager.SmsCodeInfo info) {

                        // The callbacks post to the UI thread because they change views. The label
                        // is the x_left_secs format string filled with info.secondsLeft; with 42
                        // seconds left, String.format inserts 42 into that template.
                        LoginActivity.this.runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        findPwdSendButton.setText(
                                                String.format(ResourceUtils.getString(
                                                        LoginActivity.this,
                                                        "R.string.x_left_secs"),
                                                        info.secondsLeft));

                                        regPhoneSendButton.setText(
                                                String.format(ResourceUtils.getString(
                                                        LoginActivity.this,
                                                        "R.string.x_left_secs"),
                                                        info.secondsLeft));

                                    }
                                });
                    }

                    // The end callback re-enables both buttons and puts back the
                    // x_register_phone_send label.
                    @Override
                    public void run() {
                        LoginActivity.this.runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        findPwdSendButton.setEnabled(true);
                                        findPwdSendButton.setText(
                                                ResourceUtils.getString(
                                                        LoginActivity.this,
                                                        "R.string.x_register_phone_send"));
                                        regPhoneSendButton.setEnabled(true);
                                        regPhoneSendButton.setText(
                                                ResourceUtils.getString(
                                                        LoginActivity.this,
                                                        "R.string.x_register_phone_send"));
                                    }});

                    }
                });


        // Both buttons are disabled in the same call that starts the countdown and stay disabled
        // until the end callback above re-enables them.
        regPhoneSendButton.setEnabled(false);
        findPwdSendButton.setEnabled(false);
    }


    /**
     * Login related variables
     */
    private LinearLayout accountListView;
    private ExtendEditText loginUsername;
    private ExtendEditText loginPassword;
    /**
     * Starts false, and initLoginViews sets no transformation on the login password, so the
     * field's first look comes from the layout. The first tap of the eye control sets it true and
     * shows plain text. registerOneKey also sets it true when it fills in a generated password.
     */
    private boolean loginPwdVisible = false;
    private ImageView loginShowPwdImg;
    /**
     * userId through loginType hold the account from the last saveLoginState call. completeLogin
     * copies them into a fresh AccountInfo, so they must be set before it runs. password stays
     * null after a phone registration.
     */
    private String userId;
    private String username;
    private String password;
    private String accessToken;
    private long tokenLifetime;
    private String nickName;
    private String phone;
    private String loginType;

    /**
     * Register related variables
     */
    private ExtendEditText regUsername;
    private ExtendEditText regUserPwd;
    ExtendEditText regPhoneCode;
    /**
     * Both registration password fields are switched to plain text in initRegisterViews, matching
     * these true starting values, so the first tap masks them.
     */
    private boolean regUserPwdVisible = true;
    private boolean regPhonePwdVisible = true;

    /**
     * Bind-phone related variables
     */
    private ExtendEditText bindPhoneCode;
    ExtendEditText bindPhoneNumber;

    /**
     * Starts true, but the recovery password field gets no transformation at init, so the first
     * tap sets the flag to false and masks the field.
     */
    private boolean findPwdVisible = true;

    private Animation exitAnim;
    private Animation enterAnim;
    private Animation reverseEnterAnim;
    private Animation reverseExitAnim;
    /**
     * Key of the page treated as current. showHomeView, switchPage, switchPageBack and the restore
     * branch of onCreate set it. The page switches resolve it to find the page to hide, and
     * onBackPressed and onSaveInstanceState read it, so each of these relies on it having been set
     * first.
     */
    private String currentViewKey;

    /**
     * Anti-shake related variables
     */
    private boolean loginInProgress = false;
    /**
     * Time in milliseconds of the last login attempt that got past the check in loginWithAccount.
     * Together with loginInProgress it drops repeated taps that come within 2000 ms.
     */
    private long lastLoginTime = 0;

    /**
     * Helper method to handle navigation between different views.
     */
    private void switchPage(String targetViewKey) {

        // Hides the current page with the exit animation, shows the target with the enter
        // animation, then records the target as current. Both pages are found by resolving their
        // key strings, so the current key must already be set by showHomeView or the restore
        // branch of onCreate. If the target is the current page, the same view is hidden and then
        // shown again.
        LinearLayout sourceView = findViewById(
                ResourceUtils.getResourceID(this, currentViewKey));

        LinearLayout targetView = findViewById(
                ResourceUtils.getResourceID(this, targetViewKey));


        sourceView.setVisibility(View.GONE);
        sourceView.startAnimation(exitAnim);

        targetView.setVisibility(View.VISIBLE);
        targetView.startAnimation(enterAnim);

        // The key is updated last, so the lookups above still treat the old page as the source.
        currentViewKey = targetViewKey;
    }


    /*****************************************************
     * register-related methods
     ****************************************************/

    private void switchPageBack(String targetViewKey) {

        // Works like switchPage, but with the reverse pair of animations. It opens the
        // registration, recovery menu, help, phone recovery and bind pages through codes 3 to 7
        // and 9, while a return to login goes through switchPage.
        LinearLayout sourceView = findViewById(
                ResourceUtils.getResourceID(this, currentViewKey));

        LinearLayout targetView = findViewById(
                ResourceUtils.getResourceID(this, targetViewKey));


        sourceView.setVisibility(View.GONE);
        sourceView.startAnimation(reverseExitAnim);

        targetView.setVisibility(View.VISIBLE);
        targetView.startAnimation(reverseEnterAnim);

        currentViewKey = targetViewKey;

    }


    /**
     * Copies a saved account's username and password into the login fields. A missing value, or a
     * null account, writes an empty string, so old text is always replaced. It runs on every
     * onResume with the last logged-in user, and when an account is picked from the list.
     */
    private void fillLastUser(AccountInfo user) {

        if (user != null) {
            String lastUsername = user.getUsername();
            Log.d("ESDK", "the lastUsername is " + lastUsername);
            if (!TextUtils.isEmpty(lastUsername)) {
                loginUsername.setText(lastUsername);
            } else {
                loginUsername.setText("");
            }

            if (!TextUtils.isEmpty(user.getPassword())) {
                loginPassword.setText(user.getPassword());
            } else {
                loginPassword.setText("");
            }
        } else {
            loginUsername.setText("");
            loginPassword.setText("");
        }
    }

    /**
     * Opens a UserListDialog over the list from DataManager.getAllLoginedUsersWithoutSdk and fills
     * the login form with the pick. A null pick falls back to the last logged-in account, which
     * may itself be null and then blanks both fields.
     */
    private void showAccountList() {

        List<AccountInfo> allLoginUsers = DataManager.getInstance().getAllLoginedUsersWithoutSdk(this);
        UserListDialog userListDialog = new UserListDialog(allLoginUsers, new UserListDialog.UserSelectListener() {
            @Override
            public void onUserSelected(AccountInfo user) {
                // Fall back to the last logged-in account
                AccountInfo user2Login = user == null
                        ? DataManager.getInstance().getLastLoginedUser(LoginActivity.this) : user;
                fillLastUser(user2Login);
            }
        });

        // The dialog is shown through the framework FragmentManager under the tag UserListDialog.
        userListDialog.show(getFragmentManager(), "UserListDialog");

    }

    /**
     * Handles both the quick-start link and the username registration form. With isFastLogin true,
     * the username and password arguments are ignored. Quick start logs in with credentials that
     * an earlier one-key registration stored under plocal_f_username and plocal_f_password, and
     * asks for a new one-key account when either is missing. The loading dialog shown here is left
     * open for the login or one-key callbacks to dismiss.
     */
    private void registerAccount(final String username, final String password, final boolean isFastLogin) {

        if (isFastLogin) {
            SdkManager.getInstance().showLoadingDialog(this, true);

            String fastUsername = StoreUtils.getString(this, "plocal_f_username");
            String fastPassword = StoreUtils.getString(this, "plocal_f_password");

            // Both stored values must be non-empty; a stored username with an empty password still
            // goes to registerOneKey. isFastLogin is passed on as isAutoLogin, so a login failure
            // with code 404 also falls through to one-key registration.
            if (!TextUtils.isEmpty(fastUsername) && !TextUtils.isEmpty(fastPassword)) {
                android.util.Log.w("ESDK", "doRegister: start register");

                loginWithAccount(fastUsername, fastPassword, isFastLogin);
            }else{
                registerOneKey();
            }

            return;
        }

        // The checks run in order, and the first failure picks the tip: an empty field, a username
        // length outside 8 to 20, characters that GUtils.isUserNameValid rejects, then a password
        // length outside 6 to 20. For example, username abc with password 123456 fails on length
        // and shows x_register_invalid_name_length, while abcdefgh with 12345 passes the first
        // three checks and fails on the password length.
        String tipResId = null;
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            tipResId = "R.string.x_register_invalid_name_tip";
        } else if (username.length() < 8 || username.length() > 20) {
            tipResId = "R.string.x_register_invalid_name_length";
        } else if (!GUtils.isUserNameValid(username)) {
            tipResId = "R.string.x_register_invalid_name_char";
        } else if (password.length() < 6 || password.length() > 20) {
            tipResId = "R.string.x_register_invalid_pwd_length";
        } else {
            SdkManager.getInstance().showLoadingDialog(this, true);
            // Registers with type normal and an empty code argument. On success it moves to the
            // bind-phone page instead of completing login.
            AccountService.getInstance().register(this,
                    "normal",
                    username, password, "",
                    new ILoginListener() {
                        @Override
                        public void onFailed(int code, final String msg) {
                            Log.d("ESDK", "username register failed code=" + code);
                            LoginActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    SdkManager.getInstance().dismissLoadingDialog();
                                    ResourceUtils.showTip(LoginActivity.this, msg);

                                    // On failure both form fields are cleared and the server
                                    // message is passed to showTip.
                                    regUsername.setText("");
                                    regUserPwd.setText("");

                                }
                            });
                        }

                        @Override
                        public void onSuccess(final AccountInfo user) {
                            Log.d("ESDK", "username register success");


                            // SdkManager.onRegister runs on the callback's own thread, before the
                            // UI work is posted.
                            SdkManager.getInstance().onRegister("normal", user.getId());

                            LoginActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    SdkManager.getInstance().dismissLoadingDialog();
                                    // The typed password is saved, not one from the server,
                                    // because completeLogin later builds the account from these
                                    // fields.
                                    saveLoginState(user.getId(),
                                            "normal",
                                            user.getUsername(),
                                            password,
                                            user.getToken(),
                                            user.getNickName(),
                                            user.getPhone(),
                                            user.getTokenLifetime());
                                    ResourceUtils.showTip(LoginActivity.this, "R.string.x_register_suc");
                                    // The user is marked selected, made current and added to
                                    // DataManager's stored list before code 9 opens the bind-phone
                                    // page. completeLogin then runs from that page, through bind,
                                    // close or back.
                                    user.setCurrSelected(true);
                                    DataManager.getInstance().setCurrLoginedUser(user);

                                    user.setTypeName("normal");
                                    DataManager.getInstance().addLoginedUser(LoginActivity.this, user, true);
                                    eventHandler.sendEmptyMessage(9);
                                }
                            });
                        }
                    });

            // The return skips the Toast below, which runs only when a check above chose tipResId.
            return;
        }

        Toast.makeText(this, ResourceUtils.getString(this, tipResId), Toast.LENGTH_SHORT).show();
    }

    /**
     * Registers with type phone, sending the number as the name together with the SMS code. No
     * local checks run, so empty fields go straight to AccountService. On success the account is
     * saved with a null password, tipResId is shown and login completes at once, with no
     * bind-phone step.
     */
    private void registerByPhone(final String phone,
                                 final String password,
                                 final String phoneCode,
                                 final String tipResId, final String tipResIdFail) {

        SdkManager.getInstance().showLoadingDialog(this, true);
        AccountService.getInstance().register(this,
                "phone",
                phone, password, phoneCode, new ILoginListener() {
                @Override
                public void onFailed(int code, final String msg) {
                    Log.d("ESDK", String.format("phone register fail:code=%d", code));
                    LoginActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SdkManager.getInstance().dismissLoadingDialog();
                            ResourceUtils.showTip(LoginActivity.this, msg);
                            // On failure the code and password are cleared and the number is kept.
                            regPhoneCode.setText("");
                            regPhonePwd.setText("");
                        }
                    });
                }

                @Override
                public void onSuccess(final AccountInfo user) {
                    Log.d("ESDK", "phone register success");

                    SdkManager.getInstance().onRegister("phone", user.getId());

                    LoginActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SdkManager.getInstance().dismissLoadingDialog();
                            saveLoginState(user.getId(),
                                    "phone",
                                    user.getUsername(),
                                    null,
                                    user.getToken(),
                                    user.getNickName(),
                                    user.getPhone(),
                                    user.getTokenLifetime());

                            ResourceUtils.showTip(LoginActivity.this, tipResId);
                            completeLogin();
                        }
                    });
                }
            });
    }


    /**
     * Wires both registration pages: the links that post codes 3, 4 and 2, the username form with
     * its register button, the phone form with its SMS send and register buttons, and the two
     * show-password toggles. Each form's fields are chained in input order with setnextedit.
     */
    private void initRegisterViews() {
        TextView commonRegTextView = findViewById(
                ResourceUtils.getResourceID(this, "R.id.x_register_user_jump"));


        commonRegTextView.setEnabled(true);
        commonRegTextView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        eventHandler.sendEmptyMessage(3);
                    }
                });


        regUsername = (ExtendEditText) ResourceUtils
                .getView(this, "R.id.x_register_name");

        regUserPwd = (ExtendEditText) ResourceUtils
                .getView(this, "R.id.x_register_pwd");

        regUsername.setnextedit(regUserPwd);

        Button registerBtn = (Button) ResourceUtils
                .getView(this, "R.id.x_register_user_go");
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read at click time, and false selects the validation branch of
                // registerAccount.
                registerAccount(regUsername.getText().toString(),
                        regUserPwd.getText().toString(), false);
            }
        });

        LinearLayout regUserBack = findViewById(
                ResourceUtils.getResourceID(this, "R.id.x_register_user_back"));

        regUserBack.setEnabled(true);
        regUserBack.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        eventHandler.sendEmptyMessage(2);
                    }
                });

        final ImageView showpwdImg = (ImageView) ResourceUtils.getView(this, "R.id.x_regu_showpwdImg");
        LinearLayout showPwdLayout = (LinearLayout) ResourceUtils.getView(this, "R.id.x_regu_showpwd");
        showPwdLayout.setEnabled(true);
        regUserPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        showPwdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag and applies it: visible uses HideReturnsTransformationMethod
                // (plain text) with the x_login_hidepwd icon, hidden uses
                // PasswordTransformationMethod with the x_login_showpwd icon. The same pattern
                // repeats for every password field on this screen.
                regUserPwdVisible = !regUserPwdVisible;
                if (regUserPwdVisible) {
                    regUserPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    showpwdImg.setBackgroundResource(ResourceUtils.getResourceID(LoginActivity.this, "R.drawable.x_login_hidepwd"));
                } else {
                    regUserPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    showpwdImg.setBackgroundResource(ResourceUtils.getResourceID(LoginActivity.this, "R.drawable.x_login_showpwd"));
                }
            }
        });


        TextView phoneRegTextView = findViewById(
                ResourceUtils.getResourceID(this, "R.id.x_registerphone_jump"));


        phoneRegTextView.setEnabled(true);
        phoneRegTextView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        eventHandler.sendEmptyMessage(4);
                    }
                });

        LinearLayout regPhoneBack = findViewById(
                ResourceUtils.getResourceID(this, "R.id.x_registerphone_back"));
        regPhoneBack.setEnabled(true);
        regPhoneBack.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        eventHandler.sendEmptyMessage(2);
                    }
                });


        regPhoneNumber = (ExtendEditText) ResourceUtils
                .getView(this, "R.id.x_register_phone_number");
        regPhoneCode = (ExtendEditText) ResourceUtils
                .getView(this, "R.id.x_register_phone_code");
        regPhonePwd = (ExtendEditText) ResourceUtils
                .getView(this, "R.id.x_register_phone_pwd");

        regPhoneNumber.setnextedit(regPhoneCode);
        regPhoneCode.setnextedit(regPhonePwd);

        regPhoneSendButton = (TextView) ResourceUtils
                .getView(this, "R.id.x_register_phone_send");

        // Rejects a number that PhoneValidator does not accept. Otherwise it starts a 60-second
        // countdown under reg_phone, asks SdkManager to send the SMS and disables the button. The
        // countdown updates only this button, and it tracks the seconds in smsCountdown so they
        // can be saved.
        regPhoneSendButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String phone = regPhoneNumber.getText().toString();
                        if (!PhoneValidator.isPhoneNumber(phone)) {
                            Toast.makeText(LoginActivity.this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
                            return;
                        }
                        SmsCodeManager.getInstance().startCountdown(
                                "reg_phone",
                                60,
                                new SmsCodeManager.SmsCodeCallback() {
                                    @Override
                                    public void onTick(final SmsCodeManager.SmsCodeInfo info) {
                                        // The count is written before the hop to the UI thread, so
                                        // onSaveInstanceState sees the latest value even if the
                                        // label update is still queued.
                                        smsCountdown = info.secondsLeft;
                                        LoginActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                regPhoneSendButton.setText(
                                                        String.format(
                                                                ResourceUtils.getString(LoginActivity.this,
                                                                        "R.string.x_left_secs"),
                                                                info.secondsLeft));
                                            }
                                        });
                                    }

                                    @Override
                                    public void run() {
                                        smsCountdown = 0;
                                        LoginActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                regPhoneSendButton.setEnabled(true);
                                                regPhoneSendButton.setText(
                                                        ResourceUtils.getString(LoginActivity.this,
                                                                "R.string.x_register_phone_send"));
                                            }
                                        });
                                    }
                                });

                        SdkManager.getInstance().sendSms(phone);
                        regPhoneSendButton.setEnabled(false);
                    }
                });


        Button regPhoneNextBtn = (Button) ResourceUtils
                .getView(this, "R.id.x_register_phone_go");
        regPhoneNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number, password and code go to registerByPhone as typed, without trimming.
                registerByPhone(regPhoneNumber.getText().toString(),
                        regPhonePwd.getText().toString(),
                        regPhoneCode.getText().toString(),
                        "R.string.x_register_suc", "R.string.x_register_fail");
            }
        });

        final ImageView showpwdImgp = (ImageView) ResourceUtils.getView(this, "R.id.x_regp_showpwdImg");
        LinearLayout showPwdLayoutp = (LinearLayout) ResourceUtils.getView(this, "R.id.x_regp_showpwd");
        showPwdLayoutp.setEnabled(true);
        regPhonePwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        showPwdLayoutp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                regPhonePwdVisible = !regPhonePwdVisible;
                if (regPhonePwdVisible) {
                    regPhonePwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    showpwdImgp.setBackgroundResource(ResourceUtils.getResourceID(LoginActivity.this, "R.drawable.x_login_hidepwd"));
                } else {
                    regPhonePwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    showpwdImgp.setBackgroundResource(ResourceUtils.getResourceID(LoginActivity.this, "R.drawable.x_login_showpwd"));
                }
            }
        });
    }


    /*****************************************************
     * Login-related methods
     ****************************************************/

    private void initLoginViews() {
        // Wires the login page: the login button, the show-password toggle, quick start, the
        // find-password link, and the account-list and register controls. The account-list and
        // register controls are guarded by null checks, so a layout without them still works.
        loginUsername = (ExtendEditText) ResourceUtils
                .getView(this, "R.id.x_login_username");
        loginPassword = (ExtendEditText) ResourceUtils
                .getView(this, "R.id.x_login_userpwd");

        loginUsername.setnextedit(loginPassword);

        Button loginBtn = (Button) ResourceUtils
                .getView(this, "R.id.x_login_go");
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String username = loginUsername.getText().toString();
                String password = loginPassword.getText().toString();

                // Both fields must be non-empty; otherwise the tip for an empty registration form
                // is reused. isAutoLogin is false here, so a failed manual login never turns into
                // a one-key registration.
                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                    loginWithAccount(username, password, false);
                } else {
                    ResourceUtils.showTip(LoginActivity.this, "R.string.x_register_invalid_name_tip");
                }
            }
        });

        loginShowPwdImg = (ImageView) ResourceUtils
                .getView(this, "R.id.x_login_showpwdImg");
        LinearLayout loginShowPwdLayout = (LinearLayout) ResourceUtils
                .getView(this, "R.id.x_login_showpwd");
        loginShowPwdLayout.setEnabled(true);
        loginShowPwdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginPwdVisible = !loginPwdVisible;
                if (loginPwdVisible) {
                    loginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    loginShowPwdImg.setBackgroundResource(ResourceUtils.getResourceID(LoginActivity.this, "R.drawable.x_login_hidepwd"));
                } else {
                    loginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    loginShowPwdImg.setBackgroundResource(ResourceUtils.getResourceID(LoginActivity.this, "R.drawable.x_login_showpwd"));
                }
            }
        });


        accountListView = (LinearLayout) ResourceUtils
                .getView(this, "R.id.x_login_accountlist_img");
        if (accountListView != null) {
            accountListView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showAccountList();
                        }
                    });
        }

        TextView fastStartTextView = (TextView) ResourceUtils
                .getView(this, "R.id.x_login_faststart");
        fastStartTextView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The empty strings are ignored because isFastLogin is true.
                        registerAccount("", "", true);
                    }
                });

        ExtendTextView loginPhoneTextView = (ExtendTextView) ResourceUtils
                .getView(this, "R.id.x_login_register");
        if (loginPhoneTextView != null) {
            loginPhoneTextView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            eventHandler.sendEmptyMessage(3);
                        }
                    });
        }


        ExtendTextView loginFindPwd = findViewById(
                ResourceUtils.getResourceID(this, "R.id.x_login_findpwd"));
        loginFindPwd.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        eventHandler.sendEmptyMessage(5);
                    }
                });

    }




    /*****************************************************
     * FindPwd-related methods
     ****************************************************/

    private void initFindPwdViews() {
        // Wires the three recovery pages: the menu with its close control (code 2) and its phone
        // and help choices (codes 7 and 6), the help page filled from config, and the phone reset
        // page with its SMS send, reset button and password toggle. Several listeners read fields
        // that are assigned further down (findPwdPhoneNum, findPwdPhonePwd, findPwdPhoneCode).
        // This works because those fields are read only on click, after this method has returned.
        LinearLayout findBack = findViewById(
                ResourceUtils.getResourceID(this, "R.id.x_findpwd_close"));
        findBack.setEnabled(true);
        findBack.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        eventHandler.sendEmptyMessage(2);
                    }
                });


        final LinearLayout phoneLayout = findViewById(
                ResourceUtils.getResourceID(this, "R.id.x_findpwd_phonefind"));

        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventHandler.sendEmptyMessage(7);
            }
        });


        final LinearLayout helpfind = findViewById(
                ResourceUtils.getResourceID(this, "R.id.x_findpwd_helpfind"));

        helpfind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventHandler.sendEmptyMessage(6);
            }
        });


        LinearLayout findHelpBackView = findViewById(
                ResourceUtils.getResourceID(this, "R.id.findpwd_help_back"));
        findHelpBackView.setEnabled(true);
        findHelpBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventHandler.sendEmptyMessage(11);
            }
        });

        TextView webSite = findViewById(
                ResourceUtils.getResourceID(this, "R.id.x_findpwd_help_website"));

        TextView phoneNum = findViewById(
                ResourceUtils.getResourceID(this, "R.id.x_findpwd_help_phone"));

        TextView qqGroup = findViewById(
                ResourceUtils.getResourceID(this, "R.id.x_findpwd_help_qq"));

        // The company info string is split on semicolons, and parts 0, 1 and 2 go to the web site,
        // phone and QQ group views; extra parts are ignored. A string with fewer than three parts,
        // such as a;b, throws on tipItems[2] after the first two views are set. A null config or
        // string throws earlier. In either case the catch blanks all three views.
        try {
            String helpText = SdkManager.getInstance().getConfig().getCompanyInfo();
            String[] tipItems = helpText.split(";");
            webSite.setText(tipItems[0]);
            phoneNum.setText(tipItems[1]);
            qqGroup.setText(tipItems[2]);
        } catch (Exception e) {
            webSite.setText("");
            phoneNum.setText("");
            qqGroup.setText("");
            Log.e(e);
        }



        LinearLayout findPwdPhoneClose = findViewById(
                ResourceUtils.getResourceID(this, "R.id.x_findpwd_phoneone_close"));
        findPwdPhoneClose.setEnabled(true);
        findPwdPhoneClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventHandler.sendEmptyMessage(11);
            }
        });

        findPwdSendButton = (TextView) ResourceUtils
                .getView(this, "R.id.x_findpwd_phone_send");

        // Trims the number and rejects an empty number, then an invalid one, with separate toasts.
        // It then starts a 60-second countdown under the same reg_phone key as the phone
        // registration page, and it shares smsCountdown with that page.
        findPwdSendButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String phone = findPwdPhoneNum.getText().toString().trim();
                        if (TextUtils.isEmpty(phone)) {
                            Toast.makeText(LoginActivity.this, "请输入手机号", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (!PhoneValidator.isPhoneNumber(phone)){
                            Toast.makeText(LoginActivity.this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
                            return;
                        }
                        SmsCodeManager.getInstance().startCountdown("reg_phone",
                                60,
                                new SmsCodeManager.SmsCodeCallback() {
                                    @Override
                                    public void onTick(final SmsCodeManager.SmsCodeInfo info) {
                                        smsCountdown = info.secondsLeft;
                                        LoginActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                findPwdSendButton.setText(
                                                        String.format(
                                                                ResourceUtils.getString(LoginActivity.this,
                                                                        "R.string.x_left_secs"),
                                                                info.secondsLeft));
                                            }
                                        });
                                    }

                                    @Override
                                    public void run() {
                                        smsCountdown = 0;
                                        LoginActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                findPwdSendButton.setEnabled(true);
                                                findPwdSendButton.setText(
                                                        ResourceUtils.getString(LoginActivity.this,
                                                                "R.string.x_register_phone_send"));
                                            }
                                        });
                                    }
                                });

                        SdkManager.getInstance().sendSms(findPwdPhoneNum.getText().toString());
                        findPwdSendButton.setEnabled(false);
                    }
                });

        findPwdPhoneNum = findViewById(
                ResourceUtils.getResourceID(this, "R.id.x_findpwd_phone_num"));


        Button resetpwdBtn = findViewById(
                ResourceUtils.getResourceID(this, "R.id.x_findpwd_phoneone_go"));
        resetpwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arguments go in the order number, password, code, matching
                // resetPasswordByPhone's parameters; the last one names the success tip.
                resetPasswordByPhone(findPwdPhoneNum.getText().toString(),
                        findPwdPhonePwd.getText().toString(),
                        findPwdPhoneCode.getText().toString(), "R.string.x_resetpwd_suc");
            }
        });


        findPwdPhonePwd = findViewById(
                ResourceUtils.getResourceID(this, "R.id.x_findpwd_phone_pwd"));
        findPwdPhoneCode = findViewById(
                ResourceUtils.getResourceID(this, "R.id.x_findpwd_phone_code"));
        findPwdPhoneCode.setnextedit(findPwdPhonePwd);

        final ImageView showPwdImg =
                (ImageView) ResourceUtils.getView(this, "R.id.x_findpwd_showpwdImg");

        LinearLayout showPwdLayout =
                (LinearLayout) ResourceUtils.getView(this, "R.id.x_findpwd_showpwd");
        showPwdLayout.setEnabled(true);
        showPwdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findPwdVisible = !findPwdVisible;
                if (findPwdVisible) {
                    findPwdPhonePwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    showPwdImg.setBackgroundResource(ResourceUtils.getResourceID(LoginActivity.this,
                            "R.drawable.x_login_hidepwd"));
                } else {
                    findPwdPhonePwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    showPwdImg.setBackgroundResource(ResourceUtils.getResourceID(LoginActivity.this,
                            "R.drawable.x_login_showpwd"));

                }
            }
        });

    }


    /**
     * Wires the bind-phone page that follows a username registration. Closing the page completes
     * login without binding, and the bind button calls bindPhone. bindPhoneNumber is assigned
     * last, which is fine because the send listener reads it only when clicked.
     */
    private void initBindPhoneViews() {
        bindPhoneCode = findViewById(
                ResourceUtils.getResourceID(this, "R.id.x_bind_phone_code"));

        final TextView bindSendButton = (TextView) ResourceUtils.getView(LoginActivity.this,
                "R.id.x_bind_phone_send");
        bindSendButton.setEnabled(true);
        bindSendButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only emptiness and an exact length of 11 characters are checked here,
                        // not PhoneValidator; a 10-digit entry shows x_bind_phone_length. The
                        // countdown uses its own key, reg_bind, and does not touch smsCountdown,
                        // so its seconds are not saved on recreation.
                        String phone = bindPhoneNumber.getText().toString();
                        if (phone.isEmpty()) {
                            Toast.makeText(LoginActivity.this, ResourceUtils.getString(LoginActivity.this,
                                    "R.string.x_bind_phone_number"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (phone.length() != 11) {
                            Toast.makeText(LoginActivity.this, ResourceUtils.getString(LoginActivity.this,
                                    "R.string.x_bind_phone_length"), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        SmsCodeManager.getInstance().startCountdown("reg_bind",
                                60,
                                new SmsCodeManager.SmsCodeCallback() {
                                    @Override
                                    public void onTick(final SmsCodeManager.SmsCodeInfo info) {
                                        LoginActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                bindSendButton.setText(String.format(ResourceUtils.getString(LoginActivity.this,
                                                        "R.string.x_left_secs"), info.secondsLeft));
                                            }
                                        });
                                    }

                                    @Override
                                    public void run() {
                                        LoginActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                bindSendButton.setEnabled(true);
                                                bindSendButton.setText(ResourceUtils.getString(LoginActivity.this,
                                                        "R.string.x_register_phone_send"));
                                            }
                                        });
                                    }
                                });

                        SdkManager.getInstance().sendSms(phone);
                        bindSendButton.setEnabled(false);
                    }
                });


        LinearLayout bindPhoneBack = findViewById(
                ResourceUtils.getResourceID(this, "R.id.x_bindphone_close"));
        bindPhoneBack.setEnabled(true);

        bindPhoneBack.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Leaving this page finishes login with the account saved at registration.
                        completeLogin();
                    }
                });


        Button bindPhoneBind = findViewById(
                ResourceUtils.getResourceID(this, "R.id.x_bindphone_go"));
        bindPhoneBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindPhone();
            }
        });

        this.bindPhoneNumber = findViewById(
                ResourceUtils.getResourceID(this, "R.id.x_bindphone_phonenum"));
    }


    /**
     * Loads the animations used when navigating between views
     */
    private void loadAnimations() {
        // Loads each of the four page animations once, and every switch reuses these instances.
        // initViews calls this first, because switchPage and switchPageBack read these fields.
        reverseEnterAnim = AnimationUtils.loadAnimation(this,
                ResourceUtils.getResourceID(this, ViewKeys.ANIM_REVERSE_ENTER));

        reverseExitAnim = AnimationUtils.loadAnimation(this,
                ResourceUtils.getResourceID(this, ViewKeys.ANIM_REVERSE_EXIT));


        enterAnim = AnimationUtils.loadAnimation(this,
                ResourceUtils.getResourceID(this, ViewKeys.ANIM_ENTER));

        exitAnim = AnimationUtils.loadAnimation(this,
                ResourceUtils.getResourceID(this, ViewKeys.ANIM_EXIT));

        reverseEnterAnim.setAnimationListener(animationListener);
        reverseExitAnim.setAnimationListener(animationListener);
        enterAnim.setAnimationListener(animationListener);
        exitAnim.setAnimationListener(animationListener);
    }


    /**
     * Initializes all views of this activity
     */
    private void initViews() {
        /**
         * Required by animations
         */
        loadAnimations();

        /***
         * Required by login views
         */
        initLoginViews();

        /***
         * Required by find-pwd views(including find pwd by phone)
         */
        initFindPwdViews();

        /***
         * Required by register views(including register with phone)
         */
        initRegisterViews();

        /**
         * Required by bind-phone views
         */
        initBindPhoneViews();
    }

    /**
     * Handler used to switch between the pages of this activity.
     */
    LoginHandler eventHandler;

    /**
     * Builds an AccountInfo from the fields set by saveLoginState and reports it to
     * SdkManager.onLoginSuccess. If SdkManager.isLoginRequired returns false, the account becomes
     * DataManager's current user and the activity stays open. Otherwise a success tip is shown and
     * the activity finishes. onLoginSuccess has been called in both cases.
     */
    public void completeLogin() {

        AccountInfo user = new AccountInfo();
        user.setId(userId);
        user.setPhone(phone);
        user.setPassword(password);
        user.setTokenLifetime(tokenLifetime);
        user.setToken(accessToken);
        user.setNickName(nickName);
        user.setTypeName(loginType);
        user.setUsername(username);
        SdkManager.getInstance().onLoginSuccess(user);

        if (!SdkManager.getInstance().isLoginRequired()) {
            DataManager.getInstance().setCurrLoginedUser(user);
            return;
        }

        ResourceUtils.showTip(this, "R.string.x_login_suc");
        finish();
        // overridePendingTransition, called right after finish, sets the animation used as this
        // activity closes.
        overridePendingTransition(
                ResourceUtils.getResourceID(this, ViewKeys.ANIM_ENTER),
                ResourceUtils.getResourceID(this, ViewKeys.ANIM_EXIT));
    }

    /**
     * Stores the signed-in account in fields for completeLogin. The password comes fourth and
     * tokenLifetime last. bindPhone calls it with the current values, so there it only rewrites
     * loginType as normal.
     */
    final void saveLoginState(
            String userId, String loginType, String username, String password,
            String accessToken, String nickName, String phone, long tokenLifetime) {

        this.userId = userId;
        this.loginType = loginType;
        this.username = username;
        this.password = password;
        this.accessToken = accessToken;
        this.tokenLifetime = tokenLifetime;
        this.nickName = nickName;
        this.phone = phone;
    }

    private void loginWithAccount(final String username, final String password
            , final boolean isAutoLogin) {
        // loginInProgress is set true here and nothing in this class clears it. In effect, a call
        // within 2000 ms of the last accepted one is dropped. For example, with an accepted call
        // at 10000 ms, a tap at 11500 is dropped (1500 ≤ 2000), while one at 12500 goes through
        // and moves lastLoginTime to 12500.
        if (loginInProgress && System.currentTimeMillis() - lastLoginTime <= 2000) {
            Log.w("ESDK", "login is operating. please don't do it again.");
            return;
        }
        loginInProgress = true;
        lastLoginTime = System.currentTimeMillis();

        SdkManager.getInstance().showLoadingDialog(this, true);

        // On success the callback moves to the UI thread, saves the account with the password that
        // was passed in (typed, or the stored quick-start password), and completes login.
        AccountService.getInstance().loginByPassword(username, password, new ILoginListener() {
            @Override
            public void onSuccess(final AccountInfo user) {


                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("ESDK", "login success");
                        SdkManager.getInstance().dismissLoadingDialog();
                        saveLoginState(user.getId(),
                                "normal",
                                user.getUsername(),
                                password,
                                user.getToken(),
                                user.getNickName(),
                                user.getPhone(),
                                user.getTokenLifetime());
                        completeLogin();
                    }
                });
            }

            @Override
            public void onFailed(final int code, final String msg) {
                // For quick start only, failure code 404 hands over to registerOneKey without
                // dismissing the loading dialog; registerOneKey's callbacks dismiss it later. Any
                // other failure dismisses the dialog, shows the message and notifies SdkManager.
                if (isAutoLogin && code == 404) {
                    registerOneKey();
                    return;
                }
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("ESDK", "login failed");
                        SdkManager.getInstance().dismissLoadingDialog();
                        Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();

                        // 登录失败通知
                        SdkManager.getInstance().notifyLoginFailed(code, msg);

                    }
                });

            }
        });

    }

    /**
     * Rejects the request when any of the three values is empty; nothing is trimmed here. On
     * success it shows tip and posts code 2 to return to login. On failure it clears the code and
     * password and keeps the number.
     */
    private void resetPasswordByPhone(final String phone, final String pwd,
                                      final String code, final String tip) {
        if (phone.isEmpty() || code.isEmpty() || pwd.isEmpty()) {
            ResourceUtils.showTip(LoginActivity.this, "R.string.x_findpwd_phone_tip");
            return;
        }

        SdkManager.getInstance().showLoadingDialog(this, true);
        AccountService.getInstance().forgetPwd(phone, pwd, code
                , new ILoginListener() {

                    @Override
                    public void onSuccess(final AccountInfo user) {
                        Log.d("ESDK", "phone find pwd success");

                        LoginActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SdkManager.getInstance().dismissLoadingDialog();
                                ResourceUtils.showTip(LoginActivity.this, tip);
                                eventHandler.sendEmptyMessage(2);
                            }
                        });
                    }

                    @Override
                    public void onFailed(int code, final String msg) {
                        Log.d("ESDK", String.format("phone register fail:code=%d", code));
                        LoginActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SdkManager.getInstance().dismissLoadingDialog();
                                ResourceUtils.showTip(LoginActivity.this, msg);
                                findPwdPhoneCode.setText("");
                                findPwdPhonePwd.setText("");
                            }
                        });
                    }
                });
    }

    /**
     * Sends the number and code to AccountService with no local checks. On success the stored
     * account is saved again, with loginType set to normal, and login completes. On failure the
     * number field is cleared and x_bind_fail is shown, leaving the user on this page.
     */
    private void bindPhone() {
        SdkManager.getInstance().showLoadingDialog(this, true);
        AccountService.getInstance().bindPhone(bindPhoneNumber.getText().toString(),
                bindPhoneCode.getText().toString(), new ISDKListener() {
                    @Override
                    public void onSuccess() {
                        Log.d("ESDK", "phone bind success");

                        LoginActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SdkManager.getInstance().dismissLoadingDialog();
                                saveLoginState(LoginActivity.this.userId,
                                        "normal",
                                        LoginActivity.this.username,
                                        LoginActivity.this.password,
                                        LoginActivity.this.accessToken,
                                        LoginActivity.this.nickName,
                                        LoginActivity.this.phone,
                                        LoginActivity.this.tokenLifetime);

                                ResourceUtils.showTip(LoginActivity.this, "R.string.x_bind_suc");
                                completeLogin();
                            }
                        });
                    }

                    @Override
                    public void onFailed(int code) {
                        Log.d("ESDK", String.format("phone bind fail:code=%d", code));
                        LoginActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SdkManager.getInstance().dismissLoadingDialog();
                                ResourceUtils.showTip(LoginActivity.this, "R.string.x_bind_fail");
                                bindPhoneNumber.setText("");

                            }
                        });
                    }
                });
    }

    /**
     * Returns true only when v is an ExtendEditText and the touch lies outside its box in window
     * coordinates. For example, a field at left 100 and top 200, 300 wide and 50 tall, spans x
     * from 100 to 400 and y from 200 to 250. A touch at (150, 260) is outside because 260 is not
     * below 250. Touches exactly on an edge also count as outside, because the comparisons are
     * strict.
     */
    public boolean isOutsideEditText(View v, MotionEvent event) {
        if (v == null || !(v instanceof ExtendEditText)) {
            return false;
        }

        int[] leftTop = {0, 0};
        //获取输入框当前的location位置
        v.getLocationInWindow(leftTop);
        int left = leftTop[0];
        int top = leftTop[1];
        int bottom = top + v.getHeight();
        int right = left + v.getWidth();

        return !(event.getRawX() > left && event.getRawX() < right && event.getRawY() > top && event.getRawY() < bottom);

    }

    /**
     * On each ACTION_DOWN, if the focused view is an ExtendEditText and the touch lands outside
     * it, the soft keyboard is hidden before normal dispatch. Other actions go to the window
     * first, and to onTouchEvent only when the window did not consume them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();
            if (isOutsideEditText(v, event)) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                // v is non-null here because isOutsideEditText returns false for null.
                if (imm != null) imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            return super.dispatchTouchEvent(event);
        }

        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }


    /**
     * Both permission outcomes for request code 10001 post code 1, so the login page is shown
     * either way; a failure also shows the x_pm_store_tip toast.
     */
    @PermissionFail(requestCode = 10001)
    public void permissionFailOnStore() {
        Log.d("ESDK", "storage permission request failed");
        Toast.makeText(this, ResourceUtils.getString(this, "R.string.x_pm_store_tip"), Toast.LENGTH_SHORT).show();
        eventHandler.sendEmptyMessage(1);
    }

    /**
     * Makes the login page visible and current without hiding any other page or animating it, and
     * sets the reverse activity transition. It runs through code 1, posted by onCreate and by the
     * permission callbacks.
     */
    public void showHomeView() {
        currentViewKey = ViewKeys.VIEW_LOGIN;
        View currentView = findViewById(
                ResourceUtils.getResourceID(LoginActivity.this, currentViewKey));
        currentView.setVisibility(View.VISIBLE);

        overridePendingTransition(
                ResourceUtils.getResourceID(this, ViewKeys.ANIM_REVERSE_ENTER),
                ResourceUtils.getResourceID(this, ViewKeys.ANIM_REVERSE_EXIT));
    }

    /**
     * Back does nothing on the login page or under VIEW_NO_BACK, and on the bind page it completes
     * login. From any other page it posts code 2 and goes straight to login, so back from the help
     * page skips the recovery menu.
     */
    @Override
    public void onBackPressed() {
        if (currentViewKey.equals(ViewKeys.VIEW_NO_BACK)) {
            return;
        }

        if (currentViewKey.equals(ViewKeys.VIEW_LOGIN)) {
            return;
        }

        if (currentViewKey.equals(ViewKeys.VIEW_BIND_PHONE)) {
            completeLogin();
            return;
        }

        eventHandler.sendEmptyMessage(2);
    }

    @Override
    @SuppressLint("InlinedApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, and the keep-screen-on flag
        // keeps the display awake while this screen is shown.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The orientation follows SdkManager.isLandscape2, using the sensor variants so that the
        // device can still rotate within landscape or within portrait.
        setRequestedOrientation(SdkManager.getInstance().isLandscape2() ?
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        setContentView(ResourceUtils.getResourceID(this, "R.layout.x_user_login"));
        // The handler is created before initViews and before any message is posted, since the
        // listeners and both branches below post to it.
        this.eventHandler = new LoginHandler(this);

        initViews();

        // The restore branch reads the launching intent's extras, not savedInstanceState, and it
        // runs only when need_regain is true. Its keys match the ones onSaveInstanceState writes.
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getBoolean("need_regain", false)) {
            String viewId = extras.getString("view_key");
            // An empty view_key falls back to the login page.
            if (viewId.isEmpty()) {
                viewId = ViewKeys.VIEW_LOGIN;
            }
            currentViewKey = viewId;

            View currentView = findViewById(
                    ResourceUtils.getResourceID(this, viewId));
            // The restored page is shown directly, without a page animation, and form text is
            // refilled only for the two phone pages.
            currentView.setVisibility(View.VISIBLE);

            if (currentViewKey.equals(ViewKeys.VIEW_REGISTER_PHONE)) {
                regPhoneNumber.setText(extras.getString("phone_num"));
                regPhoneCode.setText(extras.getString("phone_code"));
                regPhonePwd.setText(extras.getString("phone_pwd"));

            }

            if (currentViewKey.equals(ViewKeys.VIEW_FINDPWD_PHONE)) {
                findPwdPhoneNum.setText(extras.getString("phone_num"));
                findPwdPhoneCode.setText(extras.getString("phone_code"));
                findPwdPhonePwd.setText(extras.getString("phone_pwd"));

            }

            // getInt returns 0 when phone_sec is absent, so a countdown restarts only when seconds
            // were saved; phone_sec 37 restarts a 37-second countdown on both send buttons.
            int smsSecond = extras.getInt("phone_sec");
            Log.w("ESDK", "onCreate: phone_sec--" + smsSecond);
            if (smsSecond != 0) {
                startSmsCountdown(smsSecond);
            }

            overridePendingTransition(
                    ResourceUtils.getResourceID(this, ViewKeys.ANIM_REVERSE_ENTER),
                    ResourceUtils.getResourceID(this, ViewKeys.ANIM_REVERSE_EXIT));

        } else {
            // Without restore data, code 1 is posted, so showHomeView runs after onCreate returns.
            eventHandler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears SdkManager's login-busy flag, cancels the countdowns under the keys reg_phone,
        // reg_bind and reg_find_pwd, and dismisses any loading dialog a pending request left open.
        super.onDestroy();
        SdkManager.getInstance().setLoginBusy(false);
        SmsCodeManager.getInstance().cancelCountdown("reg_phone");
        SmsCodeManager.getInstance().cancelCountdown("reg_bind");
        SmsCodeManager.getInstance().cancelCountdown("reg_find_pwd");
        SdkManager.getInstance().dismissLoadingDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // The result is forwarded to PermissionGen, and the methods annotated for request code
        // 10001 are the handlers tagged for this request.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.w("onResume: ");
        // Each resume overwrites the login fields with the last logged-in account, or blanks them
        // when there is none, which replaces anything typed before.
        AccountInfo user = DataManager.getInstance().getLastLoginedUser(this);

        fillLastUser(user);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putBoolean("need_regain", true);
        outState.putString("view_key", currentViewKey);

        // Both phone pages write the same three keys; only one page is current, so the values
        // never clash.
        if (currentViewKey.equals(ViewKeys.VIEW_REGISTER_PHONE)){
            outState.putString("phone_num", regPhoneNumber.getText().toString());
            outState.putString("phone_code", regPhoneCode.getText().toString());
            outState.putString("phone_pwd", regPhonePwd.getText().toString());
        }

        if (currentViewKey.equals(ViewKeys.VIEW_FINDPWD_PHONE)){
            outState.putString("phone_num", findPwdPhoneNum.getText().toString());
            outState.putString("phone_code", findPwdPhoneCode.getText().toString());
            outState.putString("phone_pwd", findPwdPhonePwd.getText().toString());
        }

        // A value of 0 means no countdown is running, so the key is left out, and onCreate's
        // getInt default of 0 reads it back the same way.
        if (smsCountdown != 0){
            outState.putInt("phone_sec", smsCountdown);
        }

        SdkManager.getInstance().setSavedBundle(outState);
        super.onSaveInstanceState(outState);
    }

    @PermissionSuccess(requestCode = 10001)
    public void permissionSuccessOnStore() {
        Log.d("ESDK", "storage permission request success");
        eventHandler.sendEmptyMessage(1);
    }

    /**
     * Asks AccountService for a generated account with an empty argument and completes sign-in
     * with it. It is reached from quick start when no credentials are stored, or when the
     * quick-start login fails with code 404. Its callbacks dismiss the loading dialog that
     * registerAccount opened.
     */
    private void registerOneKey() {
        android.util.Log.w("ESDK", "registerOnekey: ");

        AccountService.getInstance().registerOneKey(this, "",
                new ISDKRegisterOnekeyListener() {
                    @Override
                    public void onSuccess(final AccountInfo user) {
                        Log.d("ESDK", "username register success");

                        SdkManager.getInstance().onRegister("normal", user.getId());

                        LoginActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SdkManager.getInstance().dismissLoadingDialog();

                                Log.d("ESDK", "onekey register:" + user.getId());

                                saveLoginState(user.getId(),
                                        "normal",
                                        user.getUsername(),
                                        user.getPassword(),
                                        user.getToken(),
                                        user.getNickName(),
                                        user.getPhone(),
                                        user.getTokenLifetime());

                                // Storing the generated credentials lets the next quick start log
                                // in instead of registering again.
                                StoreUtils.putString(LoginActivity.this, "plocal_f_username", user.getUsername());
                                StoreUtils.putString(LoginActivity.this, "plocal_f_password", user.getPassword());

                                // The login form is filled and the password shown, with
                                // loginPwdVisible kept in step so the next tap masks it.
                                loginUsername.setText(user.getUsername());
                                loginPassword.setText(user.getPassword());
                                loginPwdVisible = true;
                                loginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                                loginShowPwdImg.setBackgroundResource(ResourceUtils.getResourceID(LoginActivity.this, "R.drawable.x_login_hidepwd"));

                                // The toast shows the generated username and password after the
                                // x_fastlogin_accout and x_fastlogin_pwd labels, on two lines.
                                StringBuffer sb = new StringBuffer();
                                sb.append(ResourceUtils.getString(LoginActivity.this, "R.string.x_fastlogin_accout"))
                                        .append(user.getUsername()).append("\n")
                                        .append(ResourceUtils.getString(LoginActivity.this, "R.string.x_fastlogin_pwd"))
                                        .append(user.getPassword());
                                Toast.makeText(LoginActivity.this
                                        , sb.toString(), Toast.LENGTH_SHORT).show();
                                ActivityHelper.onOnekeyRegistered(LoginActivity.this);

                                // With isLoginAfterOnekeyRegister set, completeLogin runs with the
                                // saved fields. Otherwise the server's AccountInfo, typed as
                                // normal, goes straight to onLoginSuccess and the activity
                                // finishes whatever isLoginRequired says; DataManager's current
                                // user is not set on this path.
                                if(SdkManager.getInstance().getConfig().isLoginAfterOnekeyRegister()){
                                    completeLogin();
                                }else{
                                    user.setTypeName("normal");
                                    SdkManager.getInstance().onLoginSuccess(user);
                                    finish();
                                    overridePendingTransition(
                                            ResourceUtils.getResourceID(LoginActivity.this, ViewKeys.ANIM_ENTER),
                                            ResourceUtils.getResourceID(LoginActivity.this, ViewKeys.ANIM_EXIT));
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(int code) {
                        Log.d("ESDK", "username register failed code=" + code);
                        LoginActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SdkManager.getInstance().dismissLoadingDialog();
                                ResourceUtils.showTip(LoginActivity.this, "R.string.x_fastlogin_accout_fail");

                                // A failure clears the username registration fields; the login
                                // form is left unchanged.
                                regUsername.setText("");
                                regUserPwd.setText("");

                            }
                        });
                    }
                });
    }

}
