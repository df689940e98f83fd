/*
 * Web-based video ad that holds a time-count asset and a separately settable video, and whose
 * validity is simply the base AdObject check.
 */
package com.fenreria.sdk;

import assets.AssetId;

public class WebVideoAdObject extends AdObject {
    @Override
    public boolean isValid() {
        // The constant true operand has no effect, so the result always equals super.isValid().
        return (true && super.isValid());
    }

    public AdAsset.AdAssetTimeCount getTimeCount() {
        return timeCount;
    }

    public AdAsset.AdAssetVideo getVideo() {
        return video;
    }

    public void setVideo(AdAsset.AdAssetVideo video) {
        this.video = video;
    }

    @AssetId(
            id = 22
    )
    private AdAsset.AdAssetTimeCount timeCount;
    public AdAsset.AdAssetVideo video;

    @Override
    public String toString() {
        return "WebVideoAdObject(timeCount=" + this.getTimeCount() + ", video=" + this.getVideo() + ")";
    }
}
