/*
 * Per-key cache manager for ad entries that removes expired entries and asks a loader to preload
 * when the cache runs short. One instance exists per key, and each registers with the app
 * lifecycle: on foreground it prunes and restarts a periodic refresh, on background it stops it.
 * Each refresh tick runs checkPreload. Cache, loader and config are injected through setters;
 * until cache and loader are set, checks only log.
 */
package app.ads;

import adcommon.AdSdk;
import adcommon.AppLifecycle;
import adcommon.LifecycleListener;

import fenreria.ads.ExpiringTags;
import fenreria.ads.WidgetLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import yg.Disposable;

public class VideoAdCacheManager {
    public CacheLoader loader;
    public final String tag;
    /**
     * Registry shared by all keys; access goes through getInstance, which locks it.
     */
    public static final Map<String, VideoAdCacheManager> instances = new HashMap<>();
    public Disposable refreshSubscription;
    public WidgetLayout config = new WidgetLayout();
    public AdQueue cache = null;

    private void onTick(Long aLong) {
        checkPreload();
    }

    public static VideoAdCacheManager getInstance(String str) {
        // Lookup and insert happen under one lock, so two threads asking for the same key get the
        // same instance.
        synchronized (instances) {
            VideoAdCacheManager videoAdCacheManager = instances.get(str);
            if (videoAdCacheManager != null) {
                return videoAdCacheManager;
            }
            VideoAdCacheManager videoAdCacheManager2 = new VideoAdCacheManager(str);
            instances.put(str, videoAdCacheManager2);
            return videoAdCacheManager2;
        }
    }

    public final void removeInvalidCaches() {
        AdQueue adQueue = this.cache;
        if (adQueue == null) {
            adcommon.AdLog.log(this.tag, "checkCache, cache not inited");
            return;
        }
        // Iterates a copy from getAdInfos, so removing expired entries inside the loop is allowed.
        for (ExpiringTags info : adQueue.getAdInfos()) {
            if (info.isExpired()) {
                this.cache.remove(info);
            }
        }
    }

    public static void checkCacheOf(VideoAdCacheManager videoAdCacheManager) {
        videoAdCacheManager.removeInvalidCaches();
    }

    public void ensureTimer() {
        // A running subscription is left alone; a new timer starts only while the app is in the
        // foreground.
        if (this.refreshSubscription != null) {
            return;
        }
        AppLifecycle l = AdSdk.getInstance().getAppLifecycle();
        if (l != null && l.isForeground()) {
            startRefreshTimer();
        }
    }

    public static void resumeTimers(VideoAdCacheManager videoAdCacheManager) {
        videoAdCacheManager.startRefreshTimer();
    }

    public static void pauseTimers(VideoAdCacheManager videoAdCacheManager) {
        videoAdCacheManager.stopRefreshTimer();
    }

    public VideoAdCacheManager(String str) {
        // Foreground prunes before restarting the timer so the refresh works on current entries.
        LifecycleListener listener = new LifecycleListener() {
            @Override // adcommon.LifecycleListener
            public void onForeground() {
                VideoAdCacheManager.checkCacheOf(VideoAdCacheManager.this);
                VideoAdCacheManager.resumeTimers(VideoAdCacheManager.this);
            }

            @Override // adcommon.LifecycleListener
            public void onBackground() {
                VideoAdCacheManager.pauseTimers(VideoAdCacheManager.this);
            }
        };
        this.tag = "VideoAdCacheManager-" + str;
        AppLifecycle lifecycle = AdSdk.getInstance().getAppLifecycle();
        // Without a lifecycle the listener is never registered, so this instance never gets
        // foreground or background calls.
        if (lifecycle != null) {
            lifecycle.addListener(listener);
        } else {
            adcommon.AdLog.log(this.tag, "init AppLifecycle is null." + str);
        }
    }

    public void setConfig(WidgetLayout videoAdConfig) {
        this.config = videoAdConfig;
    }

    public void setCache(AdQueue adQueue) {
        this.cache = adQueue;
    }

    public void setLoader(CacheLoader cacheLoader) {
        this.loader = cacheLoader;
    }

    public void checkPreload() {
        removeInvalidCaches();
        AdQueue adQueue = this.cache;
        if (adQueue == null) {
            adcommon.AdLog.log(this.tag, "checkPreload, cache not inited");
        } else if (this.loader == null) {
            adcommon.AdLog.log(this.tag, "checkPreload, loader not inited");
        } else if (adQueue.size() < this.config.getHeight()) {
            this.loader.preload();
        }
    }

    public WidgetLayout getConfig() {
        return this.config;
    }

    public final void startRefreshTimer() {
        if (this.loader == null || !this.loader.isAutoRefresh()) {
            return;
        }
        int padding = this.config.getPadding();
        // intervals under ten seconds leave the timer off
        if (padding < 10) {
            return;
        }
        // Disposing any earlier subscription first keeps at most one refresh running.
        Disposable disposable = this.refreshSubscription;
        if (disposable != null) {
            disposable.dispose();
        }
        long j = padding;
        // The padding value goes in twice, both in seconds; each value delivered to the lambda
        // runs onTick, which runs checkPreload.
        this.refreshSubscription = vg.e_2.q(j, j, TimeUnit.SECONDS, xg.a_2.a()).y(aLong -> onTick(aLong));
    }

    public final void stopRefreshTimer() {
        Disposable disposable = this.refreshSubscription;
        if (disposable != null) {
            // Nulling the field lets ensureTimer start a new timer later.
            disposable.dispose();
            this.refreshSubscription = null;
        }
    }
}
