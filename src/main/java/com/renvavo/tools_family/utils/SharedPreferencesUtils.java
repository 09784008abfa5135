/*
 * Wraps one app-wide preferences file in static typed setters and getters, so callers store flags,
 * strings, numbers and JSON under string keys. The preferences handle and a single shared editor
 * are created once, when the class loads, from the application context. Every setter writes
 * through that shared editor and commits synchronously. When a key is absent, each getter returns
 * a fixed default.
 */
package com.renvavo.tools_family.utils;

import android.content.SharedPreferences;

import com.renvavo.tools_family.UstarApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SharedPreferences工具
 */
public class SharedPreferencesUtils {
    private static final String TAG = "personalData";
    /**
     * Mode 0 is Context.MODE_PRIVATE. This initializer runs on first use of the class, so
     * UstarApplication.context must already be non-null by then.
     */
    private static SharedPreferences sharedPreferences = UstarApplication.context.getSharedPreferences(TAG, 0);
    private static SharedPreferences.Editor editor = sharedPreferences.edit();

    private SharedPreferencesUtils() {
    }

    public static boolean contains(String key) {
        return sharedPreferences.contains(key);
    }

    public static void set(String key, boolean value) {
        // commit() writes to disk before returning; its boolean success result is discarded here
        // and in the other setters.
        editor.putBoolean(key, value).commit();
    }

    public static void set(String key, String value) {
        editor.putString(key, value).commit();
    }

    public static void set(String key, int value) {
        editor.putInt(key, value).commit();
    }

    public static void set(String key, float value) {
        editor.putFloat(key, value).commit();
    }

    /**
     * JSON is stored as its string form, and getJson parses it back.
     */
    public static void set(String key, JSONObject jsonObject) {
        set(key, jsonObject.toString());
    }

    public static boolean getBoolean(String key) {
        // A missing key reads as true, not false.
        return sharedPreferences.getBoolean(key, true);
    }

    public static String getString(String key) {
        return sharedPreferences.getString(key, "");
    }

    public static int getInt(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    public static float getFloat(String key) {
        return sharedPreferences.getFloat(key, 0f);
    }

    /**
     * Any stored text that does not parse as a JSON object yields a new empty object instead of an
     * exception.
     */
    public static JSONObject getJson(String key) {
        JSONObject json;
        try {
            json = new JSONObject(getString(key));
        } catch (JSONException e) {
            json = new JSONObject();
        }
        return json;
    }

}
