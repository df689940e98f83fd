package ad;

import android.app.Activity;

/**
 * Stand-in for the outside ad-controller library the app starts at launch, which this machine
 * cannot reach.
 */
public final class AdControllerFactory {
    private AdControllerFactory() {
    }

    public static AdController create(Activity activity) {
        return () -> {
        };
    }
}
