/*
 * Binds an account, entered as a phone number or email plus password, to the identity stored by an
 * earlier WeChat login. onCreate loads the stored user_id, avatar URL, nickname and username,
 * warns through a dialog if an account is already bound, and shows the nickname and avatar.
 * register validates the inputs, calls bindWechatByUsernamePasswd with the stored user_id and did,
 * and on success opens LoginActivity with the entered credentials. back closes the screen, while
 * cancle goes to BookManagerActivity instead.
 */
package com.renvavo.tools_family.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renvavo.tools_family.R;
import com.renvavo.tools_family.api.ApiImpl;
import com.renvavo.tools_family.entity.CommModel;
import com.renvavo.tools_family.ui.BookManagerActivity;
import com.renvavo.tools_family.utils.CommonUtils;
import com.renvavo.tools_family.utils.SharedPreferencesUtils;
import com.renvavo.tools_family.utils.SingleDialogUtil;
import com.renvavo.tools_family.utils.StatusUtil;
import com.renvavo.tools_family.view.CircleImageTransformation;
import com.squareup.picasso.Picasso;

import me.danwi.eq.mvp.BaseMVCActivity;
import me.danwi.eq.subscriber.CommonSubscriber;
import me.danwi.eq.utils.ToastUtils;

public class WXNickRegisterActivity extends BaseMVCActivity {

    @BindView(R.id.et_username)
    EditText etPhoneNumber;
    @BindView(R.id.et_passwprd)
    EditText etPassword;
    @BindView(R.id.wx_nick)
    TextView wxNick;
    @BindView(R.id.user_img)
    ImageView userImg;

    /**
     * register fills these at click time and its callback reads them again later, so a second
     * click before the reply changes what is forwarded to LoginActivity.
     */
    private String phoneNumber, password;


    /**
     * The "" defaults are replaced in onCreate from stored preferences; unionid holds the value
     * saved under "user_id".
     */
    private String url = "",nickname = "",unionid = "",username="";
    private String did;

    @Override
    public int getLayoutId() {
        return R.layout.activity_wxnick_register;
    }

    @Override
    public void defaultFragment() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusUtil.setUseStatusBarColor(this, getResources().getColor(R.color.color_77d3ae));
        did = CommonUtils.getid(this);
        //读取微信登录的信息
        unionid = SharedPreferencesUtils.getString("user_id");
        url = SharedPreferencesUtils.getString("headimgurl");
        nickname = SharedPreferencesUtils.getString("nickname");
        username = SharedPreferencesUtils.getString("username");
        // A non-empty stored username triggers a dialog asking whether to rebind. Confirming keeps
        // the screen open because action is empty, and cancelling closes it.
        if (!username.equals("")){
            // Only mobile numbers are masked. The regex keeps the first three and last four
            // digits, so 13812345678 becomes 138****5678; an email is shown unchanged.
            if (CommonUtils.isMobile(username))
                username = username.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            SingleDialogUtil.commonDialog(this, "当前账号已绑定" +username+"，是否重新绑定", new SingleDialogUtil.CallBack() {
                @Override
                public void action() {

                }

                @Override
                public void cancel() {
                    finish();
                }
            });
        }
        // Falls back to a fixed label when no nickname is stored.
        wxNick.setText("".equals(nickname) ? "微信昵称" : nickname);
        // The avatar loads only when a URL is stored. default_pic shows while loading and on
        // failure, and the result passes through CircleImageTransformation.
        if (!url.equals(""))
            Picasso.with(this).load(url).placeholder(R.drawable.default_pic).error(R.drawable.default_pic).transform(new CircleImageTransformation()).into(userImg);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClick(R.id.button_register)
    public void register() {
        phoneNumber = etPhoneNumber.getText().toString().trim();
        password = etPassword.getText().toString().trim();


        // Checks stop at the first failure, in this order: empty phone, empty password, a phone
        // that is neither mobile nor email, then a trimmed password length outside 6 to 15.
        if (TextUtils.isEmpty(phoneNumber)) {
            etPhoneNumber.setError("请输入手机号码或邮箱地址");
            etPhoneNumber.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            etPassword.setError("请输入密码");
            etPassword.requestFocus();
        } else if (!CommonUtils.isMobile(phoneNumber) && !CommonUtils.isEmail(phoneNumber)) {
            etPhoneNumber.setError("请正确填写手机号码或者邮箱地址");
            etPhoneNumber.requestFocus();
        } else if (!(password.length() >= 6 && password.length() <= 15)) {
            etPassword.setError("请输入6--15位密码");
            etPassword.requestFocus();
        } else {
            // did and the stored unionid are sent with the entered credentials, and the server's
            // errorcode decides success.
            ApiImpl.bindWechatByUsernamePasswd(unionid, phoneNumber, password, did).subscribe(new CommonSubscriber<CommModel>() {


                @Override
                public void deal(String message) {
                    // deal shows a fixed failure Snackbar on root_view and ignores its message.
                    Snackbar.make(findViewById(R.id.root_view), "注册失败.", Snackbar.LENGTH_SHORT)
                            .setAction("Action", null).show();
                }

                @Override
                public void onNext(CommModel result) {
                    if (result.errorcode.equals("0")){
                        ToastUtils.showMessage("注册成功");
                        // On success LoginActivity receives the entered username and password as
                        // extras. This activity is not finished, so it stays on the back stack.
                        Intent intent = new Intent(WXNickRegisterActivity.this, LoginActivity.class);
                        intent.putExtra("username", "" + phoneNumber);
                        intent.putExtra("password", "" + password);
                        startActivity(intent);
                    }else {
                        Snackbar.make(findViewById(R.id.root_view), result.msg, Snackbar.LENGTH_SHORT)
                                .setAction("Action", null).show();
                    }
                }
            });

        }

    }


    @OnClick(R.id.top_back)
    public void back() {
        finish();

    }

    @OnClick(R.id.top_cancle)
    public void cancle() {
        // Unlike back, cancle opens BookManagerActivity before finishing, so the user lands there
        // rather than on the previous screen.
        Intent intent = new Intent(this, BookManagerActivity.class);
        startActivity(intent);
        finish();
    }



}
