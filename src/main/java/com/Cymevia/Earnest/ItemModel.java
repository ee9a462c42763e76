/*
 * Holds one item as four strings (title, description, coin value and image link), exposed only
 * through getters.
 */
package com.Cymevia.Earnest;

public class ItemModel {

    private String title;
    private String desc;
    private String coin;
    private String imageurl;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getCoin() {
        return coin;
    }

    public String getImageurl() {
        return imageurl;
    }
}
