/*
 * Image feed ad model that extends AdObject with typed assets tagged by AssetId numbers. The same
 * number holds the same asset type across the shown ad classes; for example 4 is always images and
 * 6 is always a video. isValid accepts the ad only when it has at least one image and every image
 * has a URL, then defers to the base check. The other members are getters and a toString for
 * logging.
 */
package com.fenreria.sdk;

import android.text.TextUtils;

import assets.AssetId;

public class FlowImgBAdObject extends AdObject {

  @AssetId(id = 1)   private AdAsset.AdAssetText title;
  @AssetId(id = 2)   private AdAsset.AdAssetTag tag;
  @AssetId(id = 3)   private AdAsset.AdAssetButton button;
  @AssetId(id = 4)   private AdAsset.AdAssetImages images;
  @AssetId(id = 8)   private AdAsset.AdAssetText desc;
  @AssetId(id = 20)  private AdAsset.AdAssetText social;
  @AssetId(id = 21)  private AdAsset.AdAssetAdChoices adChoices;
  @AssetId(id = 23)  private AdAsset.AdAssetSponsor sponsor;

  public AdAsset.AdAssetText getTitle() { return title; }
  public boolean isValid() {
    // A null wrapper, a null array or an empty array each fail before the loop runs.
    if (images == null || images.getImages() == null || images.getImages().length < 1) {
      return false;
    }

    // Every image is checked, not only the first. Images with URLs "a.jpg" and "" give false,
    // because TextUtils.isEmpty treats both null and "" as empty.
    for (AdAsset.AdAssetImage image: images.getImages()) {
      if (TextUtils.isEmpty(image.getUrl())) {
        return false;
      }
    }

    return super.isValid();
  }
  public AdAsset.AdAssetAdChoices getAdChoices() { return adChoices; }

  public String toString() {
    return "FlowImgBAdObject(title=" + this.getTitle() + ", tag=" + this.getTag() + ", button=" + this.getButton() + ", images=" + this.getImages() + ", desc=" + this.getDesc() + ", social=" + this.getSocial() + ", adchoices=" + this.getAdChoices() + ", sponsor=" + this.getSponsor() + ")";
  }

  public AdAsset.AdAssetButton getButton() { return button; }
  public AdAsset.AdAssetText getDesc() { return desc; }
  public AdAsset.AdAssetImages getImages() { return images; }
  public AdAsset.AdAssetText getSocial() { return social; }
  public AdAsset.AdAssetSponsor getSponsor() { return sponsor; }
  public AdAsset.AdAssetTag getTag() { return tag; }
}
