/*
 * Builds progress and question dialogs with fixed wording. commonDialog here and SingleDialogUtil
 * both go through builder, which maps the two buttons onto the CallBack, so the buttons behave
 * alike in both. The two differ only in whether the dialog can be cancelled.
 */
package com.renvavo.tools_family.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {

    /**
     * A progress dialog with the message, not shown yet.
     */
    public static ProgressDialog init(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        return dialog;
    }

    /**
     * Shows the message with 确定 (action) and 取消 (cancel).
     */
    public static void commonDialog(Context context, String message, CallBack callBack) {
        // The dialog stays cancelable, so back or an outside tap closes it without calling either
        // action or cancel.
        builder(context, message, callBack).show();
    }

    /**
     * The 确定/取消 question, not shown yet.
     */
    static AlertDialog.Builder builder(Context context, String message, final CallBack callBack) {
        // Package-private so SingleDialogUtil can adjust the builder before showing it. callBack
        // must not be null, because it is only called once a button is tapped. The dialog closes
        // itself after either listener runs.
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.action();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.cancel();
                    }
                });
    }

    public interface CallBack {
        void action();

        void cancel();
    }
}
