/*
 * Signs a user in by account name and password, or starts WeChat authorization. login validates
 * the fields and calls userLogin with the device id. On errorcode "0" it saves the token and
 * username, and loadProfile then fetches the profile, saves its id, nickname and picture, and ends
 * the screen. Both requests report failure through showMessage on the root view's Snackbar. The
 * WeChat path comes back through onResume, which reads the wxAuto preference.
 */
package com.renvavo.tools_family.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.renvavo.tools_family.R;
import com.renvavo.tools_family.UstarApplication;
import com.renvavo.tools_family.api.ApiImpl;
import com.renvavo.tools_family.entity.LoginModel;
import com.renvavo.tools_family.entity.UserProfile;
import com.renvavo.tools_family.event.FinishEvent;
import com.renvavo.tools_family.utils.CommonUtils;
import com.renvavo.tools_family.utils.SharedPreferencesUtils;
import com.renvavo.tools_family.utils.StatusUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import me.danwi.eq.mvp.BaseMVCActivity;
import me.danwi.eq.subscriber.CommonSubscriber;

import org.greenrobot.eventbus.EventBus;

/**
 * 账号登录. Opened bare, or with the "username" and "password" extras to fill in. A successful
 * login stores token and profile, posts FinishEvent and closes. WeChat sign-in only authorizes:
 * once WXEntryActivity stored wxAuto "0", the bind screen opens from here.
 */
public class LoginActivity extends BaseMVCActivity {

    /**
     * Both fields are null until the binder has run; onCreate uses them right after
     * super.onCreate, so binding has to be done by then.
     */
    @BindView(R.id.et_username)
    EditText etUsername;
    @BindView(R.id.et_passwprd)
    EditText etPassword;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void defaultFragment() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Does nothing before Android 5.0, where the system bar keeps its own colour.
        StatusUtil.setUseStatusBarColor(this, getResources().getColor(R.color.color_77d3ae));
        String username = getIntent().getStringExtra("username");
        String password = getIntent().getStringExtra("password");
        // An empty or missing extra leaves that field as the layout has it; opening with only
        // "username" fills just the first field.
        if (!TextUtils.isEmpty(username)) {
            etUsername.setText(username);
        }
        if (!TextUtils.isEmpty(password)) {
            etPassword.setText(password);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // wxAuto "0" means WeChat has just authorized; it is consumed so the bind screen opens once.
        if (SharedPreferencesUtils.getString("wxAuto").equals("0")) {
            SharedPreferencesUtils.set("wxAuto", "");
            startActivity(new Intent(this, WXNickRegisterActivity.class));
        }
    }

    /**
     * Same checks, in the same order, as WXNickRegisterActivity.
     */
    @OnClick(R.id.button_login)
    public void login() {
        // Both values are trimmed, so "  abc123 " is checked and sent as "abc123".
        final String username = etUsername.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            etUsername.setError("请输入手机号码或邮箱地址");
            etUsername.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            etPassword.setError("请输入密码");
            etPassword.requestFocus();
        } else if (!CommonUtils.isMobile(username) && !CommonUtils.isEmail(username)) {
            etUsername.setError("请正确填写手机号码或者邮箱地址");
            etUsername.requestFocus();
        } else if (!(password.length() >= 6 && password.length() <= 15)) {
            etPassword.setError("请输入6--15位密码");
            etPassword.requestFocus();
        } else {
            // Sends the trimmed values together with the ANDROID_ID from CommonUtils.getid; deal
            // ignores its message and always shows the same fixed text.
            ApiImpl.userLogin(username, password, CommonUtils.getid(this), "0").subscribe(new CommonSubscriber<LoginModel>() {
                @Override
                public void deal(String message) {
                    showMessage("登录失败.");
                }

                @Override
                public void onNext(LoginModel result) {
                    // Any errorcode other than "0" shows the server's msg and leaves the screen
                    // open with nothing stored.
                    if (result.errorcode.equals("0")) {
                        // Token and username are stored before the profile request, so they stay
                        // stored even if that request fails.
                        SharedPreferencesUtils.set("token", result.token);
                        SharedPreferencesUtils.set("username", username);
                        loadProfile(result.token);
                    } else {
                        showMessage(result.msg);
                    }
                }
            });
        }
    }

    /**
     * Called only after a successful login; the profile request is keyed by the new token.
     */
    private void loadProfile(String token) {
        ApiImpl.getUserProfile(token).subscribe(new CommonSubscriber<UserProfile>() {
            @Override
            public void deal(String message) {
                showMessage("登录失败.");
            }

            @Override
            public void onNext(UserProfile profile) {
                SharedPreferencesUtils.set("user_id", profile.user_id);
                SharedPreferencesUtils.set("nickname", profile.nickname);
                SharedPreferencesUtils.set("headimgurl", profile.headimgurl);
                // Subscribers registered for FinishEvent receive it before this screen closes.
                EventBus.getDefault().post(new FinishEvent());
                finish();
            }
        });
    }

    private void showMessage(String message) {
        Snackbar.make(findViewById(R.id.root_view), message, Snackbar.LENGTH_SHORT).show();
    }

    @OnClick(R.id.wx_login)
    public void wxLogin() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        // UstarApplication.api is dereferenced here, so it must already be set up when the button
        // is tapped.
        UstarApplication.api.sendReq(req);
    }

    @OnClick(R.id.forget_password)
    public void forgetPassword() {
        Intent intent = new Intent(this, ForgetPasswordActivity.class);
        // The current trimmed username is passed even when empty; no validation happens on this
        // path.
        intent.putExtra("username", etUsername.getText().toString().trim());
        startActivity(intent);
    }

    @OnClick(R.id.top_back)
    public void back() {
        finish();
    }
}
