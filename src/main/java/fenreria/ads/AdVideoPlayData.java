/*
 * Holds the playback state of one ad video as a Lombok data class: the media and cover addresses,
 * the current position, and flags recording which quartile and completion reports have been sent.
 * Moving the position back near the start clears that report state, so a replayed video reports
 * its quartiles again.
 */
package fenreria.ads;

import java.util.Map;

import lombok.Data;

@Data
public class AdVideoPlayData {

    public String url;
    public String fileUrl;
    public String cover;
    public String linkText;
    public long position;
    public boolean finish;
    public boolean haveReportFirstQuartile;
    public boolean haveReportMidpoint;
    public boolean haveReportThirdQuartile;
    public boolean haveReportCompletion;
    public Map<Long, String> progressTimes;

    /**
     * This explicit setter takes the place of Lombok's. Any position under 1000, for example 0
     * after a seek to the start, runs resetReports.
     */
    public void setPosition(long position) {
        this.position = position;
        if (position < 1000) {
            resetReports();
        }
    }

    /**
     * Clears the four report flags and drops progressTimes. It leaves finish and position
     * unchanged.
     */
    public void resetReports() {
        if (haveReportFirstQuartile) {
            haveReportFirstQuartile = false;
        }
        if (haveReportMidpoint) {
            haveReportMidpoint = false;
        }
        if (haveReportThirdQuartile) {
            haveReportThirdQuartile = false;
        }
        if (progressTimes != null) {
            progressTimes = null;
        }
        if (haveReportCompletion) {
            haveReportCompletion = false;
        }
    }

}
