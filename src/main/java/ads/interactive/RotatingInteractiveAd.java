/*
 * Shows a floating icon ad that cycles through the image assets of one fetched bean. loadAd starts
 * a fetch, and its callback hands a valid bean to bindBean, which warms the landing page cache and
 * calls showIcon(0). showIcon loads the asset image into the icon view through ImageLoader2 and
 * schedules rotateTask on the main-thread handler. rotateTask calls showIcon with the next index,
 * so rotation goes on until it is paused, closed or destroyed. The click listeners set in the
 * constructor and imageCallback all read the shared adBean, currentIndex and clickedIndex to send
 * tracker URLs and listener events.
 */
package ads.interactive;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.fenreria.sdk.interactive.InteractiveAdView;
import com.fenreria.sdk.interactive.bean.RandomInteractiveAdBean;

import fenreria.ads.AdCache;
import fenreria.ads.AdFetcher;
import fenreria.ads.Cancellable;
import fenreria.ads.CancelableRequest;
import fenreria.ads.FetchCallback;
import fenreria.ads.ImageCallback;
import fenreria.ads.ImageLoader2;

import g6.AdSdk;
import g6.AdSdk2;
import g6.WebPageLauncher;

/**
 * 处理轮播广告流程.
 */
public class RotatingInteractiveAd implements InteractiveAd {

    private final InteractiveAdView view;
    private InteractiveAdListener listener;
    /**
     * In-flight fetch; while it is non-null, further loadAd calls are refused until the fetch
     * callback or destroy clears it.
     */
    private CancelableRequest request;

    /**
     * Pending image load for the current asset; it is cancelled before a new one starts and
     * cleared by imageCallback.
     */
    private Cancellable imageRequest;

    private boolean showCloseButton;
    private RandomInteractiveAdBean adBean;
    /**
     * Index of the asset whose image is being loaded or shown; rotateTask advances it by one.
     */
    private int currentIndex = -1;
    /**
     * Index of the asset whose image last loaded successfully. Icon clicks are ignored while it is
     * negative, and a click is credited to this asset rather than to currentIndex.
     */
    private int clickedIndex = -1;

