package com.jalnetor;

import store.Store;

/**
 * The platform side of the collection: the store purchase that removes ads.
 */
public class PlatformServices {
    public static final String NO_ADS_PRODUCT = "no_ads";

    public boolean isAdFree() {
        return Store.isPurchased(NO_ADS_PRODUCT);
    }
}
