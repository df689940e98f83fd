package adload;

import sdkcore.AdError;

/**
 * Told what happens to an ad while it is shown.
 */
public interface AdShowListener {
    void onShown(RewardedAd ad);
    void onRewarded(RewardedAd ad);
    void onClicked(RewardedAd ad);
    void onClosed(RewardedAd ad);
    /**
     * Told with the ad that could not be shown and the reason.
     */
    void onShowFailed(RewardedAd ad, AdError error);
}
