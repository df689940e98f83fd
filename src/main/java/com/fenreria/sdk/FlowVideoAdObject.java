/*
 * Video feed ad model that extends AdObject with typed text, button, video and branding assets
 * tagged by AssetId. isValid requires a video asset with a non-empty URL. It ignores the other
 * assets, and it does not check the video's cover, size or duration.
 */
package com.fenreria.sdk;

import android.text.TextUtils;

import assets.AssetId;

public class FlowVideoAdObject extends AdObject {

  @AssetId(id = 1)   private AdAsset.AdAssetText title;
  @AssetId(id = 2)   private AdAsset.AdAssetTag tag;
  @AssetId(id = 3)   private AdAsset.AdAssetButton button;
  @AssetId(id = 6)   private AdAsset.AdAssetVideo video;
  @AssetId(id = 8)   private AdAsset.AdAssetText desc;
  @AssetId(id = 20)  private AdAsset.AdAssetText social;
  @AssetId(id = 21)  private AdAsset.AdAssetAdChoices adChoices;
  @AssetId(id = 23)  private AdAsset.AdAssetSponsor sponsor;

  public AdAsset.AdAssetText getTitle() { return title; }
  public AdAsset.AdAssetVideo getVideo() { return video; }
  public boolean isValid() {
    // A missing video fails, and so does one whose URL is null or "". A video with only a cover
    // set still returns false.
    if (video == null || TextUtils.isEmpty(video.getUrl())) {
      return false;
    }

    return super.isValid();
  }

  public AdAsset.AdAssetAdChoices getAdChoices() { return adChoices; }

  public String toString() {
    return "FlowVideoAdObject(title=" + this.getTitle() + ", tag=" + this.getTag() + ", button=" + this.getButton() + ", video=" + this.getVideo() + ", desc=" + this.getDesc() + ", social=" + this.getSocial() + ", adchoices=" + this.getAdChoices() + ", sponsor=" + this.getSponsor() + ")";
  }

  public AdAsset.AdAssetButton getButton() { return button; }
  public AdAsset.AdAssetText getDesc() { return desc; }
  public AdAsset.AdAssetText getSocial() { return social; }
  public AdAsset.AdAssetSponsor getSponsor() { return sponsor; }
  public AdAsset.AdAssetTag getTag() { return tag; }
}
