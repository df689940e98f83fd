package com.fenreria.sdk;

import com.google.gson.annotations.SerializedName;

/**
 * An ad as the server sends it: its style id, which picks the creative's class, and the creative
 * (admnative), which AdTypeAdapter reads on its own.
 */
public class BaseAd {
    @SerializedName("styleid") private String styleId;
    /**
     * transient keeps Gson from reading or writing this field. The creative is set through
     * setAdmNative instead.
     */
    private transient AdObject admNative;

    public String getStyleId() { return styleId; }
    public AdObject getAdmNative() { return admNative; }
    public void setAdmNative(AdObject admNative) { this.admNative = admNative; }
}
