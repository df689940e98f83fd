package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import ads2.AdManager;
import ads2.AdmobMediation;
import ads2.PlatformBridge;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.utils.GdxNativesLoader;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import platform.DeviceSettings;

/**
 * The shadow answers the OpenGL ES 2 probe, so the launcher reaches its game view on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidLauncherTest.ShadowAndroidGraphics.class)
public class AndroidLauncherTest {
    /**
     * The device's answer to libGDX's OpenGL ES 2 probe: the JVM has no EGL driver to ask (its
     * javax.microedition EGL classes load outside Robolectric's sandbox, on native methods).
     */
    @Implements(value = AndroidGraphics.class, isInAndroidSdk = false)
    public static class ShadowAndroidGraphics {
        @Implementation
        protected boolean checkGL20() {
            return true;
        }
    }

    @Test
    public void launcherWiresTheBridgeAndTheAdsAnswer() {
        // Set before the activity is built, since libGDX loads its native libraries while the
        // launcher starts and the test JVM cannot load the Android ones.
        GdxNativesLoader.disableNativesLoading = true;
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        // Runs what setup posted to the main thread, such as the ads' load callbacks, before any
        // of it is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The bridge is the game's device side, the game view inside the bridge's layout.
        PlatformBridge bridge = launcher.bridge;
        assertSame(bridge, DeviceSettings.api);
        ViewGroup content = launcher.findViewById(android.R.id.content);
        assertSame(bridge.rootLayout, content.getChildAt(0));
        assertSame(((AndroidGraphics) launcher.getGraphics()).getView(), bridge.rootLayout.getChildAt(0));
        // The fallback passed is 0, so 100000 shows that fullscreenTime has a value set and the
        // fallback is not used.
        assertEquals(100000, bridge.getRemoteInt("fullscreenTime", 0));

        // The ads started in setup: the AdMob banner and the SDK's rewarded video told their
        // listeners they loaded.
        AdManager ads = bridge.ads;
        AdmobMediation admob = (AdmobMediation) ads.coordinator;
        assertTrue(admob.banners[0].loaded);
        assertTrue(ShadowLog.getLogsForTag("ZenAds").stream().anyMatch(log -> log.msg.equals("InitFenreRiaVideo onRewardedAdLoadSuccess")));

        // The game places the SDK's banner by its centre.
        bridge.updateBanner(true, 300, 200);
        // The banner update is posted to the main thread, so its visibility and position are set
        // only after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, ads.adView.getVisibility());
        // The game passes the centre, so x is 300 less half of adHeight.
        assertEquals(300 - ads.adHeight / 2, ads.adView.getX(), 0);

        // A fullscreen request shows the loaded interstitial and starts the cooldown; the
        // app-open request shows its ad; each slot loads its next ad.
        assertTrue(admob.isReady());
        List<Boolean> results = new ArrayList<>();
        // Both requests report through the same list, so its order is the order the callbacks came
        // in.
        ads.showFullscreenIfDue(results::add);
        ads.requestInterstitial(results::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true, true), results);
        assertTrue(ads.lastFullscreenTime > 0);
        assertTrue(admob.interstitials[0].isLoaded());
        assertTrue(admob.appOpenAds.adSlots[0].isLoaded());
    }

    @Test
    public void aReturningUserWithStoredConsentGetsOneBanner() {
        GdxNativesLoader.disableNativesLoading = true;
        // This first launch only stores the consent; the launch checked below is the second.
        Robolectric.buildActivity(AndroidLauncher.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // The consent from the first launch is stored; the next launch starts the ads once.
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup root = launcher.bridge.rootLayout;
        int admobBanners = 0;
        for (int i = 0; i < root.getChildCount(); i++) {
            // Each AdMob banner is a ViewGroup whose first child is an AdView, so starting the ads
            // twice would count 2.
            if (root.getChildAt(i) instanceof ViewGroup && ((ViewGroup) root.getChildAt(i)).getChildAt(0) instanceof AdView) admobBanners++;
        }
        assertEquals(1, admobBanners);
    }
}
