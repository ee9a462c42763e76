package com.seldara.android;

/**
 * What the offer wall reports: rewards, its state and its closing.
 */
public interface OfferWallCallback {

    /**
     * SeldaRa passes this amount on unchanged to each app callback's onRewardUser.
     */
    void onOfferWallReward(int reward);

    void onOfferWallStateChanged(int state);

    void onOfferWallClosed();
}
