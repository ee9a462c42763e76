/*
 * Holds one deposit record as five strings (image link, time, currency, amount and status); the
 * class only has getters, so its fields are filled from outside it.
 */
package com.Cymevia.Earnest;

public class DepositModel {

    private String imageurl;
    private String timestamp;
    private String currency;
    private String amount;
    private String status;

    public String getImageurl() {
        return imageurl;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getCurrency() {
        return currency;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }
}
