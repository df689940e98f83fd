/*
 * Wraps an ad unit id as the event value the controller hands to its listener.
 */
package app.ads.rewarded;

import sdkcore.AdEvent;

public class AdUnitInfo implements AdEvent {
    public final String adUnitId;

    public AdUnitInfo(String unitId) {
        adUnitId = unitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
