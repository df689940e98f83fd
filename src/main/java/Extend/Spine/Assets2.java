package Extend.Spine;

import CalmeVo.Assets;

/**
 * The game's assets with Spine support; nothing in the older build asks it for a skeleton, so it
 * loads what Assets loads.
 */
public class Assets2 extends Assets {
}
