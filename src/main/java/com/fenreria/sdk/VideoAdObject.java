package com.fenreria.sdk;

import assets.AssetId;

/**
 * A video creative; its video is the asset with id 6.
 */
public class VideoAdObject extends AdObject {
  @AssetId(id = 6)    private AdAsset.AdAssetVideo video;

  public AdAsset.AdAssetVideo getVideo() { return video; }
}
