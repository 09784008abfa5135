// Replacement of the me.danwi.eq library, which can't be had here: only the members the app calls.
package me.danwi.eq.utils;

import android.content.Context;

public class ScreenUtils {

    public static int dpToPxInt(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
