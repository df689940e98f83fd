/*
 * Base for SDK log requests that records, as each one is constructed, the device uid plus the OS
 * and app versions from DeviceInfo, under the Gson names uid, os_ver and app_ver.
 */
package fenreria.ads;

import android.content.Context;

import sdkcore.AdSdk;
import core.DeviceInfo;
import sdk.UidProvider;

import com.google.gson.annotations.SerializedName;

abstract public class BaseLogRequest extends SdkRequest {

    @SerializedName("uid")
    private String uid;

    @SerializedName("os_ver")
    private String osVersion;

    @SerializedName("app_ver")
    private String appVersion;


    public BaseLogRequest() {
        Context ctx = AdSdk.getInstance().getContext();
        // Without an SDK context, uid stays null.
        if( ctx != null ) {
            uid = UidProvider.getUid(ctx);
        }

        osVersion = DeviceInfo.getInstance().osVersion;
        appVersion = DeviceInfo.getInstance().appVersion;
    }

}
