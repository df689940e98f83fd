/*
 * Rewarded video ad model holding title, button, description, video, countdown interval and avatar
 * assets tagged by AssetId. It does not override isValid, so AdObject's check applies, which
 * returns true; even a missing video does not make the ad invalid.
 */
package com.fenreria.sdk;

import assets.AssetId;

public class RewardedVideo1AdObject extends AdObject {

  @AssetId(id = 1)    private AdAsset.AdAssetText title;
  @AssetId(id = 3)    private AdAsset.AdAssetButton button;
  @AssetId(id = 8)    private AdAsset.AdAssetText desc;
  @AssetId(id = 6)    private AdAsset.AdAssetVideo video;
  @AssetId(id = 22)   private AdAsset.AdAssetTimeCount timeCount;
  @AssetId(id = 17)   private AdAsset.AdAssetIcon adAvatar;

  public AdAsset.AdAssetIcon getAdAvatar() { return adAvatar; }

  public String toString() {
    return "RewardedVideo1AdObject(title=" + this.getTitle() + ", button=" + this.getButton() + ", desc=" + this.getDesc() + ", video=" + this.getVideo() + ", timeCount=" + this.getTimeCount() + ", adAvatar=" + this.getAdAvatar() + ")";
  }

  public AdAsset.AdAssetButton getButton() { return button; }
  public AdAsset.AdAssetText getDesc() { return desc; }
  public AdAsset.AdAssetTimeCount getTimeCount() { return timeCount; }
  public AdAsset.AdAssetText getTitle() { return title; }
  public AdAsset.AdAssetVideo getVideo() { return video; }
}
