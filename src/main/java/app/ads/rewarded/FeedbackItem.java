/*
 * Feedback entry with an identifier and a title, filled from JSON by Gson through the serialized
 * names.
 */
package app.ads.rewarded;

import com.google.gson.annotations.SerializedName;

public class FeedbackItem {

    @SerializedName(value = "identify")
    private String identify;

    @SerializedName(value = "title")
    private String title;

    public String getIdentify() {
        return identify;
    }

    public String getTitle() {
        return title;
    }
}
