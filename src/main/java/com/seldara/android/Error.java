package com.seldara.android;

/**
 * Why the offer wall can't be shown.
 */
public final class Error {

    private final String message;

    private Error(String message) {
        this.message = message;
    }

    /**
     * The only way to make one, since the constructor is private.
     */
    public static Error withMessage(String message) {
        return new Error(message);
    }
}
