/*
 * Fixed int identifiers, one per attribute name, for code that refers to these attributes by id.
 * Every value is a literal, and none is computed or changed here. The values rise with the
 * alphabetical order of the names, from alpha to ttcIndex, with gaps between some neighbours.
 */
package app.domino.res;

public final class AttrIds {
  public static final int alpha = 2130903082;

  public static final int font = 2130903087;

  public static final int fontProviderAuthority = 2130903088;

  public static final int fontProviderCerts = 2130903089;

  public static final int fontProviderFetchStrategy = 2130903090;

  public static final int fontProviderFetchTimeout = 2130903091;

  public static final int fontProviderPackage = 2130903092;

  public static final int fontProviderQuery = 2130903093;

  public static final int fontProviderSystemFontFamily = 2130903094;

  public static final int fontStyle = 2130903095;

  public static final int fontVariationSettings = 2130903096;

  public static final int fontWeight = 2130903097;

  public static final int lStar = 2130903100;

  public static final int nestedScrollViewStyle = 2130903107;

  public static final int queryPatterns = 2130903108;

  public static final int shortcutMatchRequired = 2130903110;

  public static final int ttcIndex = 2130903111;
}
