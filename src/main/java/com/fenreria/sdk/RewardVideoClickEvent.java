/*
 * Log record for a click during a rewarded video, built on BaseLogRequest with a fixed event name
 * and category. The constructor turns a ClickExpectation into its label string and stores the
 * source, the elapsed seconds and the cri and sid strings under their JSON keys.
 */
package com.fenreria.sdk;

import fenreria.ads.BaseLogRequest;
import com.google.gson.annotations.SerializedName;

public class RewardVideoClickEvent extends BaseLogRequest {

  public enum ClickExpectation {
    EXPECTED("expected"),
    NON_EXPECTED("non-expected");

    private String label;

    ClickExpectation(String label) {
      this.label = label;
    }

    /**
     * Static accessor: ClickExpectation.getLabel(EXPECTED) gives "expected", and NON_EXPECTED
     * gives "non-expected".
     */
    public static String getLabel(ClickExpectation expectation) {
      return expectation.label;
    }
  }

  @SerializedName("area")    private String area;
  @SerializedName("place")   private String place;
  @SerializedName("cri")     private String cri;
  @SerializedName("source")  private String source;
  @SerializedName("seconds") private long seconds;
  @SerializedName("sid")     private String sid;


  public RewardVideoClickEvent(ClickExpectation area, String source, long seconds, String cri, String sid) {
    // The enum is stored as its label, so the "area" key carries that string rather than the
    // constant name.
    this.area = ClickExpectation.getLabel(area);
    this.source = source;
    this.seconds = seconds;
    this.cri = cri;
    this.sid = sid;
  }

  @Override
  public String getEventName() {
    return "rewardVideoClickTest";
  }

  @Override
  public String getEventCategory() {
    return "adflysdk_rewarded_video";
  }

}
