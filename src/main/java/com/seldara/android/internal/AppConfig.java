package com.seldara.android.internal;

import android.content.Context;

/**
 * The SDK's settings. The ad server's address is the system property seldara.server (for
 * instance http://127.0.0.1:8080/); without it the SDK is disabled.
 */
public final class AppConfig {

    public final String serverUrl;
    public final boolean enabled;

    private AppConfig(String serverUrl) {
        this.serverUrl = serverUrl == null || serverUrl.endsWith("/") ? serverUrl : serverUrl + "/";
        // A missing property leaves the URL null and disables the SDK.
        this.enabled = serverUrl != null;
    }

    public static AppConfig getInstance(Context context) {
        // A new object on each call, so a changed property is seen on the next call.
        return new AppConfig(System.getProperty("seldara.server"));
    }
}
