/*
 * Two static helpers used by every test class. startServer wraps StandInServer.start so callers
 * need not declare its checked exception. waitFor polls a condition while draining the paused main
 * looper.
 */
package com.renvavo.tools_family;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers shared by the tests: the stand-in server and waiting on the paused main looper.
 */
public final class TestSupport {

    /** Starts the stand-in backend (once per JVM; later calls do nothing). */
    public static void startServer() {
        try {
            StandInServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper and sleeps a little until cond holds (at most about 10 s), so work from
     * RxJava's io thread or xUtils' pool gets delivered. Counts rounds: Robolectric's clock stands still.
     */
    public static void waitFor(String what, BooleanSupplier cond) {
        // 1000 rounds of about 10 ms each give the ceiling of roughly 10 s. The condition is
        // checked before every round, so one that is already true returns without idling the
        // looper at all.
        for (int i = 0; i < 1000 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (!cond.getAsBoolean()) throw new AssertionError("timed out waiting for " + what);
    }
}
