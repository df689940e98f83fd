package fenreria.ads;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The server's answer to a preload: the tags of the ads it holds for the unit and the unit's
 * config.
 */
public class PreloadResponse {
    /**
     * SerializedName fixes the keys "ads" and "config", whatever the Gson naming policy. A member
     * missing from the JSON leaves its field null.
     */
    @SerializedName("ads") private List<ExpiringTags> ads;
    @SerializedName("config") private WidgetLayout config;

    public List<ExpiringTags> getAds() { return ads; }
    public WidgetLayout getConfig() { return config; }
}
