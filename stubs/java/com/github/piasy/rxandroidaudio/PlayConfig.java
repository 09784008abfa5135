// Replacement of rxandroidaudio, which can't be had here: only the members the app calls, on MediaPlayer/MediaRecorder.
package com.github.piasy.rxandroidaudio;

import java.io.File;

/**
 * What RxAudioPlayer plays: PlayConfig.file(file).build().
 */
public class PlayConfig {
    final File file;

    private PlayConfig(File file) {
        this.file = file;
    }

    public static Builder file(File file) {
        return new Builder(file);
    }

    public static class Builder {
        private final File file;

        Builder(File file) {
            this.file = file;
        }

        public PlayConfig build() {
            return new PlayConfig(file);
        }
    }
}
