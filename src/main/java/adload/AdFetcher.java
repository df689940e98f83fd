package adload;

import fenreria.ads.ExpiringTags;

import java.util.List;

/**
 * Fetches ads of one kind from the ad server.
 */
public interface AdFetcher {
    FetchTask fetch(String adUnitId, AdLoadListener listener);
    FetchTask fetchWithTags(String adUnitId, List<ExpiringTags> tags, AdLoadListener listener);
    /**
     * Reports the ad tags and config the server holds, not an ad.
     */
    FetchTask preload(String adUnitId, PreloadListener listener);
}
