/*
 * Wraps a loaded ad from the SDK together with its optional config and image set, and adds the
 * listener, report and closed flag that the queue code attaches later. Placement id and
 * cacheability come from the config when present; the image set is consulted only without one.
 */
package app.ads;

public class AdHolder {

    public com.fenreria.sdk.a_2 ad;
    public com.fenreria.sdk.g_2.e_2 images;
    public AdListener2 callback;
    public AdReport report;
    public boolean closed;
    public com.fenreria.sdk.g_2.l_2 config;

    public AdHolder(com.fenreria.sdk.a_2 ad, com.fenreria.sdk.g_2.l_2 config) {
        this.ad = ad;
        this.config = config;
        System.currentTimeMillis();
    }

    public com.fenreria.sdk.a_2 getAd() {
        return ad;
    }

    public void setCallback(AdListener2 adListener2) {
        this.callback = adListener2;
    }

    public void setReport(AdReport adReport) {
        this.report = adReport;
    }

    public void setClosed(boolean z) {
        this.closed = z;
    }

    public AdListener2 getCallback() {
        return callback;
    }

    public String getPlacementId() {
        // Config wins: with a non-null config its h() value is returned even if images are set;
        // otherwise the first image's q() is used, and null when neither source yields one.
        com.fenreria.sdk.g_2.l_2 adVideoInfo = this.config;
        if (adVideoInfo != null) {
            return adVideoInfo.h();
        }
        com.fenreria.sdk.g_2.e_2 adPhotoInfo = this.images;
        if (adPhotoInfo != null && adPhotoInfo.q() != null && this.images.q().length > 0) {
            return this.images.q()[0].q();
        }
        return null;
    }

    public AdReport getReport() {
        return this.report;
    }

    public boolean isCacheable() {
        // Without a config every holder counts as cacheable.
        com.fenreria.sdk.g_2.l_2 adVideoInfo = this.config;
        if (adVideoInfo != null) {
            return adVideoInfo.k();
        }
        return true;
    }

    public boolean isExpired() {
        // Expiry is just the closed flag, so it turns true only after setClosed(true).
        return this.closed;
    }
}
