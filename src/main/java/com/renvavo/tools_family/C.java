/*
 * Builds every path of the local story store from ROOT, so ROOT must be set before any of these
 * methods runs; before that, string concatenation makes each path start with "null".
 */
package com.renvavo.tools_family;

/**
 * App-wide constants and the paths of the local story store. Every story lives in ROOT/&lt;id&gt;/,
 * and ROOT/ustar.json is the index of all stories.
 */
public class C {
    /**
     * App id sent with every event (ApiImpl.event).
     */
    public static final String APP_ID = "ustar_family";
    /**
     * App id registered with the WeChat SDK.
     */
    public static final String WX_APP_ID = "wx0000000000000000";
    /**
     * &lt;external cache dir&gt;/ustar/, ending with a separator: the folder FileUtil.writeFileToPackage
     * ("ustar", ...) writes. Set by UstarApplication.onCreate, so it follows the running app.
     */
    public static String ROOT;

    public static String getUstarJsonPath() {
        return ROOT + "ustar.json";
    }

    public static String getDataJson(String id) {
        // For id "abc" this gives ROOT + "abc/data.json", which lies inside the folder that
        // getBookDirPath returns.
        return ROOT + id + "/data.json";
    }

    public static String getBookDirPath(String id) {
        return ROOT + id + "/";
    }
}
