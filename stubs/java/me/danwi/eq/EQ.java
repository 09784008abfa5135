// Replacement of the me.danwi.eq library, which can't be had here: only the members the app calls.
package me.danwi.eq;

import android.content.Context;

/**
 * Keeps the application context for the other members (ToastUtils, SdCardUtils, ServiceProducers).
 */
public class EQ {
    private static Context context;

    public static void init(Context context) {
        EQ.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
