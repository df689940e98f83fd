/*
 * Minimal loading contract: register a listener, then request an ad.
 */
package app.ads.rewarded;

public interface RewardedAdLoader {
    void setListener(RewardedAdListener listener);
    void loadAd();
}
