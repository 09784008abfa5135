// Replacement of rxandroidaudio, which can't be had here: only the members the app calls, on MediaPlayer/MediaRecorder.
package com.github.piasy.rxandroidaudio;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * One shared recorder: prepareRecord, startRecord, stopRecord.
 */
public class AudioRecorder {
    private static final AudioRecorder INSTANCE = new AudioRecorder();
    private MediaRecorder recorder;

    public static AudioRecorder getInstance() {
        return INSTANCE;
    }

    /**
     * Sets up a recording into file (MediaRecorder.AudioSource / OutputFormat / AudioEncoder
     * values); a recording still running is stopped first. Nothing is recorded when the recorder
     * refuses.
     */
    public synchronized void prepareRecord(int audioSource, int outputFormat, int audioEncoder, File file) {
        stopRecord();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(audioSource);
            recorder.setOutputFormat(outputFormat);
            recorder.setAudioEncoder(audioEncoder);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
        } catch (IOException | RuntimeException e) {
            release();
        }
    }

    public synchronized void startRecord() {
        try {
            recorder.start();
        } catch (RuntimeException e) {
            release();
        }
    }

    /**
     * Ends the recording, if one is running.
     */
    public synchronized void stopRecord() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // A recording too short to hold any data is dropped.
        }
        release();
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
