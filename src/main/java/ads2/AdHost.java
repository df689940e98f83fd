/*
 * Contract for an ad backend: init with activity, platform API, banner container, orientation and
 * a code; load and show report success and reload-needed through ResultCallback.
 */
package ads2;

import android.app.Activity;
import android.widget.FrameLayout;

import platform.PlatformApi;

public interface AdHost {
    // Callback interface for success/failure
    interface ResultCallback {
        void onResult(boolean success, boolean needReload);
    }
    void init(Activity activity,PlatformApi api, FrameLayout bannerCont, boolean landscape, int ShowAdCode);
    void load(ResultCallback callback);
    void show(ResultCallback callback);

    void onDestroy();
    void setReady(boolean ready);
    boolean isReady();
    void onPause();
    void onResume();
}
