/*
 * Loads and shows AdMob banners, interstitials and rewarded ads, and forwards app-open ads to
 * AppOpenManager. init picks the ad unit ID lists from PlatformApi config or the default arrays,
 * then starts a UMP consent request. Once consent allows ads, initAds initializes MobileAds one
 * time and builds one slot per ID for each format. Each format walks its ID list as a waterfall: a
 * failed load advances a shared index and loads the next slot, and for interstitials and rewarded
 * ads the last slot reschedules itself on a timer. Paid events from every format are logged to
 * Firebase Analytics as custom_ad_revenue, and the AdHost methods map banner visibility,
 * interstitial display and app-open display onto these slots.
 */
package ads2;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowMetrics;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.badlogic.gdx.utils.Timer;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;

import platform.DeviceSettings;
import platform.PlatformApi;

public class AdmobMediation implements AdHost {

    /**
     * Static, so every instance shares it. init overwrites it with the defaults or with the
     * configured list, and the slot arrays are built from it in the same order.
     */
    public static String[] bannerIds = new String[0];
    public static final String[] defaultBannerIds = new String[] {
        "YOUR_BANNER_AD_UNIT_ID"
    };

    public static String[] fullscreenIds = new String[0];
    public static final String[] defaultFullscreenIds = new String[] {
        "YOUR_INTERSTITIAL_AD_UNIT_ID"
    };

    public static String[] videoIds = new String[0];
    public static final String[] defaultVideoIds = new String[] {
        "YOUR_REWARDED_AD_UNIT_ID"
    };

    /**
     * Activity used for every ad load, every UI-thread post and the consent calls; init must set
     * it before anything else runs.
     */
    public Activity activity;
    public FrameLayout bannerContainer;
    /**
     * Desired banner visibility, read inside the UI-thread runnable of showBanner. It may
     * therefore be set before any banner has loaded and still take effect when one does.
     */
    public boolean bannersVisible = false;
    public boolean autoShowBanners = false;
    public FirebaseAnalytics analytics;

    /**
     * Slot arrays parallel to the ID arrays; they stay null until MobileAds finishes initializing,
     * which is why setReady, isReady and load check for null.
     */
    public AppOpenManager appOpenAds;
    public BannerSlot[] banners;
    public InterstitialSlot[] interstitials;
    public RewardedSlot[] rewardedSlots;

    // consent form
    public ConsentInformation consentInfo;
    /**
     * Called by a slot when its load fails, so the owner can advance to the next ad unit ID in the
     * list.
     */
    public interface FailCallback {
        void onLoadFailed();
    }

    /**
     * Fields are assigned before requestConsent runs, because requestConsent may call initAds
     * synchronously and that reads activity, autoShowBanners and the ID arrays.
     */
    @Override
    public void init(Activity activity, PlatformApi api, FrameLayout bannerContainer, boolean autoShowBanner, int orientation) {
        this.activity = activity;
        this.bannerContainer = bannerContainer;
        this.autoShowBanners = autoShowBanner;
        this.orientation = orientation;
        analytics = FirebaseAnalytics.getInstance(activity);
        bannerIds = defaultBannerIds;
        fullscreenIds = defaultFullscreenIds;
        videoIds = defaultVideoIds;
        {
            // The string "default" means there is no override; any other value is split on commas
            // with no trimming, so "a,b" gives two IDs and "a, b" keeps the leading space in the
            // second.
            String param = api.getString("ADMOB_BANNER_IDS", "default");
            if (!param.equals("default")) {
                Log.d(TAG, "New Banners Config" + param);
                bannerIds = param.split(",");
            }
        }
        {
            String param = api.getString("ADMOB_FULLSCREEN_IDS", "default");
            if (!param.equals("default")) {
                Log.d(TAG, "New Inter Config" + param);
                fullscreenIds = param.split(",");
            }
        }
        {
            String param = api.getString("ADMOB_VIDEO_IDS", "default");
            if (!param.equals("default")) {
                Log.d(TAG, "New Video Config" + param);
                videoIds = param.split(",");
            }
        }

        // The manager is created here but its init only runs after MobileAds reports
        // initialization complete.
        appOpenAds = new AppOpenManager(activity);
        // Called last so that an immediate initAds sees fully set fields.
        requestConsent();
    }

