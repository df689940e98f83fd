/*
 * Checks the device's active network through ConnectivityManager; each method returns -1 or false
 * when the context, the service or an active network is missing.
 */
package fenreria.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils2 {

    /**
     * 获取当前活动网络的连接类型，无法获取时返回 -1
     * 可能的返回如下:
     * ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI
     * ConnectivityManager.TYPE_BLUETOOTH, 等等
     */
    public static int getNetworkType(Context context) {
        if (context == null) return -1;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return -1;
        // Null here means no default network is active.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null ? info.getType() : -1;
    }

    /**
     * @return 是否已连接网络
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Requires both availability and an established connection, so it can be false where
        // isNetworkAvailable is true.
        return info != null && info.isAvailable() && info.isConnected();
    }

    /**
     * 判断网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Checks availability only, not whether a connection is established.
        return info != null && info.isAvailable();
    }
}
