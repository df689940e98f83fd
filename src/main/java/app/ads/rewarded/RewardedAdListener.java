/*
 * Callbacks for the two load outcomes and for each stage of showing: shown, rewarded, closed,
 * clicked and show failed.
 */
package app.ads.rewarded;

import sdkcore.AdError;
import sdkcore.AdEvent;

public interface RewardedAdListener {
    void onAdLoadFailed(AdEvent info, AdError error);
    void onAdLoaded(AdEvent info);

    void onAdShown(AdEvent info);
    void onAdRewarded(AdEvent info);
    void onAdClosed(AdEvent info);

    void onAdClicked(AdEvent info);
    void onAdShowFailed(AdEvent info, AdError error);

}
