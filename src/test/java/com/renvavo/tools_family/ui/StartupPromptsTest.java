/*
 * Checks what the main screen does at startup with no login token. Without the permissions it
 * starts PermissionsActivity for a result; the test answers that screen's system request and
 * passes its result code back to the main screen. With an "update" entry holding a downloadURL in
 * the "pgyer" preferences, the main screen shows an AlertDialog whose negative button hands that
 * address to the system as a VIEW intent.
 */
package com.renvavo.tools_family.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.renvavo.tools_family.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The permission screen the main screen opens, and the update prompt. */
@RunWith(RobolectricTestRunner.class)
public class StartupPromptsTest {
    /**
     * Position 1 is CAMERA; answerPermissions relies on that when it sets results[1].
     */
    private static final String[] ALL = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void loggedOut() {
        // An empty token keeps both tests logged out.
        SharedPreferencesUtils.set("token", "");
    }

    @Test
    public void refusedPermissionClosesTheAppGrantedKeepsIt() {
        // Refusing only the camera closes the main screen, while granting everything keeps it
        // open.
        assertTrue(answerPermissions(PackageManager.PERMISSION_DENIED).isFinishing());
        assertFalse(answerPermissions(PackageManager.PERMISSION_GRANTED).isFinishing());
    }

    /** Starts the main screen without permissions; the camera gets grant, the others are granted. Returns the main screen. */
    private Activity answerPermissions(int grant) {
        // No permissions are granted in this test, so the main screen starts the permission screen
        // at once.
        Activity main = Robolectric.buildActivity(BookManagerActivity.class).setup().get();
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PermissionsActivity.class.getName(), asked.intent.getComponent().getClassName());
        Activity permissions = Robolectric.buildActivity(PermissionsActivity.class, asked.intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(permissions).getLastRequestedPermission();
        // All four permissions are asked for in one request.
        assertEquals(ALL.length, request.requestedPermissions.length);
        int[] results = new int[ALL.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        // The results follow request.requestedPermissions, so this relies on the screen asking in
        // ALL's order for the camera to land at index 1.
        results[1] = grant;
        permissions.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        assertTrue(permissions.isFinishing());
        // The main screen only decides whether to finish once this result reaches it.
        shadowOf(main).receiveResult(asked.intent, shadowOf(permissions).getResultCode(), null);
        return main;
    }

    @Test
    public void updatePromptHandsTheUrlToTheSystem() {
        // With every permission granted, the permission screen is skipped and the update dialog is
        // the latest dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ALL);
        // commit() writes synchronously, so the entry is there before the main screen reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("pgyer", Context.MODE_PRIVATE).edit()
                .putString("update", "{\"downloadURL\":\"https://dl.example/app.apk\"}").commit();
        Activity main = Robolectric.buildActivity(BookManagerActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button starts a VIEW intent on the stored address rather than downloading
        // in the app.
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://dl.example/app.apk"), view.getData());
    }
}
