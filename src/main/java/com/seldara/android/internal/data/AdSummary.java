package com.seldara.android.internal.data;

/**
 * One video ad as the ad server describes it: its video, an optional title image and call to
 * action, and the reward for watching it.
 */
public final class AdSummary {

    public String videoUrl;
    public String titleUrl;
    public String ctaUrl;
    public int reward;

    /**
     * An empty string counts as absent, the same as null.
     */
    public boolean hasTitle() {
        return titleUrl != null && !titleUrl.isEmpty();
    }

    public boolean hasCta() {
        return ctaUrl != null && !ctaUrl.isEmpty();
    }
}
