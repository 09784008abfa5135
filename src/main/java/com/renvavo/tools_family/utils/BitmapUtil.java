/*
 * Sends a picture file to the system crop action and has the cropped image written over the same
 * file.
 */
package com.renvavo.tools_family.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class BitmapUtil {

    /**
     * Opens the system crop app on the picture at path; the crop is written back to that file and
     * the result arrives in activity.onActivityResult with requestCode.
     */
    public static void cropPicture(Activity activity, String path, int requestCode) {
        Uri uri = Uri.fromFile(new File(path));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        // With return-data false the cropped bitmap is not put in the result intent, so the caller
        // reads the file at path instead.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The format is given by the enum's name, "JPEG".
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, requestCode);
    }
}
