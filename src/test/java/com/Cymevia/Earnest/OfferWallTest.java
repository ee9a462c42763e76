/*
 * Runs the app's OfferWall screen against a local ad server, whose base URL prefixes the expected
 * wall request. Opening the screen makes the SDK start two activities, the wall and the rewarded
 * video. The test captures both intents, builds each activity itself and calls the WebView and
 * VideoView callbacks by hand. It checks that each reward raises offerwallcount and walletcoin in
 * the database.
 */
package com.Cymevia.Earnest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.VideoView;

import com.seldara.android.SeldaRa;
import com.seldara.android.internal.offerwall.OfferWallActivity;
import com.seldara.android.internal.videocache.RewardedVideoActivity;
import com.seldara.server.AdServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The app's OfferWall screen with the SDK: the wall, its rewards and the rewarded video. */
public class OfferWallTest extends AppTest {

    /**
     * Polls up to 400 times at 25 ms, about 10 seconds, and calls idle between checks so work
     * posted by background loads can run. The final assert fails the test if the condition never
     * held.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Drains every activity start the application has recorded so far into the map, keyed by class
     * name. A later start of the same class replaces the earlier intent.
     */
    static void collect(Map<String, Intent> started) {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.put(i.getComponent().getClassName(), i);
        }
    }

    @Test
    public void theWallRewardsAnOfferAndTheRewardedVideoPlaysForAReward() throws Exception {
        String server = AdServer.start();
        user("0", "40");
        OfferWall screen = start(OfferWall.class);
        assertEquals("Complete a task on the wall." + System.lineSeparator() + "Each confirmed task adds its coins to your wallet and one to your offer wall count.",
                text(screen, R.id.instructions));
        assertEquals("40", text(screen, R.id.coins));

        Map<String, Intent> started = new HashMap<>();
        // Waits until the wall state reads 6 and both activities have been started, since both
        // intents are needed below.
        await(() -> {
            collect(started);
            return SeldaRa.get().getOfferWall().getState() == 6 && started.size() == 2;
        });
        OfferWallActivity wall = Robolectric.buildActivity(OfferWallActivity.class, started.get(OfferWallActivity.class.getName())).setup().get();
        // The wall's WebView is the first child of the content view.
        WebView page = (WebView) ((ViewGroup) wall.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(server + "wall?session="));
        WebChromeClient chrome = shadowOf(page).getWebChromeClient();
        // Progress 40, then page finished, then progress 100 must leave the state at 6.
        chrome.onProgressChanged(page, 40);
        shadowOf(page).getWebViewClient().onPageFinished(page, server);
        chrome.onProgressChanged(page, 100);
        assertEquals(6, SeldaRa.get().getOfferWall().getState());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "seldara://not.base64");
        // The reward message is a JSON action, URL-safe base64 without padding. Reward 1 takes
        // walletcoin from 40 to 41 and offerwallcount from 0 to 1.
        String reward = Base64.getUrlEncoder().withoutPadding().encodeToString("{\"action\":\"reward\",\"reward\":\"1\"}".getBytes(StandardCharsets.UTF_8));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "seldara://" + reward);
        idle();
        assertEquals("1", read("Users/" + uid + "/offerwallcount"));
        assertEquals("41", read("Users/" + uid + "/walletcoin"));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "seldara://close");
        assertTrue(wall.isFinishing());

        RewardedVideoActivity player = Robolectric.buildActivity(RewardedVideoActivity.class, started.get(RewardedVideoActivity.class.getName())).setup().get();
        VideoView videoView = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        // Video completion is signalled with a null player. It shows a toast, adds 5 coins (41 to
        // 46) and 1 to the count (1 to 2), then finishes the player.
        shadowOf(videoView).getOnCompletionListener().onCompletion(null);
        idle();
        assertEquals("Reward video complete", ShadowToast.getTextOfLatestToast());
        assertEquals("2", read("Users/" + uid + "/offerwallcount"));
        assertEquals("46", read("Users/" + uid + "/walletcoin"));
        assertTrue(player.isFinishing());

        // Once the SDK holds a rewardedAd again, reopening OfferWall must start the rewarded video
        // once more.
        await(() -> ReflectionHelpers.getField(SeldaRa.get(), "rewardedAd") != null);
        started.clear();
        start(OfferWall.class);
        collect(started);
        assertTrue(started.containsKey(RewardedVideoActivity.class.getName()));
    }
}
