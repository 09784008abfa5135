/*
 * Runs once per process before any screen is created. It fills the statics that other classes read
 * directly: context, api and C.ROOT.
 */
package com.renvavo.tools_family;

import android.app.Application;
import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import me.danwi.eq.EQ;
import me.danwi.eq.utils.SdCardUtils;

import org.xutils.x;

/**
 * Sets up what every screen relies on: the static context (SharedPreferencesUtils), the story
 * root C.ROOT, the me.danwi.eq helpers, xUtils, and the WeChat api.
 */
public class UstarApplication extends Application {
    public static Context context;
    public static IWXAPI api;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        EQ.init(this);
        // The folder FileUtil.writeFileToPackage("ustar", ...) writes to.
        C.ROOT = SdCardUtils.getDiskCacheDir().getPath() + "/ustar/";
        x.Ext.init(this);
        // The true flag asks the WeChat SDK to check the app's signature; registerApp then makes
        // this app id known to WeChat.
        api = WXAPIFactory.createWXAPI(this, C.WX_APP_ID, true);
        api.registerApp(C.WX_APP_ID);
    }
}
