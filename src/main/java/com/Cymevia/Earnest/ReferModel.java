/*
 * Holds one referral as three strings (email, date and status), exposed only through getters.
 */
package com.Cymevia.Earnest;

public class ReferModel {

    private String email;
    private String date;
    private String status;

    public String getEmail() {
        return email;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }
}
