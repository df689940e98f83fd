/*
 * Splash-screen video ad that counts as valid only when its video asset exists with a non-empty
 * URL and the base AdObject check also passes.
 */
package com.fenreria.sdk;

import android.text.TextUtils;

import assets.AssetId;

/**
 * 视频开屏广告
 */

public class SplashVideoAdObject extends AdObject {
    @Override
    public boolean isValid() {
        return (video != null && !TextUtils.isEmpty(video.getUrl())) && super.isValid();
    }

    public AdAsset.AdAssetVideo getVideo() {
        return video;
    }

    @AssetId(
            id = 6
    )
    private AdAsset.AdAssetVideo video;

    @Override
    public String toString() {
        return "SplashVideoAdObject(video=" + this.getVideo() + ")";
    }
}
