/*
 * Runs two ad paths for an Android libGDX game. Interstitial and fullscreen requests go through an
 * AdHost coordinator created in init. A banner and a rewarded video come from a separate SDK that
 * is started only on API 25 and above. Banner and rewarded loading wait for that SDK's init
 * callback and a remote flag read through PlatformApi, so the game may call updateBanner before
 * any banner exists, and loadBanner then reapplies the stored bannerVisible. Most view changes are
 * posted to the UI thread, and remote integer settings gate banner visibility and fullscreen
 * pacing.
 */
package ads2;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.badlogic.gdx.utils.Timer;

import com.fenreria.sdk.interactive.InteractiveAdView;

import app.ads.rewarded.RewardedAdListener;
import app.ads.rewarded.RewardedLoaderProxy;

import sdkcore.AdConfig;
import sdkcore.AdEvent;
import sdkcore.AdError;
import sdkcore.AdSdk;
import sdkcore.InitListener;

import com.badlogic.gdx.Gdx;

import platform.PlatformApi;

public class AdManager
{
    public FrameLayout bannerContainer;
    public int adPosition;
    public Activity activity;
    public InteractiveAdView adView;
    /**
     * Set in init; the lifecycle methods check it for null, but requestInterstitial, setMuted and
     * showFullscreenIfDue assume init has already run.
     */
    public AdHost coordinator;
    /**
     * Remote useFenreria value; stays 0 until the SDK init callback reads it, with 1 used when the
     * key is missing.
     */
    public int fenreriaEnabled;

    public PlatformApi platform;
    /**
     * Last visibility requested through updateBanner; loadBanner reapplies it because the banner
     * view may be created after the game has already asked for it.
     */
    public boolean bannerVisible;
    public boolean fenreriaReady = false;
    public RewardCallback rewardCallback;
    public RewardedLoaderProxy rewardedAd;
    /**
     * Counts rewarded load failures; within this class only the initializer and constructor set it
     * to 0, so the retry cap covers all reloads made by this instance.
     */
    public int retryCount = 0;
    /**
     * Epoch millis of the last fullscreen load request; starting at 0 lets the first eligible call
     * pass the interval check.
     */
    public long lastFullscreenTime=0;
    /**
     * Banner side length, passed as both dimensions and used to center the banner in
     * setBannerPosition; stays 0 until loadBanner picks 90 or 150.
     */
    public float adHeight=0;

    public interface RewardCallback{ public void OnEvent(boolean result);}
    public interface BoolCallback{ public void OnEvent(boolean result);}
    public interface AdShowCallback{ public void OnEvent(boolean result);}

    public AdManager()
    {
        lastFullscreenTime=0;
        coordinator=null;
        fenreriaEnabled=0;
        bannerVisible=false;
        fenreriaReady = false;
        rewardCallback=null;
        retryCount = 0;
        adHeight=0;
    }

    /**
     * Creates the coordinator first; below API 25 it is the only ad path, because initFenreRia is
     * skipped and adView stays null, so the banner methods do nothing.
     */
    public void init(Activity _activity, PlatformApi platform, FrameLayout bannerContainer, int adPos)
    {
        this.activity=_activity;
        this.platform=platform;
        this.bannerContainer = bannerContainer;
        this.adPosition = adPos;
        coordinator=new AdmobMediation();
        coordinator.init( activity, platform, bannerContainer,true, adPos );
        if(Build.VERSION.SDK_INT>=25)
            initFenreRia();
    }

