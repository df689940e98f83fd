/*
 * Declares the accessors AdVideoView uses for the resume position, remote and local URLs, the
 * completion flag and whether progress is hidden.
 */
package ads.video;

public class VideoAd {
    public boolean isProgressHidden() {
        throw null;
    }

    public void setPosition(long pos) {
        throw null;
    }

    public long getPosition() {
        throw null;
    }

    public String getRemoteUrl() {
        throw null;
    }

    public String getLocalUrl() {
        throw null;
    }

    public void setLocalUrl(String localUrl) {
        throw null;
    }

    public void setCompleted(boolean completed) {
        throw null;
    }
}
