package com.seldara.android.internal;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's log, and the one background thread its network and file work runs on.
 */
public final class Logger {

    /**
     * A single thread, so tasks run in the order they are submitted and never overlap.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private static final String TAG = "SeldaRa";

    public static void log(String message) {
        // Plain messages are logged at debug level, and failures at warning level.
        Log.d(TAG, message);
    }

    public static void log(String message, Throwable t) {
        Log.w(TAG, message, t);
    }
}
