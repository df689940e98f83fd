/*
 * Starts ad work for a placement string: a show, a single load or a load against a list of tagged
 * entries, each returning a handle to cancel it.
 */
package app.ads;

import fenreria.ads.ExpiringTags;

import java.util.List;

public interface AdLoader {
    Cancellable showAd(String str, AdShowListener listener);

    Cancellable loadAds(String str, List<ExpiringTags> list, AdListener2 callback);

    Cancellable loadAd(String str, AdListener2 listener);
}
