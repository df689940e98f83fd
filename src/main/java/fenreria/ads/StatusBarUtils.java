/*
 * Reads the status bar height and switches status bar icons between dark and light.
 * setStatusBarDark picks one route: MIUI below Android 7.0 sets a vendor window flag by
 * reflection, Meizu sets a bit in a vendor field of the window's layout params, and other devices
 * on 6.0 or later toggle the standard light-status-bar flag. Each route returns true only when its
 * change was applied.
 */
package fenreria.ads;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {

    /**
     * 获取状态栏高度
     *
     * @param context 上下文
     * @return 状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // The lookup is by name in the platform package and gives 0 when no such resource exists.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        } else {
            //读取不到资源时按 24dp(6.0+) 或 25dp 估算
            int defaultHeight = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 24 : 25;
            float scale = resources.getDisplayMetrics().density;
            // Converts the dp estimate to pixels, rounding up, e.g. 25 dp at density 1.5 is 37.5,
            // returned as 38.
            return (int) Math.ceil(defaultHeight * scale);
        }
    }

    public static boolean setStatusBarDark(Activity activity, boolean dark) {
        // Order matters: MIUI on 7.0 or later skips this branch and, unless also Meizu, falls to
        // the standard flag; the Meizu check ignores the SDK level.
        if (RomUtils.isMiui() && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return setMiuiStatusBarDark(activity, dark);
        } else if (RomUtils.isMeizu()) {
            return setMeizuStatusBarDark(activity.getWindow(), dark);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 6.0+ 系统
            View decorView = activity.getWindow().getDecorView();//获取decorView
            // Starting from the current flags changes only the light-status-bar bit and keeps
            // every other flag.
            int systemUi = decorView.getSystemUiVisibility();//获取已设置的systemUiVisibility
            if (dark) {
                systemUi |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                systemUi &= (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            decorView.setSystemUiVisibility(systemUi);//给decorView设置修改后的systemUiVisibility
            return true;
        }
        return false;
    }

    /**
     * 设置Miui(小米)状态栏图标为深色
     *
     * @param window      需要设置的 Activity
     * @param dark        是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     *
     */
    public static boolean setMiuiStatusBarDark(Activity window, boolean dark) {
        if (window.getWindow() != null) {
            Class clazz = window.getWindow().getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the argument passed to getInt is ignored.
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    //状态栏亮色且黑色字体
                    extraFlagField.invoke(window.getWindow(), darkModeFlag, darkModeFlag);
                } else {
                    //清除黑色字体
                    extraFlagField.invoke(window.getWindow(), 0, darkModeFlag);
                }
            } catch (Exception e) {
                // Any missing MIUI class, field or method ends here with false and leaves the
                // system UI flags untouched.
                return false;
            }
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (dark) {
                        // Unlike the 6.0 route in setStatusBarDark, this overwrites all system UI
                        // flags: dark leaves only layout-fullscreen and light-status-bar, light
                        // clears every flag.
                        window.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    } else {
                        window.getWindow().getDecorView().setSystemUiVisibility(0);
                    }
                }
            } catch (Exception e) {
                // the MIUI flag is already applied
            }
            return true;
        }
        return false;
    }

    /**
     * 设置Meizu(魅族)状态栏图标为深色
     *
     * @param window      需要设置的窗口
     * @param dark        是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    public static boolean setMeizuStatusBarDark(Window window, boolean dark) {
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // If the layout params class lacks either field, getDeclaredField throws and the
                // method returns false.
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // getInt(null) reads the flag as a static field, while meizuFlags is read from
                // this window's own params.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // Edits to lp take effect only after they are written back to the window.
                window.setAttributes(lp);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

}
