package com.seldara.android.internal.data;

/**
 * What a link from the offer wall asks for, by its "action": open a page, open the app store, or
 * reward the user. Values come as strings.
 */
public abstract class OfferAction {

    public static final class Browser extends OfferAction {
        public String url;
    }

    public static final class AppStore extends OfferAction {
        public String appStoreId;
        public String trackingId;
    }

    public static final class OfferCompletion extends OfferAction {
        /**
         * Kept as the string the wall sent; OfferWallBridge parses it and drops anything that is
         * not an int.
         */
        public String reward;
    }
}
