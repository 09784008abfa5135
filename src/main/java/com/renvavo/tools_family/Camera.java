/*
 * Wraps the platform's android.hardware.Camera. The constructor opens the device and starts the
 * preview at once, takePicture hands the JPEG bytes to the caller and restarts the preview, and
 * stop releases the device. The wrapped camera is held from construction until stop(), so no call
 * may follow stop().
 */
package com.renvavo.tools_family;

import android.view.SurfaceView;

import java.io.IOException;

/**
 * The device's back camera previewing on a SurfaceView. Create it once the surface exists and
 * call stop() when the surface goes away.
 */
public class Camera {
    private android.hardware.Camera camera;

    /**
     * Opens the camera and starts the preview on the view's holder, turned for a portrait screen.
     */
    public Camera(SurfaceView surfaceView) {
        camera = android.hardware.Camera.open();
        camera.setDisplayOrientation(90);
        try {
            // A failure to attach the surface is only logged, and startPreview is still called
            // after it.
            camera.setPreviewDisplay(surfaceView.getHolder());
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.startPreview();
    }

    public void setPreviewCallBack(android.hardware.Camera.PreviewCallback callback) {
        // Frames reach this callback for as long as the preview runs; stop() clears it before
        // stopping.
        camera.setPreviewCallback(callback);
    }

    /**
     * Takes a picture; the callback gets its JPEG bytes, and the preview goes on for the next shot.
     */
    public void takePicture(final TakePictureCallback callback) {
        camera.takePicture(null, null, new android.hardware.Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, android.hardware.Camera camera) {
                // The platform stops the preview after a capture, so it is restarted here before
                // the caller gets the bytes.
                camera.startPreview();
                callback.onDone(data);
            }
        });
    }

    /**
     * Stops the preview and releases the camera for other apps.
     */
    public void stop() {
        // The frame callback is cleared first, so no frame is delivered while the preview stops
        // and the device is released.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
    }

    public interface TakePictureCallback {
        void onDone(byte[] pictureFile);
    }
}
