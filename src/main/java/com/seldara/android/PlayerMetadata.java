/*
 * Carries the player's id and creation time, both immutable once built, and is assembled step by
 * step through its Builder.
 */
package com.seldara.android;

/**
 * Identifies the player to the ad server; it is sent with every request.
 */
public final class PlayerMetadata {

    public final String id;
    public final String createdAt;

    private PlayerMetadata(String id, String createdAt) {
        this.id = id;
        this.createdAt = createdAt;
    }

    public static final class Builder {

        private String id;
        private String createdAt;

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder createdAt(String createdAt) {
            this.createdAt = createdAt;
            return this;
        }

        /**
         * Any field the builder was never given stays null in the result.
         */
        public PlayerMetadata build() {
            return new PlayerMetadata(id, createdAt);
        }
    }
}
