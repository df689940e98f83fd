package platform;

import CalmeVo.GDX;

import packdelivery.PackDelivery;

/**
 * The device services the game uses: remote settings, analytics, language, ads through api (set
 * by the launcher), and asset packs through the store's pack delivery. A pack is the folder of
 * its name.
 */
public class DeviceSettings {
    public static DeviceSettings instance = new DeviceSettings();
    /**
     * api must be set before any method that uses it is called, or that call throws a
     * NullPointerException.
     */
    public static PlatformApi api;
    /**
     * The remote settings, read as numbers.
     */
    public static DeviceSettings settings = instance;
    public boolean menuActive;
    public boolean longDevice, singlePlayer;
    public boolean enabled = true;

    /**
     * init only asks for the app-open ad; cb hears the result.
     */
    public void init(PlatformApi.AdCallback cb) {
        api.showAppOpen(cb);
    }

    public String getString(String key, String defaultValue) {
        return api.getRemoteString(key, defaultValue);
    }

    public String getLanguageCode() {
        return api.getLocale();
    }

    public void logEvent(String name) {
        api.logEvent(name);
    }

    public void setMenuActive(boolean active) {
        menuActive = active;
    }

    public boolean isDownloaded(String pack) {
        return PackDelivery.isDelivered(pack);
    }

    public boolean canDownload() {
        return api.isNetworkConnected();
    }

    /**
     * Gets the pack: progress (when not null) hears 100 and done the pack's path once it is
     * there; done hears null when the store cannot deliver it.
     */
    public void download(String pack, GDX.Runnable<Integer> progress, GDX.Runnable<String> done) {
        // Nothing is fetched here: a pack the store has not delivered gets null, and progress is
        // never called.
        if (!PackDelivery.isDelivered(pack)) {
            done.Run(null);
            return;
        }
        // The pack is already there, so progress goes straight to 100.
        if (progress != null) progress.Run(100);
        // The pack's name is also its folder path.
        done.Run(pack);
    }

    public void downloadPack(String pack, GDX.Runnable<Integer> progress, GDX.Runnable<String> done) {
        download(pack, progress, done);
    }

    /**
     * Delivered packs stay with the store; there is no partial download to clear.
     */
    public void clearPack(String pack) {
    }

    public boolean isCancelEnabled() {
        // Cancelling is always offered.
        return true;
    }

    /**
     * A long (tall) device; the games lay out for it.
     */
    public void setLongDevice(boolean longDevice) {
        this.longDevice = longDevice;
    }

    /**
     * The game under way is played against the computer.
     */
    public void setSinglePlayer(boolean singlePlayer) {
        this.singlePlayer = singlePlayer;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void rate() {
        api.rateApp();
    }

    /**
     * A game was played again: the full-screen ad shows when one is due.
     */
    public void onReplay() {
        api.showFullscreen();
    }

    public int getInt(String key, int defaultValue) {
        return api.getRemoteInt(key, defaultValue);
    }
}
