package sdk;

/**
 * What the SDK tells the ad server about itself. The advertiser id, publisher flag and country
 * code are unknown until set, and unset values are left out of requests.
 */
public class SdkInfo {
    /**
     * A single shared instance whose fields are written in place.
     */
    public static final SdkInfo instance = new SdkInfo();

    public String sdkVersion = "1.0";
    public String client = "android";
    /**
     * Null marks this value as unset, as it does for the two fields below.
     */
    public String advertiserId;
    public String publisherFlag;
    public String countryCode;

    public static SdkInfo get() {
        return instance;
    }
}
