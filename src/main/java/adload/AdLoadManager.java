package adload;

import fenreria.ads.WidgetLayout;

import sdkcore.AdError;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads ads through a fetcher and keeps one loaded ad per unit: load fetches a fresh ad into the
 * pool, requestLoad hands over the pooled ad or fetches one when the pool is empty.
 */
public class AdLoadManager {
    public final AdFetcher fetcher;
    public final WidgetLayout adSize;
    public final Map<String, RewardedAd> pool = new HashMap<>();

    public AdLoadManager(AdFetcher fetcher, WidgetLayout adSize) {
        this.fetcher = fetcher;
        this.adSize = adSize;
    }

    public void load(final String adUnitId, final AdLoadListener listener) {
        fetcher.fetch(adUnitId, new AdLoadListener() {
            @Override
            public void onLoaded(RewardedAd ad) {
                // The fresh ad replaces any pooled ad and also goes to the caller, so the same ad
                // can go out again later through requestLoad.
                pool.put(adUnitId, ad);
                listener.onLoaded(ad);
            }

            @Override
            public void onLoadFailed(AdError error) {
                listener.onLoadFailed(error);
            }
        });
    }

    public void requestLoad(String adUnitId, AdLoadListener listener) {
        // remove, not get, so a pooled ad is handed out only once.
        RewardedAd ad = pool.remove(adUnitId);
        if (ad != null) {
            listener.onLoaded(ad);
        } else {
            // This fetch does not fill the pool; its ad goes only to the listener.
            fetcher.fetch(adUnitId, listener);
        }
    }
}
