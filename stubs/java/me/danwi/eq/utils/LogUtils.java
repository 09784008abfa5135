// Replacement of the me.danwi.eq library, which can't be had here: only the members the app calls.
package me.danwi.eq.utils;

import android.util.Log;

/**
 * android.util.Log with String.format arguments; without arguments the message is logged as it is.
 */
public class LogUtils {

    public static void d(String tag, Object message, Object... args) {
        Log.d(tag, text(message, args));
    }

    public static void e(String tag, Object message, Object... args) {
        Log.e(tag, text(message, args));
    }

    private static String text(Object message, Object[] args) {
        return args.length == 0 ? String.valueOf(message) : String.format(String.valueOf(message), args);
    }
}
