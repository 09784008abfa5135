// Replacement of the me.danwi.eq library, which can't be had here: only the members the app calls.
package me.danwi.eq.transform;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Works on the io scheduler, delivers on the main thread.
 */
public class ThreadTransFormer<T> implements Observable.Transformer<T, T> {

    @Override
    public Observable<T> call(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
