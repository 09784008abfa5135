// Stand-in for the Pgyer update SDK, which can't be had here: the update check reads a setting instead of asking the update service.
package com.pgyersdk.javabean;

/**
 * The update description: {"downloadURL":"..."}.
 */
public class AppBean {
    private String downloadURL;

    public String getDownloadURL() {
        return downloadURL;
    }
}
