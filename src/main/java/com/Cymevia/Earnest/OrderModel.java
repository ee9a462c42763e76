/*
 * Holds one order as nine strings: the product and its coin value, the time, the recipient's name,
 * contact number, country, address and pincode, and the status. It has only getters, so nothing in
 * this class sets the fields.
 */
package com.Cymevia.Earnest;

public class OrderModel {

    private String productname;
    private String timestamp;
    private String productvalcoin;
    private String name;
    private String contactno;
    private String country;
    private String fulladdress;
    private String pincode;
    private String status;

    public String getProductname() {
        return productname;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getProductvalcoin() {
        return productvalcoin;
    }

    public String getName() {
        return name;
    }

    public String getContactno() {
        return contactno;
    }

    public String getCountry() {
        return country;
    }

    public String getFulladdress() {
        return fulladdress;
    }

    public String getPincode() {
        return pincode;
    }

    public String getStatus() {
        return status;
    }
}
