package adload;

import sdkcore.AdError;

/**
 * Told the result of one load.
 */
public interface AdLoadListener {
    /**
     * Gets either an ad just fetched or one taken from the pool.
     */
    void onLoaded(RewardedAd ad);
    void onLoadFailed(AdError error);
}
