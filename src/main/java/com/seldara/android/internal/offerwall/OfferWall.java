/*
 * Drives the offer wall: it loads the wall configuration and URL on Logger.executor, builds a
 * JavaScript-enabled WebView for one attached Listener, and keeps a numeric state that every
 * registered OfferWallCallback hears about through setState. Page progress, page errors,
 * connectivity events and lifecycle calls all feed into updateState, postState or handleError,
 * which move the state on the main thread. Links opened by the page go through handleUrl. A
 * "seldara" link either closes the wall or carries a Base64 JSON action that OfferWallJsonAdapter
 * decodes and hands to the bridge or the listener. Other links go to the listener.
 */
package com.seldara.android.internal.offerwall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.AnyThread;
import androidx.annotation.ColorInt;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.WorkerThread;

import com.seldara.android.Error;
import com.seldara.android.OfferWallCallback;
import com.seldara.android.internal.AppConfig;
import com.seldara.android.internal.LifecycleMonitor;
import com.seldara.android.internal.Logger;
import com.seldara.android.internal.Utils;
import com.seldara.android.internal.data.OfferAction;
import com.seldara.android.internal.network.SeldaRaClient;
import com.seldara.android.internal.network.ConnectivityMonitor;
import com.squareup.moshi.FromJson;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.ToJson;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import okio.ByteString;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Coordinates the offer wall's {@link WebView}, its state and the registered callbacks.
 */
public final class OfferWall implements ConnectivityMonitor.ConnectivityListener, LifecycleMonitor.LifecycleListener {

    @NonNull
    private final Context context;
    @NonNull
    private final SeldaRaClient service;
    @NonNull
    private final OfferWallBridge bridge;
    /**
     * Passed to both the bridge and getWallUrl, so the bridge and the wall URL share one random id
     * for the life of this object.
     */
    @NonNull
    private final String sessionId;
    @NonNull
    private final ConnectivityMonitor connectivity;
    /**
     * A copy-on-write list lets the notify loops iterate while callbacks are added or removed; a
     * callback added during a loop is not seen by that loop.
     */
    @NonNull
    private List<OfferWallCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * At most one attached view at a time; while it is null, onProgress does nothing and handleUrl
     * lets ordinary links load inside the WebView.
     */
    @Nullable
    private Listener listener;
    /**
     * Volatile because refreshUrl writes it on Logger.executor while createWebView reads it on the
     * main thread.
     */
    private volatile String url;
    /**
     * Set only when a load fails in state 5 or connectivity is lost in state 6; getError exposes
     * it.
     */
    @Nullable
    private Error error;
    @ColorInt
    private int backgroundColor;
    /**
     * The open event in flight; its callbacks clear it only if it is still the same call, so a
     * late reply to a cancelled call cannot null a newer one.
     */
    @Nullable
    private Call<Void> pendingCall;
    // 0 initial, 1 loading config, -1 unsupported, 5 page loading, 6 ready, -2 failed
    private int state = 0;

    @SuppressLint("SetJavaScriptEnabled")
    public OfferWall(Context context, @NonNull SeldaRaClient service) {
        this.context = context.getApplicationContext();
        this.service = service;
        this.connectivity = ConnectivityMonitor.getInstance(context);
        this.sessionId = generateSessionId();
        this.bridge = new OfferWallBridge(service, sessionId, this::notifyReward);
    }

    @WorkerThread
    private static String generateSessionId() {
        // Builds a 10-character id, each character drawn with java.util.Random from this array, so
        // characters may repeat.
        char[] chars = "ABCDEF012GHIJKL345MNOPQR678STUVWXYZ9".toCharArray();
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < 10; i++) {
            sb.append(chars[random.nextInt(chars.length)]);
        }

