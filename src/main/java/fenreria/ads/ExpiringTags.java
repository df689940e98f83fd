/*
 * Pairs an array of tag strings with an optional expiry time in UTC seconds, where zero or a
 * negative value means the tags never expire. getTags joins the tags with commas, and containsTag
 * does an exact match that tolerates null.
 */
package fenreria.ads;

import android.text.TextUtils;

public class ExpiringTags {
    public int expiresAt; // utc seconds, 0 no expires
    public String[] tags;

    public String getTags() {
        return tags == null ? null : TextUtils.join(",", tags);
    }

    public boolean containsTag(String tag) {
        if (tags == null) {
            return false;
        }

        for (String strTag : tags) {
            if (TextUtils.equals(strTag, tag)) {
                return true;
            }
        }
        return false;
    }

    public boolean isExpired() {
        if (expiresAt <= 0) {
            return false;
        }

        long currentTime = System.currentTimeMillis() / 1000;
        // At exactly expiresAt the tags already count as expired.
        if (currentTime >= expiresAt) {
            return true;
        } else {
            return false;
        }
    }
}
