// Stand-in for the Pgyer update SDK, which can't be had here: the update check reads a setting instead of asking the update service.
package com.pgyersdk.update;

import android.app.Activity;
import android.content.Context;

/**
 * The update description is the text under key "update" of the SharedPreferences file "pgyer"
 * (JSON such as {"downloadURL":"http://..."}); no such text means no update.
 */
public class PgyUpdateManager {

    public static void register(Activity activity, UpdateManagerListener listener) {
        String update = activity.getSharedPreferences("pgyer", Context.MODE_PRIVATE).getString("update", null);
        if (update == null) {
            listener.onNoUpdateAvailable();
        } else {
            listener.onUpdateAvailable(update);
        }
    }

    /**
     * Nothing to stop: register answers at once.
     */
    public static void unregister() {
    }
}
