/*
 * Rewarded video ad variant that adds a popup link (AssetId 29) to the rewarded video assets.
 * isValid needs both a video URL and a popup link, and only then defers to the base check. The
 * rest are getters and toString.
 */
package com.fenreria.sdk;

import android.text.TextUtils;

import assets.AssetId;

public class RewardedVideo201AdObject extends AdObject {

  @AssetId(id = 1)   private AdAsset.AdAssetText title;
  @AssetId(id = 3)   private AdAsset.AdAssetButton button;
  @AssetId(id = 8)   private AdAsset.AdAssetText desc;
  @AssetId(id = 6)   private AdAsset.AdAssetVideo video;
  @AssetId(id = 22)  private AdAsset.AdAssetTimeCount timeCount;
  @AssetId(id = 17)  private AdAsset.AdAssetIcon adAvatar;
  @AssetId(id = 29)  private AdAsset.AdAssetLink popupLink;

  /**
   * All four conditions must hold. A video with URL "v.mp4" but a popup link of "" returns false,
   * and so does a popup link with no video.
   */
  public boolean isValid() {
    // popup link + video
    if (video != null && !TextUtils.isEmpty(video.getUrl()) && popupLink != null && !TextUtils.isEmpty(popupLink.getLink())) {
      return super.isValid();
    }

    return false;
  }

  public AdAsset.AdAssetIcon getAdAvatar() { return adAvatar; }
  public AdAsset.AdAssetButton getButton() { return button; }
  public AdAsset.AdAssetText getDesc() { return desc; }
  public AdAsset.AdAssetLink getPopupLink() { return popupLink; }
  public AdAsset.AdAssetTimeCount getTimeCount() { return timeCount; }
  public AdAsset.AdAssetText getTitle() { return title; }
  public AdAsset.AdAssetVideo getVideo() { return video; }

  public String toString() {
    return "RewardedVideo201AdObject(title=" + this.getTitle() + ", button=" + this.getButton() + ", desc=" + this.getDesc() + ", video=" + this.getVideo() + ", timeCount=" + this.getTimeCount() + ", adAvatar=" + this.getAdAvatar() + ", popupLink=" + this.getPopupLink() + ")";
  }

}
