/*
 * Implements PlatformApi for the Android launcher, routing ad calls to an AdManager, events to
 * Firebase Analytics, remote settings to Firebase Remote Config and experiment calls to an
 * ExperimentManager. setup must run before most methods. It wraps the libGDX view in a FrameLayout
 * used as the banner container, starts ads, analytics and remote config in that order, then
 * creates the update and experiment helpers. Remote reads return the caller's default on an empty
 * or unparsable value and on any exception, including before initRemoteConfig sets remoteConfig.
 * App-open ads are paced by time and by a counter kept in libGDX preferences.
 */
package ads2;

import CalmeVo.GDX;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.game.AndroidLauncher;
import com.game.InAppUpdateManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Locale;

import platform.PlatformApi;

import config.RemoteConfigSettings;

import com.badlogic.gdx.Gdx;

public  class PlatformBridge implements  PlatformApi
{
    public int orientation;
    public AdManager ads;
    public AndroidLauncher launcher;
    public FrameLayout rootLayout;
    public FirebaseAnalytics analytics;
    public FirebaseRemoteConfig remoteConfig;
    public InAppUpdateManager updateManager;
    public ExperimentManager experiments;
    /**
     * Only creates the AdManager and records the activity; analytics, remote config and
     * experiments stay null until setup, and orientation starts as landscape.
     */
    public PlatformBridge(AndroidLauncher activity)
    {
        this.orientation = Configuration.ORIENTATION_LANDSCAPE;
        this.ads=new AdManager();
        this.lastOpenTime=0;
        this.launcher=activity;
    }

    @Override
    public void updateBanner(Boolean visible, float x, float y) {
        ads.updateBanner(visible,x,y);
    }

    @Override
    public void setMuted(boolean val) {
        ads.setMuted(val);
    }

    /**
     * experiments is created at the end of setup, so these experiment calls need setup to have run
     * first.
     */
    @Override
    public void activateExperiment(String experiment) {
        experiments.activate(experiment);
    }

    @Override
    public boolean isExperimentActive(String experiment)
    {
        return experiments.isActive(experiment);
    }

