package fenreria.ads;

import android.content.Context;

import core.AdSdk;
import core.DeviceInfo;
import core.UidUtils;

abstract public class BaseLogRequest extends SdkRequest {

    @ef.c_2("uid")
    private String uid;

    @ef.c_2("os_ver")
    private String osVersion;

    @ef.c_2("app_ver")
    private String appVersion;


    public BaseLogRequest() {
        Context ctx = AdSdk.getInstance().getContext();
        if( ctx != null ) {
            uid = UidUtils.getUid(ctx);
        }

        osVersion = DeviceInfo.getInstance().osVersion;
        appVersion = DeviceInfo.getInstance().appVersion;
    }

}
