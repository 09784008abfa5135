// Replacement of the me.danwi.eq library, which can't be had here: only the members the app calls.
package me.danwi.eq.utils;

import android.content.Context;

import java.io.File;

import me.danwi.eq.EQ;

public class SdCardUtils {

    /**
     * The app's external cache dir, or its internal cache dir when there is no external storage.
     */
    public static File getDiskCacheDir() {
        Context context = EQ.getContext();
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }
}
