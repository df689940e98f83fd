/*
 * Keeps one process-wide registry mapping slot names to VastLoader objects, built lazily by
 * double-checked locking on the volatile instance field. Each add call either reuses the slot's
 * loader, whose first size then stands, or creates one, and then starts a load with the caller's
 * callback. getAdView reads that loader's parsed ad, or null for an unknown slot.
 */
package fenreria.ads;

import java.util.HashMap;
import java.util.Map;

public class AdManager {
    public static volatile AdManager instance;

    public Map<String, VastLoader> slots = new HashMap<>();

    /**
     * Default size that addSlot passes on when the caller gives none.
     */
    public int width = 1080;
    public int height = 603;

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null)
                    instance = new AdManager();
            }
        }
        return instance;
    }

    public VastAd getAdView(String slot) {
        if (slots.containsKey(slot)) {
            VastLoader loader = slots.get(slot);
            return loader.getParsedAd();
        }

        return null;
    }

    public void addSlotWithSize(String slot, int width, int height, VastLoader.ParseCallback callBack) {
        VastLoader loader = null;
        if (slots.containsKey(slot)) {
            loader = slots.get(slot);
        }

        if (loader == null) {
            loader = new VastLoader(slot, width, height);
            slots.put(slot, loader);
        }
        loader.load(callBack);
    }

    public void addSlot(String slot, VastLoader.ParseCallback callBack) {
        addSlotWithSize(slot, width, height, callBack);
    }

}
