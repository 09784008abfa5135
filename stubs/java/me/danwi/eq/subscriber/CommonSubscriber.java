// Replacement of the me.danwi.eq library, which can't be had here: only the members the app calls.
package me.danwi.eq.subscriber;

import java.io.IOException;

import me.danwi.eq.exception.BizException;
import retrofit2.HttpException;

/**
 * Hands every error to {@link #deal} as a message fit to show: a BizException's own message,
 * else a readable one by the kind of failure.
 */
public abstract class CommonSubscriber<T> extends BaseSubscriber<T> {

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        String message;
        if (e instanceof BizException) {
            message = e.getMessage();
        } else if (e instanceof HttpException) {
            message = "服务器错误(" + ((HttpException) e).code() + ")";
        } else if (e instanceof IOException) {
            message = "网络连接失败,请检查网络";
        } else {
            message = "操作失败,请重试";
        }
        deal(message);
    }

    public abstract void deal(String message);
}
