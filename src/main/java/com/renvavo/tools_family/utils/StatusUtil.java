/*
 * Changes the activity window's status bar on Android 5.0 and later. setUseStatusBarColorFull
 * builds on setUseStatusBarColor and adds layout flags.
 */
package com.renvavo.tools_family.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour. Before Android 5.0 the system bar keeps its own colour.
 */
public class StatusUtil {

    /**
     * Paints the status bar with color; the screen stays below it.
     */
    public static void setUseStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // setStatusBarColor has no effect while the translucent-status flag is set, and the
            // window paints bar colours only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * As setUseStatusBarColor, and the screen is laid out up to the top edge, under the status bar.
     */
    public static void setUseStatusBarColorFull(Activity activity, int color) {
        setUseStatusBarColor(activity, color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // LAYOUT_STABLE keeps the insets the content sees steady when bars show or hide. The
            // top of the content now lies under the bar unless the layout pads for it.
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }
}
