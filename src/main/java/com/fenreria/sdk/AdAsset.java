/*
 * Plain data holders that Gson fills from ad JSON through their @SerializedName keys. AdAsset
 * pairs a numeric id with an untyped JsonObject payload. The nested static classes give typed
 * shapes to single asset kinds such as text, images, buttons, video, ad choices and links. Only
 * AdAssetImages and AdAssetImage are Parcelable, and AdAssetImages parcels its array through
 * AdAssetImage.CREATOR, so the two must stay in step. Apart from the setters on AdAssetVideo the
 * nested classes are read-only, and each toString prints every field for logging.
 */
package com.fenreria.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * The "data" payload stays as raw JSON rather than a typed asset; a missing key leaves it null,
 * and toString then prints "null".
 */
public class AdAsset {
  @SerializedName("id")            private int id;
  @SerializedName("data")          private JsonObject data;

  public JsonObject getData() { return data; }
  public int getId() { return id; }

  public String toString() {
    return "AdAsset(id=" + this.getId() + ", data=" + this.getData() + ")";
  }

  /**
   * Text asset whose color is kept exactly as the string sent; nothing here parses or checks it.
   */
  public static class AdAssetText {
    @SerializedName("text")    private String text;
    @SerializedName("color")   private String color;

    public String getColor() { return color; }
    public String getText() { return text; }

    public String toString() {
      return "AdAsset.Text(text=" + this.getText() + ", color=" + this.getColor() + ")";
    }
  }

  /**
   * Wraps the "images" array so the whole list can travel as one Parcelable, with element order
   * kept in both JSON and Parcel form.
   */
  public static class AdAssetImages implements Parcelable {
    @SerializedName("images")    private AdAssetImage[] images;

    public AdAssetImage[] getImages() { return images; }

    public String toString() {
      // deepToString prints each element through AdAssetImage.toString, and prints "null" when the
      // array is absent.
      return "AdAsset.Images(images=" + Arrays.deepToString(this.getImages()) + ")";
    }

    @Override
    public int describeContents() {
      // 0 tells Android the parcel holds no file descriptors.
      return 0;
    }

    public AdAssetImages(Parcel source) {
      // createTypedArray reads the length and then each element through AdAssetImage.CREATOR,
      // mirroring writeTypedArray in writeToParcel.
      images = source.createTypedArray(AdAssetImage.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      // The flags are passed on to each element's writeToParcel.
      dest.writeTypedArray(images, flags);
    }

    public static final Creator<AdAssetImages> CREATOR = new Creator<AdAssetImages>() {
      @Override
      public AdAssetImages createFromParcel(Parcel in) {
        return new AdAssetImages(in);
      }

      @Override
      public AdAssetImages[] newArray(int size) {
        return new AdAssetImages[size];
      }
    };
  }

  /**
   * One image with a URL and a width and height read from the "w" and "h" keys; a size missing
   * from the JSON stays 0.
   */
  public static class AdAssetImage implements Parcelable {
    @SerializedName("url")             private String url;
    @SerializedName("w")               private int width;
    @SerializedName("h")               private int height;

    public int getHeight() { return height; }
    public int getWidth() { return width; }
    public String getUrl() { return url; }

    public String toString() {
      return "AdAsset.Image(url=" + this.getUrl() + ", w=" + this.getWidth() + ", h=" + this.getHeight() + ")";
    }

    @Override
    public int describeContents() {
      return 0;
    }

    /**
     * Declaring the Parcel constructor removes Java's implicit no-argument constructor, so this
     * one keeps new AdAssetImage() available.
     */
    public AdAssetImage() {}

    public AdAssetImage(Parcel in) {
      // Fields are read in exactly the order writeToParcel writes them (url, width, height);
      // changing one side alone would shift every later value.
      url = in.readString();
      width = in.readInt();
      height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(url);
      dest.writeInt(width);
      dest.writeInt(height);
    }

    public static final Creator<AdAssetImage> CREATOR = new Creator<AdAssetImage>() {
      @Override
      public AdAssetImage createFromParcel(Parcel in) {
        return new AdAssetImage(in);
      }

      @Override
      public AdAssetImage[] newArray(int size) {
        return new AdAssetImage[size];
      }
    };
  }

  public static class AdAssetTag {
    @SerializedName("text")    private String text;
    @SerializedName("color")   private String color;

    public String getColor() { return color; }
    public String getText() { return text; }

    public String toString() {
      return "AdAsset.Tag(text=" + this.getText() + ", color=" + this.getColor() + ")";
    }
  }

  /**
   * Button text with two color strings, color and stroke, kept as sent.
   */
  public static class AdAssetButton {
    @SerializedName("text")     private String text;
    @SerializedName("color")    private String color;
    @SerializedName("stroke")   private String stroke;

