package Extend.Spine;

import CalmeVo.Assets;

/**
 * The game's assets. Spine skeletons are not part of this build, so it loads what Assets loads.
 */
public class Assets2 extends Assets {
}
