/*
 * Drives a rewarded-ad loader proxy under Robolectric and checks the order of callbacks it
 * produces. `initSdk` starts the ad SDK on a real activity's application. Each test then creates a
 * proxy for unit "5522", loads and reads the `events` list, which the listener and the SDK-ready
 * callback both append to. Work posted to the main looper only runs when a test idles it, so each
 * assertion's expected list depends on where `idle()` is called. The unit-filter test puts the
 * `SdkSettings` singleton back in a `finally` block so later tests see no filter.
 */
package app.ads.rewarded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adload.RewardedAd;

import android.app.Activity;
import android.os.Looper;

import com.fenreria.sdk.AdObject;
import com.fenreria.sdk.RewardedVideo1AdObject;

import fenreria.ads.EventTracker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sdkcore.AdConfig;
import sdkcore.AdError;
import sdkcore.AdEvent;
import sdkcore.AdSdk;
import sdkcore.SdkSettings;

@RunWith(RobolectricTestRunner.class)
public class RewardedLoaderProxyTest {
    /**
     * JUnit builds a new test instance for each test, so this list starts empty every time.
     */
    private final List<String> events = new ArrayList<>();

    private RewardedAdListener listener() {
        return new RewardedAdListener() {
            // Loaded and failed events are cast to `AdUnitInfo` to record the unit id; any other
            // event type would fail the test with a `ClassCastException`.
            @Override public void onAdLoadFailed(AdEvent info, AdError error) { events.add("failed " + ((AdUnitInfo) info).getAdUnitId() + " " + error.getErrorCode()); }
            @Override public void onAdLoaded(AdEvent info) { events.add("loaded " + ((AdUnitInfo) info).getAdUnitId()); }
            @Override public void onAdShown(AdEvent info) { events.add("shown"); }
            @Override public void onAdRewarded(AdEvent info) { events.add("rewarded"); }
            @Override public void onAdClosed(AdEvent info) { events.add("closed"); }
            @Override public void onAdClicked(AdEvent info) { events.add("clicked"); }
            @Override public void onAdShowFailed(AdEvent info, AdError error) { events.add("show failed"); }
        };
    }

    private void initSdk() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The ready callback is posted rather than run inline: the filter test, which never idles
        // the looper, sees no "sdk ready" entry.
        AdSdk.initialize(activity.getApplication(), new AdConfig.AdConfigBuilder().appId("app").appKey("key").build(), () -> events.add("sdk ready"));
    }

    @Test
    public void rewardedVideoLoadsThroughTheServerAndIsLogged() {
        initSdk();
        RewardedLoaderProxy proxy = RewardedLoaderProxy.create("5522");
        proxy.setListener(listener());
        proxy.loadAd();
        // A second request while the first is waiting for the SDK is not started twice.
        proxy.loadAd();
        // Idling runs the ready callback and then the queued load, giving exactly one "loaded"
        // entry for the two requests.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("sdk ready", "loaded 5522"), events);

        // The server's creative is read by its style id, its video filled from asset 6.
        RewardedVideoAdController controller = (RewardedVideoAdController) proxy.loader;
        AdObject creative = controller.currentAd.getResponse().getAdObject();
        assertTrue(creative instanceof RewardedVideo1AdObject);
        assertEquals("https://api.videosdk.example/video/rewarded.mp4", RewardedVideoFetcher.getVideoInfo(creative).getUrl());
        assertEquals("Rewarded video", ((RewardedVideo1AdObject) creative).getTitle().getText());
        // The record is passed as the assertion message so a failure prints what was actually
        // logged.
        String record = EventTracker.records.get(EventTracker.records.size() - 1);
        assertTrue(record, record.contains("\"module\":\"adflysdk_rewarded_video\",\"event\":\"rewardVideoLoad\""));

        // The next request is served from the ad fetched in the background after the first.
        proxy.loadAd();
        // No idle is needed here, so this callback arrives synchronously from the cached ad.
        assertEquals(List.of("sdk ready", "loaded 5522", "loaded 5522"), events);

        // The shown ad stays held, so its reward and close still reach the listener.
        RewardedAd ad = controller.currentAd;
        // Calling the show listener directly stands in for the SDK's own show lifecycle.
        ad.showListener.onShown(ad);
        ad.showListener.onRewarded(ad);
        ad.showListener.onClosed(ad);
        // `subList(3, …)` skips "sdk ready" and the two "loaded" entries.
        assertEquals(List.of("shown", "rewarded", "closed"), events.subList(3, events.size()));
        assertNull(controller.currentAd);
    }

    @Test
    public void aUnitTheSettingsRefuseFailsAtOnce() {
        initSdk();
        // The filter returns false only for "5522", so this unit is refused and the failure with
        // code 5011 is reported before any looper idle.
        SdkSettings.getInstance().unitFilter = unitId -> !unitId.equals("5522");
        try {
            RewardedLoaderProxy proxy = RewardedLoaderProxy.create("5522");
            proxy.setListener(listener());
            proxy.loadAd();
            assertEquals(List.of("failed 5522 5011"), events);
        } finally {
            SdkSettings.getInstance().unitFilter = null;
        }
    }

    @Test
    public void aListenerAddedAfterTheSdkIsReadyIsStillTold() {
        initSdk();
        // This first idle delivers "sdk ready" before the late listener is added. The check comes
        // after a second idle, so it holds whether that listener runs at once or is posted.
        shadowOf(Looper.getMainLooper()).idle();
        AdSdk.getInstance().addInitListener(() -> events.add("late"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("sdk ready", "late"), events);
    }
}
