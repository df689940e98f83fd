/*
 * Three-image feed ad model on top of AdObject, with the same AssetId tagging as the other feed
 * ads but no social text. isValid requires at least three images, each with a non-empty URL,
 * before deferring to the base check. The remaining members are getters and toString.
 */
package com.fenreria.sdk;

import android.text.TextUtils;

import assets.AssetId;

public class FlowImgSThreeAdObject extends AdObject {

  @AssetId(id = 1)   private AdAsset.AdAssetText title;
  @AssetId(id = 2)   private AdAsset.AdAssetTag tag;
  @AssetId(id = 3)   private AdAsset.AdAssetButton button;
  @AssetId(id = 4)   private AdAsset.AdAssetImages images;
  @AssetId(id = 8)   private AdAsset.AdAssetText desc;
  @AssetId(id = 21)  private AdAsset.AdAssetAdChoices adChoices;
  @AssetId(id = 23)  private AdAsset.AdAssetSponsor sponsor;

  public AdAsset.AdAssetText getTitle() { return title; }
  public boolean isValid() {
    // Three is the minimum: two valid image URLs return false here, while four valid URLs pass,
    // and every one of them is then checked below.
    if (images == null || images.getImages() == null || images.getImages().length < 3) {
      return false;
    }

    for (AdAsset.AdAssetImage image: images.getImages()) {
      if (TextUtils.isEmpty(image.getUrl())) {
        return false;
      }
    }

    return super.isValid();
  }

  public AdAsset.AdAssetAdChoices getAdChoices() { return adChoices; }
  public String toString() {
    return "FlowImgSThreeAdObject(title=" + this.getTitle() + ", tag=" + this.getTag() + ", button=" + this.getButton() + ", images=" + this.getImages() + ", desc=" + this.getDesc() + ", adchoices=" + this.getAdChoices() + ", sponsor=" + this.getSponsor() + ")";
  }

  public AdAsset.AdAssetButton getButton() { return button; }
  public AdAsset.AdAssetText getDesc() { return desc; }
  public AdAsset.AdAssetImages getImages() { return images; }
  public AdAsset.AdAssetSponsor getSponsor() { return sponsor; }
  public AdAsset.AdAssetTag getTag() { return tag; }
}
