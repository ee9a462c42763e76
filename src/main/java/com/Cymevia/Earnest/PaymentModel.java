/*
 * Holds one payment as three strings (amount, date and withdraw status), exposed only through
 * getters.
 */
package com.Cymevia.Earnest;

public class PaymentModel {

    private String amount;
    private String date;
    private String withdrawstat;

    public String getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }

    public String getWithdrawstat() {
        return withdrawstat;
    }
}
