/*
 * Settings screen that shows the signed-in user's profile. It switches the login and password
 * buttons between signed-out and signed-in behaviour depending on whether the stored "token"
 * preference is empty. onResume re-reads the stored user fields each time the screen returns, so
 * changes made on the login or password screens appear. login either opens the login screen or
 * confirms, then calls the logout API and clears the stored user fields on success. The activity
 * registers on the default EventBus in onCreate and unregisters in onDestroy, so a FinishEvent
 * posted in between closes it.
 */
package com.renvavo.tools_family.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renvavo.tools_family.R;
import com.renvavo.tools_family.api.ApiImpl;
import com.renvavo.tools_family.entity.CommModel;
import com.renvavo.tools_family.event.FinishEvent;
import com.renvavo.tools_family.ui.login.ForgetPasswordActivity;
import com.renvavo.tools_family.ui.login.LoginActivity;
import com.renvavo.tools_family.ui.login.ResetPasswordActivity;
import com.renvavo.tools_family.utils.CommonUtils;
import com.renvavo.tools_family.utils.SharedPreferencesUtils;
import com.renvavo.tools_family.utils.StatusUtil;
import com.renvavo.tools_family.view.CircleImageTransformation;
import com.squareup.picasso.Picasso;

import me.danwi.eq.subscriber.CommonSubscriber;
import me.danwi.eq.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends BaseActivity {
    @BindView(R.id.user_img)
    ImageView imageView;
    @BindView(R.id.setting_login)
    TextView settingLogin;
    @BindView(R.id.modify_password)
    TextView modifyPassword;
    @BindView(R.id.nick_name)
    TextView nickName;
    @BindView(R.id.user_name)
    TextView userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tints the status bar with the screen's green accent colour.
        StatusUtil.setUseStatusBarColorFull(this, getResources().getColor(R.color.color_77d3ae));
        // tvZip comes from the base activity and is hidden on this screen.
        tvZip.setVisibility(View.INVISIBLE);
        // Registration is needed for finishAct to receive FinishEvent; onDestroy undoes it.
        EventBus.getDefault().register(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // An empty token means signed out; only the button backgrounds change in that branch, and
        // the profile texts are left untouched.
        if (SharedPreferencesUtils.getString("token").equals("")) {
            settingLogin.setBackgroundResource(R.drawable.setting_login_shape);
            modifyPassword.setBackgroundResource(R.drawable.forget_password_shpe);
        } else {
            String username = SharedPreferencesUtils.getString("username");
            String nickname = SharedPreferencesUtils.getString("nickname");
            String headimgurl = SharedPreferencesUtils.getString("headimgurl");
            userName.setText(username);
            // An empty nickname hides the view with INVISIBLE, so it still takes up its layout
            // space.
            if (!nickname.equals("")) {
                nickName.setText(nickname);
            } else {
                nickName.setVisibility(View.INVISIBLE);
            }
            if (!headimgurl.equals("")) {
                // Loads the avatar only for a non-empty URL, showing default_pic while loading and
                // on error, with the circle transformation applied before display.
                Picasso
                        .with(this)
                        .load(headimgurl)
                        .placeholder(R.drawable.default_pic)
                        .error(R.drawable.default_pic)
                        .transform(new CircleImageTransformation())
                        .into(imageView);
            }
            // Signed-in backgrounds make the buttons read as logout and modify password.
            settingLogin.setBackgroundResource(R.drawable.setting_logout_shape);
            modifyPassword.setBackgroundResource(R.drawable.modify_password_shape);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    /**
     * This screen shows no fragment.
     */
    @Override
    public void defaultFragment() {

    }

    /**
     * The token is checked again at click time, so the button follows the current stored state
     * rather than the state seen at the last onResume.
     */
    @OnClick(R.id.setting_login)
    public void login() {
        if (SharedPreferencesUtils.getString("token").equals("")) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
            builder.setMessage("退出登录吗");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // Only the positive button calls the logout API, sending the stored token and the
            // value from CommonUtils.getid.
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ApiImpl
                            .unlogin(SharedPreferencesUtils.getString("token"), CommonUtils.getid(SettingActivity.this))
                            .subscribe(new CommonSubscriber<CommModel>() {
                                // Errors delivered to deal always show the same network hint; the
                                // message argument is ignored.
                                @Override
                                public void deal(String message) {
                                    ToastUtils.showMessage("退出失败,请确定网络正常");
                                }

                                @Override
                                public void onNext(CommModel result) {
                                    // An errorcode of "0" counts as success. Clearing all five
                                    // keys makes the next token check see an empty string, so both
                                    // buttons switch to their signed-out actions.
                                    if (result.errorcode.equals("0")) {
                                        SharedPreferencesUtils.set("token", "");
                                        SharedPreferencesUtils.set("user_id", "");
                                        SharedPreferencesUtils.set("username", "");
                                        SharedPreferencesUtils.set("nickname", "");
                                        SharedPreferencesUtils.set("headimgurl", "");
                                        ToastUtils.showMessage("退出成功");
                                        finish();
                                    } else {
                                        // On any other code the stored session is kept, and the
                                        // user stays signed in.
                                        ToastUtils.showMessage("退出失败,请重新尝试");
                                    }
                                }
                            });
                }
            });
            builder.show();
        }
    }


    /**
     * Signed out opens the forgot-password flow; signed in opens password reset.
     */
    @OnClick(R.id.modify_password)
    public void modifyPassword() {
        if (SharedPreferencesUtils.getString("token").equals("")) {
            startActivity(new Intent(this, ForgetPasswordActivity.class));
        } else {
            startActivity(new Intent(this, ResetPasswordActivity.class));
        }
    }

    @Override
    public String title() {
        // The title is the Chinese for "Settings".
        return "设置";
    }

    @OnClick(R.id.top_back)
    public void back() {
        finish();
    }
    /**
     * MAIN delivery runs finish on the UI thread whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishAct(FinishEvent event) {
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the register call in onCreate and stops events reaching a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
