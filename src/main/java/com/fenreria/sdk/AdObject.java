/*
 * Base model for a parsed ad: an array of raw AdAsset entries plus an AdLink describing where a
 * click leads. fromJson hands parsing to AdTypeAdapter.deserializeAdByType, which receives the
 * parsed ad type together with the JSON. Both fromJson and toJson catch errors and return null.
 * isValid here always returns true, so subclasses add their own required-asset checks and then
 * call super. The Parcel form carries only the link; assets and subclass fields are not written,
 * so an instance rebuilt from a Parcel has null assets.
 */
package com.fenreria.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import fenreria.ads.AdTypeAdapter;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class AdObject implements Parcelable {

  @SerializedName("assets")  private AdAsset[] assets;
  @SerializedName("link")    private AdLink link;

  /**
   * Base case of the validity chain; subclasses return false for missing assets before they reach
   * this.
   */
  public boolean isValid() { return true; }

  public AdAsset[] getAssets() { return assets; }
  public AdLink getLink() { return link; }

  public static AdObject fromJson(String adType, String json) {
    AdObject adObject = null;

    try {
      // LOWER_CASE_WITH_UNDERSCORES only affects fields without @SerializedName, so a field named
      // needDownload would use the key need_download, while annotated fields keep their given
      // keys.
      Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
      new JsonParser();
      // adType is itself parsed as JSON text, so an adType that is not valid JSON throws here and
      // the method returns null.
      adObject = AdTypeAdapter.deserializeAdByType(gson, JsonParser.parseString(adType), json);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return adObject;
  }

  public static String toJson(AdObject adObject) {
    // A null object gives null; a serialization failure below also leaves json null.
    if (adObject == null) {
      return null;
    }

    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    String json = null;

    try {
      // Serializes through a JsonElement tree and prints it in compact form, using the same naming
      // policy as fromJson.
      json = gson.toJsonTree(adObject).toString();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return json;
  }

  public void setLink(AdLink link) {
    this.link = link;
  }

  /**
   * Click target of an ad. analytic starts true and stays true when the JSON omits it, because
   * only a present key overwrites the initializer.
   */
  public static class AdLink implements Parcelable {
    @SerializedName("url")              private String url;
    @SerializedName("landingtype")      private int landingType;
    @SerializedName("trusted")          private boolean trusted;
    @SerializedName("check_install")    private AdLinkInstallCheck checkInstall;
    @SerializedName("analytic")         private boolean analytic = true;
    @SerializedName("market_url")       private String marketUrl;
    @SerializedName("open_type")        private int openType;

    public int getOpenType() { return openType; }

    public String getMarketUrl() {
      return marketUrl;
    }

    public void setUrl(String url) { this.url = url; }
    public String getUrl() { return url; }

    /**
     * Its Parcel order is packageName, timeout, freq, which differs from the field declaration
     * order, so the constructor and writeToParcel must stay matched.
     */
    public static class AdLinkInstallCheck implements Parcelable {
      @SerializedName("timeout")        private int timeout;
      @SerializedName("package_name")   private String packageName;
      @SerializedName("freq")           private int freq;

      @Override
      public int describeContents() {
        return 0;
      }

      public AdLinkInstallCheck(Parcel in) {
        packageName = in.readString();
        timeout = in.readInt();
        freq = in.readInt();
      }

      @Override
      public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeInt(timeout);
        dest.writeInt(freq);
      }

      public static final Creator<AdLinkInstallCheck> CREATOR = new Creator<AdLinkInstallCheck>() {
        @Override
        public AdLinkInstallCheck createFromParcel(Parcel in) {
          return new AdLinkInstallCheck(in);
        }

        @Override
        public AdLinkInstallCheck[] newArray(int size) {
          return new AdLinkInstallCheck[size];
        }
      };
    }

    @Override
    public int describeContents() {
      return 0;
    }

    public AdLink() {}
    
    /**
     * Mirrors writeToParcel field by field. Booleans travel as one byte, and any non-zero byte
     * reads back as true. readParcelable uses the nested class's loader to rebuild checkInstall,
     * which may come back null.
     */
    public AdLink(Parcel in) {
      url = in.readString();
      landingType = in.readInt();
      trusted = in.readByte() != 0x00;
      checkInstall = in.readParcelable(AdLinkInstallCheck.class.getClassLoader());
      analytic = in.readByte() != 0x00;
      marketUrl = in.readString();
      openType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(url);
      dest.writeInt(landingType);
      dest.writeByte((byte) (trusted ? 0x01 : 0x00));
      dest.writeParcelable(checkInstall, flags);
      dest.writeByte((byte) (analytic ? 0x01 : 0x00));
      dest.writeString(marketUrl);
      dest.writeInt(openType);
    }

    public static final Creator<AdLink> CREATOR = new Creator<AdLink>() {
      @Override
      public AdLink createFromParcel(Parcel in) {
        return new AdLink(in);
      }

      @Override
      public AdLink[] newArray(int size) {
        return new AdLink[size];
      }
    };
  }

  public String toString() {
    return "AdObject(assets=" + Arrays.deepToString(this.getAssets()) + ", link=" + this.getLink() + ")";
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public AdObject() {}

  /**
   * Restores only the link; assets stay null after a Parcel round trip.
   */
  public AdObject(Parcel in) {
    link = in.readParcelable(AdLink.class.getClassLoader());
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(link, flags);
  }

  public static final Creator<AdObject> CREATOR = new Creator<AdObject>() {
    @Override
    public AdObject createFromParcel(Parcel in) {
      return new AdObject(in);
    }

    @Override
    public AdObject[] newArray(int size) {
      return new AdObject[size];
    }
  };
}
