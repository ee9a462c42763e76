/*
 * Pairs an ad's server description with the local files for its video, title and call to action,
 * and saves and restores the pair as one JSON string in SharedPreferences. A restored ad is
 * discarded when its video file no longer exists.
 */
package com.seldara.android.internal.data;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * An ad whose files are cached, saved in preferences so that it is found again after a restart.
 */
public final class CachedAd {

    public final AdSummary ad;
    public final File video;
    public final File title;
    public final File cta;

    public CachedAd(AdSummary ad, File video, File title, File cta) {
        this.ad = ad;
        this.video = video;
        this.title = title;
        this.cta = cta;
    }

    /**
     * The summary fields and the three file paths are stored together under one key, replacing
     * what was there; apply writes in the background.
     */
    public void save(SharedPreferences prefs, String key) {
        try {
            JSONObject json = new JSONObject()
                    .put("videoUrl", ad.videoUrl).put("titleUrl", ad.titleUrl).put("ctaUrl", ad.ctaUrl).put("reward", ad.reward)
                    .put("video", video.getPath()).put("title", title.getPath()).put("cta", cta.getPath());
            prefs.edit().putString(key, json.toString()).apply();
        } catch (JSONException e) {
            // A JSON error here is turned into an unchecked exception rather than being skipped.
            throw new IllegalStateException(e);
        }
    }

    /** The ad saved under a key, or null when there is none or its video is gone. */
    public static CachedAd load(SharedPreferences prefs, String key) {
        String saved = prefs.getString(key, null);
        if (saved == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(saved);
            AdSummary ad = new AdSummary();
            ad.videoUrl = json.getString("videoUrl");
            // org.json drops a key whose value is null when storing, and optString with a null
            // default turns that back into null.
            ad.titleUrl = json.optString("titleUrl", null);
            ad.ctaUrl = json.optString("ctaUrl", null);
            ad.reward = json.getInt("reward");
            CachedAd cached = new CachedAd(ad, new File(json.getString("video")), new File(json.getString("title")), new File(json.getString("cta")));
            // Only the video file is checked; missing title or call-to-action files still give a
            // loaded ad.
            return cached.video.isFile() ? cached : null;
        } catch (JSONException e) {
            // A malformed or incomplete saved value counts as no saved ad.
            return null;
        }
    }

    public boolean isSameAs(CachedAd other) {
        // Two cached ads count as the same when their video files have the same path, whatever
        // their other fields.
        return other != null && video.equals(other.video);
    }

    public void deleteFiles() {
        for (File file : new File[]{video, title, cta}) {
            // Files that are already gone are skipped, and delete results are not checked.
            if (file.isFile()) {
                file.delete();
            }
        }
    }
}
