package com.renvavo.tools_family.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A question that must be answered: back and outside taps don't close it, only 确定 (action) or
 * 取消 (cancel) do.
 */
public class SingleDialogUtil {

    public static void commonDialog(Context context, String message, final CallBack callBack) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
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
                })
                .show();
    }

    public interface CallBack {
        void action();

        void cancel();
    }
}