    public String getColor() { return color; }
    public String getStroke() { return stroke; }
    public String getText() { return text; }

    public String toString() {
      return "AdAsset.Button(text=" + this.getText() + ", color=" + this.getColor() + ", stroke=" + this.getStroke() + ")";
    }
  }

  /**
   * Video asset parsed from JSON; the url, width and height setters let code replace the parsed
   * values afterwards.
   */
  public static class AdAssetVideo {
    @SerializedName("duration")    private int duration;
    @SerializedName("autoplay")    private boolean autoplay;
    @SerializedName("cover")       private String cover;
    @SerializedName("url")         private String url;
    @SerializedName("w")           private int width;
    @SerializedName("h")           private int height;

    public boolean needDownload = true;

    public String getCover() { return cover; }

    public void setHeight(int height) { this.height = height; }
    public void setUrl(String url) { this.url = url; }
    public void setNeedDownload(boolean needDownload) { this.needDownload = needDownload; }

    public int getDuration() { return duration; }
    public void setWidth(int width) { this.width = width; }

    public int getHeight() { return height; }
    public String getUrl() { return url; }
    public int getWidth() { return width; }
    public boolean isAutoplay() { return autoplay; }
    public boolean isNeedDownload() { return needDownload; }

    public String toString() {
      return "AdAsset.Video(duration=" + this.getDuration() + ", autoplay=" + this.isAutoplay() + ", cover=" + this.getCover() + ", url=" + this.getUrl() + ", w=" + this.getWidth() + ", h=" + this.getHeight() + ", needDownload=" + this.isNeedDownload() + ")";
    }
  }

  /**
   * VAST variant: it has no playable URL field and carries the "vasttag" string instead, plus an
   * always_autoplay flag kept apart from autoplay.
   */
  public static class AdAssetVast {
    @SerializedName("duration")          private int duration;
    @SerializedName("autoplay")          private boolean autoplay;
    @SerializedName("always_autoplay")   private boolean alwaysAutoplay;
    @SerializedName("cover")             private String cover;
    @SerializedName("w")                 private int width;
    @SerializedName("h")                 private int height;
    @SerializedName("vasttag")           private String vastTag;

    public boolean isAlwaysAutoplay() { return alwaysAutoplay; }

    public String getCover() { return cover; }

    public int getDuration() { return duration; }
    public int getHeight() { return height; }
    public int getWidth() { return width; }
    public boolean isAutoplay() { return autoplay; }
    public String getVastTag() { return vastTag; }

    public String toString() {
      return "AdAsset.Vast(" + "duration=" + this.getDuration() + ", autoplay=" + this.isAutoplay() + ", alwaysAutoplay=" + this.isAlwaysAutoplay() + ", cover=" + this.getCover() + ", w=" + this.getWidth() + ", h=" + this.getHeight() + ", vasttag=" + this.getVastTag() + ")";
    }
  }

  /**
   * Single interval value; it stays 0 when the key is missing.
   */
  public static class AdAssetTimeCount {
    @SerializedName("interval")  private int interval;

    public int getInterval() { return interval; }

    public String toString() {
      return "AdAsset.TimeCount(interval=" + this.getInterval() + ")";
    }
  }

  /**
   * Ad choices asset made of four strings (text, color, url and img), none of them checked here.
   */
  public static class AdAssetAdChoices {
    @SerializedName("text")    private String text;
    @SerializedName("color")   private String color;
    @SerializedName("url")     private String url;
    @SerializedName("img")     private String img;

    public String getColor() { return color; }
    public String getImg() { return img; }
    public String getText() { return text; }
    public String getUrl() { return url; }

    public String toString() {
      return "AdAsset.AdChoices(text=" + this.getText() + ", color=" + this.getColor() + ", url=" + this.getUrl() + ", img=" + this.getImg() + ")";
    }
  }

  public static class AdAssetSponsor {
    @SerializedName("text")   private String text;
    @SerializedName("color")  private String color;

    public String getColor() { return color; }
    public String getText() { return text; }

    public String toString() {
      return "AdAsset.Sponsor(text=" + this.getText() + ", color=" + this.getColor() + ")";
    }
  }

  public static class AdAssetIcon {
    @SerializedName("image")  private String image;

    public String getImage() { return image; }

    public String toString() {
      return "AdAsset.Icon(image=" + this.getImage() + ")";
    }
  }

  /**
   * Single link string; RewardedVideo201AdObject rejects an ad whose link is null or empty.
   */
  public static class AdAssetLink {
    @SerializedName("link")  private String link;

    public String getLink() { return link; }

    public String toString() {
      return "AdAsset.Link(link=" + this.getLink() + ")";
    }
  }
}
