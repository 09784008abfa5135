/*
 * Reads the running app's version name from its own package info through the PackageManager.
 */
package com.renvavo.tools_family.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {

    /**
     * The app's versionName from the manifest, e.g. "1.0".
     */
    public static String GetVersion(Context context) {
        try {
            // Flags 0 asks for no extra data; versionName is null when the manifest sets none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }
}
