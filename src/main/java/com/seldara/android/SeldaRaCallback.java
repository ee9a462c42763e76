package com.seldara.android;

/**
 * What the app hears from the SDK: the states of the offer wall and of the videos (6 is ready),
 * the videos' completion, and the rewards to give the user.
 */
public interface SeldaRaCallback {

    void onOfferWallStateChanged(int state);

    void onStandardVideoAdStateChanged(int state);

    void onRewardedVideoAdStateChanged(int state);

    void onStandardVideoComplete();

    void onRewardedVideoComplete();

    /**
     * Called for offer wall rewards and for finished rewarded videos alike.
     */
    void onRewardUser(int reward);
}
