// Replacement of the me.danwi.eq library, which can't be had here: only the members the app calls.
package me.danwi.eq.exception;

/**
 * A failure whose message is shown to the user as it is (see CommonSubscriber).
 */
public class BizException extends RuntimeException {

    public BizException(String message) {
        super(message);
    }
}
