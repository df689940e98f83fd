/*
 * Drives one rewarded-video unit from the load request to the close. loadAd checks the unit filter
 * and any pending load. startLoad then either starts SDK initialization and waits for
 * videoCallback, or asks the shared RewardedVideoAdManager to load, with a 120-second timer as a
 * backstop. loadCallback keeps a successful ad in currentAd and attaches adCallback, which
 * forwards show events for that ad only and releases it on close or show failure. All these paths
 * share the loading flag, currentAd and the timer, and each notify method tells the listener
 * before it writes a tracking log.
 */
package app.ads.rewarded;

import android.content.Context;
import android.text.TextUtils;

import com.fenreria.sdk.AdAsset;
import com.fenreria.sdk.AdObject;
import com.fenreria.sdk.RewardedVideo201AdObject;
import com.fenreria.sdk.core.videoad.VideoAdLauncher;

import fenreria.ads.AdCache;
import fenreria.ads.EventTracker;
import fenreria.ads.RewardVideoLoadLog;
import fenreria.ads.RewardVideoShowEvent;
import fenreria.ads.TrackingEvent;

import adload.AdLoadListener;
import adload.AdShowListener;
import adload.RewardedAd;

import io.reactivex.disposables.Disposable;

import sdkcore.AdError;
import sdkcore.AdSdk;
import sdkcore.InitListener;
import sdkcore.SdkLog;
import sdkcore.SdkSettings;

