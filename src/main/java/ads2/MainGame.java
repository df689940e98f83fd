/*
 * Bootstraps the game once the framework finishes loading: it routes remote values to
 * DeviceSettings, loads the "first" asset package and shows a splash screen. When the splash
 * hides, it initializes device settings, whose callback loads the "default" package and then
 * creates the main screen. The constructor publishes the instance through a static field.
 */
package ads2;

import Extend.Spine.Assets2;

import CalmeVo.AssetLoading.GameData;
import CalmeVo.Assets;
import CalmeVo.GDX;
import CalmeVo.GDXGame;
import CalmeVo.GUIData.GUIData;
import CalmeVo.Json;
import CalmeVo.Scene;
import CalmeVo.Screens.Screen;

import game.MainScreen;

import platform.DeviceSettings;
import platform.PlatformApi;

import scene.SceneSetup;

public class MainGame extends GDXGame {
    public static MainGame instance;
    public MainGame() {
        instance = this;
    }
    private void initAds() {
        DeviceSettings.instance.init(new PlatformApi.AdCallback() {
            @Override
            public void OnEvent(boolean canLoadAllAssets) {
                Assets.LoadPackages( () ->  loadAssetPackages(), "default");
            }

            private static void loadAssetPackages(){
                new MainScreen();
            }
        });
    }

    @Override
    public void DoneLoading() {
        // From here on, GUI remote values are read through DeviceSettings.getString.
        GUIData.getRemoteData = DeviceSettings.instance::getString;
        assets.SetData(GetGameData(false));

        Assets.LoadPackages(() -> showSplash(), "first");
    }
    public final void showSplash() {
        Screen screen = new Screen("Flash");
        // initAds runs only after the splash hides, which Run schedules with an argument of 4.
        screen.hideDone = () -> initAds();
        screen.Show();
        screen.Run(() -> screen.Hide(), 4);
    }
    @Override
    public GameData LoadPackages(String defaultPackage) {
        GameData gameData = new GameData();
        gameData.LoadPackages();

        // Also writes the collected package data as JSON under the given name before returning it.
        GDX.WriteToFile(defaultPackage, Json.ToJsonData(gameData));
        return gameData;
    }

    @Override
    public Assets NewAssets() {
        return new Assets2();
    }

    @Override
    public Scene NewScene() {
        return new Scene(1080, 1920, new SceneSetup());
    }
}
