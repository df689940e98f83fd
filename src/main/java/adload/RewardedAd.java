/*
 * A loaded rewarded ad. The response and video are fixed when it is built, while the show listener
 * and the showing flag are public fields that other code sets.
 */
package adload;

import com.fenreria.sdk.AdAsset;
import com.fenreria.sdk.AdResponse;

/**
 * A loaded rewarded ad: the server's response and the video it plays.
 */
public class RewardedAd {
    public final AdResponse response;
    public final AdAsset.AdAssetVideo video;
    public AdShowListener showListener;
    /**
     * Only read here through isShowing; this class never sets it.
     */
    public boolean showing;

    public RewardedAd(AdResponse response, AdAsset.AdAssetVideo video) {
        this.response = response;
        this.video = video;
    }

    public AdResponse getResponse() {
        return response;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowListener(AdShowListener listener) {
        showListener = listener;
    }
}
