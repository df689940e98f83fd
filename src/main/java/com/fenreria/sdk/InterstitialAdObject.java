/*
 * Interstitial ad model that can show either images or a video, plus a countdown interval and an
 * avatar icon, all tagged by AssetId. isValid passes when at least one media kind is usable, then
 * defers to the base check.
 */
package com.fenreria.sdk;

import android.text.TextUtils;

import assets.AssetId;

public class InterstitialAdObject extends AdObject {

  @AssetId(id = 1)    private AdAsset.AdAssetText title;
  @AssetId(id = 3)    private AdAsset.AdAssetButton button;
  @AssetId(id = 4)    private AdAsset.AdAssetImages images;
  @AssetId(id = 8)    private AdAsset.AdAssetText desc;
  @AssetId(id = 6)    private AdAsset.AdAssetVideo video;
  @AssetId(id = 22)   private AdAsset.AdAssetTimeCount timeCount;
  @AssetId(id = 17)   private AdAsset.AdAssetIcon adAvatar;

  /**
   * isImage looks only at the first image's URL, so images "a.jpg" and "" still count as usable,
   * unlike the feed ads, which check every image.
   */
  public boolean isValid() {
    // check image or video
    boolean isImage = images != null && images.getImages() != null && images.getImages().length > 0 && !TextUtils.isEmpty(images.getImages()[0].getUrl());
    boolean isVideo = video != null && !TextUtils.isEmpty(video.getUrl());

    // Either media is enough. A null video with one usable image passes, and so does a video URL
    // with no images.
    if (!(isImage || isVideo)) return false;

    return super.isValid();
  }

  public AdAsset.AdAssetIcon getAdAvatar() { return adAvatar; }

  public String toString() {
    return "InterstitialAdObject(title=" + this.getTitle() + ", button=" + this.getButton() + ", images=" + this.getImages() + ", desc=" + this.getDesc() + ", video=" + this.getVideo() + ", timeCount=" + this.getTimeCount() + ", adAvatar=" + this.getAdAvatar() + ")";
  }

  public AdAsset.AdAssetButton getButton() { return button; }
  public AdAsset.AdAssetText getDesc() { return desc; }
  public AdAsset.AdAssetImages getImages() { return images; }
  public AdAsset.AdAssetTimeCount getTimeCount() { return timeCount; }
  public AdAsset.AdAssetText getTitle() { return title; }
  public AdAsset.AdAssetVideo getVideo() { return video; }
}
