/*
 * Shows a single icon ad. loadAd fetches one AdData, and renderAd loads its icon image into the
 * view. On success, imageCallback shows or hides the close button, reports the impression,
 * notifies the listener and attaches the icon click handler. The request and imageRequest fields
 * track the in-flight fetch and image load, and destroy cancels both and clears the data. There is
 * no timer, so setPlaybackState does nothing.
 */
package ads.interactive;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.fenreria.sdk.interactive.InteractiveAdView;

import fenreria.ads.AdFetcher;
import fenreria.ads.Cancellable;
import fenreria.ads.CancelableRequest;
import fenreria.ads.FetchCallback;
import fenreria.ads.ImageCallback;
import fenreria.ads.ImageLoader2;

import g6.AdSdk2;
import g6.WebPageLauncher;

import m6.AdData;

/**
 * 处理广告流程.
 */
public class SingleInteractiveAd implements InteractiveAd {

    private final InteractiveAdView view;
    private InteractiveAdListener listener;
    private CancelableRequest request;
    private boolean showCloseButton;

    /**
     * Pending icon image load, cleared by imageCallback and by destroy.
     */
    private Cancellable imageRequest;

    /**
     * Set by renderAd only when the icon URL is non-empty; the click and success handlers return
     * early while it is null.
     */
    private AdData adData;

    public SingleInteractiveAd(InteractiveAdView view) {
        this.view = view;
        // Closing only hides the view and notifies the listener; the fetch state and adData remain
        // until destroy is called.
        view.getCloseView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onAdClosed(null);
                }
            }
        });
    }

    @Override
    public void setPlaybackState(int state) {

    }


    @Override
    public void setListener(InteractiveAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd(Context context, boolean showCloseButton, String unitId) {
        // Only one fetch runs at a time; a call while request is set only logs.
        if (request != null) {
            Log.e("FenreRia-Interactive", "is fetching. please try again later.");
            return;
        }

        request = AdFetcher.fetchInteractiveAd(context, unitId, new FetchCallback<AdData>() {
            @Override
            public void onSuccess(AdData adData) {
                // Cleared first, so a later loadAd is accepted even when this result is dropped.
                request = null;
                if (view.isDestroyed()) {
                    return;
                }
                // onAdLoaded fires before the null check, so a null result still reports a load.
                if (listener != null) {
                    listener.onAdLoaded(null);
                }
                if (adData != null) {
                    renderAd(adData, showCloseButton);
                } else {
                    Log.e("FenreRia-Interactive", "Data format error");
                }
            }

            @Override
            public void onFailure(int code, String message, String extra) {
                Log.e("FenreRia-Interactive", "fetch data failed, please check the network");
                request = null;
                if (listener != null) {
                    InteractiveAdError error;
                    // A code of -1000 becomes 5003, a positive code such as 404 is kept with the
                    // server message, and any other code becomes 5005.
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
     * Cancels both requests and clears the icon; the view's visibility and the click handler
     * already set on the icon are left in place.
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
        view.getIconView().setImageDrawable(null);
        adData = null;
    }

    /**
     * An empty icon URL returns before adData is stored, so nothing is shown and no error reaches
     * the listener.
     */
    private final void renderAd(AdData adData, boolean showCloseButton) {
        if (TextUtils.isEmpty(adData.getIconUrl())) {
            Log.e("FenreRia-Interactive", "icon url is empty");
            return;
        }
        SingleInteractiveAd.this.adData = adData;
        SingleInteractiveAd.this.showCloseButton = showCloseButton;
        imageRequest = ImageLoader2.with(view.getContext())
                .load(adData.getIconUrl())
                .listener(imageCallback)
                .into(view.getIconView());
    }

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
            if (adData == null || close == null) {
                return;
            }

            if (showCloseButton) {
                close.setVisibility(View.VISIBLE);
            } else {
                close.setVisibility(View.GONE);
            }
            // The impression URL is sent on every successful image load, with no once-only check.
            AdSdk2.getInstance().reportUrls(new String[]{adData.getImpressionUrl()});
            if (listener != null) {
                listener.onAdShown(null);
            }
            // The click handler is attached only after the icon has loaded, so on a first load,
            // taps made before that do not reach it.
            view.getIconView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adData == null) return;
                    if (view.getVisibility() != View.VISIBLE) return;
                    //上报
                    AdSdk2.getInstance().reportUrls(new String[]{adData.getClickUrl()});
                    //打开
                    if (!TextUtils.isEmpty(adData.getLandingUrl())) {
                        // Opens the landing URL as a page, without the deeplink option used by the
                        // rotating ad.
                        WebPageLauncher.openUrl(view.getContext(),
                                adData.getLandingUrl(), true);
                    } else {
                        Log.e("FenreRia-Interactive", "load page url is empty");
                    }
                    if (listener != null) {
                        listener.onAdClicked(null);
                    }
                }
            });
        }
    };
}
