/*
 * Holds a points amount and a panna value as boxed Integers, set once by the constructor.
 */
package com.Cymevia.Earnest;

class MyObject {
    Integer points,panna;

    public MyObject(int points, int panna){
        this.points = points;
        this.panna = panna;
    }

}
