package com.jalnetor;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import com.jalnetor.screen.MenuScreen;

import assets.Assets;

/**
 * The game collection. Every screen shares one portrait world of at least 1080 by 1920 units;
 * the viewport extends it on the longer side of the window.
 */
public class MainGame extends Game {

    public static final float WORLD_WIDTH = 1080f;
    public static final float WORLD_HEIGHT = 1920f;

    /**
     * Ad-free state, store and cross-promotion.
     */
    public final PlatformServices platform = new PlatformServices();
    /**
     * Delivery of the asset pack that holds the games not installed with the app.
     */
    public final AssetPackController assetPack = new AssetPackController();

    public Viewport viewport;
    /**
     * "2player", or the level the bot chooser returned ("bot" for play against the computer).
     */
    private String playMode = "2player";

    @Override
    public void create() {
        viewport = new ExtendViewport(WORLD_WIDTH, WORLD_HEIGHT);
        // The true argument centres the camera on the world.
        viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
        showMenu();
    }

    /**
     * Opens the game list.
     */
    public void showMenu() {
        switchScreen(new MenuScreen(this));
    }

    @Override
    public void resize(int width, int height) {
        // The viewport updates before the screen resizes, so getWidth and getHeight already give
        // the new world size.
        viewport.update(width, height, true);
        super.resize(width, height);
    }

    public float getWidth() {
        // The width is at least WORLD_WIDTH, and larger on windows wider than 9:16.
        return viewport.getWorldWidth();
    }

    public float getHeight() {
        return viewport.getWorldHeight();
    }

    /**
     * Shows the next screen and frees the one it replaces.
     */
    public void switchScreen(Screen next) {
        Screen old = getScreen();
        // setScreen calls hide on the old screen before it is disposed, so a screen is never
        // disposed while it is showing.
        setScreen(next);
        if (old != null) old.dispose();
    }

    public boolean isPackReady() {
        return assetPack.getState() == AssetPackController.State.READY;
    }

    public void setPlayMode(String mode) {
        playMode = mode;
    }

    public String getPlayMode() {
        return playMode;
    }

    /**
     * The "game_settings" file: rating state, the ad-free purchase and the language.
     */
    public Preferences getSettings() {
        // Changes to these preferences are kept only after flush is called.
        return Gdx.app.getPreferences("game_settings");
    }

    @Override
    public void dispose() {
        // Only the current screen is disposed here, because switchScreen already freed the earlier
        // ones.
        if (getScreen() != null) getScreen().dispose();
        Assets.getInstance().dispose();
    }
}
