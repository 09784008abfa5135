/*
 * Requests a set of runtime permissions for a calling activity and reports back one code. The
 * caller uses startActivityForResult, which packs the names into the intent. onCreate hands them
 * to the system at once. The system's answer arrives in onRequestPermissionsResult, which sets the
 * code and finishes.
 */
package com.renvavo.tools_family.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

/**
 * Asks the system for the given permissions, with no screen of its own. It returns result 0 when
 * all are granted and 1 when any is refused.
 */
public class PermissionsActivity extends Activity {
    private static final String EXTRA_PERMISSIONS = "permissions";

    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The array comes only from the extra set in startActivityForResult, so the activity must
        // be started through that method.
        ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // No results at all means the request was cancelled, which counts as refused.
        int result = grantResults.length == 0 ? 1 : 0;
        // One refusal is enough: with results [GRANTED, DENIED] the loop sets 1 and stops.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                result = 1;
                break;
            }
        }
        setResult(result);
        finish();
    }
}
