package adload;

import fenreria.ads.ExpiringTags;
import fenreria.ads.WidgetLayout;

import sdkcore.AdError;

import java.util.List;

/**
 * Told the result of a preload: the tags of the ads the server holds and the unit's config.
 */
public interface PreloadListener {
    /**
     * The ads come as tags in the form fetchWithTags takes.
     */
    void onPreloaded(List<ExpiringTags> ads, WidgetLayout config);
    void onPreloadFailed(AdError error);
}
