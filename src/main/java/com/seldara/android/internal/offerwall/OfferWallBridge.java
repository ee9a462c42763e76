/*
 * Logs the lifecycle of one offer wall session under its session id. It also converts the string
 * reward of an offer-completion action into an int and passes it to the reward listener. Test mode
 * changes only the log wording; the reward is delivered either way.
 */
package com.seldara.android.internal.offerwall;

import com.seldara.android.internal.Logger;
import com.seldara.android.internal.data.OfferAction;
import com.seldara.android.internal.network.SeldaRaClient;

import java.util.function.IntConsumer;

/**
 * Between the wall's page and the SDK: it follows the wall's session and turns an offer's
 * completion into a reward for the user.
 */
final class OfferWallBridge {

    private final String sessionId;
    private final IntConsumer rewardListener;
    private boolean testMode;

    OfferWallBridge(SeldaRaClient client, String sessionId, IntConsumer rewardListener) {
        this.sessionId = sessionId;
        this.rewardListener = rewardListener;
    }

    void onOpened() {
        Logger.log("Offer wall " + sessionId + " opened");
    }

    void onClosed() {
        Logger.log("Offer wall " + sessionId + " closed");
    }

    void onRedirect() {
        Logger.log("Offer wall " + sessionId + " left for an offer");
    }

    /**
     * Integer.parseInt throws NumberFormatException for null, empty, decimal or out-of-range text.
     * So "50" gives 50, but "5.0" is logged and dropped without reaching the listener.
     */
    void handleReward(OfferAction.OfferCompletion completion) {
        int reward;
        try {
            reward = Integer.parseInt(completion.reward);
        } catch (NumberFormatException e) {
            Logger.log("Offer wall " + sessionId + " sent a reward that is not a number: " + completion.reward);
            return;
        }
        Logger.log((testMode ? "Test reward " : "Reward ") + reward + " from offer wall " + sessionId);
        rewardListener.accept(reward);
    }

    void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }
}
