/*
 * Classifies the active connection into a small numeric code and a label, and builds random
 * alphanumeric strings.
 */
package fenreria.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.Random;

public class NetworkUtils {
    public static String ALPHABET = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /**
     * Codes: 0 for no network, an unknown type or no telephony service, 2 for Wi-Fi, 3 for a UMTS
     * mobile link that is not roaming, 4 for any other mobile link; for example, roaming on UMTS
     * gives 4.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService("connectivity");
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();

        if (info == null) {
            return 0;
        }
        int nType = info.getType();
        switch (nType) {
            // Type 1 is ConnectivityManager.TYPE_WIFI and type 0 is TYPE_MOBILE.
            case 1:
                return 2;
            case 0:
                int nSubType = info.getSubtype();
                TelephonyManager telephonyManager =
                        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager == null) {
                    return 0;
                } else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS &&
                        !telephonyManager.isNetworkRoaming()) {
                    return 3;
                } else {
                    return 4;
                }
        }
        return 0;
    }

    public static String randomString(int len) {
        Random random = new Random();

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < len; i++) {
            // The bound 62 must equal ALPHABET's length; a len of zero or less gives an empty
            // string.
            int number = random.nextInt(62);// [0,62)
            sb.append(ALPHABET.charAt(number));
        }
        return sb.toString();
    }

    public static String getNetworkName(Context context) {
        switch (getNetworkType(context)) {
            case 2:
                return "wifi";
            case 3:
                return "3G";
            case 4:
                // Code 4 covers every mobile link other than non-roaming UMTS, hence the combined
                // label.
                return "2G/4G";
            default:
                return "";
        }
    }
}
