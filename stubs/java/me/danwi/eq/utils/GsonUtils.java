// Replacement of the me.danwi.eq library, which can't be had here: only the members the app calls.
package me.danwi.eq.utils;

import com.google.gson.Gson;

public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T toBean(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
