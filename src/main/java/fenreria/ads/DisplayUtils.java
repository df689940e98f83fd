/*
 * Reads the screen size and checks for a display cutout, using the window service and framework
 * resources. The two static helpers share no state and can be called in any order.
 */
package fenreria.ads;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {

    /**
     * Returns a two-element array with the width in pixels at index 0 and the height at index 1.
     */
    public static int[] getScreenSize(Context context) {
        int[] size = new int[2];
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        defaultDisplay.getMetrics(dm);
        int scrWidth = dm.widthPixels;
        int scrHeight = dm.heightPixels;
        // On API 17 and above, getRealSize replaces the metrics size, which can leave out system
        // decoration such as the navigation bar. The result then covers the full display, while
        // older devices keep the metrics values.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display realDisplay = wm.getDefaultDisplay();

            Point realSize = new Point();
            realDisplay.getRealSize(realSize);

            scrWidth = realSize.x;
            scrHeight = realSize.y;
        }
        size[0] = scrWidth;
        size[1] = scrHeight;
        return size;
    }

    public static boolean hasDisplayCutout(Context context) {
        boolean hasCutout = false;
        try {
            Resources resources = context.getResources();
            // getIdentifier returns 0 when the framework has no such string resource. Any
            // exception in the lookup is swallowed, so the method then returns false.
            int resourceId = resources.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            String spec = null;
            if (resourceId > 0) {
                spec = resources.getString(resourceId);
            }

            if (spec != null && !TextUtils.isEmpty(spec)) {
                hasCutout = true;
            }
        } catch (Exception ignored) {
        }
        return hasCutout;
    }

}
