/*
 * Runs the account screens end to end under Robolectric against StandInServer. Each test builds
 * activities, types into their fields, clicks, and follows the intents they start, then checks
 * SharedPreferences, toasts, dialogs and the server's State. setUp gives every test the same
 * device id and a logged-out store. loggedIn puts an account straight into the server and the
 * store without going through LoginActivity. The helpers keep steps uniform: click idles the main
 * looper after each tap, started waits for and consumes the next started intent, follow turns that
 * intent into a running activity, and check reports the first field error.
 */
package com.renvavo.tools_family.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renvavo.tools_family.R;
import com.renvavo.tools_family.TestSupport;
import com.renvavo.tools_family.ui.login.ForgetPasswordActivity;
import com.renvavo.tools_family.ui.login.LoginActivity;
import com.renvavo.tools_family.ui.login.ResetPasswordActivity;
import com.renvavo.tools_family.ui.login.WXNickRegisterActivity;
import com.renvavo.tools_family.utils.SharedPreferencesUtils;
import com.renvavo.tools_family.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Random;

import standin.StandInServer;
import standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Accounts: login, WeChat sign-in and binding, passwords, settings, the logged-in main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * The preference keys that together make up a login. setUp clears them, and assertLoggedOut
     * expects each one to be empty again.
     */
    private static final String[] KEYS = {"token", "user_id", "username", "nickname", "headimgurl"};
    /**
     * The avatar the assertions expect in headimgurl after a server login. loggedIn also stores it
     * directly.
     */
    private static final String AVATAR = "https://api.readingapp.example/avatar.png";
    private State server;

    @BeforeClass
    public static void startServer() {
        TestSupport.startServer();
    }

    @Before
    public void setUp() {
        server = StandInServer.state();
        // A fixed ANDROID_ID, so whatever the app reads as its device id is the same in every
        // test.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        for (String key : KEYS) SharedPreferencesUtils.set(key, "");
        // wxAuto is not in KEYS, so it is cleared here separately; weChatSignIn checks that it
        // stays empty.
        SharedPreferencesUtils.set("wxAuto", "");
    }

    private static String newUser() {
        // An 11-digit number starting with 139: for example 42 gives "13900000042". It is random
        // so that tests sharing the server's accounts rarely collide.
        return String.format("139%08d", new Random().nextInt(100_000_000));
    }

    /** A new account, logged in as LoginActivity leaves it. */
    private String loggedIn(String nickname) {
        String u = newUser();
        // addAccount returns the new account's id, which becomes user_id. server.login supplies a
        // valid token without going through any screen.
        SharedPreferencesUtils.set("user_id", server.addAccount(u, "secret1", nickname));
        SharedPreferencesUtils.set("token", server.login(u));
        SharedPreferencesUtils.set("username", u);
        SharedPreferencesUtils.set("nickname", nickname);
        SharedPreferencesUtils.set("headimgurl", AVATAR);
        return u;
    }

    private static ActivityController<BookManagerActivity> mainScreen() {
        // Permissions are granted before setup, so the main screen starts with them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(BookManagerActivity.class).setup();
    }

    private static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Waits for the next activity from starts and checks it is of type. */
    private static Intent started(Activity from, Class<?> type) {
        // Activities are started after asynchronous server replies, so the test waits until one is
        // queued. peek leaves it in the queue; getNextStartedActivity below removes it.
        TestSupport.waitFor(type.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // The started intent is handed to the new activity so its extras, such as a prefilled
        // username, reach it; forgottenPassword relies on this.
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling the main looper lets work posted by the click, such as dialogs and toasts, run
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Dialog dialog, int which) {
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void assertLoggedOut() {
        for (String key : KEYS) assertEquals(key, "", SharedPreferencesUtils.getString(key));
    }

    /** Fills fields with values, taps button; the first field showing an error as "index:error", or "ok". */
    private static String check(Activity a, int button, int[] fields, String... values) {
        for (int i = 0; i < fields.length; i++) {
            EditText field = a.findViewById(fields[i]);
            // Errors from the previous run are cleared first, so a stale error is not read as this
            // run's result. values must have at least as many entries as fields.
            field.setError(null);
            field.setText(values[i]);
        }
        click(a, button);
        // Fields are scanned in order and only the first error is returned, so a result of "1:..."
        // means field 0 showed no error.
        for (int i = 0; i < fields.length; i++) {
            CharSequence error = ((EditText) a.findViewById(fields[i])).getError();
            if (error != null) return i + ":" + error;
        }
        return "ok";
    }

    /**
     * Depth-first search for a TextView whose text equals text exactly, anywhere under view.
     * Unlike AppStartTest's walk, it does not skip hidden views.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void logInByAccount() {
        String u = newUser();
        String id = server.addAccount(u, "secret1", "登录妈妈");
        SettingActivity setting = open(SettingActivity.class);
        click(setting, R.id.setting_login);
        LoginActivity login = follow(setting, LoginActivity.class);
        type(login, R.id.et_username, u);
        type(login, R.id.et_passwprd, "secret1");
        click(login, R.id.button_login);
        // LoginActivity finishing marks a successful login. The store then holds the server's
        // token, id, nickname and avatar, and SettingActivity, which opened the login screen, has
        // finished too.
        TestSupport.waitFor("login", login::isFinishing);
        assertFalse(SharedPreferencesUtils.getString("token").isEmpty());
        assertEquals(u, SharedPreferencesUtils.getString("username"));
        assertEquals(id, SharedPreferencesUtils.getString("user_id"));
        assertEquals("登录妈妈", SharedPreferencesUtils.getString("nickname"));
        assertEquals(AVATAR, SharedPreferencesUtils.getString("headimgurl"));
        assertTrue(setting.isFinishing());
    }

    @Test
    public void weChatSignIn() {
        String u = newUser();
        // addWechat ties an auth code to a WeChat user id and a nickname, so the code delivered
        // below resolves to user "wx-" + u.
        server.addWechat("code-" + u, "wx-" + u, "微信" + u);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        click(login.get(), R.id.wx_login);
        // WXEntryActivity is opened on its own and handed the SendAuth.Resp that a completed
        // authorization would deliver.
        WXEntryActivity entry = open(WXEntryActivity.class);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "code-" + u;
        entry.onResp(resp);
        TestSupport.waitFor("WeChat user", () -> SharedPreferencesUtils.getString("user_id").equals("wx-" + u));
        TestSupport.waitFor("entry closes", entry::isFinishing);
        assertEquals("微信" + u, SharedPreferencesUtils.getString("nickname"));
        assertEquals(AVATAR, SharedPreferencesUtils.getString("headimgurl"));
        // A WeChat sign-in alone stores the user id, nickname and avatar but no token. That is why
        // the login screen then sends the user on to bind an account.
        assertEquals("", SharedPreferencesUtils.getString("token"));
        // Pausing and resuming the login screen is what makes it act on the stored WeChat user and
        // start WXNickRegisterActivity.
        login.pause().resume();
        WXNickRegisterActivity bind = follow(login.get(), WXNickRegisterActivity.class);
        assertEquals("微信" + u, text(bind, R.id.wx_nick));
        assertEquals("", SharedPreferencesUtils.getString("wxAuto"));
    }

    @Test
    public void bindAccount() {
        String u = newUser();
        SharedPreferencesUtils.set("user_id", "wx-" + u);
        SharedPreferencesUtils.set("nickname", "绑定微信");
        WXNickRegisterActivity bind = open(WXNickRegisterActivity.class);
        // With username empty, no rebind question is shown. In branches, a stored username brings
        // that dialog up.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        type(bind, R.id.et_username, u);
        type(bind, R.id.et_passwprd, "secret1");
        click(bind, R.id.button_register);
        // After binding, the login screen opens prefilled with the new username and password, and
        // the server account carries the WeChat id.
        LoginActivity login = follow(bind, LoginActivity.class);
        assertEquals(u, text(login, R.id.et_username));
        assertEquals("secret1", text(login, R.id.et_passwprd));
        assertEquals("wx-" + u, server.account(u).get("wechat"));
        assertEquals("secret1", server.account(u).get("password"));
    }

    @Test
    public void forgottenPassword() {
        String u = newUser();
        server.addAccount(u, "oldpass1", "忘记妈妈");
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_username, u);
        click(login, R.id.forget_password);
        ForgetPasswordActivity forget = follow(login, ForgetPasswordActivity.class);
        assertEquals(u, text(forget, R.id.et_phone_number));
        click(forget, R.id.button_get_verification);
        // Asking for a code disables the button and starts a 60-second countdown. Advancing the
        // paused looper's clock by 60 s runs the countdown out and restores the 验证码 label.
        assertFalse(forget.findViewById(R.id.button_get_verification).isEnabled());
        assertEquals("60秒", text(forget, R.id.button_get_verification));
        TestSupport.waitFor("SMS", () -> server.smsCode(u, "forgetpsw") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(forget.findViewById(R.id.button_get_verification).isEnabled());
        assertEquals("验证码", text(forget, R.id.button_get_verification));
        type(forget, R.id.et_verification, server.smsCode(u, "forgetpsw"));
        type(forget, R.id.et_new_passwprd, "newpass1");
        type(forget, R.id.et_passwprd_again, "newpass1");
        // fail makes the server answer this endpoint with an error, shown as a 503 toast, and the
        // screen stays open. The identical second click then succeeds, so the failure covers only
        // one call.
        server.fail("mother/forgetPasswd");
        click(forget, R.id.button_login);
        TestSupport.waitFor("the failure", () -> "修改失败,服务器错误(503)".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(forget.isFinishing());
        click(forget, R.id.button_login);
        LoginActivity again = follow(forget, LoginActivity.class);
        assertTrue(forget.isFinishing());
        // The number and the new password are both carried back to the login screen.
        assertEquals(u, text(again, R.id.et_username));
        assertEquals("newpass1", text(again, R.id.et_passwprd));
        assertEquals("newpass1", server.account(u).get("password"));
    }

    @Test
    public void changePasswordLoggedIn() {
        String u = loggedIn("改密妈妈");
        SettingActivity setting = open(SettingActivity.class);
        click(setting, R.id.modify_password);
        ResetPasswordActivity reset = follow(setting, ResetPasswordActivity.class);
        assertEquals(u, text(reset, R.id.et_phone_number));
        click(reset, R.id.button_get_verification);
        // When logged in, the reset screen requests its code under "modifypsw" instead of
        // "forgetpsw", and it takes the number from the stored username.
        TestSupport.waitFor("SMS", () -> server.smsCode(u, "modifypsw") != null);
        type(reset, R.id.et_verification, server.smsCode(u, "modifypsw"));
        type(reset, R.id.et_new_passwprd, "newpass2");
        type(reset, R.id.et_passwprd_again, "newpass2");
        click(reset, R.id.button_login);
        TestSupport.waitFor("changed", reset::isFinishing);
        assertEquals("newpass2", server.account(u).get("password"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsLogout() {
        String u = loggedIn("设置妈妈");
        BookManagerActivity main = mainScreen().get();
        click(main, R.id.iv_user_img);
        SettingActivity setting = follow(main, SettingActivity.class);
        assertEquals(u, text(setting, R.id.user_name));
        assertEquals("设置妈妈", text(setting, R.id.nick_name));
        click(setting, R.id.setting_login);
        // Logout asks for confirmation first. Only after the positive button are KEYS cleared, the
        // toast shown and the settings screen closed.
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitFor("logout", setting::isFinishing);
        assertLoggedOut();
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mainScreenLoggedIn() {
        String u = loggedIn("报告妈妈");
        // Yesterday's date in yyyy-MM-dd form, which is what the main screen shows in time for the
        // last day's report.
        String day = LocalDate.now().minusDays(1).toString();
        // The record packs four numbers joined by @. The report shows them split into jingpin,
        // yingwen, zhongwen and chengzhangzhi in that order: 5 1 2 88.
        server.addRecord(u, day, "5@1@2@88");
        ActivityController<BookManagerActivity> controller = mainScreen();
        BookManagerActivity main = controller.get();
        TestSupport.waitFor("report", () -> text(main, R.id.time).equals(day));
        assertEquals(View.VISIBLE, main.findViewById(R.id.report_view).getVisibility());
        assertEquals("5 1 2 88", text(main, R.id.jingpin) + " " + text(main, R.id.yingwen) + " "
                + text(main, R.id.zhongwen) + " " + text(main, R.id.chengzhangzhi));

        // Switching to an account with no record and resuming reloads the report; it is hidden and
        // its numbers are cleared.
        loggedIn("无报告妈妈");
        controller.pause().resume();
        TestSupport.waitFor("no report", () -> main.findViewById(R.id.report_view).getVisibility() == View.GONE);
        assertEquals("", text(main, R.id.jingpin));

        // A token the server rejects sends the user, on resume, to LoginActivity and wipes every
        // login key.
        SharedPreferencesUtils.set("token", "expired");
        controller.pause().resume();
        started(main, LoginActivity.class);
        assertLoggedOut();
    }

    @Test
    public void mainScreenButtons() {
        String u = loggedIn("按钮妈妈");
        BookManagerActivity main = mainScreen().get();
        // With an expired token, tv_new_book leads to login. A valid token is put back before the
        // next step.
        SharedPreferencesUtils.set("token", "expired");
        click(main, R.id.tv_new_book);
        started(main, LoginActivity.class);
        SharedPreferencesUtils.set("token", server.login(u));

        // Here tv_zip brings up a confirmation dialog. The negative button keeps the screen; the
        // positive one finishes it and clears token and nickname.
        click(main, R.id.tv_zip);
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出登录吗"));
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        click(main, R.id.tv_zip);
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
        assertEquals("", SharedPreferencesUtils.getString("token"));
        assertEquals("", SharedPreferencesUtils.getString("nickname"));

        BookManagerActivity out = mainScreen().get();
        // Logged out, each of these three taps goes straight to login. started consumes each
        // intent, so every loop round sees only its own.
        for (int id : new int[]{R.id.tv_zip, R.id.tv_new_book, R.id.book_read_detail}) {
            click(out, id);
            started(out, LoginActivity.class);
        }
    }

    @Test
    public void fieldChecksInOrder() {
        LoginActivity login = open(LoginActivity.class);
        int[] account = {R.id.et_username, R.id.et_passwprd};
        // Each case fixes one earlier problem to reach the next check: empty username, then empty
        // password, then a bad format, then a password length outside 6 to 15.
        assertEquals("0:请输入手机号码或邮箱地址", check(login, R.id.button_login, account, "", ""));
        assertEquals("1:请输入密码", check(login, R.id.button_login, account, "abc", ""));
        assertEquals("0:请正确填写手机号码或者邮箱地址", check(login, R.id.button_login, account, "abc", "123"));
        assertEquals("1:请输入6--15位密码", check(login, R.id.button_login, account, "13800138000", "12345"));
        // Six and fifteen characters both pass, with a phone number or with an email. The second
        // valid login then gets the server's wrong-credentials message.
        assertEquals("ok", check(login, R.id.button_login, account, "13800138000", "123457"));
        assertEquals("ok", check(login, R.id.button_login, account, "mama@example.com", "123456789012345"));
        TestSupport.waitFor("server's message", () -> shows(login.getWindow().getDecorView(), "用户名或密码错误"));
        WXNickRegisterActivity bind = open(WXNickRegisterActivity.class);
        // The bind screen applies the same checks; a 16-character password is over the limit.
        assertEquals("1:请输入密码", check(bind, R.id.button_register, account, "abc", ""));
        assertEquals("0:请正确填写手机号码或者邮箱地址", check(bind, R.id.button_register, account, "abc", "123"));
        assertEquals("1:请输入6--15位密码", check(bind, R.id.button_register, account, "13800138000", "1234567890123456"));

        ForgetPasswordActivity forget = open(ForgetPasswordActivity.class);
        int[] fields = {R.id.et_phone_number, R.id.et_verification, R.id.et_new_passwprd, R.id.et_passwprd_again};
        int submit = R.id.button_login;
        // Ten digits is one short of a phone number. Each later row fills one more field, ending
        // with a mismatch between the new and the repeated password.
        assertEquals("0:请正确填写手机号码或者邮箱地址", check(forget, submit, fields, "1380013800", "", "", ""));
        assertEquals("1:请输入验证码", check(forget, submit, fields, "13800138000", "", "", ""));
        assertEquals("2:请输入新密码", check(forget, submit, fields, "13800138000", "1", "", ""));
        assertEquals("2:请输入6--15位密码", check(forget, submit, fields, "13800138000", "1", "12345", ""));
        assertEquals("3:请再次输入新密码", check(forget, submit, fields, "13800138000", "1", "123456", ""));
        assertEquals("3:请输入6--15位密码", check(forget, submit, fields, "13800138000", "1", "123456", "1234567890123456"));
        assertEquals("3:您输入的2次密码不一致", check(forget, submit, fields, "13800138000", "1", "123456", "1234567"));
    }

    @Test
    public void branches() {
        SettingActivity setting = open(SettingActivity.class);
        click(setting, R.id.modify_password);
        started(setting, ForgetPasswordActivity.class);
        // Logged out, modify_password leads to the forgotten-password screen. A token the server
        // does not know makes logout fail, so both the token and the screen stay.
        SharedPreferencesUtils.set("token", "unknown");
        click(setting, R.id.setting_login);
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitFor("failure toast", () -> "退出失败,请重新尝试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("unknown", SharedPreferencesUtils.getString("token"));
        assertFalse(setting.isFinishing());

        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        WXEntryActivity entry = open(WXEntryActivity.class);
        SendAuth.Resp resp = new SendAuth.Resp();
        // A cancelled WeChat authorization only closes the entry screen, and resuming the login
        // screen starts nothing.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        login.pause().resume();
        assertNull(shadowOf(login.get()).getNextStartedActivity());

        SharedPreferencesUtils.set("username", "13800138000");
        WXNickRegisterActivity bound = open(WXNickRegisterActivity.class);
        // A stored username means an account is already bound. The message masks all but the first
        // three and last four digits, so 13800138000 becomes 138****8000, and the negative button
        // closes the screen.
        assertEquals("当前账号已绑定138****8000，是否重新绑定", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(bound.isFinishing());
        SharedPreferencesUtils.set("username", "");
        WXNickRegisterActivity bind = open(WXNickRegisterActivity.class);
        // Cancelling the bind screen opens BookManagerActivity and finishes the bind screen.
        click(bind, R.id.top_cancle);
        started(bind, BookManagerActivity.class);
        assertTrue(bind.isFinishing());
    }
}
