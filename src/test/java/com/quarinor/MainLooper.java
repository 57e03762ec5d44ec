/*
 * Test helper that drives Robolectric's paused main looper in rounds until a condition holds,
 * giving background work real time between rounds.
 */
package com.quarinor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Waits for the app: the main looper is paused under Robolectric, background threads and the local server are not. */
public final class MainLooper {
    private static final long TIMEOUT_MS = 20000;

    private MainLooper() {
    }

    /**
     * Runs the main looper's work until the condition holds, letting its clock move by {@code step} each
     * round (zero: only work that is due now); fails after 20 s.
     */
    public static void idleUntil(BooleanSupplier condition, Duration step) {
        // Wall-clock deadline, because idleFor moves only the looper's clock.
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            if (step.isZero()) {
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(step);
            }
            try {
                // A short real pause so network threads and the server can answer before the next
                // round.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more pass runs work that became due after the last check.
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