    private static final String TAG = "ZenAds AdmobMediation";
    public int orientation;
    /**
     * Guards initAds, which requestConsent can reach twice: once from the immediate canRequestAds
     * check and once when the consent form is dismissed.
     */
    private boolean adsInitialized = false;

    public void initAds() {
        if (adsInitialized) {
            return;
        }
        adsInitialized = true;
        // All slot creation waits for this callback. Banners are built here only when
        // autoShowBanners is set, and visibility is forced on first so the first loaded banner
        // appears.
        MobileAds.initialize(this.activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                if (autoShowBanners) {
                    bannersVisible = true;
                    initBanners();
                }
                initInterstitials();
                initRewarded();
                appOpenAds.init();
            }
        });
    }

    /**
     * Indexes of the slot currently in use for each format. The loaders only move them forward;
     * the init methods reset them to 0.
     */
    public int bannerIndex = 0;
    public int interstitialIndex = 0;
    public int rewardedIndex = 0;

    /**
     * Builds one BannerSlot per ID and starts loading from index 0. Like the other loaders, this
     * expects the ID array to be non-empty, because it indexes element 0 directly.
     */
    public void initBanners() {
        Log.d(TAG, "InitBanner");
        banners = new BannerSlot[bannerIds.length];
        for (int i = 0; i < bannerIds.length; i++) {
            boolean isLastUnit = (i == bannerIds.length - 1) ? true : false;
            banners[i] = new BannerSlot(bannerIds[i], isLastUnit);
        }
        bannerIndex = 0;
        // A device setting of 1 selects collapsible banners for the whole waterfall, because the
        // failure path keeps calling the same loader.
        if (DeviceSettings.settings.getInt("useCollapBanner", 0) == 1) {
            loadCollapsibleBanner();
        } else {
            loadBanner();
        }
    }

    public void initInterstitials() {
        Log.d(TAG, "InitInterstitial");
        interstitials = new InterstitialSlot[fullscreenIds.length];
        for (int i = 0; i < fullscreenIds.length; i++) {
            boolean isLastUnit = (i == fullscreenIds.length - 1) ? true : false;
            interstitials[i] = new InterstitialSlot(fullscreenIds[i], isLastUnit);
        }
        interstitialIndex = 0;
        loadInterstitial();
    }

    public void initRewarded() {
        Log.d(TAG, "InitVideoReward");
        rewardedSlots = new RewardedSlot[videoIds.length];
        for (int i = 0; i < videoIds.length; i++) {
            boolean isLastUnit = (i == videoIds.length - 1) ? true : false;
            rewardedSlots[i] = new RewardedSlot(videoIds[i], isLastUnit);
        }
        rewardedIndex = 0;
        loadRewarded();
    }

    /**
     * Loads the slot at bannerIndex. With three IDs: if id0 fails, its wrapper layout is removed,
     * the index becomes 1 and id1 loads; if id1 fails, the index becomes 2; if id2 fails, this
     * only logs, and that slot's wrapper stays in bannerContainer.
     */
    public void loadBanner() {
        BannerSlot slot = banners[bannerIndex];
        if (slot != null) {
            slot.load(new FailCallback() {
                @Override
                public void onLoadFailed() {
                    if (bannerIndex >= banners.length - 1) {
                        Log.d(TAG, "No banner ad to load. Try to reload previous banner ad id");
                    } else {
                        // Removing the failed wrapper before advancing keeps bannerContainer from
                        // collecting empty RelativeLayouts, because each BannerSlot.load adds a
                        // new one.
                        slot.removeFromContainer();
                        bannerIndex++;
                        loadBanner();
                    }
                }
            }, false);
        }
    }

    /**
     * Same waterfall as loadBanner, but every request carries the collapsible extras.
     */
    public void loadCollapsibleBanner() {
        BannerSlot slot = banners[bannerIndex];
        if (slot != null) {
            slot.load(new FailCallback() {
                @Override
                public void onLoadFailed() {
                    if (bannerIndex >= banners.length - 1) {
                        Log.d(TAG, "No banner ad to load. Try to reload previous banner ad id");
                    } else {
                        slot.removeFromContainer();
                        bannerIndex++;
                        loadCollapsibleBanner();
                    }
                }
            }, true);
        }
    }

    /**
     * The slot receives this callback and keeps it for its own reloads after dismissal and for
     * timer retries. A later failure of a non-last slot can therefore advance the index again,
     * while a failure at the last index only logs.
     */
    public void loadInterstitial() {
        InterstitialSlot slot = interstitials[interstitialIndex];
        if (slot != null) {
            slot.load(new FailCallback() {
                @Override
                public void onLoadFailed() {
                    if (interstitialIndex >= interstitials.length - 1) {
                        Log.d(TAG, "No inter ad to load. Try to reload previous inter ad id");
                    } else {
                        interstitialIndex++;
                        loadInterstitial();
                    }
                }
            });
        }
    }

    /**
     * Mirrors loadInterstitial for rewarded slots; the last slot's timed retries are handled
     * inside RewardedSlot.
     */
    public void loadRewarded() {
        RewardedSlot slot = rewardedSlots[rewardedIndex];
        if (slot != null) {
            slot.load(new FailCallback() {
                @Override
                public void onLoadFailed() {
                    if (rewardedIndex >= rewardedSlots.length - 1) {
                        Log.d(TAG, "No reward ad to load. Try to reload previous reward ad id");
                    } else {
                        rewardedIndex++;
                        loadRewarded();
                    }
                }
            });
        }
    }

    /**
     * Converts a pixel width to density-independent width for an anchored adaptive banner. A
     * container that has not been laid out reports 0, so the window width is used instead; for
     * example, 1080 px at density 2.75 gives 392 dp.
     */
    public AdSize computeAdSize(RelativeLayout container) {
        // API 30 and later read the window bounds and let the SDK use the current orientation.
        // Older versions read the default display and choose portrait or landscape from the
        // orientation passed to init.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics windowMetrics = activity.getWindowManager().getCurrentWindowMetrics();
            Rect bounds = windowMetrics.getBounds();
            float widthPixels = container.getWidth();
            if (widthPixels == 0) {
                widthPixels = bounds.width();
            }
            float density = activity.getResources().getDisplayMetrics().density;
            int adWidth = (int) (widthPixels / density);
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
        } else {
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float density = outMetrics.density;
            float widthPixels = container.getWidth();
            if (widthPixels == 0) {
                widthPixels = outMetrics.widthPixels;
            }
            int adWidth = (int) (widthPixels / density);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                return AdSize.getPortraitAnchoredAdaptiveBannerAdSize(activity, adWidth);
            } else {
                return AdSize.getLandscapeAnchoredAdaptiveBannerAdSize(activity, adWidth);
            }
        }
    }

    /**
     * Holds at most one loaded RewardedAd for one ad unit. retries only matters when this is the
     * last unit in the list.
     */
    public class RewardedSlot {
        public RewardedAd rewardedAd;
        public String adUnitId = "";
        public boolean isLastUnit = false;
        public int retries = 10;

        public RewardedSlot(String adUnitId, boolean isLastUnit) {
            this.adUnitId = adUnitId;
            this.isLastUnit = isLastUnit;
            this.rewardedAd = null;
        }

        public void load(FailCallback callback) {
            Log.d(TAG, "(Rewarded)" + adUnitId + " request");

            AdRequest adRequest = new AdRequest.Builder().build();
            // The failure path clears the ad, notifies the waterfall callback, and, for the last
            // unit only, schedules another load.
            RewardedAd.load(activity, adUnitId, adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.d(TAG, "(Rewarded)" + adUnitId + " Error " + loadAdError.getMessage());

                    rewardedAd = null;

                    if (callback != null) {
                        callback.onLoadFailed();
                    }

                    // retries starts at 10 and drops by one on each last-unit failure; a reload is
                    // scheduled only while it stays above 0, so scheduling stops after nine
                    // reschedules.
                    if (isLastUnit) {
                        retries--;
                        if (retries > 0) {
                            Timer.Task task = new Timer.Task() {
                                @Override
                                public void run() {
                                    // The libGDX Timer task posts the reload through
                                    // runOnUiThread, so the retry runs on the activity's UI thread
                                    // like the first load.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            load(callback);
                                        }
                                    });
                                }
                            };
                            // Reload is scheduled through the libGDX Timer with a 30-second
                            // initial delay.
                            Timer.schedule(task, 30, 30, 1);
                        }
                    }
                }

                @Override
                public void onAdLoaded(RewardedAd ad) {
                    Log.d(TAG, "(Rewarded)"  + adUnitId + " loaded");
                    rewardedAd = ad;
                    rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Log.d(TAG, "(Rewarded)" + adUnitId + " onAdDismissedFullScreenContent");
                            // A waiting result callback gets (false, false) and is then cleared so
                            // it fires only once; the slot then loads a fresh ad with the same
                            // waterfall callback.
                            if (pendingCallback != null) {
                                pendingCallback.onResult(false, false);
                                pendingCallback = null;
                            }
                            load(callback);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Log.d(TAG, "(Rewarded)" + adUnitId + " onAdFailedToShowFullScreenContent");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Log.d(TAG, "(Rewarded)" + adUnitId + " onAdShowedFullScreenContent");
                            // Cleared as soon as the ad shows, so a shown ad is never kept as
                            // ready.
                            rewardedAd = null;
                        }
                    });

                    rewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
                        @Override
                        public void onPaidEvent(AdValue adValue) {
                            AdapterResponseInfo loadedAdapterResponseInfo = ad.getResponseInfo().getLoadedAdapterResponseInfo();
                            Bundle params = new Bundle();
                            params.putString("ad_platform", "AdMob");
                            params.putString("ad_source", loadedAdapterResponseInfo.getAdSourceName());
                            params.putString("ad_format", "Rewarded");
                            params.putString("ad_unit_name", ad.getAdUnitId());
                            // Micros are converted to currency units, for example 2500 micros
                            // becomes 0.0025. The currency parameter is the fixed string "USD".
                            params.putDouble("value", adValue.getValueMicros() / 1000000d);
                            params.putString("currency", "USD");
                            analytics.logEvent("custom_ad_revenue", params);
                        }
                    });
                }
            });
        }
    }

    /**
     * Holds at most one loaded InterstitialAd for one ad unit; its retry and reload rules match
     * RewardedSlot.
     */
    public class InterstitialSlot {
        public InterstitialAd interstitialAd;
        public String adUnitId = "";
        public boolean isLastUnit = false;
        public int retries = 10;

        public InterstitialSlot(String adUnitId, boolean isLastUnit) {
            this.adUnitId = adUnitId;
            this.isLastUnit = isLastUnit;
            this.interstitialAd = null;
        }

        /**
         * True from a successful load until the ad shows, when onAdShowedFullScreenContent clears
         * it.
         */
        public boolean isLoaded() { return this.interstitialAd != null; }

        public void load(FailCallback callback) {
            Log.d(TAG, "(Inter)" + adUnitId + " request");

            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(activity, adUnitId, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.d(TAG, "(Inter)" + adUnitId + " Error  " + loadAdError.getMessage());
                    interstitialAd = null;
                    if (callback != null) {
                        callback.onLoadFailed();
                    }

                    if (isLastUnit) {
                        retries--;
                        if (retries > 0) {
                            Timer.Task task = new Timer.Task() {
                                @Override
                                public void run() {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            load(callback);
                                        }
                                    });
                                }
                            };
                            Timer.schedule(task, 30, 30, 1);
                        }
                    }
                }

                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    Log.d(TAG, "(Inter)" + adUnitId + " loaded");
                    interstitialAd = ad;
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Log.d(TAG, "(Inter)" + adUnitId + " onAdDismissedFullScreenContent");
                            // After dismissal, the same slot loads again with the original
                            // callback so an interstitial is ready for the next call.
                            load(callback);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Log.d(TAG, "(Inter)" + adUnitId + " onAdFailedToShowFullScreenContent");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Log.d(TAG, "(Inter)" + adUnitId + " onAdShowedFullScreenContent");
                            interstitialAd = null;
                        }
                    });
                    interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                        @Override
                        public void onPaidEvent(AdValue adValue) {
                            AdapterResponseInfo loadedAdapterResponseInfo = ad.getResponseInfo().getLoadedAdapterResponseInfo();
                            Bundle params = new Bundle();
                            params.putString("ad_platform", "AdMob");
                            params.putString("ad_source", loadedAdapterResponseInfo.getAdSourceName());
                            params.putString("ad_format", "Interstitial");
                            params.putString("ad_unit_name", ad.getAdUnitId());
                            params.putDouble("value", adValue.getValueMicros() / 1000000d);
                            params.putString("currency", "USD");
                            analytics.logEvent("custom_ad_revenue", params);
                        }
                    });
                }
            });
        }

        /**
         * The null check runs on the caller's thread, while the show call itself is posted to the
         * UI thread.
         */
        public void show() {
            if (interstitialAd != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        interstitialAd.show(activity);
                        Log.d(TAG, "(Inter)" + adUnitId + " show");
                    }
                });
            }
        }
    }

    /**
     * One banner ad unit. Each load creates a new AdView inside a new RelativeLayout added to
     * bannerContainer. Banners have no timer retry; failover happens only through the callback.
     */
    public class BannerSlot {
        public String adUnitId = "";
        public AdView adView;
        public boolean loaded = false;
        public RelativeLayout container = null;

        public BannerSlot(String adUnitId, boolean isLastUnit) {
            this.adUnitId = adUnitId;
            this.adView = null;
        }

        public void removeFromContainer() {
            bannerContainer.removeView(container);
        }

        public void load(FailCallback callback, boolean isCollapsible) {
            Log.d(TAG, "(Banner)" + adUnitId + " request");

            loaded = false;
            adView = new AdView(activity);
            adView.setAdUnitId(adUnitId);
            adView.setBackgroundColor(Color.TRANSPARENT);

            container = new RelativeLayout(activity);
            bannerContainer.addView(container);
            // adSize lives on the outer class, so it is computed on the first banner load and
            // reused by every later slot.
            if (adSize == null) {
                adSize = computeAdSize(container);
            }
            adView.setAdSize(adSize);

            // The ad spans the wrapper's width, sits at its bottom and is centered.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            container.addView(adView, layoutParams);
            adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    // A click sets the same MainGame flag that load sets before showing an
                    // interstitial.
                    MainGame.instance.isResumeFromAds = true;
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    Log.d(TAG, "(Banner)" + adUnitId + " Error " + adError.getMessage());
                    super.onAdFailedToLoad(adError);
                    if (callback != null) {
                        callback.onLoadFailed();
                    }
                }

                @Override
                public void onAdLoaded() {
                    Log.d(TAG, "(Banner)" + adUnitId + " loaded");
                    super.onAdLoaded();
                    // A newly loaded banner starts hidden, and showBanner then applies
                    // bannersVisible, so it appears only if visibility is currently requested.
                    adView.setVisibility(View.GONE);
                    loaded = true;
                    showBanner();
                    adView.setOnPaidEventListener(new OnPaidEventListener() {
                        @Override
                        public void onPaidEvent(AdValue adValue) {
                            // Reads the response info of the AdView at event time; the revenue is
                            // logged in the same shape as for the fullscreen formats.
                            AdapterResponseInfo loadedAdapterResponseInfo = adView.getResponseInfo().getLoadedAdapterResponseInfo();
                            Bundle params = new Bundle();
                            params.putString("ad_platform", "AdMob");
                            params.putString("ad_source", loadedAdapterResponseInfo.getAdSourceName());
                            params.putString("ad_format", "Banner");
                            params.putString("ad_unit_name", adView.getAdUnitId());
                            params.putDouble("value", adValue.getValueMicros() / 1000000d);
                            params.putString("currency", "USD");
                            analytics.logEvent("custom_ad_revenue", params);
                        }
                    });
                }

                @Override
                public void onAdOpened() {
                }
            });

            AdRequest adRequest;
            // Collapsible banners pass the "collapsible" = "bottom" extra through the AdMobAdapter
            // network extras; other requests use a plain AdRequest.
            if (isCollapsible) {
                Bundle extras = new Bundle();
                extras.putString("collapsible", "bottom");
                adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                adRequest = new AdRequest.Builder().build();
            }
            adView.loadAd(adRequest);

        }

        /**
         * Does nothing until a load has succeeded. The visibility is decided inside the runnable,
         * so it uses the flag's value at the moment the runnable runs.
         */
        public void showBanner() {
            if (adView != null && loaded) {
                Log.d(TAG, "showBanner " + bannersVisible);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bannersVisible) {
                            adView.setVisibility(View.VISIBLE);
                        } else {
                            adView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }

        /**
         * Hides the banner even if it never loaded, because only the AdView's presence is checked.
         */
        public void hideBanner() {
            if (adView != null) {
                Log.d(TAG, "forceHideBanner ");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adView.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    public ResultCallback pendingCallback = null;

    /**
     * The slot last shown by setReady, so that switching to a newer slot hides the old one.
     */
    public BannerSlot currentBanner = null;
    public AdSize adSize;

    /**
     * The flag is stored before the null check, so a call made before banners exist still controls
     * banners that load later.
     */
    @Override
    public void setReady(boolean visible) {
        Log.d(TAG, "ShowBanner " + visible);
        bannersVisible = visible;
        if (banners == null)
            return;
        // Only the slot at bannerIndex is shown; after a waterfall advance, the previously shown
        // slot is hidden first.
        BannerSlot banner = banners[bannerIndex];
        if (banner != null) {
            if (currentBanner != null && currentBanner != banner) {
                currentBanner.hideBanner();
            }
            banner.showBanner();
            currentBanner = banner;
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Fullscreen display here goes to the app-open manager rather than to the interstitial slots.
     */
    @Override
    public void show(ResultCallback callback) {
        appOpenAds.showAd(callback);
    }

    /**
     * Scans every slot, not just the one at interstitialIndex, so a ready earlier slot still
     * counts.
     */
    @Override
    public boolean isReady() {
        if (interstitials == null)
            return false;
        for (int i=0;i<interstitials.length;i++) {
            if (interstitials[i] != null && interstitials[i].isLoaded()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the first loaded interstitial and reports (true, false) right after posting the show,
     * before the ad appears. With no loaded slot, or before initialization, it reports (false,
     * false). The MainGame flag is set in every case.
     */
    @Override
    public void load(ResultCallback callback) {
        MainGame.instance.isResumeFromAds = true;
        if (interstitials == null) {
            callback.onResult(false, false);
            return;
        }
        for (int i=0;i<interstitials.length;i++) {
            if (interstitials[i] != null && interstitials[i].isLoaded()) {
                interstitials[i].show();
                callback.onResult(true, false);
                return;
            }
        }
        callback.onResult(false, false);
    }

    /**
     * Requests updated consent information with the under-age tag off. On success, the consent
     * form is shown if required, and after it is dismissed, with or without an error, ads start if
     * consent allows. On failure, the error is only logged.
     */
    public void requestConsent() {
        ConsentRequestParameters params =
                new ConsentRequestParameters.Builder()
                        .setTagForUnderAgeOfConsent(false)
                        .build();

        consentInfo = UserMessagingPlatform.getConsentInformation(activity);
        consentInfo.requestConsentInfoUpdate(
                activity,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                                activity,
                                new ConsentForm.OnConsentFormDismissedListener() {
                                    @Override
                                    public void onConsentFormDismissed(FormError formError) {
                                        if (formError != null) {
                                            Log.w(TAG, String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
                                        }
                                        if (consentInfo.canRequestAds()) {
                                            initAds();
                                        }
                                    }
                                });
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        Log.w(TAG, String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
                    }
                });
        // Checked right away, so consent stored from an earlier session can start ads without
        // waiting for the update; the adsInitialized guard turns the later second call into a
        // no-op.
        if (consentInfo.canRequestAds()) {
            initAds();
        }
    }
}
