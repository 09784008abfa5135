/*
 * Drives the forgot-password screen: the user enters a phone number or email, requests a code,
 * then sets a new password. Tapping for a code validates the account field, locks the button
 * behind a 60-second countdown and sends the SMS request. Submitting validates every field in
 * order and then calls the reset API. On success it opens the login screen prefilled with the
 * account and the new password. A shared text watcher gives live length feedback for both password
 * fields. The device id read in onCreate is sent with both requests, so it must be set before any
 * tap.
 */
package com.renvavo.tools_family.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renvavo.tools_family.R;
import com.renvavo.tools_family.api.ApiImpl;
import com.renvavo.tools_family.entity.CommModel;
import com.renvavo.tools_family.utils.CommonUtils;
import com.renvavo.tools_family.utils.StatusUtil;

import me.danwi.eq.mvp.BaseMVCActivity;
import me.danwi.eq.subscriber.CommonSubscriber;
import me.danwi.eq.utils.ToastUtils;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseMVCActivity {


    @BindView(R.id.et_phone_number)
    EditText etPhoneNumber;
    @BindView(R.id.et_verification)
    EditText etVerification;
    @BindView(R.id.et_new_passwprd)
    EditText etNewPassword;
    @BindView(R.id.et_passwprd_again)
    EditText etPasswprdAgain;
    @BindView(R.id.button_get_verification)
    Button btGetVerification;
    @BindView(R.id.new_passwprd_img)
    ImageView newPasswprdImg;
    @BindView(R.id.passwprd_cha)
    ImageView passwprdCha;

    private String username = "";//用户名、手机号、或其他
    private String did = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusUtil.setUseStatusBarColor(this, getResources().getColor(R.color.color_77d3ae));
        // The device id is read once here and reused by both sendSms and submit.
        did = CommonUtils.getid(this);
        etNewPassword.addTextChangedListener(textWatcher);
        etPasswprdAgain.addTextChangedListener(textWatcher);
        // A missing extra gives null, which isEmpty treats as empty, so the field is only
        // prefilled when a non-empty username was passed.
        username = getIntent().getStringExtra("username");
        if (!TextUtils.isEmpty(username)) {
            etPhoneNumber.setText("" + username);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_password;
    }


    @Override
    public void defaultFragment() {

    }

    /**
     * 发送验证码
     *
     * @param phone
     */
    public void sendSms(String phone) {
        // The "forgetpsw" argument is passed along with the phone and device id; only an errorcode
        // of "0" counts as success, and any other code or the deal path shows the same failure
        // toast.
        ApiImpl.sendSms(phone, "forgetpsw",did).subscribe(new CommonSubscriber<CommModel>() {
            @Override
            public void deal(String msg) {
                ToastUtils.showMessage("验证码发送失败");
            }

            @Override
            public void onNext(CommModel commModel) {
                if (commModel.errorcode.equals("0"))
                    ToastUtils.showMessage("验证码已发送");
                else
                    ToastUtils.showMessage("验证码发送失败");
            }

        });

    }

    @OnClick(R.id.button_get_verification)
    public void getVerification() {
        String phoneNumber = etPhoneNumber.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            etPhoneNumber.setError(getString(R.string.text_hint_input_phone));
            etPhoneNumber.requestFocus();
            return;
        }
        // The field accepts either a mobile number or an email; it is rejected only when it
        // matches neither.
        if (!CommonUtils.isMobile(phoneNumber) && !CommonUtils.isEmail(phoneNumber)) {
            etPhoneNumber.setError(getString(R.string.text_hint_input_phone_right));
            etPhoneNumber.requestFocus();
            return;
        }
        // The button stays disabled until the timer's onFinish, whether or not the SMS request
        // succeeds, so one request can start at most every 60 seconds.
        btGetVerification.setEnabled(false);
        timer.start();
        sendSms(phoneNumber);
    }

    @OnClick(R.id.button_login)
    public void submit() {
        String phoneNumber = etPhoneNumber.getText().toString().trim();
        String verifcation = etVerification.getText().toString().trim();
        String newPassword = etNewPassword.getText().toString().trim();
        String passwprdAgain = etPasswprdAgain.getText().toString().trim();
        // The checks run in order and stop at the first failure, so only one field shows an error
        // at a time; all values are trimmed first.
        if (TextUtils.isEmpty(phoneNumber)) {
            etPhoneNumber.setError(getString(R.string.text_hint_input_phone));
            etPhoneNumber.requestFocus();
            return;
        }
        if (!CommonUtils.isMobile(phoneNumber) && !CommonUtils.isEmail(phoneNumber)) {
            etPhoneNumber.setError(getString(R.string.text_hint_input_phone_right));
            etPhoneNumber.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(verifcation)) {
            etVerification.setError("请输入验证码");
            etVerification.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(newPassword)) {
            etNewPassword.setError("请输入新密码");
            etNewPassword.requestFocus();
            return;
        }

        // Length is counted after trimming, so "  12345 " is 5 characters and is rejected, while 6
        // to 15 passes.
        if (newPassword.length() < 6 || newPassword.length() > 15) {
            etNewPassword.setError("请输入6--15位密码");
            etNewPassword.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(passwprdAgain)) {
            etPasswprdAgain.setError("请再次输入新密码");
            etPasswprdAgain.requestFocus();
            return;
        }

        if (passwprdAgain.length() < 6 || passwprdAgain.length() > 15) {
            etPasswprdAgain.setError("请输入6--15位密码");
            etPasswprdAgain.requestFocus();
            return;
        }

        // Equality is checked last, so a mismatch is reported only once both entries have a valid
        // length.
        if (!newPassword.equals(passwprdAgain)) {
            etPasswprdAgain.setError("您输入的2次密码不一致");
            etPasswprdAgain.requestFocus();
            return;
        }


        ApiImpl.forgetPasswd(phoneNumber, newPassword, verifcation,did).subscribe(new CommonSubscriber<CommModel>() {

            @Override
            public void deal(String msg) {
                ToastUtils.showMessage("修改失败," + msg);
            }

            @Override
            public void onNext(CommModel commModel) {
                // On success the login screen receives the account and new password as extras, and
                // this screen finishes so Back does not return to it.
                if (commModel.errorcode.equals("0")) {
                    ToastUtils.showMessage("修改成功");
                    Intent intent = new Intent(ForgetPasswordActivity.this, LoginActivity.class);
                    intent.putExtra("username", "" + phoneNumber);
                    intent.putExtra("password", "" + newPassword);
                    startActivity(intent);
                    finish();
                } else {
                    // A server-side rejection shows the server's own message in a snackbar on the
                    // root view instead of a toast.
                    Snackbar.make(findViewById(R.id.root_view), commModel.msg, Snackbar.LENGTH_SHORT)
                            .setAction("Action", null).show();
                }
            }

        });

    }

    @OnClick(R.id.top_back)
    public void back() {
        finish();
    }

    /**
     * One watcher is shared by both password fields, so an edit in either one re-evaluates both
     * icons.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            String newPassword = etNewPassword.getText().toString().trim();
            String passwprdAgain = etPasswprdAgain.getText().toString().trim();
            // An empty field is skipped, so its icon keeps its last state; the icon is never
            // hidden again once shown.
            if (!TextUtils.isEmpty(newPassword)) {
                // The check icon uses the same 6 to 15 trimmed-length range as submit, and the
                // cross icon marks anything outside it.
                if (newPassword.length() >= 6 && newPassword.length() <= 15) {
                    newPasswprdImg.setImageResource(R.drawable.icon_gou);
                    newPasswprdImg.setVisibility(View.VISIBLE);
                } else {
                    newPasswprdImg.setImageResource(R.drawable.icon_cha);
                    newPasswprdImg.setVisibility(View.VISIBLE);
                }
            }
            if (!TextUtils.isEmpty(passwprdAgain)) {
                if (passwprdAgain.length() >= 6 && passwprdAgain.length() <= 15) {
                    passwprdCha.setVisibility(View.VISIBLE);
                    passwprdCha.setImageResource(R.drawable.icon_gou);
                } else {
                    passwprdCha.setImageResource(R.drawable.icon_cha);
                    passwprdCha.setVisibility(View.VISIBLE);
                }
            }


        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * Runs for 60 seconds with one-second ticks, counting down on the get-verification button.
     */
    CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so a tick at 59999 ms left shows "59秒" and the label
            // never reads 60.
            btGetVerification.setText("" + millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            btGetVerification.setEnabled(true);
            btGetVerification.setText("验证码");
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from writing to the button of a destroyed activity.
        timer.cancel();
    }

}