    public void initFenreRia()
    {
        Log.i("ZenAds","InitFenreRia");
        try
        {
            final String APP_KEY = "YOUR_FENRERIA_APP_KEY";
            AdConfig config = new AdConfig.AdConfigBuilder()
                    .appId("YOUR_FENRERIA_APP_ID")
                    .appKey(APP_KEY)
                    .build();
            // Banner and rewarded loading run only from this callback and only when the remote
            // value is 1; an exception while building the config or starting initialization is
            // printed and the SDK stays off.
            AdSdk.initialize(this.activity.getApplication(), config, new InitListener() {
                @Override
                public void onInitialized() {
                    Log.i("ZenAds","InitFenreRia Success");
                    fenreriaEnabled = platform.getRemoteInt("useFenreria",1);
                    if(fenreriaEnabled==1)
                    {
                        loadBanner();
                        loadRewardedVideo();
                    }
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the banner inside a new RelativeLayout added to bannerContainer, sizes it from the
     * libGDX screen size, then reapplies the last requested visibility.
     */
    public void loadBanner()
    {
        String PLACEMENT_ID ="5523";

        adView=new InteractiveAdView(activity);
        RelativeLayout adContainer=new RelativeLayout(activity);
        bannerContainer.addView(adContainer);
        RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adContainer.addView(adView,param);


        try
        {
            fenreriaReady=true;
            Log.i("ZenAds","adsflyReady: "+fenreriaReady);
            boolean useHighDPI=false;
            adHeight=150.0f;
            // Example: a 720x1280 portrait screen passes both checks and gets 90; a 1080x1920
            // screen keeps 150, and so does a 1280x720 landscape screen, because its width is
            // compared with the smaller side.
            float minSide=Math.min(720,1280);
            float maxSide=Math.max(720,1280);
            // screens no larger than 720x1280 get the smaller ad size
            if(Gdx.graphics.getWidth()<=minSide && Gdx.graphics.getHeight()<=maxSide)
            {
                adHeight=90.0f;
            }
            adView.g((int)adHeight, (int)adHeight,useHighDPI,PLACEMENT_ID);

            // Covers updateBanner calls made before the banner existed, when the null adView check
            // made them do nothing.
            setBannerVisible(bannerVisible);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a fresh loader on every attempt and starts loading it; the listener re-enters this
     * method after a close and after each retryable failure.
     */
    public void loadRewardedVideo()
    {
        String REWARDED_PLACEMENT_ID ="5522";

        Log.i("ZenAds","InitFenreRiaVideo");
        rewardedAd = RewardedLoaderProxy.create(REWARDED_PLACEMENT_ID);
        rewardedAd.setListener(new RewardedAdListener() {
            @Override
            public void onAdClosed(AdEvent adEvent) {
                Log.i("ZenAds","onRewardedAdClosed");
                loadRewardedVideo();
            }

            @Override
            public void onAdLoaded(AdEvent adEvent) {
                Log.i("ZenAds","InitFenreRiaVideo onRewardedAdLoadSuccess");
            }

            @Override
            public void onAdRewarded(AdEvent adEvent) {
                Log.i("ZenAds","InitFenreRiaVideo onRewardedAdCompleted");
                // The callback is cleared after its first use, so a repeated reward event cannot
                // report the same request twice.
                if(rewardCallback!=null) {
                    rewardCallback.OnEvent(true);
                    rewardCallback=null;
                }

            }

            @Override
            public void onAdLoadFailed(AdEvent adEvent, AdError adError) {
                Gdx.app.log("" , "onRewardedAdLoadFailure: " + adError);
                rewardedAd=null;
                retryCount++;
                int maxRetries = 7;
                // Example: the first failure waits 3 s, the second 9 s and the seventh 2187 s; the
                // eighth failure returns here and no reload is scheduled.
                if (retryCount > maxRetries) {
                    return;
                }

                // retry with a delay that grows with each failed attempt
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        // libGDX Timer tasks do not run on the Android UI thread, so the reload is
                        // posted there.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadRewardedVideo();
                            }
                        });

                    }
                },(float)Math.pow(3,retryCount));


            }

            @Override
            public void onAdShown(AdEvent adEvent) {
                Log.i("ZenAds","InitFenreRiaVideo onRewardedAdShowed");
                // The reference is dropped once the ad is shown; the next load starts from
                // onAdClosed.
                rewardedAd=null;
            }

            @Override
            public void onAdClicked(AdEvent adEvent) {
                Log.i("ZenAds","onRewardedAdClick");
            }

            @Override
            public void onAdShowFailed(AdEvent adEvent, AdError adError) {
                Log.i("ZenAds","InitFenreRiaVideo onRewardedAdShowError: "+adError);
            }
        });
        rewardedAd.loadAd();
    }

    /**
     * Forwards only the first flag of the coordinator result and ignores videoReward; callback
     * must be non-null.
     */
    public void requestInterstitial(final BoolCallback callback)
    {
        coordinator.show(new AdHost.ResultCallback()
        {
            @Override
            public void onResult( boolean result, boolean videoReward )
            {
                callback.OnEvent(result);
            }
        });
    }

    public void setMuted(boolean val)
    {
        coordinator.setReady(val);
    }

    /**
     * When the remote isShowFenreria value is 0, the banner is hidden whatever val says; a missing
     * key reads as 1. Nothing happens while adView is null, and exceptions are swallowed.
     */
    public void setBannerVisible(boolean val)
    {
        try
        {
            if (adView!=null)
            {
                if (platform.getRemoteInt("isShowFenreria",1) == 0 ) {
                    adView.setVisibility(View.GONE);
                }
                else
                    activity.runOnUiThread( new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if(val)
                                adView.setVisibility(View.VISIBLE);
                            else
                                adView.setVisibility(View.GONE);
                        }
                    });

            }
        } catch (Exception e) {

        }

    }

    /**
     * x and y are taken as the banner's center: with adHeight 90, x=400 and y=300 put its top-left
     * corner at (355, 255). Hiding also moves it back to (0, 0).
     */
    public void setBannerPosition(final boolean val, final float x,final float y)
    {
        try
        {
            if (adView!=null)
            {
                if (platform.getRemoteInt("isShowFenreria",1) == 0 ) {
                    activity.runOnUiThread( new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            adView.setVisibility(View.GONE);
                        }
                    });
                }
                else
                    activity.runOnUiThread( new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if(val)
                            {
                                adView.setVisibility(View.VISIBLE);
                                adView.setX(x-adHeight/2.0f);
                                adView.setY(y-adHeight/2.0f);
                            }
                            else
                            {
                                adView.setVisibility(View.GONE);
                                adView.setX(0);
                                adView.setY(0);
                            }
                        }
                    });

            }
        } catch (Exception e) {

        }

    }

    /**
     * If the coordinator is not ready, the callback gets true at once. Otherwise a load is
     * requested only when more than the remote fullscreenTime (default 100000 ms, so 100 s) has
     * passed since the last request, and every skipped case also reports true.
     */
    public void showFullscreenIfDue(final AdShowCallback callback)
    {
        if(coordinator.isReady()==false)
        {
            callback.OnEvent(true);
            return ;
        }
        long fullscreenTime=platform.getRemoteInt("fullscreenTime",100000);
        if(System.currentTimeMillis()- lastFullscreenTime >fullscreenTime )
        {
            coordinator.load(new AdHost.ResultCallback() {
                @Override
                public void onResult(boolean result, boolean videoReward) {

                    callback.OnEvent(result);
                    return ;
                }
            });
            // The timestamp is taken when the request is made, not when the result arrives, so a
            // failed load still starts a new interval.
            lastFullscreenTime = System.currentTimeMillis();
        }
        else
            callback.OnEvent(true);
    }

    //--------------------------------------------------------------------------------
    public void destroyAds()
    {
        if (coordinator != null)
            coordinator.onDestroy();
    }

    public void pauseAds()
    {
        if (coordinator != null)
            coordinator.onPause();
    }

    public void resumeAds()
    {
        if (coordinator != null)
            coordinator.onResume();
    }


    /**
     * visible is unboxed when passed to setBannerPosition, so a null value throws before
     * bannerVisible is stored; the stored value is what loadBanner reapplies.
     */
    public void updateBanner(Boolean visible, float x, float y)
    {
        setBannerPosition(visible,x,y);
        bannerVisible=visible;
    }
}
