/*
 * Holds a widget's width, height, padding and visibility, plus an id Gson reads from the "wid"
 * key; width and height default to 0 and visible to true.
 */
package fenreria.ads;

import com.google.gson.annotations.SerializedName;

public class WidgetLayout {
  public int width = 0;

  public int height = 0;

  public int padding;

  public boolean visible = true;

  @SerializedName("wid")
  private String widgetId;

  public WidgetLayout() {

  }

  public WidgetLayout(int width, int height, int padding) {
    this.width = width;
    this.height = height;
    this.padding = padding;
  }

  public int getPadding() {
    return padding;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public String getWidgetId() {
    return widgetId;
  }

  public boolean isVisible() {
    return visible;
  }
}
