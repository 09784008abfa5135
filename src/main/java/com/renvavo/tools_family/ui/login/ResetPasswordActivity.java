/*
 * Lets a user reset their password. The phone number or email comes from stored preferences and is
 * locked; getVerification validates it, disables its button for a 60-second countdown and requests
 * a code through sendSms. submit validates the code and both password fields before calling
 * forgetPasswd. A shared TextWatcher on the two password fields shows a tick or cross icon for
 * each as the user types, and onDestroy cancels the countdown.
 */
package com.renvavo.tools_family.ui.login;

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
import com.renvavo.tools_family.utils.SharedPreferencesUtils;
import com.renvavo.tools_family.utils.StatusUtil;

import me.danwi.eq.mvp.BaseMVCActivity;
import me.danwi.eq.subscriber.CommonSubscriber;
import me.danwi.eq.utils.ToastUtils;

public class ResetPasswordActivity extends BaseMVCActivity {

    @BindView(R.id.et_phone_number)
    EditText etPhoneNumber;
    @BindView(R.id.et_verification)
    EditText etVerification;
    @BindView(R.id.et_new_passwprd)
    EditText etNewPassword;
    @BindView(R.id.button_get_verification)
    Button btGetVerification;
    @BindView(R.id.et_passwprd_again)
    EditText etPasswprdAgain;
    @BindView(R.id.passwprd_gou)
    ImageView passwprdGou;
    @BindView(R.id.passwprd_cha)
    ImageView passwprdCha;

    /**
     * Starts empty and is replaced in onCreate; both server calls pass it along.
     */
    private String did="";


    @Override
    public int getLayoutId() {
        return R.layout.activity_reset_password;
    }

    @Override
    public void defaultFragment() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusUtil.setUseStatusBarColor(this, getResources().getColor(R.color.color_77d3ae));
        // Read once here and reused for every request from this screen.
        did = CommonUtils.getid(this);
        // The account name saved under "username" is shown and made unfocusable, so the user
        // cannot type a different number into it.
        etPhoneNumber.setText(SharedPreferencesUtils.getString("username"));
        etPhoneNumber.setFocusable(false);

