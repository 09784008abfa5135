/*
 * Shows a modal question by reusing DialogUtils.builder with cancelling turned off.
 */
package com.renvavo.tools_family.utils;

import android.content.Context;

/**
 * A question that must be answered: back and outside taps don't close it, only 确定 (action) or
 * 取消 (cancel) do.
 */
public class SingleDialogUtil {

    public static void commonDialog(Context context, String message, CallBack callBack) {
        DialogUtils.builder(context, message, callBack).setCancelable(false).show();
    }

    /**
     * It extends DialogUtils.CallBack, so the same object can be passed straight to builder.
     */
    public interface CallBack extends DialogUtils.CallBack {
    }
}
