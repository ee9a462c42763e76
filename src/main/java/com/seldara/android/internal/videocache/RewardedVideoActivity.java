package com.seldara.android.internal.videocache;

import android.app.Activity;
import android.os.Bundle;
import android.widget.VideoView;

import com.seldara.android.SeldaRa;

/**
 * Plays a cached rewarded video; when it has played to its end the user is rewarded.
 */
public class RewardedVideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives a reward of 0, which is still reported on completion.
        final int reward = getIntent().getIntExtra("reward", 0);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        // The reward is reported only when playback reaches its end; leaving earlier gives
        // nothing.
        videoView.setOnCompletionListener(player -> {
            SeldaRa.get().onRewardedVideoCompleted(reward);
            finish();
        });
        videoView.setVideoPath(getIntent().getStringExtra("video"));
        videoView.start();
    }
}
