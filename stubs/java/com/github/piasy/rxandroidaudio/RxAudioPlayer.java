// Replacement of rxandroidaudio, which can't be had here: only the members the app calls, on MediaPlayer/MediaRecorder.
package com.github.piasy.rxandroidaudio;

import android.media.MediaPlayer;

import java.io.IOException;

import rx.Observable;
import rx.Subscriber;

/**
 * One shared player: a new play stops the one before.
 */
public class RxAudioPlayer {
    private static final RxAudioPlayer INSTANCE = new RxAudioPlayer();
    private MediaPlayer player;

    public static RxAudioPlayer getInstance() {
        return INSTANCE;
    }

    /**
     * Plays the file; emits true and completes when playback has come to its end. A file that
     * can't be played ends in onError.
     */
    public Observable<Boolean> play(final PlayConfig config) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                stopPlay();
                MediaPlayer mediaPlayer = new MediaPlayer();
                player = mediaPlayer;
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        release(mp);
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        release(mp);
                        subscriber.onError(new IOException("播放失败:" + what));
                        return true;
                    }
                });
                try {
                    mediaPlayer.setDataSource(config.file.getAbsolutePath());
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (IOException e) {
                    release(mediaPlayer);
                    subscriber.onError(e);
                }
            }
        });
    }

    public synchronized void stopPlay() {
        if (player != null) {
            release(player);
        }
    }

    /**
     * Releases mp; it stops being the current player (a later play may already have replaced it).
     */
    private synchronized void release(MediaPlayer mp) {
        mp.release();
        if (player == mp) {
            player = null;
        }
    }
}
