/*
 * Runs AppOpenManager and Firebase Remote Config under Robolectric, with a PlatformApi made by a
 * dynamic proxy that reads remote strings and records logged events. The cases check the remote
 * defaults resource, the load, show and reload cycle of the ad slot with its callback, and which
 * activity the manager keeps as topActivity when a second activity opens and closes.
 * DeviceSettings.api is static and shared, so it is cleared after each case.
 */
package ads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import platform.DeviceSettings;
import platform.PlatformApi;

@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {
    /**
     * Names passed to logEvent, in call order; JUnit makes a new instance per case, so the list
     * starts empty.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * The device side as the game sees it: remote values from the remote config, events kept.
     */
    private PlatformApi platform() {
        // Only getRemoteString and logEvent are answered; any other call throws, so a case fails
        // at once if the manager needs more of the platform.
        return (PlatformApi) Proxy.newProxyInstance(PlatformApi.class.getClassLoader(), new Class<?>[]{PlatformApi.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getRemoteString":
                            String value = FirebaseRemoteConfig.getInstance().getString((String) args[0]);
                            // An empty remote string counts as unset, and the caller's default,
                            // args[1], is returned.
                            return value.isEmpty() ? args[1] : value;
                        case "logEvent":
                            events.add((String) args[0]);
                            return null;
                        default:
                            throw new UnsupportedOperationException(method.getName());
                    }
                });
    }

    @After
    public void tearDown() {
        DeviceSettings.api = null;
    }

    @Test
    public void remoteConfigAnswersFromTheDefaultsResource() {
        Robolectric.buildActivity(Activity.class).setup();
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        config.setDefaultsAsync(com.boardworld.R.xml.remote_config_defaults);
        assertEquals("100000", config.getString("fullscreenTime"));
        assertEquals("default", config.getString("ADMOB_APPOPEN_IDS"));
        // A key absent from the defaults gives the empty string.
        assertEquals("", config.getString("theme"));
    }

    @Test
    public void appOpenAdLoadsShowsAndCallsBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(com.boardworld.R.xml.remote_config_defaults);
        DeviceSettings.api = platform();
        AppOpenManager manager = new AppOpenManager(activity);
        // Exactly one ad unit id, so only adSlots[0] is checked below.
        assertEquals(1, AppOpenManager.adUnitIds.length);

        // Before init there is no slot: the answer is no ad.
        List<Boolean> results = new ArrayList<>();
        manager.showAd((success, needReload) -> results.add(success));
        // Without init the callback runs at once with success false.
        assertEquals(List.of(false), results);

        manager.init();
        // Idling the main looper runs the queued work, after which the slot reports loaded.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, manager.adSlots[0].isLoaded());

        // The shown ad closes at once; the callback hears it and the slot loads the next ad.
        manager.showAd((success, needReload) -> results.add(success));
        assertEquals(List.of(false, true), results);
        assertEquals(List.of("showAppOpen"), events);
        // Showing logs showAppOpen through the proxy, and the pending callback is cleared once it
        // has run.
        assertNull(manager.pendingShowCallback);
        shadowOf(Looper.getMainLooper()).idle();
        // Idling again lets the reload after the close finish.
        assertEquals(true, manager.adSlots[0].isLoaded());
    }

    @Test
    public void theFirstActivityStaysTheAdsTargetWhenASecondOneCloses() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        DeviceSettings.api = platform();
        AppOpenManager manager = new AppOpenManager(first.get());

        // A second activity opens over the first, then closes and the first comes back.
        first.pause().stop();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        second.pause();
        first.start().resume();
        // The second activity is set up over the stopped first, then paused; the first resumes
        // before the second stops and is destroyed, and that destroy must not take the first's
        // place.
        second.stop().destroy();
        assertSame(first.get(), manager.topActivity);
    }
}
