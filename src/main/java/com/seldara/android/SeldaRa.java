/*
 * Runs the ad SDK as one shared instance. The first call to showOfferWall or showRewardedVideoAd
 * builds the client, offer wall and video cache from that context, then loads a rewarded video on
 * the single background thread when enabled. Loaded, completed and rewarded events go to every
 * registered callback, and a completed video triggers the next load. Player metadata can be set
 * before or after start; later changes are pushed to the live client.
 */
package com.seldara.android;

import android.content.Context;
import android.content.Intent;

import com.seldara.android.internal.AppConfig;
import com.seldara.android.internal.Logger;
import com.seldara.android.internal.Utils;
import com.seldara.android.internal.data.AdSummary;
import com.seldara.android.internal.data.CachedAd;
import com.seldara.android.internal.network.SeldaRaClient;
import com.seldara.android.internal.offerwall.OfferWall;
import com.seldara.android.internal.offerwall.OfferWallActivity;
import com.seldara.android.internal.videocache.RewardedVideoActivity;
import com.seldara.android.internal.videocache.VideoCache;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Response;

/**
 * The SDK's entry. The first context it gets starts the offer wall and the loading of a rewarded
 * video; registered callbacks hear of both.
 */
public final class SeldaRa implements OfferWallCallback {

    /**
     * Created lazily by get and kept for the process.
     */
    private static SeldaRa instance;

    /**
     * Copy-on-write lets the loops below iterate while other threads register callbacks.
     */
    private final List<SeldaRaCallback> callbacks = new CopyOnWriteArrayList<>();
    private SeldaRaClient client;
    private OfferWall offerWall;
    private VideoCache videoCache;
    /**
     * Written on the background thread and read on the calling thread, so volatile makes the
     * latest value visible to both.
     */
    private volatile CachedAd rewardedAd;
    private PlayerMetadata player;

    public static synchronized SeldaRa get() {
        if (instance == null) {
            instance = new SeldaRa();
        }
        return instance;
    }

    /**
     * synchronized plus the offerWall check means only the first context builds the parts; later
     * calls return at once.
     */
    private synchronized void start(Context context) {
        if (offerWall != null) {
            return;
        }
        AppConfig config = AppConfig.getInstance(context);
        // The client takes the player set so far; a later setPlayerMetaData passes the new one on
        // to it.
        client = new SeldaRaClient(config.serverUrl, player);
        offerWall = new OfferWall(context, client);
        offerWall.addCallback(this);
        offerWall.onStart();
        videoCache = new VideoCache(context, client, "seldara_rewarded");
        // When disabled, the offer wall is still built but no video is loaded.
        if (config.enabled) {
            loadRewardedVideo();
        }
    }

    /** Fetches one ad's description, caches its files and reports the rewarded video ready (state 6). */
    private void loadRewardedVideo() {
        Logger.executor.submit(() -> {
            // A fresh cache is reused without a request; otherwise, or if nothing valid is cached,
            // the server is asked.
            CachedAd ad = videoCache.isFresh() ? videoCache.loadCached() : null;
            if (ad == null) {
                try {
                    // The call runs synchronously, which is allowed because this code runs on the
                    // executor thread.
                    Response<AdSummary> response = client.getApi().getAd().execute();
                    if (response.isSuccessful() && response.body() != null) {
                        ad = videoCache.cacheAd(response.body());
                    }
                } catch (IOException e) {
                    Logger.log("Could not load a rewarded video", e);
                }
            }
            if (ad != null) {
                rewardedAd = ad;
                // The ready signal is posted to the main thread, so callbacks never run on the
                // executor.
                Utils.runOnMain(() -> {
                    for (SeldaRaCallback callback : callbacks) {
                        callback.onRewardedVideoAdStateChanged(6);
                    }
                });
            }
        });
    }

    public void showOfferWall(Context context) {
        start(context);
        context.startActivity(new Intent(context, OfferWallActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void showRewardedVideoAd(Context context) {
        start(context);
        // The volatile field is copied once so the check and the use see the same ad.
        CachedAd ad = rewardedAd;
        if (ad == null) {
            Logger.log("No rewarded video is ready");
            return;
        }
        context.startActivity(new Intent(context, RewardedVideoActivity.class)
                .putExtra("video", ad.video.getPath())
                .putExtra("reward", ad.ad.reward)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public synchronized void setPlayerMetaData(PlayerMetadata metadata) {
        player = metadata;
        // A null client means start has not run yet; start then picks up this value.
        if (client != null) {
            client.setPlayer(metadata);
        }
    }

    /** A callback registered while a rewarded video is ready hears of it (state 6) at once. */
    public void registerCallback(SeldaRaCallback callback) {
        callbacks.add(callback);
        // The call runs on the registering thread, not posted to the main thread.
        if (rewardedAd != null) {
            callback.onRewardedVideoAdStateChanged(6);
        }
    }

    /** The offer wall that the SDK's wall screen shows. */
    public OfferWall getOfferWall() {
        return offerWall;
    }

    /** Called by the video screen when the rewarded video has played to its end; the next one is then loaded. */
    public void onRewardedVideoCompleted(int reward) {
        // Clearing first stops the used ad from being shown again until the next one is loaded.
        rewardedAd = null;
        for (SeldaRaCallback callback : callbacks) {
            // Each callback hears of completion before its reward.
            callback.onRewardedVideoComplete();
            callback.onRewardUser(reward);
        }
        // Loading again puts a new ad behind the ready signal.
        loadRewardedVideo();
    }

    @Override
    public void onOfferWallReward(int reward) {
        // Offer wall rewards reach callbacks through the same onRewardUser as video rewards.
        for (SeldaRaCallback callback : callbacks) {
            callback.onRewardUser(reward);
        }
    }

    @Override
    public void onOfferWallStateChanged(int state) {
        for (SeldaRaCallback callback : callbacks) {
            callback.onOfferWallStateChanged(state);
        }
    }

    @Override
    public void onOfferWallClosed() {
    }
}
