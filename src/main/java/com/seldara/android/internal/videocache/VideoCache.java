/*
 * Downloads an ad's video, plus its title and call-to-action files when present, into the
 * "video-cache" directory and records the result as CachedAd entries in SharedPreferences. Two
 * generations are kept: cacheAd moves current into previous and deletes the files of the
 * generation before that unless they match the new ad. loadCached restores both entries from
 * preferences, so calling it before cacheAd lets the rotation see earlier entries. isFresh checks
 * the timestamp of the last successful cache.
 */
package com.seldara.android.internal.videocache;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.seldara.android.internal.Logger;
import com.seldara.android.internal.Utils;
import com.seldara.android.internal.data.AdSummary;
import com.seldara.android.internal.data.CachedAd;
import com.seldara.android.internal.network.SeldaRaClient;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.ByteString;

import retrofit2.Response;

@WorkerThread
public final class VideoCache {

    private static final long CACHE_DURATION_MS = TimeUnit.MINUTES.toMillis(30);

    private final SeldaRaClient client;
    private final Context context;
    private final String prefsName;
    private final String videoKey;

    private final String timestampKey;
    private final String oldVideoKey;
    @Nullable
    private CachedAd current;
    @Nullable
    private CachedAd previous;

    public VideoCache(Context context, @NonNull SeldaRaClient client, String prefsName) {
        this.context = context.getApplicationContext();
        this.client = client;
        this.prefsName = prefsName;
        // With prefsName "ads", the preferences file "ads" holds the keys "ads_video",
        // "ads_video_old" and "ads_timestamp".
        videoKey = prefsName + "_video";
        oldVideoKey = prefsName + "_video_old";
        timestampKey = prefsName + "_timestamp";
    }

    // The SHA-256 of the full URL keeps cache file names unique per URL, at a length the file system takes.
    private static String fileNameFor(@NonNull String url) {
        // Hex SHA-256 is 64 characters, so a name is 64 hex digits, an underscore, then the name
        // guessed from the URL.
        String fileName = URLUtil.guessFileName(url, null, null);
        String prefix = ByteString.encodeUtf8(url).sha256().hex();
        return prefix + '_' + fileName;
    }

    @Nullable
    public CachedAd cacheAd(AdSummary ad) {
        final String fileName = fileNameFor(ad.videoUrl);
        final File file = new File(Utils.cacheDir(context, "video-cache"), fileName);
        CachedAd cached = null;
        // Files are fetched in the order video, title, CTA. Any failure returns null and saves
        // nothing, but files already downloaded stay on disk and fetchToFile reuses them on the
        // next try.
        if (fetchToFile(ad.videoUrl, file)) {
            boolean titleCached;
            File titleFile;
            String titleFileName;
            if (ad.hasTitle()) {
                titleFileName = fileNameFor(ad.titleUrl);
                titleFile = new File(Utils.cacheDir(context, "video-cache"), titleFileName);
                titleCached = fetchToFile(ad.titleUrl, titleFile);
            } else {
                // Without a title an empty path is stored and the title counts as cached; the CTA
                // branch below does the same.
                titleFile = new File("");
                titleCached = true;
            }
            if (titleCached) {
                boolean ctaCached;
                File ctaFile;
                String ctaFileName;
                if (ad.hasCta()) {
                    ctaFileName = fileNameFor(ad.ctaUrl);
                    ctaFile = new File(Utils.cacheDir(context, "video-cache"), ctaFileName);
                    ctaCached = fetchToFile(ad.ctaUrl, ctaFile);
                } else {
                    ctaFile = new File("");
                    ctaCached = true;
                }
                if (ctaCached) {
                    cached = new CachedAd(ad, file, titleFile, ctaFile);
                }
            }
        }
        if (cached != null) {
            final SharedPreferences prefs = getPrefs();
            cached.save(prefs, videoKey);
            // Example: after caching A then B, current is B and previous is A. Caching C deletes
            // A's files unless A matches C, then previous becomes B and current becomes C.
            if (previous != null) {
                if (!previous.isSameAs(cached)) {
                    previous.deleteFiles();
                }
                getPrefs().edit().remove(oldVideoKey).apply();
            }
            previous = current;
            if (previous != null) {
                previous.save(getPrefs(), oldVideoKey);
            }
            current = cached;
            prefs.edit().putLong(timestampKey, System.currentTimeMillis()).apply();
        }
        return cached;
    }

    public boolean isFresh() {
        // Fresh for 30 minutes after the last successful cacheAd; saved at T, it stays fresh until
        // T + 1,800,000 ms. With no timestamp the default 0 makes it false.
        return getPrefs().getLong(timestampKey, 0) + CACHE_DURATION_MS > System.currentTimeMillis();
    }

    private SharedPreferences getPrefs() {
        Utils.checkStorage();
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    // An existing file counts as already cached.
    private boolean fetchToFile(String url, File file) {
        boolean downloaded = file.exists();
        if (!downloaded) {
            Response<ResponseBody> response = null;
            try {
                response = client.getApi().download(url).execute();
            } catch (IOException ignored) {
            }
            // An IOException from execute leaves response null and is logged like an unsuccessful
            // HTTP status; both return false.
            if (response == null || !response.isSuccessful()) {
                Logger.log("Could not fetch " + url);
            } else {
                BufferedSource body = response.body().source();
                try {
                    Utils.writeTo(body, file);
                    downloaded = true;
                } catch (IOException e) {
                    Logger.log("Could not cache videoAd", e);
                } finally {
                    // The body source is closed whether or not the write succeeded.
                    Utils.closeQuietly(body);
                }
            }
        }
        return downloaded;
    }

    public CachedAd loadCached() {
        // Preferences are read only while the in-memory entries are null, so later calls return
        // what cacheAd set.
        if (current == null) {
            current = CachedAd.load(getPrefs(), videoKey);
        }
        if (previous == null) {
            previous = CachedAd.load(getPrefs(), oldVideoKey);
        }
        return current;
    }
}