    /**
     * Sends an empty parameter bundle; any failure, including a null analytics instance, is
     * ignored.
     */
    @Override
    public void logEvent(String name)
    {
        try
        {
            Bundle bundle = new Bundle();
            analytics.logEvent(name, bundle);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Example: "5" returns 5, while an empty value, "abc" or a null remoteConfig return defaultVal
     * through the empty check or the catch.
     */
    @Override
    public int getRemoteInt(String key, int defaultVal)
    {
        try
        {
            String str = remoteConfig.getString(key);
            if (str.equals("")) {
                return defaultVal;
            }
            else {

                int a = Integer.parseInt(str);
                android.util.Log.i("test", key + "=" + a + " str:" + str);
                return a;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return defaultVal;
        }
    }

    @Override
    public String getRemoteString(String key, String defaultVal)
    {

        try
        {
            String str = remoteConfig.getString(key);
            if (str.equals(""))
                return defaultVal;
            else
                return str;
        } catch (Exception e) {

        }
        return defaultVal;
    }

    @Override
    public void fetchExperimentVariant(String experiment, GDX.Runnable<Integer> intCaller, GDX.Runnable<String>  stringCaller)
    {
        experiments.fetchVariant(experiment,intCaller,stringCaller);
    }

    public void initAnalytics()
    {
        try
        {
            analytics = FirebaseAnalytics.getInstance(launcher);
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Fetches at most once per 3600 s interval and takes defaults from an XML resource; the fetch
     * result is only logged, so values read during setup may still be defaults or earlier
     * activated values.
     */
    public void initRemoteConfig()
    {
        try
        {
            remoteConfig = FirebaseRemoteConfig.getInstance();

            RemoteConfigSettings remoteConfigSettings = new RemoteConfigSettings.RemoteConfigSettingsBuilder()
                    .setFetchIntervalSeconds(3600L)
                    .build();

            remoteConfig.setDefaultsAsync(com.boardworld.R.xml.remote_config_defaults);
            remoteConfig.setConfigSettingsAsync(remoteConfigSettings);

            remoteConfig.fetchAndActivate().addOnCompleteListener(launcher, new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(Task<Boolean> task)
                {
                    if (task.isSuccessful()) {
                        boolean updated = task.getResult();
                        android.util.Log.i("remoteconfig", "ok");
                    } else {
                        android.util.Log.i("remoteconfig", "false");
                    }
                }
            });
        }
        catch (Exception e)
        {

        }
    }

    public void onCreateHook() {
    }

    public void onStartHook() {
    }

    /**
     * Order matters: rootLayout must exist before ads.init, which uses it as the banner container
     * and passes the current orientation as the ad position.
     */
    public void setup(View gdxView)
    {
        rootLayout=new FrameLayout(launcher);
        rootLayout.addView(gdxView);
        launcher.setContentView(rootLayout);
        ads.init(launcher,this,rootLayout,orientation);
        initAnalytics();
        onCreateHook();
        initRemoteConfig();

        onStartHook();

        updateManager = new InAppUpdateManager(launcher);
        // Read right after the asynchronous fetch is started, so it uses the values active at that
        // moment rather than this fetch's result.
        if (this.getRemoteInt("hasNewVersion",0) == 1) {
            updateManager.checkForUpdate();
        }

        new AdLoaderHolder(launcher);
        experiments = new ExperimentManager(launcher);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

    }

    /**
     * Opens the store page for this package through a market URI; any exception, such as no app
     * handling the intent, is swallowed.
     */
    public void openStore() {
        try
        {
            final String myPackageName = launcher.getApplicationContext().getPackageName();
            launcher.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" +myPackageName)));

        }
        catch (Exception e)
        {

        }
    }

    @Override
    public String getLocale() {
        // Example: an English US default locale yields "en_US", and an empty country gives "en_".
        return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
    }

    public void onConfigChanged(Configuration newConfig)
    {
        // Only stored here; ads.init already received the orientation value during setup.
        orientation=newConfig.orientation;
    }

    public void destroy() {
        if (ads != null)
            ads.destroyAds();
    }

    public void pause() {
        try {
            if (ads != null) {
                ads.pauseAds();
            }
        } catch (Exception e) {

        }
    }

    public void resume() {
        try {
            if (ads != null) {
                ads.resumeAds();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns false when there is no active connected network or when any exception occurs.
     */
    @Override
    public boolean isNetworkConnected()
    {
        boolean result=false;
        try
        {
            ConnectivityManager cm = (ConnectivityManager)launcher.getSystemService(Context.CONNECTIVITY_SERVICE);

            if(cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected())
                result=true;
        }
        catch (Exception e)
        {

        }
        return result;
    }

    /**
     * Millis of the last app-open decision; 0 lets the first call pass the time check.
     */
    public long lastOpenTime=0;
    @Override
    public void showAppOpen(final AdCallback cb)
    {

        // The time window defaults to 10000 ms; the counter counts skipped opens and is kept in
        // preferences across launches.
        final long appOpenTime=getRemoteInt("appOpenTime",10000);
        final int appOpenCount=GDX.GetPrefInteger("appOpenCount",0);

        if(System.currentTimeMillis()- lastOpenTime >appOpenTime )
        {

            // Requests the ad only when the stored count has reached the remote appOpenCount and
            // isShowAppOpen is 1, which defaults to 0. Example: with appOpenCount 3, the first
            // three eligible opens skip and raise the count from 0 to 3, and the fourth requests
            // the ad.
            if(appOpenCount>=getRemoteInt("appOpenCount",0) && getRemoteInt("isShowAppOpen",0)==1)
            {
                ads.requestInterstitial(new AdManager.BoolCallback() {
                    @Override
                    public void OnEvent(final boolean result) {

                        // The ad result is posted to the libGDX thread, while the skip paths call
                        // cb directly on the caller's thread.
                        Gdx.app.postRunnable(()->
                        {
                            cb.OnEvent(result);
                        });

                    }
                });
            }
            else
            {
                cb.OnEvent(true);
                GDX.SetPrefInteger("appOpenCount",appOpenCount+1);
            }
            // Updated on both branches, so any call after the window starts a new window, whether
            // or not an ad was requested.
            lastOpenTime= System.currentTimeMillis();
        }
        else
            cb.OnEvent(true);
    }

    @Override
    public void showFullscreen()
    {
        // The result is discarded; AdManager's readiness and pacing checks alone decide whether
        // anything loads.
        ads.showFullscreenIfDue(new AdManager.AdShowCallback() {
            @Override
            public void OnEvent(boolean result)
            {

            }
        });
    }

    @Override
    public void rateApp()
    {
        this.openStore();
    }
}
