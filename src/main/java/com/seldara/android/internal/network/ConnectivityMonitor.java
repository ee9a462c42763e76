/*
 * Keeps one process-wide monitor that reports whether the active network is connected and passes
 * connectivity-change broadcasts on to registered listeners. The broadcast receiver is registered
 * with the application context only while at least one listener is present. The first addListener
 * registers it, and the removeListener that empties the list unregisters it. Both methods are
 * synchronized, so these registration steps cannot interleave.
 */
package com.seldara.android.internal.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells whether the device is online, and tells its listeners when that changes.
 */
public final class ConnectivityMonitor {

    public interface ConnectivityListener {

        void onConnected();

        void onDisconnected();
    }

    private static ConnectivityMonitor instance;

    private final Context context;
    private final List<ConnectivityListener> listeners = new CopyOnWriteArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // State is read from ConnectivityManager at delivery time, not from the intent. The
            // copy-on-write list lets a listener remove itself during this loop without a
            // ConcurrentModificationException.
            boolean connected = isConnected();
            for (ConnectivityListener listener : listeners) {
                if (connected) listener.onConnected();
                else listener.onDisconnected();
            }
        }
    };

    private ConnectivityMonitor(Context context) {
        // Holding the application context keeps the static singleton from retaining an Activity.
        // Later getInstance calls ignore their context argument.
        this.context = context.getApplicationContext();
    }

    public static synchronized ConnectivityMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectivityMonitor(context);
        }
        return instance;
    }

    public boolean isConnected() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public synchronized void addListener(ConnectivityListener listener) {
        if (listeners.isEmpty()) {
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(ConnectivityListener listener) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            context.unregisterReceiver(receiver);
        }
    }
}
