package com.jalnetor;

import store.Store;

/**
 * The platform side of the collection: the store purchase that removes ads, rating and the
 * maker's other games.
 */
public class PlatformServices {
    /**
     * The same id is used to check and to buy, so both always refer to one product.
     */
    public static final String NO_ADS_PRODUCT = "no_ads";

    public boolean isAdFree() {
        return Store.isPurchased(NO_ADS_PRODUCT);
    }

    /**
     * Buys the ad-free product; true once it is paid for.
     */
    public boolean purchaseAdFree() {
        return Store.purchase(NO_ADS_PRODUCT);
    }

    public void openRating() {
        Store.openPage("rate");
    }

    public void openMoreGames() {
        Store.openPage("developer");
    }
}