        return sb.toString();
    }

    private static Error noConnectionError() {
        return Error.withMessage("No internet connectivity");
    }

    private void setState(int state) {
        this.state = state;
        notifyStateChanged(state);
    }

    /**
     * Only a failure during a page load (state 5) records the error and moves to -2; in any state
     * an attached listener is told to close, though it stays attached here.
     */
    private void handleError(String description) {
        if (state == 5) {
            error = Error.withMessage(description);
            postState(-2);
        }
        if (listener != null) {
            listener.onClose();
        }
    }

    @AnyThread
    private void postState(int state) {
        // Every state change goes through Utils.runOnMain, so setState and the callbacks run on
        // the main thread even when errors or progress are reported elsewhere.
        Utils.runOnMain(() -> setState(state));
    }

    /**
     * State -2 becomes 6 once connected, whatever the flag; state 6 while offline stores a
     * no-connection error and posts -2. With updateErrorState true, states -1 through 5 also
     * resolve, to 6 when connected or to -2 when not.
     */
    @AnyThread
    private void updateState(boolean updateErrorState) {
        boolean isConnected = connectivity.isConnected();
        int newState = -2;
        switch (state) {
            case -2:
                if (isConnected) {
                    postState(6);
                }
                return;
            case -1:
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                // Connectivity events and repeat onStart calls pass false, so they never end a
                // load in progress or override the unsupported state.
                if (!updateErrorState) {
                    return;
                }
                if (isConnected) {
                    newState = 6;
                }
                break;
            case 6:
                if (isConnected) {
                    return;
                }
                error = noConnectionError();
                break;
            default:
                return;
        }
        postState(newState);
    }

    @MainThread
    private boolean handleUrl(String u) {
        // Returning true keeps the WebView from loading the link; false comes only when the scheme
        // is not "seldara" and no listener is attached.
        Uri uri = Uri.parse(u);
        Listener listener = this.listener;
        boolean override = true;
        String host;
        if ("seldara".equals(uri.getScheme())) {
            host = uri.getHost();
            if (host != null) {
                switch (host) {
                    case "close": {
                        if (listener != null) {
                            listener.onClose();
                            detachListener(listener);
                        }
                        break;
                    }
                    default: {
                        // Any other host is treated as an encoded action and decoded in
                        // handleRedirect.
                        handleRedirect(host);
                    }
                }
            }
        } else if (listener != null) {
            listener.navigate(uri);
        } else {
            override = false;
        }
        return override;
    }

    private void notifyReward(int reward) {
        for (OfferWallCallback callback : callbacks) {
            callback.onOfferWallReward(reward);
        }
    }

    private void notifyStateChanged(int state) {
        for (OfferWallCallback callback : callbacks) {
            callback.onOfferWallStateChanged(state);
        }
    }

    private void notifyClosed() {
        for (OfferWallCallback callback : callbacks) {
            callback.onOfferWallClosed();
        }
    }

    // Only a load under way counts: progress after an error or at 100% leaves the state as it is.
    private void onProgress(int progress) {
        // Requiring a listener means progress from a WebView whose view was detached changes
        // nothing.
        if (listener != null && state != -2 && progress < 100) {
            postState(5);
        }
    }

    private void refreshUrl() {
        this.url = service.getWallUrl(sessionId);
    }

    @MainThread
    void detachListener(Listener listener) {
        // A listener already replaced by a later attach is ignored, so a stale view cannot close
        // the current one.
        if (this.listener == listener) {
            this.listener = null;
            bridge.onClosed();
            notifyClosed();
            // reset our state if there's no connectivity when closing the webview
            updateState(true);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @MainThread
    private WebView createWebView() {
        WebView webView = new WebView(context);
        // The color is read only here, so setBackgroundColor affects WebViews created afterwards.
        webView.setBackgroundColor(backgroundColor);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                onProgress(newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Only a load tracked by onProgress (state 5) becomes ready; a page that finishes
                // after an error stays at -2.
                if (state == 5) {
                    postState(6);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                handleError(description);
            }

            @RequiresApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {
                    handleError(error.getDescription().toString());
                }
            }

            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUrl(request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(url);
            }
        });
        // url is whatever the last refreshUrl stored; each attach builds a new WebView that loads
        // it.
        webView.loadUrl(url);
        return webView;
    }

    private void loadConfig() {

        // Runs on Logger.executor after onStart posted state 1. A disabled config marks the wall
        // unsupported (-1); otherwise the URL is fetched before updateState(true) settles the
        // state at 6 or -2, depending on connectivity.
        if (AppConfig.getInstance(context).enabled) {
            refreshUrl();
            updateState(true);
        } else {
            postState(-1);
        }
    }

    // The host of an "seldara://" link carries a Base64-encoded JSON action.
    @MainThread
    private void handleRedirect(String uri) {

        // Uri.decode undoes percent-escaping before okio's Base64 decoding; a host that is not
        // valid Base64 gives null and is only logged.
        String uriDecode = Uri.decode(uri);
        ByteString byteString = ByteString.decodeBase64(uriDecode);
        if (byteString == null) {
            Logger.log("Unable to parse " + uriDecode);
            return;
        }
        String byteStringUtf8 = byteString.utf8();
        OfferAction redirect = null;

        try {
            // JsonDataException is a RuntimeException, so malformed or mismatched JSON is logged
            // and the action dropped, just as an IOException would be.
            Moshi moshi = new Moshi.Builder().add(new OfferWallJsonAdapter()).build();
            JsonAdapter<OfferAction> adapter = moshi.adapter(OfferAction.class);
            redirect = adapter.fromJson(byteStringUtf8);
        } catch (IOException | RuntimeException e) {
            Logger.log("Unable to parse " + uriDecode, e);
        }

        if (redirect == null) {
            return;
        }

        // Actions that arrive with no attached listener are dropped, rewards included.
        if (listener == null) {
            return;
        }

        if (redirect instanceof OfferAction.Browser) {
            OfferAction.Browser browser = (OfferAction.Browser) redirect;
            bridge.onRedirect();
            listener.navigate(Uri.parse(browser.url));
        } else if (redirect instanceof OfferAction.AppStore) {
            OfferAction.AppStore appstore = (OfferAction.AppStore) redirect;
            bridge.onRedirect();
            // The App Store id goes to the listener's onError, then the redirect is reported
            // through trackAppStoreRedirect with the tracking id.
            listener.onError(appstore.appStoreId);

            service.trackAppStoreRedirect(appstore.trackingId);

        } else if (redirect instanceof OfferAction.OfferCompletion) {
            OfferAction.OfferCompletion reward = (OfferAction.OfferCompletion) redirect;
            // The bridge received notifyReward in the constructor as its reward callback.
            bridge.handleReward(reward);
        } else {
            Logger.log("Unknown SeldaRa redirect");
        }
    }

    @Override
    public void onConnected() {
        updateState(false);
    }

    @Override
    public void onDisconnected() {
        updateState(false);
    }

    @Override
    @MainThread
    public void onStart() {
        // Only the first start loads the config, with state 1 set while it loads; later starts
        // just recheck connectivity. The connectivity listener added below is removed again in
        // onStop.
        if (state == 0) {
            postState(1);
            Logger.executor.submit(this::loadConfig);
        } else {
            updateState(false);
        }
        connectivity.addListener(this);
    }

    @Override
    public void onStop() {
        connectivity.removeListener(this);
    }

    @MainThread
    @NonNull
    WebView attach(Listener listener) {
        if (this.listener == null) {
            // Only an attach made while no listener is present notifies the bridge and sends the
            // open event; attaching over an existing listener just swaps it and builds a new
            // WebView.
            bridge.onOpened();

            if (pendingCall != null) {
                // An earlier open event still pending is cancelled, so only one is in flight.
                pendingCall.cancel();
                pendingCall = null;
            }
            pendingCall = service.getApi().sendOpenEvent();
            pendingCall.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                    if (pendingCall == call) {
                        pendingCall = null;
                    }
                }

                @Override
                public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                    if (pendingCall == call) {
                        pendingCall = null;
                    }
                }
            });
        }
        this.listener = listener;
        return createWebView();
    }

    @Nullable
    public Error getError() {
        return error;
    }

    public void setBackgroundColor(@ColorInt int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @MainThread
    public void refresh() {
        // Skipped while the config loads (1) or the wall is unsupported (-1); the new URL is used
        // by the next WebView, not the one already shown.
        if (state != 1 && state != -1) {
            Logger.executor.submit(this::refreshUrl);
        }
    }

    public void addCallback(OfferWallCallback callback) {
        callbacks.add(callback);
    }

    public boolean removeCallback(OfferWallCallback callback) {
        return callbacks.remove(callback);
    }

    public void moveCallbacksTo(OfferWall offerWall) {
        // Callbacks are handed to the other wall and cleared here, and the pending open event is
        // cancelled, so this wall stops reporting to them.
        for (OfferWallCallback callback : callbacks) {
            offerWall.addCallback(callback);
        }
        callbacks.clear();
        if (pendingCall != null) {
            pendingCall.cancel();
            pendingCall = null;
        }
    }

    public int getState() {
        return state;
    }

    public void setTestMode(boolean testMode) {
        bridge.setTestMode(testMode);
    }

    public interface Listener {

        void onClose();

        void onError(@NonNull String appStoreId);

        void navigate(@NonNull Uri uri);

    }

    @SuppressWarnings("unused")
    public static final class OfferWallJsonAdapter {

        @FromJson
        OfferAction fromJson(Map<String, String> json) throws IOException {
            Moshi moshi = new Moshi.Builder().build();

            OfferAction instance = null;

            String action = json.get("action");
            if (action != null) {
                Class<? extends OfferAction> clazz = null;
                switch (action) {
                    case "appstore":
                        clazz = OfferAction.AppStore.class;
                        break;
                    case "browser":
                        clazz = OfferAction.Browser.class;
                        break;
                    case "reward":
                        clazz = OfferAction.OfferCompletion.class;
                        break;
                }

                if (clazz != null) {
                    JsonAdapter<Map> mapJsonAdapter = moshi.adapter(Map.class);
                    String jsonSubset = mapJsonAdapter.toJson(json);
                    JsonAdapter<? extends OfferAction> adapter = moshi.adapter(clazz);
                    instance = adapter.fromJson(jsonSubset);

                }
            }
            return instance;
        }

        @ToJson
        String toJson(OfferAction data) {
            // Any attempt to write an OfferAction through a Moshi built with this adapter fails.
            throw new JsonDataException("Converting OfferWall to json is not supported");
        }
    }
}
