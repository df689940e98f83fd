/*
 * Keeps one slot per app open ad unit id and loads the slots one at a time. A failed load hands
 * off to the next slot through a LoadCallback, and only the final slot retries on a timer. The
 * loading flag, showing flag, pending show callback and target activity live on the manager and
 * are shared by every slot, so at most one slot loads at a time and one show result is pending.
 * Call order is constructor, then init to build slots and start loading, then showAd. Lifecycle
 * callbacks keep topActivity pointing at the latest started or resumed activity.
 */
package ads2;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads2.AdHost.ResultCallback;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import platform.DeviceSettings;

import com.badlogic.gdx.utils.Timer;

/**
 * Loads app open ads from a list of ad unit ids, moving on to the next id when one fails,
 * and shows the first loaded ad on the current top activity.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    private static final String LOG_TAG = "AppOpenManager";
    /**
     * Used when the remote setting read in the constructor equals "default".
     */
    public static final String[] defaultAdUnitIds = new String[]{
            "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
    };

    /**
     * Static, so the id list chosen by the most recent constructor is shared by every instance;
     * init builds slots from it.
     */
    public static String[] adUnitIds = new String[]{};
    /**
     * Must be assigned by the caller before a paid event arrives, since the revenue listener reads
     * it directly.
     */
    public FirebaseAnalytics analytics;

    /**
     * Wraps one ad unit id and at most one loaded ad; its load, dismissal and failure paths write
     * the manager's shared flags.
     */
    public class AdSlot {
        public String adUnitId = "";
        public AppOpenAd appOpenAd;
        public boolean isLast = false;
        /**
         * Decremented before the check in onAdFailedToLoad, so starting from 10 the last slot
         * schedules at most 9 retries after its first failure.
         */
        public int retriesLeft = 10;

        public AdSlot(String adId, boolean isEndSlot) {
            adUnitId = adId;
            isLast = isEndSlot;
            appOpenAd = null;
        }

        /**
         * A held ad counts as loaded until dismissal or show failure nulls the field.
         */
        public boolean isLoaded() {
            return appOpenAd != null;
        }

        /**
         * Logs every request, then does nothing while any slot is loading (the flag is the
         * manager's) or while this slot already holds an ad; otherwise it loads with the manager's
         * activity and orientation state.
         */
        public void load(final LoadCallback loadCallback) {

            Log.d(LOG_TAG, "(AOA)" + adUnitId + " request");

            if (loading || appOpenAd != null)
                return;
            loading = true;
            AdRequest request = new AdRequest.Builder().build();
            AppOpenAd.load(
                    activity, adUnitId, request,
                    state,
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            // Called when an app open ad has loaded.
                            Log.d(LOG_TAG, "(AOA)" + adUnitId + " loaded");
                            appOpenAd = ad;
                            loading = false;
                            // adAvailable is manager-wide, so it reflects the latest load result
                            // of whichever slot finished last.
                            adAvailable = true;
                            appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                                @Override
                                public void onAdClicked() {

                                    Log.d(LOG_TAG, "(AOA)" + adUnitId + " onAdClicked");
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when fullscreen content is dismissed.
                                    Log.d(LOG_TAG, "(AOA)" + adUnitId + " onAdDismissedFullScreenContent");
                                    // The ad must be cleared before reloading, because load
                                    // returns early while appOpenAd is non-null.
                                    appOpenAd = null;
                                    showing = false;
                                    // The stored show callback fires once with success true and is
                                    // then cleared, so a later show starts fresh.
                                    if(pendingShowCallback != null) {
                                        pendingShowCallback.onResult( true, false );
                                        pendingShowCallback = null;
                                    }
                                    // Reloads this slot with the callback from its first request,
                                    // so a failed reload re-enters loadNext's chain, which reads
                                    // the manager's current slotIndex rather than this slot's
                                    // position.
                                    load(loadCallback);
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when fullscreen content failed to show.
                                    Log.d(LOG_TAG, "(AOA)" + adUnitId + " onAdFailedToShowFullScreenContent");
                                    // Show failure is handled like dismissal: the ad is dropped,
                                    // the pending callback gets success true, and the slot
                                    // reloads.
                                    appOpenAd = null;
                                    showing = false;
                                    if(pendingShowCallback != null) {
                                        pendingShowCallback.onResult( true, false );
                                        pendingShowCallback = null;
                                    }
                                    load(loadCallback);
                                }
                                @Override
                                public void onAdImpression() {
                                    // Called when an impression is recorded for an ad.
                                    Log.d(LOG_TAG, "(AOA)" + adUnitId + " onAdImpression");
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // While true, slot show calls return early until dismissal or
                                    // show failure resets it.
                                    showing = true;
                                    // Called when fullscreen content is shown.
                                    Log.d(LOG_TAG, "(AOA)" + adUnitId + " onAdShowedFullScreenContent");
                                }

                            });
                            appOpenAd.setOnPaidEventListener(
                                    new OnPaidEventListener() {
                                        @Override
                                        public void onPaidEvent(AdValue adValue) {
                                            AdapterResponseInfo loadedAdapterResponseInfo = appOpenAd.getResponseInfo().getLoadedAdapterResponseInfo();
                                            Bundle params = new Bundle();
                                            params.putString("ad_platform", "AdMob");
                                            params.putString("ad_source", loadedAdapterResponseInfo.getAdSourceName());
                                            params.putString("ad_format", "App open");
                                            params.putString("ad_unit_name", appOpenAd.getAdUnitId());
                                            // Revenue arrives in micros, so 2,500,000 micros is
                                            // logged as a value of 2.5.
                                            params.putDouble("value", (double) adValue.getValueMicros() / 1000000);
                                            params.putString("currency", "USD");
                                            analytics.logEvent("custom_ad_revenue", params);
                                        }
                                    });

                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            // The shared loading flag is cleared before the callback, so the next
                            // slot started by the chain is not blocked by load's early return.
                            loading = false;
                            adAvailable = false;
                            Log.d(LOG_TAG, "(AOA)" + adUnitId + " Error " + adError.getMessage());
                            appOpenAd = null;
                            // Signals the chain before any retry: during the first pass this
                            // starts the next slot; once slotIndex reaches the end it only logs.
                            if(loadCallback != null)
                                loadCallback.onLoadFinished();

                            // Only the last slot schedules its own reload, while retries are left.
                            if(isLast && --retriesLeft > 0)
                            Timer.schedule(new Timer.Task() {
                                // Delay 30 s, interval 30 s, repeat count 1: the task runs at 30 s
                                // and again at 60 s, and the second run returns early if the first
                                // is still loading or has loaded.
                                @Override
                                public void run() {
                                    // libGDX Timer tasks run on the render thread, so the reload
                                    // is posted to the activity's UI thread.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            AdSlot.this.load(loadCallback);
                                        }
                                    });

                                }
                            }, 30f, 30f, 1);

                        }
                    });
        }

        /**
         * The work is posted to the UI thread, so the result reaches resultCallback after this
         * method returns.
         */
        public void show(final ResultCallback resultCallback) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // While an ad is on screen the call returns without invoking resultCallback.
                    if (showing) {
                        Log.d(LOG_TAG, "(AOA)" + adUnitId + "AOA is showing");
                        return;
                    }
                    // If the app open ad is not available yet, report failure to the callback.
                    if (appOpenAd == null) {
                        Log.d(LOG_TAG, "(AOA)" + adUnitId + " AOA not ready");
                        if (resultCallback != null)
                            resultCallback.onResult(false, false);
                        // Also drops any earlier pending callback, which then never fires.
                        pendingShowCallback = null;
                        return;
                    }

                    // Stored so dismissal or show failure can report the outcome later.
                    pendingShowCallback = resultCallback;

                    // Shown on topActivity, which is null after the top activity is destroyed.
                    appOpenAd.show(topActivity);

                    // Logged as soon as the show request is issued, whether or not the ad later
                    // appears.
                    DeviceSettings.instance.logEvent("showAppOpen");
                }
            });
        }
    }
    /**
     * Null until init; one slot per id in id order, which is also the order showAd searches.
     */
    public AdSlot[] adSlots;
    /**
     * Shared by every slot, so a slot's load returns early while another slot's request is in
     * flight.
     */
    public boolean loading = false;
    /**
     * Set when an ad reaches full screen and cleared on dismissal or show failure.
     */
    public boolean showing = false;

    public boolean adAvailable;

    /**
     * activity comes from the constructor and is used for loading and UI-thread posts; topActivity
     * is where ads are shown.
     */
    public Activity activity, topActivity;

    /**
     * Passed as the orientation argument of AppOpenAd.load.
     */
    public int state = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Callback invoked when loading an ad slot has failed.
     */
    public interface LoadCallback {
        /**
         * Called when the ad slot failed to load.
         */
        void onLoadFinished();
    }

    /**
     * Only one show can be pending; each new show overwrites it.
     */
    public ResultCallback pendingShowCallback = null;

    /**
     * Registers for lifecycle events so topActivity follows the app's activities, then picks ids:
     * a remote value other than "default" is split on commas, so "a,b" yields two ids with no
     * trimming.
     */
    public AppOpenManager(Activity myApplication) {
        this.activity = myApplication;
        this.activity.getApplication().registerActivityLifecycleCallbacks(this);
        adUnitIds = defaultAdUnitIds;
        String curIds = DeviceSettings.instance.getString("ADMOB_APPOPEN_IDS","default");
        if(!curIds.equals("default")) {
            Log.d(LOG_TAG, "New AppOpen Config" + curIds);
            adUnitIds = curIds.split(",");
        }
    }

    /**
     * Position of the slot being tried in the load chain; it only moves forward until init resets
     * it to 0.
     */
    public int slotIndex = 0;

    /**
     * Rebuilding the slots drops any loaded ads and retry counts; only the slot for the final id
     * is marked last.
     */
    public void init() {
        Log.d(LOG_TAG, "InitAppOpen"  );
        adSlots = new AdSlot[adUnitIds.length];
        for(int i =0;i< adUnitIds.length;i++){
            adSlots[i] = new AdSlot(adUnitIds[i], i == adUnitIds.length-1);
        }
        slotIndex = 0;

        loadNext();

    }

    /**
     * Needs a slot at slotIndex. With three ids, a failed first load advances to the second and
     * then the third, and only the third keeps retrying on its timer.
     */
    public void loadNext() {
        AdSlot slot = adSlots[slotIndex];
        if(slot != null)
        slot.load(new LoadCallback(){

            @Override
            public void onLoadFinished() {
                if(slotIndex >= adSlots.length-1) {
                    Log.d(LOG_TAG, "No aoa to load. Try to reload previous aoa ad id");
                }else{
                    slotIndex ++;
                    loadNext();
                }
            }
        });
    }

    // region utilities

    public void showAd(final ResultCallback resultCallback ) {
        // Before init there are no slots, so the caller gets success false; resultCallback must be
        // non-null here.
        if(adSlots == null) {
            resultCallback.onResult(false,false);
            return;
        }
        // Picks the first loaded slot in id order, so earlier ids take priority.
        for(int i=0;i< adSlots.length;i++) {
            if(adSlots[i] != null && adSlots[i].isLoaded()) {
                adSlots[i].show(resultCallback);
                return;
            }
        }
        // Having no loaded ad still reports success true, unlike a slot's show, which reports
        // false when its ad is missing.
        resultCallback.onResult(true,false);
    }
    // endregion

    // region activity lifecycle callbacks

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

        // Both start and resume update topActivity, so the target is the most recently started or
        // resumed activity.
        topActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

        topActivity = activity;

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Clears only when the destroyed activity is the current target, so destroying a
        // background activity leaves the target intact.
        if (topActivity == activity)
            topActivity = null;
    }
    // endregion
}
