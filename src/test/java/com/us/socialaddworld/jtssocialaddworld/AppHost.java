package com.us.socialaddworld.jtssocialaddworld;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

/** The host's part for tests and the launcher: the main looper. */
final class AppHost {

    private AppHost() {
    }

    /** Runs the main looper, leaving the app's network and AsyncTask threads time, until done or 10 s pass. */
    static void runMainLooperUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(getMainLooper()).idle();
    }
}
