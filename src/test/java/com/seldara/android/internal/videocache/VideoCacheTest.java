/*
 * Exercises VideoCache against the local AdServer, whose media answers carry the requested path,
 * so each cached file's content shows which URL filled it. The freshness time is kept in the
 * preferences named by the constructor's last argument, under that name plus _timestamp.
 */
package com.seldara.android.internal.videocache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.seldara.android.internal.data.AdSummary;
import com.seldara.android.internal.data.CachedAd;
import com.seldara.android.internal.network.SeldaRaClient;
import com.seldara.server.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;

/** VideoCache's rules: files cached once and reused, fresh for 30 minutes, found again from preferences. */
@RunWith(RobolectricTestRunner.class)
public class VideoCacheTest {

    @Test
    public void cachesReusesExpiresAndReloads() throws Exception {
        String server = AdServer.start();
        Context context = RuntimeEnvironment.getApplication();
        SeldaRaClient client = new SeldaRaClient(server, null);
        VideoCache cache = new VideoCache(context, client, "test");
        AdSummary ad = new AdSummary();
        ad.videoUrl = server + "media/video.mp4";
        ad.titleUrl = server + "media/title.png";
        // Nothing has been cached yet, so the cache is not fresh.
        assertFalse(cache.isFresh());

        CachedAd cached = cache.cacheAd(ad);
        assertEquals("media /media/video.mp4", new String(Files.readAllBytes(cached.video.toPath())));
        assertEquals("media /media/title.png", new String(Files.readAllBytes(cached.title.toPath())));
        assertTrue(cache.isFresh());

        // The cached video is overwritten locally. Caching the same ad again returns that content,
        // so the existing file is reused rather than fetched again.
        Files.write(cached.video.toPath(), "kept".getBytes());
        assertEquals("kept", new String(Files.readAllBytes(cache.cacheAd(ad).video.toPath())));

        // Moving the stored time 31 minutes back ends freshness, the limit being 30. A new
        // VideoCache with the same name still finds the file through loadCached.
        context.getSharedPreferences("test", Context.MODE_PRIVATE).edit()
                .putLong("test_timestamp", System.currentTimeMillis() - 31 * 60 * 1000).apply();
        assertFalse(cache.isFresh());
        assertEquals(cached.video, new VideoCache(context, client, "test").loadCached().video);

        AdSummary signed = new AdSummary();
        // A video URL with a 256-character signature query (16 × 16) must still be cached.
        signed.videoUrl = server + "media/video.mp4?signature=" + "0123456789abcdef".repeat(16);
        assertNotNull(cache.cacheAd(signed));

        ad.videoUrl = server + "missing";
        // A path the server does not serve makes cacheAd return null.
        assertNull(cache.cacheAd(ad));
    }
}
