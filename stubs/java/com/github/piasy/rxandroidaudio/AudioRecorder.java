// Replacement of rxandroidaudio, which can't be had here: only the members the app calls, on MediaPlayer/MediaRecorder.
package com.github.piasy.rxandroidaudio;

import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

/**
 * One shared recorder: prepareRecord, startRecord, stopRecord.
 */
public class AudioRecorder {
    private static final AudioRecorder INSTANCE = new AudioRecorder();
    private MediaRecorder recorder;
    private long startTime;

    public static AudioRecorder getInstance() {
        return INSTANCE;
    }

    /**
     * Sets up a recording into file (MediaRecorder.AudioSource / OutputFormat / AudioEncoder
     * values); a recording still running is stopped first. False when the recorder refuses.
     */
    public synchronized boolean prepareRecord(int audioSource, int outputFormat, int audioEncoder, File file) {
        stopRecord();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(audioSource);
            recorder.setOutputFormat(outputFormat);
            recorder.setAudioEncoder(audioEncoder);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            return true;
        } catch (IOException | RuntimeException e) {
            release();
            return false;
        }
    }

    public synchronized boolean startRecord() {
        try {
            recorder.start();
            startTime = SystemClock.elapsedRealtime();
            return true;
        } catch (RuntimeException e) {
            release();
            return false;
        }
    }

    /**
     * Ends the recording; its length in seconds, or -1 when nothing was being recorded.
     */
    public synchronized int stopRecord() {
        if (recorder == null) {
            return -1;
        }
        int seconds;
        try {
            recorder.stop();
            seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        } catch (RuntimeException e) {
            seconds = -1;
        }
        release();
        return seconds;
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
