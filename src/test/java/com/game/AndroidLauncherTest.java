package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import ads2.PlatformBridge;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.utils.GdxNativesLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import platform.DeviceSettings;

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
        GdxNativesLoader.disableNativesLoading = true;
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PlatformBridge bridge = launcher.bridge;
        assertSame(bridge, DeviceSettings.api);
        ViewGroup content = launcher.findViewById(android.R.id.content);
        assertSame(bridge.rootLayout, content.getChildAt(0));
        assertSame(((AndroidGraphics) launcher.getGraphics()).getView(), bridge.rootLayout.getChildAt(0));
        assertEquals(100000, bridge.getRemoteInt("fullscreenTime", 0));
    }
}
