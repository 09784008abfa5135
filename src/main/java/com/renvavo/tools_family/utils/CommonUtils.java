/*
 * Stateless static helpers; each method stands alone and none calls another.
 */
package com.renvavo.tools_family.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers: the story time stamp, file names of a story, rotation, the device id and the
 * account-name checks.
 */
public class CommonUtils {

    /**
     * The current time as stored in a story, e.g. "2017-06-01 20:15".
     */
    public static String date() {
        // A new formatter per call means no SimpleDateFormat, which is not thread-safe, is shared;
        // the device's default time zone applies.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    /**
     * jpg("42") gives "42.jpg"; the id is used as is, with no check for separators or an existing
     * extension.
     */
    public static String jpg(String id) {
        return id + ".jpg";
    }

    public static String zip(String id) {
        return id + ".zip";
    }

    /**
     * A new bitmap turned clockwise by degrees; the given one is left as it is.
     */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        // createBitmap places the rotated pixels back at the origin, so 90 degrees on a 400x300
        // bitmap gives 300x400; true smooths the pixels.
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The device id sent to the server as "did" (Settings.Secure.ANDROID_ID).
     */
    public static String getid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * A mainland mobile number: 11 digits starting with 13 to 19, e.g. "13812345678".
     */
    public static boolean isMobile(String text) {
        // matches must cover the whole text, so a leading +86, spaces or 12 digits fail;
        // "12812345678" fails on its second digit.
        return text.matches("1[3-9]\\d{9}");
    }

    /**
     * e.g. "name@mail.example".
     */
    public static boolean isEmail(String text) {
        // The domain needs at least one dot: "a@b" fails while "a.b+c@x-y.cn" passes; \w here
        // covers only ASCII letters, digits and underscore.
        return text.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }
}
