package com.jalnetor;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Starts the collection in a desktop window with the phone's portrait shape.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Games");
        // 540 by 960 is half of the 1080 by 1920 world, so the window keeps the phone's portrait
        // shape.
        config.setWindowedMode(540, 960);
        // Several screens clear the stencil buffer, so the window asks for one.
        config.setBackBufferConfig(8, 8, 8, 8, 16, 8, 0);
        new Lwjgl3Application(new MainGame(), config);
    }
}