        // The same watcher instance serves both fields and re-checks both on each change, so
        // editing either one refreshes both icons.
        etNewPassword.addTextChangedListener(textWatcher);
        etPasswprdAgain.addTextChangedListener(textWatcher);
    }

    public void sendSms(String phoneNumber) {
        // The request carries the fixed type string "modifypsw" and did. Success is judged from
        // errorcode, not from the call completing.
        ApiImpl.sendSms(phoneNumber,"modifypsw",did).subscribe(new CommonSubscriber<CommModel>() {
            @Override
            public void deal(String message) {
                ToastUtils.showMessage("验证码发送失败");
            }

            @Override
            public void onNext(CommModel commModel) {
                // errorcode "0" is success. Any other code reports failure without showing the
                // server's msg.
                if (commModel.errorcode.equals("0")){
                    ToastUtils.showMessage("验证码已发送");
                }else{
                    ToastUtils.showMessage("验证码发送失败");
                }
            }
        });
    }

    @OnClick(R.id.button_get_verification)
    public void getVerification() {

        String phoneNumber = etPhoneNumber.getText().toString().trim();

        // Checks stop at the first problem, putting the error on the phone field and focusing it.
        // A value passes if either isMobile or isEmail accepts it.
        if (TextUtils.isEmpty(phoneNumber)) {
            etPhoneNumber.setError(getString(R.string.text_hint_input_phone));
            etPhoneNumber.requestFocus();
        } else if (!CommonUtils.isMobile(phoneNumber) && !CommonUtils.isEmail(phoneNumber)) {
            etPhoneNumber.setError(getString(R.string.text_hint_input_phone_right));
            etPhoneNumber.requestFocus();
        } else {
            // The button is disabled and the countdown started before the request, so it stays
            // locked for the full 60 seconds even when sending fails. Only onFinish re-enables it.
            btGetVerification.setEnabled(false);
            timer.start();
            sendSms(phoneNumber);
        }
    }


    @OnClick(R.id.button_login)
    public void submit() {
        String phoneNumber = etPhoneNumber.getText().toString().trim();
        String verifcation = etVerification.getText().toString().trim();
        String newPassword = etNewPassword.getText().toString().trim();
        String passwprdAgain = etPasswprdAgain.getText().toString().trim();

        // Fields are validated top to bottom and only the first failing one gets an error, so the
        // user fixes problems one at a time.
        if (TextUtils.isEmpty(phoneNumber)) {
            etPhoneNumber.setError(getString(R.string.text_hint_input_phone));
            etPhoneNumber.requestFocus();
        } else if (!CommonUtils.isMobile(phoneNumber) && !CommonUtils.isEmail(phoneNumber)) {
            etPhoneNumber.setError(getString(R.string.text_hint_input_phone_right));
            etPhoneNumber.requestFocus();
        } else if (TextUtils.isEmpty(verifcation)) {
            etVerification.setError("请输入验证码");
            etVerification.requestFocus();
        } else if (TextUtils.isEmpty(newPassword)) {
            etNewPassword.setError("请输入新密码");
            etNewPassword.requestFocus();
        } else if (!(newPassword.length() >= 6 && newPassword.length() <= 15)){
            etNewPassword.setError("请输入6--15位密码");
            etNewPassword.requestFocus();
        } else if (TextUtils.isEmpty(passwprdAgain)) {
            etPasswprdAgain.setError("请再次输入新密码");
            etPasswprdAgain.requestFocus();
        } else if (!(passwprdAgain.length() >= 6 && passwprdAgain.length() <= 15)){
            etPasswprdAgain.setError("请输入6--15位密码");
            etPasswprdAgain.requestFocus();
        } else if (!newPassword.equals(passwprdAgain)) {
            etPasswprdAgain.setError("您输入的2次密码不一致");
            etPasswprdAgain.requestFocus();
        } else {
            // Arguments go in the order phone, new password, code, did.
            ApiImpl.forgetPasswd(phoneNumber, newPassword, verifcation,did).subscribe(new CommonSubscriber<CommModel>() {
                @Override
                public void deal(String message) {
                    ToastUtils.showMessage("修改失败," + message);
                }

                @Override
                public void onNext(CommModel commModel) {
                    // On errorcode "0" the screen closes. Otherwise it stays open and the server's
                    // msg is shown in a Snackbar anchored to root_view.
                    if (commModel.errorcode.equals("0")){
                        ToastUtils.showMessage("修改成功");
                        finish();
                    }else{
                        Snackbar.make(findViewById(R.id.root_view), commModel.msg, Snackbar.LENGTH_SHORT)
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


    /**
     * Kept as a field so one instance can be added to both password fields in onCreate.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Both fields are read regardless of which one changed, which keeps the two icons in
            // step.
            String newPassword = etNewPassword.getText().toString().trim();
            String passwprdAgain = etPasswprdAgain.getText().toString().trim();
            // A non-empty value of 6 to 15 characters shows icon_gou, and any other non-empty
            // value shows icon_cha. For empty text neither branch runs, so the icon keeps whatever
            // image and visibility it had.
            if (!TextUtils.isEmpty(newPassword) && newPassword.length() >= 6 && newPassword.length() <= 15) {
                passwprdGou.setImageResource(R.drawable.icon_gou);
                passwprdGou.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(newPassword)){
                passwprdGou.setImageResource(R.drawable.icon_cha);
                passwprdGou.setVisibility(View.VISIBLE);
            }
            // passwprdCha applies the same rule to the confirmation field. It does not compare the
            // two passwords; only submit does that.
            if (!TextUtils.isEmpty(passwprdAgain) && passwprdAgain.length() >= 6 && passwprdAgain.length() <= 15) {
                passwprdCha.setVisibility(View.VISIBLE);
                passwprdCha.setImageResource(R.drawable.icon_gou);
            } else if (!TextUtils.isEmpty(passwprdAgain)){
                passwprdCha.setImageResource(R.drawable.icon_cha);
                passwprdCha.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Counts down 60000 ms with a tick every 1000 ms. getVerification starts it and onDestroy
     * cancels it.
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 42500 ms left shows 42 followed by the seconds
            // suffix.
            btGetVerification.setText((millisUntilFinished / 1000) + "秒");
        }

        @Override
        public void onFinish() {
            // Re-enables the button that getVerification disabled and restores its label.
            btGetVerification.setEnabled(true);
            btGetVerification.setText("验证码");
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from writing to the button after the activity is gone.
        timer.cancel();
    }
}
