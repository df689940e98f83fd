/*
 * Process-wide holder of one AdLoadManager, built with a RewardedVideoFetcher and a WidgetLayout
 * whose three values are all zero. load and requestLoad pass the unit id and callback straight to
 * that manager.
 */
package app.ads.rewarded;

import fenreria.ads.WidgetLayout;

import adload.AdLoadListener;
import adload.AdLoadManager;

public class RewardedVideoAdManager {

    public final AdLoadManager loader;

    public RewardedVideoAdManager() {
        WidgetLayout adSize = new WidgetLayout(0, 0, 0);
        loader = new AdLoadManager(new RewardedVideoFetcher(), adSize);
    }


    public void load(String adUnitId, AdLoadListener listener) {
        loader.load(adUnitId, listener);
    }

    public void requestLoad(String adUnitId, AdLoadListener listener) {
        loader.requestLoad(adUnitId, listener);
    }

    /**
     * The JVM makes InstanceHolder's class initialization thread-safe, so concurrent first calls
     * still share one manager.
     */
    public static RewardedVideoAdManager getInstance() {
        return InstanceHolder.getInstance();
    }

    // Holds the shared instance, created when first requested.
    public static class InstanceHolder {
        public static final RewardedVideoAdManager INSTANCE = new RewardedVideoAdManager();

        public static RewardedVideoAdManager getInstance() {
            return INSTANCE;
        }
    }

}
