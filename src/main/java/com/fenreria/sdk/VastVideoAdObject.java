/*
 * VAST ad object whose validity requires a vast asset with a non-empty tag plus the base AdObject
 * check. timeCount and video are carried along but never affect validity.
 */
package com.fenreria.sdk;

import android.text.TextUtils;

import assets.AssetId;

/**
 * Vast协议
 */

public class VastVideoAdObject extends AdObject {
    @Override
    public boolean isValid() {
        return (vast != null && !TextUtils.isEmpty(vast.getVastTag())) && super.isValid();
    }

    public AdAsset.AdAssetTimeCount getTimeCount() {
        return timeCount;
    }

    public AdAsset.AdAssetVast getVast() {
        return vast;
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
    @AssetId(
            id = 19
    )
    private AdAsset.AdAssetVast vast;
    /**
     * Unlike the annotated fields, this one has no asset id and is public with a setter, so it is
     * filled by code through setVideo or direct assignment.
     */
    public AdAsset.AdAssetVideo video;

    @Override
    public String toString() {
        return "VastVideoAdObject(vast=" + this.getVast() + ", timeCount=" + this.getTimeCount() + ", video=" + this.getVideo() + ")";
    }
}