import io.reactivex.Observable;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class RewardedVideoAdController implements RewardedAdLoader {

    /**
     * Ad from the last successful load. It stays held until it closes or fails to show, or until a
     * new startLoad drops it.
     */
    public RewardedAd currentAd;
    /**
     * True from startLoad until the load succeeds, fails or times out. While it is set, loadAd
     * ignores new requests; once it is cleared, the load and init callbacks do nothing.
     */
    public boolean loading = false;
    public final AdUnitInfo unitId;
    /**
     * The pending 120-second timer, or null when none is scheduled.
     */
    public Disposable timeoutTask;

    /**
     * Reset when the held ad is shown and when it fails to show.
     */
    public VideoAdLauncher videoManager = new VideoAdLauncher();
    public RewardedAdListener listener;

    public RewardedVideoAdController(String unitId) {
        this.unitId = new AdUnitInfo(unitId);
    }

    @Override
    public void setListener(RewardedAdListener listener) {
        this.listener = listener;
    }

    /**
     * Disposing the timer keeps onTimeout from firing for a load that has already ended. Setting
     * the field to null lets later calls see that nothing is pending.
     */
    public final void cancelTimeout() {
        if (this.timeoutTask != null) {
            this.timeoutTask.dispose();
            this.timeoutTask = null;
        }
    }

    /**
     * Tracking only runs once loadAd has set loadStartTime, and a null error is logged as code 0
     * with no message. Example: a loadStartTime of 10000 and a current time of 13500 give a
     * duration of 3500 ms.
     */
    public void notifyLoadFailed(AdError2 error) {
        if (listener != null) {
            listener.onAdLoadFailed(unitId, error);
        }
        if (unitId != null && loadStartTime > 0) {
            long duration = System.currentTimeMillis() - loadStartTime;
            int errorCode = 0;
            String errorMessage = null;
            if (error != null) {
                errorCode = error.getErrorCode();
                errorMessage = error.getErrorMessage();
            }

            RewardVideoLoadLog.LoadResult loadResult = new RewardVideoLoadLog.LoadResult(false, errorCode, errorMessage, duration);
            EventTracker.track(new TrackingEvent[]{new RewardVideoLoadLog(unitId.getAdUnitId(), loadResult)});
        }
    }

    /**
     * Fired by the timer. If the load has already ended, it does nothing. Otherwise it ends the
     * load itself, and because loading is now false, a result that arrives later through
     * loadCallback is ignored.
     */
    private void onTimeout(Long tick) {
        if (!isLoading()) {
            return;
        }

        loading = false;
        // The timer has already fired, so the field is cleared without disposing it.
        timeoutTask = null;

        // Drops the init wait in case the SDK never finished initializing.
        AdSdk.getInstance().removeInitListener(videoCallback);
        // The same manager call follows every end of a load: success, failure and this timeout.
        RewardedVideoAdManager.getInstance().load(unitId.getAdUnitId(), loadCallback);
        // isShowing is true whenever an ad is held, so no timeout is reported while one is held.
        if (!isShowing()) {
            notifyLoadFailed(AdError2.AD_TIMEOUT);
        }
    }

    /**
     * Cancelling first keeps at most one timer set through this method. RxJava's timer emits on
     * its default computation scheduler, so onTimeout runs off the caller's thread.
     */
    public final void scheduleTimeout() {
        cancelTimeout();
        timeoutTask = Observable.timer(120, TimeUnit.SECONDS).subscribe(tick -> onTimeout(tick));
    }

    /**
     * Reports code 5009 when the held ad says it is on screen. A held ad that is not on screen is
     * dropped so a fresh one can load.
     */
    public final void startLoad() {
        if(currentAd != null && currentAd.isShowing()) {
            notifyLoadFailed(new AdError2(5009, "Video is showing"));
            return;
        }
        currentAd = null;

        // Set before either branch so that videoCallback and loadCallback treat the load as
        // pending.
        loading = true;
        // When the SDK is not initialized, this starts initialization and waits, and the timer
        // covers the wait. videoCallback later calls startLoad again.
        if (!AdSdk.isInitialized()) {
            AdSdk.getInstance().initialize();
            scheduleTimeout();
            AdSdk.getInstance().addInitListener(videoCallback);
        }else {
            scheduleTimeout();
            RewardedVideoAdManager.getInstance().requestLoad(unitId.getAdUnitId(), loadCallback);
        }

    }

    public final boolean isLoading(){
        return loading;
    }

    /**
     * Tells the listener first, then logs a successful load with code 0 and the time since
     * loadStartTime.
     */
    public void notifyLoaded() {
        if (listener != null) {
            listener.onAdLoaded(unitId);
        }
        if (unitId != null && loadStartTime > 0) {
            long duration = System.currentTimeMillis() - loadStartTime;
            RewardVideoLoadLog.LoadResult loadResult = new RewardVideoLoadLog.LoadResult(true, 0, null, duration);
            EventTracker.track(new TrackingEvent[]{new RewardVideoLoadLog(unitId.getAdUnitId(), loadResult)});
        }
    }

    /**
     * Mirrors notifyLoadFailed, but times from showStartTime and logs a show event with success
     * false.
     */
    public void notifyShowFailed(AdError2 error) {
        if (listener != null) {
            listener.onAdShowFailed(unitId, error);
        }
        if (unitId != null && showStartTime > 0) {
            long duration = System.currentTimeMillis() - showStartTime;
            int errorCode = 0;
            String errorMessage = null;
            if (error != null) {
                errorCode = error.getErrorCode();
                errorMessage = error.getErrorMessage();
            }

            RewardVideoShowEvent.RewardResult loadResult = new RewardVideoShowEvent.RewardResult(false, errorCode, errorMessage, duration);
            EventTracker.track(new TrackingEvent[]{new RewardVideoShowEvent(unitId.getAdUnitId(), loadResult)});
        }
    }
    /**
     * Logs a successful show, timed from showStartTime.
     */
    public void notifyClosed() {
        if (listener != null) {
            listener.onAdClosed(unitId);
        }
        if (unitId != null && showStartTime > 0) {
            long duration = System.currentTimeMillis() - showStartTime;
            RewardVideoShowEvent.RewardResult loadResult = new RewardVideoShowEvent.RewardResult(true, 0, null, duration);
            EventTracker.track(new TrackingEvent[]{new RewardVideoShowEvent(unitId.getAdUnitId(), loadResult)});
        }
    }

    /**
     * Set at the start of every loadAd call, even calls that are then rejected or skipped. While
     * it is 0, load tracking is off.
     */
    public long loadStartTime;
    /**
     * Show logs are written only while this value is positive.
     */
    public long showStartTime;

    /**
     * Synchronized so that two concurrent calls cannot both pass the isLoading check and start two
     * loads.
     */
    @Override
    public synchronized void loadAd() {

        loadStartTime = System.currentTimeMillis();
        // A null filter accepts every unit. A filter that rejects this id fails at once with
        // INVALID_UNIT_ID (5011) and leaves the loading state unchanged.
        if (SdkSettings.getInstance().unitFilter != null && !SdkSettings.getInstance().unitFilter.accepts(unitId.getAdUnitId())) {
            AdError2 error = AdError2.INVALID_UNIT_ID;
            SdkLog.log("RewardedVideoAd", "loadAd fail: " + error);
            notifyLoadFailed(error);
            return;
        }

        // A repeat call during a pending load gets no callback of its own; only the first load's
        // result is reported.
        if (isLoading()) {
            SdkLog.log("RewardedVideoAd", "loadAd, is loading, skip.");
            return;
        }
        startLoad();
    }


    /**
     * Only tests whether an ad is held, so it is true for a loaded ad that has not been displayed
     * as well as for one on screen. startLoad asks the ad itself instead.
     */
    public boolean isShowing(){
        return currentAd != null;
    }

    /**
     * Receives load results from the manager. Both methods drop the result while an ad is held or
     * when no load is pending, for example after the timeout has already reported failure.
     */
    public final AdLoadListener loadCallback = new AdLoadListener() {

        @Override
        public void onLoaded(RewardedAd ad) {
            if(isShowing()) {
                return;
            }
            if (!isLoading()) {
                return;
            }
            // Ending the load and cancelling the timer first keeps the timeout from reporting a
            // second outcome.
            loading = false;
            cancelTimeout();
            currentAd = ad;
            // Routes this ad's show events to adCallback.
            currentAd.setShowListener(adCallback);
            final AdObject adObject = currentAd.getResponse().getAdObject();
            // Only this creative type has a popup link. The link is preloaded into AdCache when a
            // context exists and the link is non-empty.
            if (adObject instanceof RewardedVideo201AdObject) {
                AdAsset.AdAssetLink popupLink = ((RewardedVideo201AdObject) adObject).getPopupLink();
                final Context context = AdSdk.getInstance().getContext();
                if (context != null && popupLink != null && !TextUtils.isEmpty(popupLink.getLink())) {
                    AdCache.getInstance(context).preload(popupLink.getLink(), null);
                }
            }
            // Needed when the load began before SDK initialization finished.
            AdSdk.getInstance().removeInitListener(videoCallback);
            RewardedVideoAdManager.getInstance().load(unitId.getAdUnitId(), loadCallback);
            notifyLoaded();
        }

        @Override
        public void onLoadFailed(AdError error) {
            if(isShowing()) {
                return;
            }
            if (!isLoading()) {
                return;
            }
            loading = false;
            cancelTimeout();
            AdSdk.getInstance().removeInitListener(videoCallback);
            RewardedVideoAdManager.getInstance().load(unitId.getAdUnitId(), loadCallback);
            // Carries the SDK error's code and message over unchanged.
            notifyLoadFailed(new AdError2(error));
        }
    };


    /**
     * Every event is matched against the held ad by identity, so events from an ad that was
     * already released or replaced are ignored.
     */
    public final AdShowListener adCallback = new AdShowListener() {
        @Override
        public void onShown(RewardedAd ad) {
            if(!isShowing()) {
                return;
            }
            if (currentAd != ad) {
                return;
            }
            // The ad stays held while on screen, so its reward, click and close still reach the
            // listener; it is released on close.
            videoManager.reset();
            if (listener != null) {
                listener.onAdShown(unitId);
            }
        }

        @Override
        public void onRewarded(RewardedAd ad) {
            if(!isShowing()) {
                return;
            }
            if (currentAd != ad) {
                return;
            }
            if (listener != null) {
                listener.onAdRewarded(unitId);
            }
        }

        @Override
        public void onClicked(RewardedAd ad) {
            if(!isShowing()) {
                return;
            }
            if (currentAd != ad) {
                return;
            }
            if (listener != null) {
                listener.onAdClicked(unitId);
            }
        }


        @Override
        public void onClosed(RewardedAd ad) {
            if(!isShowing()) {
                return;
            }
            if (currentAd != ad) {
                return;
            }
            // Released before notifying, so a loadAd made from onAdClosed starts with no ad held.
            currentAd = null;
            notifyClosed();
        }

        @Override
        public void onShowFailed(RewardedAd ad, AdError error) {
            if(!isShowing()) {
                return;
            }
            if (currentAd != ad) {
                return;
            }
            Objects.toString(error);
            // Released before notifying, for the same reason as in onClosed.
            currentAd = null;
            videoManager.reset();
            notifyShowFailed(new AdError2(error));
        }
    };

    /**
     * Registered only by startLoad when the SDK was not initialized. On init it ends the wait
     * timer and reruns startLoad, which schedules a new timer. It does nothing if the load has
     * already ended.
     */
    public final InitListener videoCallback = new InitListener() {

        @Override
        public void onInitialized() {
            if (!isLoading()) {
                return;
            }
            cancelTimeout();
            startLoad();
        }
    };

}
