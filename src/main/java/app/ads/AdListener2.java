/*
 * Callback pair for an ad request: one success path delivering the holder, one failure path
 * delivering the error.
 */
package app.ads;

public interface AdListener2 {
    void onAdLoaded(AdHolder ad);
    void onError(adcommon.AdError adError);
}
