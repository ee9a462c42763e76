package com.seldara.android.internal;

/**
 * Holds the listener type of parts that start and stop with the SDK.
 */
public final class LifecycleMonitor {

    /**
     * A part hears onStart when it is started and onStop when it is stopped.
     */
    public interface LifecycleListener {

        void onStart();

        void onStop();
    }
}
