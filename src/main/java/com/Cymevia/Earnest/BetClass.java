/*
 * Holds one bet record as six strings, with a no-argument constructor and a getter and setter per
 * field, the bean shape that reflective mappers such as Firebase's getValue(Class) need to build
 * and read instances.
 */
package com.Cymevia.Earnest;

public class BetClass {

    /**
     * Every value, points and play date included, is kept as text, so any arithmetic or date
     * comparison must parse it first and handle a value that does not parse.
     */
    private String panna,points,gametime,gameoption,playdate, uid;

    BetClass(){

    }
    BetClass(String panna, String points, String gametime, String gameoption, String playdate, String uid){
        this.panna=panna;
        this.points=points;
        this.gametime=gametime;
        this.gameoption=gameoption;
        this.playdate=playdate;
        this.uid=uid;
    }

    public String getPanna() {
        return panna;
    }

    public void setPanna(String panna) {
        this.panna = panna;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getGametime() {
        return gametime;
    }

    public void setGametime(String gametime) {
        this.gametime = gametime;
    }

    public String getGameoption() {
        return gameoption;
    }

    public void setGameoption(String gameoption) {
        this.gameoption = gameoption;
    }

    public String getPlaydate() {
        return playdate;
    }

    public void setPlaydate(String playdate) {
        this.playdate = playdate;
    }
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
