// Replacement of the me.danwi.eq library, which can't be had here: only the members the app calls.
package me.danwi.eq;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import me.danwi.eq.entity.Param;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RequestUtils {

    /**
     * Builds the map for a Retrofit @PartMap: a file Param becomes a file part (its key carries the
     * filename, so the part reads name="key"; filename="fileName"), a value Param a text part.
     */
    public static Map<String, RequestBody> combine(Param[] params) {
        Map<String, RequestBody> parts = new LinkedHashMap<>();
        for (Param param : params) {
            if (param.filePath != null) {
                parts.put(param.key + "\"; filename=\"" + param.fileName,
                        RequestBody.create(MediaType.parse("application/octet-stream"), new File(param.filePath)));
            } else {
                parts.put(param.key, RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), param.value));
            }
        }
        return parts;
    }
}
