/*
 * Forwards listener registration and loading to a RewardedVideoAdController made for the given
 * unit id. The static create method is a shorthand for the constructor.
 */
package app.ads.rewarded;

public class RewardedLoaderProxy implements RewardedAdLoader {
    public final RewardedAdLoader loader;

    public RewardedLoaderProxy(String unitId) {
        loader = new RewardedVideoAdController(unitId);
    }

    public static RewardedLoaderProxy create(String unitId) {
        return new RewardedLoaderProxy(unitId);
    }

    @Override
    public void setListener(RewardedAdListener listener) {
        loader.setListener(listener);
    }

    @Override
    public void loadAd() {
        loader.loadAd();
    }
}
