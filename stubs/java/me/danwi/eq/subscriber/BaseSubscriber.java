// Replacement of the me.danwi.eq library, which can't be had here: only the members the app calls.
package me.danwi.eq.subscriber;

import me.danwi.eq.utils.LogUtils;
import rx.Subscriber;

/**
 * Subscriber with empty callbacks; errors are only logged.
 */
public class BaseSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.e("BaseSubscriber", e.toString());
    }

    @Override
    public void onNext(T t) {
    }
}
