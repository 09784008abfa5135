/*
 * Receives the result of a WeChat authorization request. onCreate passes the launching intent to
 * the shared API handler, which calls back onResp. On success, the one-time code is posted with
 * device and app details to a login endpoint, and the returned user fields are saved in shared
 * preferences. A wxAuto flag of "0" or "1" records whether authorization succeeded. The failure
 * path closes the activity at once; the success path closes it only when the login request
 * returns.
 */
package com.renvavo.tools_family.wxapi;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import com.renvavo.tools_family.UstarApplication;
import com.renvavo.tools_family.utils.AppUtil;
import com.renvavo.tools_family.utils.CommonUtils;
import com.renvavo.tools_family.utils.SharedPreferencesUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import me.danwi.eq.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // UstarApplication.api must already be set up; handleIntent dispatches the intent to onReq
        // or onResp on this activity.
        UstarApplication.api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // The cast treats any successful response as a SendAuth.Resp; a response of
                // another type would fail here.
                String code = ((SendAuth.Resp) baseResp).code;
                loginByCodeForBandubao(code);
                // wxAuto is set to "0" as soon as the request starts, before its result is known,
                // because the post is asynchronous.
                SharedPreferencesUtils.set("wxAuto","0");
                break;
            // Cancel, denial and every other code end the same way: wxAuto becomes "1" and the
            // activity closes at once.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                SharedPreferencesUtils.set("wxAuto","1");
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                SharedPreferencesUtils.set("wxAuto","1");
                finish();
                break;
            default:
                SharedPreferencesUtils.set("wxAuto","1");
                finish();
        }


    }

    public void loginByCodeForBandubao(String code) {
        RequestParams params = new RequestParams("https://api.storybook.example/api/mother/loginByCodeForBandubao");
        params.addBodyParameter("code", code);//用户授权时微信产生的单次有效的code
        params.addBodyParameter("did", CommonUtils.getid(this));//设备的唯一编号
        params.addBodyParameter("device_os", "Android"+ Build.VERSION.RELEASE);//设备的操作系统
        params.addBodyParameter("device_brand", Build.BRAND);//设备的品牌
        params.addBodyParameter("device_model", Build.MODEL);//设备的型号
        params.addBodyParameter("app_version", AppUtil.GetVersion(this));//当前APP的版本
        // The post runs asynchronously, so its callbacks, not this method, decide when the
        // activity finishes.
        x.http().post(params, new Callback.CommonCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject result) {
                LogUtils.e("loginByCodeForBandubao-",result.toString());
                // optInt returns 0 when errorcode is absent, so a response with no errorcode is
                // handled as a success.
                if (result.optInt("errorcode") == 0) {
                    try {
                        JSONObject user = result.optJSONObject("user");

                        // getString throws JSONException for a missing key, so saving stops at the
                        // first missing field and the fields stored before it stay saved.
                        SharedPreferencesUtils.set("user_id",user.getString("user_id"));
                        SharedPreferencesUtils.set("username",user.getString("username"));
                        SharedPreferencesUtils.set("nickname",user.getString("nickname"));
                        SharedPreferencesUtils.set("headimgurl",user.getString("headimgurl"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e("login-error", ex.getMessage());
                finish();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                finish();
            }

            @Override
            public void onFinished() {
                // onFinished follows success, error and cancel alike, so finish is reached again
                // after each of those callbacks.
                finish();
            }
        });
    }

}
