/*
 * Starts the game on Android. onCreate builds the game's view, makes one PlatformBridge for this
 * activity and publishes it as DeviceSettings.api. Each later lifecycle callback, configuration
 * change and activity result goes to that bridge after the framework's own handling, except
 * destroy, which reaches the bridge first.
 */
package com.game;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import ads2.MainGame;
import ads2.PlatformBridge;

import platform.DeviceSettings;

/**
 * The Android start: runs the game in the activity's view and hands the device side to it
 * through PlatformBridge.
 */
public class AndroidLauncher extends AndroidApplication {
    public PlatformBridge bridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        View gameView = initializeForView(new MainGame(), config);
        // The bridge is made after initializeForView so that setup receives the view that draws
        // the game.
        bridge = new PlatformBridge(this);
        DeviceSettings.api = bridge;
        bridge.setup(gameView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        bridge.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bridge.resume();
    }

    @Override
    protected void onDestroy() {
        // The bridge is torn down before the activity's own destroy runs.
        bridge.destroy();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        bridge.onConfigChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        bridge.onActivityResult(requestCode, resultCode, data);
    }
}
