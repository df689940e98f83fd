package com.fenreria.sdk;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import fenreria.ads.AdTypeAdapter;

/**
 * The server's answer to an ad request: whether it served an ad, from which source, and the ad.
 */
public class AdResponse {
    @SerializedName("success") private boolean success;
    @SerializedName("source") private String source;
    /**
     * AdTypeAdapter reads this field and also fills the creative that getAdObject returns.
     */
    @SerializedName("ad") @JsonAdapter(AdTypeAdapter.class) private BaseAd ad;

    public boolean isSuccess() { return success; }
    public String getSource() { return source; }

    public AdObject getAdObject() {
        // This is null when the answer carried no ad.
        return ad == null ? null : ad.getAdmNative();
    }
}
