/*
 * Creates an AdController for the given activity through AdControllerFactory and starts it at
 * once, keeping both public.
 */
package ads2;

import ad.AdController;
import ad.AdControllerFactory;

import android.app.Activity;

public class AdLoaderHolder {

    public AdController adController;
    public Activity activity;
    public AdLoaderHolder(Activity act) {
        this.activity = act;
        adController = AdControllerFactory.create(this.activity);
        adController.start();

    }
}
