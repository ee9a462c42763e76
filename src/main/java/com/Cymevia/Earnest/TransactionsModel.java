/*
 * Holds one transaction record as three strings: an epoch-millisecond timestamp, a signed amount
 * and a note. The database mapper fills it by property name through the no-argument constructor
 * and the setters, so these field names must match the stored keys.
 */
package com.Cymevia.Earnest;

public class TransactionsModel {

    private String ttmestamp;
    private String tamount;
    private String tnotes;




    TransactionsModel(){

    }
    TransactionsModel(String ttmestamp,  String tamount,String tnotes) {
        this.ttmestamp = ttmestamp;
        this.tamount = tamount ;
        this.tnotes=tnotes;
    }



    public String getTtmestamp() {
        return ttmestamp;
    }

    public void setTtmestamp(String ttmestamp) {
        this.ttmestamp = ttmestamp;
    }

    public String getTamount() {
        return tamount;
    }

    public void setTamount(String tamount) {
        this.tamount = tamount;
    }

    public String getTnotes() {
        return tnotes;
    }

    public void setTnotes(String tnotes) {
        this.tnotes = tnotes;
    }

}
