package app.ads.rewarded;

import serialization.SerializedKey;

/**
 * Feedback entry read from the "identify" and "title" JSON keys.
 */
public class FeedbackItem {

    @SerializedKey(value = "identify")
    private String identify;

    @SerializedKey(value = "title")
    private String title;

    public String getIdentify() {
        return identify;
    }

    public String getTitle() {
        return title;
    }
}
