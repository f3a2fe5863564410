package com.zensatec.flix.Helper;

/**
 * One reward of the Redeem catalogue: its image, value, name and price in coins.
 */
public class DataProvider1 {
    private int image;
    private String value;
    private String name;
    private int coins;

    public DataProvider1(int image, String value, String name, int coins) {
        this.image = image;
        this.value = value;
        this.name = name;
        this.coins = coins;
    }

    public int getImages() {
        return image;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public int getCoins() {
        return coins;
    }
}
