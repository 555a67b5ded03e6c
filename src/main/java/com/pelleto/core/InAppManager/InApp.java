/*
 * Value holder for one in-app item: the game's SKU, the store's SKU, a managed flag and a price
 * that can be set later.
 */
package com.pelleto.core.InAppManager;

public class InApp {
    private String mSkuGame;
    private String mSkuMarket;
    private boolean mIsManaged;
    /**
     * Empty, not null, so getPrice gives "" until setPrice runs.
     */
    private String mPrice = "";

    public InApp(String skuGame, String skuMarket, boolean isManaged) {
        mSkuGame = skuGame;
        mSkuMarket = skuMarket;
        mIsManaged = isManaged;
    }

    public String getSkuGame() {
        return mSkuGame;
    }

    public String getSkuMarket() {
        return mSkuMarket;
    }

    public boolean getIsManaged() {
        return mIsManaged;
    }

    public String getPrice() {
        return mPrice;
    }

    public void setPrice(String price) {
        mPrice = price;
    }
}