    /**
     * Bound to the main looper, so rotateTask runs on the UI thread that updates the icon view.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Both listeners are attached once here and read the current fields at click time, so they
     * keep working across later loads.
     */
    public RotatingInteractiveAd(InteractiveAdView view) {
        this.view = view;
        view.getIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored when there is no bean or while the view is hidden, for
                // example after a close.
                if (adBean == null) return;
                if (view.getVisibility() != View.VISIBLE) return;
                // icon
                if (clickedIndex < 0) return;
                //上报
                RandomInteractiveAdBean.Tracker tracker = adBean.getIconTracker();
                if (tracker != null) {
                    AdSdk2.getInstance().reportUrls(new String[]{tracker.getClickUrl()});
                }
                // asset
                RandomInteractiveAdBean.FloatIconAsset[] assets = adBean.getAssets();
                if (assets != null && clickedIndex >= 0 && clickedIndex < assets.length) {
                    tracker = assets[clickedIndex].getTracker();
                    if (tracker != null) {
                        AdSdk2.getInstance().reportUrls(new String[]{tracker.getClickUrl()});
                    }
                }
                //打开落地页
                if (!TextUtils.isEmpty(adBean.getLandingUrl())) {
                    // Click type 1 asks the launcher to open the landing URL as a deeplink; any
                    // other type opens it as a page.
                    boolean isDeeplinkOpen = adBean.getClickType() == 1;
                    WebPageLauncher.openUrlOrDeeplink(RotatingInteractiveAd.this.view.getContext(),
                            adBean.getLandingUrl(), true, isDeeplinkOpen);
                } else {
                    Log.e("FenreRia-Interactive", "load page url is empty");
                }
                if (listener != null) {
                    listener.onAdClicked(null);
                }
            }
        });
        // Hides the ad and sends the close URLs of the icon tracker and of the asset at
        // currentIndex, which may still be loading.
        view.getCloseView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adBean == null) return;
                if (RotatingInteractiveAd.this.view.getVisibility() != View.VISIBLE) return;
                RotatingInteractiveAd.this.view.setVisibility(View.GONE);
                // icon
                RandomInteractiveAdBean.Tracker tracker = adBean.getIconTracker();
                if (tracker != null) {
                    AdSdk2.getInstance().reportUrls(new String[]{tracker.getCloseUrl()});
                }
                // asset
                RandomInteractiveAdBean.FloatIconAsset[] assets = adBean.getAssets();
                if (assets != null && currentIndex >= 0 && currentIndex < assets.length) {
                    tracker = assets[currentIndex].getTracker();
                    if (tracker != null) {
                        AdSdk2.getInstance().reportUrls(new String[]{tracker.getCloseUrl()});
                    }
                }
                // Runs after the trackers are read, because destroy sets adBean to null and stops
                // rotation.
                destroy();
                RotatingInteractiveAd.this.view.getIconView().setImageDrawable(null);
                if (listener != null) {
                    listener.onAdClosed(null);
                }
            }
        });
    }

    /**
     * Any non-zero state pauses rotation by dropping the pending rotateTask. State 0 resumes by
     * reloading the asset at currentIndex, which also restarts the timer.
     */
    @Override
    public void setPlaybackState(int state) {
        // 0: 继续轮播，其他: 暂停轮播
        if (state == 0) {
            if (adBean != null) showIcon(currentIndex);
        } else {
            handler.removeCallbacks(rotateTask);
        }
    }

    @Override
    public void setListener(InteractiveAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd(Context context, boolean showCloseButton, String unitId) {
        // Only one fetch runs at a time; a call while request is set only logs and returns.
        if (request != null) {
            Log.e("FenreRia-Interactive", "is fetching. please try again later.");
            return;
        }

        request = AdFetcher.fetchRandomInteractiveAd(context, unitId, new FetchCallback<RandomInteractiveAdBean>() {
            @Override
            public void onSuccess(RandomInteractiveAdBean adBean) {
                // Cleared first, so a later loadAd is accepted even when this result is dropped.
                request = null;
                if (view.isDestroyed()) {
                    return;
                }
                // onAdLoaded fires before the asset check below, so a bean without assets still
                // reports a load.
                if (listener != null) {
                    listener.onAdLoaded(null);
                }
                if (adBean == null || adBean.getAssets() == null || adBean.getAssets().length <= 0) {
                    Log.e("FenreRia-Interactive", "Data format error");
                    return;
                }
                bindBean(adBean, showCloseButton);
            }

            @Override
            public void onFailure(int code, String message, String extra) {
                Log.e("FenreRia-Interactive", "fetch data failed, please check the network");
                request = null;
                if (listener != null) {
                    InteractiveAdError error;
                    // A code of -1000 becomes 5003, and a positive code such as 404 is passed
                    // through with the server message. Zero or any other negative code becomes
                    // 5005.
                    if (code == -1000) {
                        error = new InteractiveAdError(5003, "Request Error: " + code);
                    } else if (code > 0) {
                        error = new InteractiveAdError(code, message);
                    } else {
                        error = new InteractiveAdError(5005, "Request Error: " + code);
                    }
                    listener.onAdLoadFailed(null, error);
                }
            }
        });
    }


    /**
     * Cancels the fetch and the image load, stops rotation and clears the bean; the view's
     * visibility and the listener are left as they are.
     */
    @Override
    public void destroy() {
        if (request != null) {
            request.cancel();
            request = null;
        }
        if (imageRequest != null) {
            imageRequest.cancel();
            imageRequest = null;
        }
        handler.removeCallbacks(rotateTask);
        view.getIconView().setImageDrawable(null);
        adBean = null;
        currentIndex = 0;
    }

    /**
     * Stores the bean and the close-button choice and warms AdCache for the landing URL when the
     * SDK has a context. It then starts rotation at the first asset.
     */
    private final void bindBean(RandomInteractiveAdBean adBean, boolean showCloseButton) {
        this.adBean = adBean;
        this.showCloseButton = showCloseButton;

        Context ctx = AdSdk.getInstance().getContext();
        if (ctx != null) {
            if (RotatingInteractiveAd.this.adBean != null
                    && !TextUtils.isEmpty(RotatingInteractiveAd.this.adBean.getLandingUrl())) {
                // Click types 1 and 2 use preload with no callback; any other type uses prefetch.
                if (RotatingInteractiveAd.this.adBean.getClickType() == 1
                        || RotatingInteractiveAd.this.adBean.getClickType() == 2) {
                    AdCache.getInstance(ctx).preload(RotatingInteractiveAd.this.adBean.getLandingUrl(), null);
                } else {
                    AdCache.getInstance(ctx).prefetch(RotatingInteractiveAd.this.adBean.getLandingUrl());
                }
            }
        }

        showIcon(0);
    }

    private final void showIcon(int index) {
        if (view.isDestroyed()) return;
        if (adBean == null) return;
        // Out-of-range indexes wrap to 0. For example, with 3 assets, rotateTask's call
        // showIcon(3) shows asset 0.
        if (index < 0 || index >= adBean.getAssets().length) {
            index = 0;
        }
        currentIndex = index;
        String imageUrl = adBean.getAssets()[currentIndex].getImg();
        if (TextUtils.isEmpty(imageUrl)) {
            Log.e("FenreRia-Interactive", "Data problem");
            // Skips assets with an empty image URL. If every asset is empty nothing is shown and
            // rotation stops.
            int count = adBean.getAssets().length;
            for (int i = 1; i < count; i++) {
                // Searches forward with wraparound: starting at index 1 of 3, it tries 2 and then
                // 0, and recurses into the first asset that has an image.
                int next = (currentIndex + i) % count;
                if (!TextUtils.isEmpty(adBean.getAssets()[next].getImg())) {
                    showIcon(next);
                    return;
                }
            }
            return;
        }
        // The previous asset's load is cancelled before this one starts, so imageRequest only ever
        // tracks one load.
        if (imageRequest != null) {
            imageRequest.cancel();
            imageRequest = null;
        }
        imageRequest = ImageLoader2.with(view.getContext())
                .load(imageUrl)
                .listener(imageCallback)
                .into(view.getIconView());

        handler.removeCallbacks(rotateTask);
        // The interval is in seconds, so 3 gives 3000 ms; zero or a negative value falls back to
        // 10000 ms.
        handler.postDelayed(rotateTask, adBean.getInterval() > 0 ? adBean.getInterval() * 1000 : 10 * 1000);
    }

    /**
     * Advances to the next asset; showIcon wraps the index past the end.
     */
    private final Runnable rotateTask = new Runnable() {
        @Override
        public void run() {
            showIcon(currentIndex + 1);
        }
    };

    /**
     * Shared by every image load; each callback clears imageRequest because that load has ended.
     */
    private final ImageCallback<Drawable> imageCallback = new ImageCallback<Drawable>() {

        @Override
        public void onLoadStart() {
            // Each image load start is reported to the listener as onAdShowFailed with code 5000.
            imageRequest = null;
            if (listener != null) {
                InteractiveAdError e = new InteractiveAdError(5000, "Load image.");
                listener.onAdShowFailed(null, e);
            }
        }

        @Override
        public void onLoadSuccess(Drawable result) {
            imageRequest = null;

            View close = view.getCloseView();
            if (adBean == null || close == null) {
                return;
            }

            if (showCloseButton) {
                close.setVisibility(View.VISIBLE);
            } else {
                close.setVisibility(View.GONE);
            }

            // Only at this point does the shown asset become clickable, through clickedIndex.
            clickedIndex = currentIndex;
            // icon
            RandomInteractiveAdBean.Tracker tracker = adBean.getIconTracker();
            // Impression flags on the tracker let each URL be reported at most once per bean. As a
            // result, onAdShown fires on the first successful image only, not on every rotation.
            if (tracker != null && !tracker.isImpressionReported()) {
                tracker.markImpressionReported();
                AdSdk2.getInstance().reportUrls(new String[]{tracker.getImpressionUrl()});
                if (listener != null) {
                    listener.onAdShown(null);
                }
            }
            // asset
            RandomInteractiveAdBean.FloatIconAsset[] assets = adBean.getAssets();
            if (assets != null && currentIndex >= 0 && currentIndex < assets.length) {
                tracker = assets[currentIndex].getTracker();
                // Each asset's impression is reported the first time its own image loads.
                if (tracker != null && !tracker.isImpressionReported()) {
                    tracker.markImpressionReported();
                    AdSdk2.getInstance().reportUrls(new String[]{tracker.getImpressionUrl()});
                }
            }
        }
    };


}
