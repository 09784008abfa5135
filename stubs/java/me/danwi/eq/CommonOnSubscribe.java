// Replacement of the me.danwi.eq library, which can't be had here: only the members the app calls.
package me.danwi.eq;

import rx.Observable;
import rx.Subscriber;

/**
 * OnSubscribe whose work is written in {@link #work}; anything it throws goes to onError.
 */
public abstract class CommonOnSubscribe<T> implements Observable.OnSubscribe<T> {

    @Override
    public void call(Subscriber<? super T> subscriber) {
        try {
            work(subscriber);
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    public abstract void work(Subscriber<? super T> subscriber);
}
