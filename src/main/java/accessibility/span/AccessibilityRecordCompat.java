/*
 * Sets the maximum horizontal and vertical scroll offsets on an accessibility record, calling
 * through only when the platform level is at least ICE_CREAM_SANDWICH_MR1; on older levels the two
 * outer setters do nothing.
 */
package accessibility.span;

import android.os.Build;
import android.view.accessibility.AccessibilityRecord;

public class AccessibilityRecordCompat {

    public static void setMaxScrollX(AccessibilityRecord record, int value) {
        // ScrollHelper's getters and setters have no such level check, so calling them directly
        // skips this guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            ScrollHelper.setMaxScrollXValue(record, value);
        }
    }

    public static void setMaxScrollY(AccessibilityRecord record, int value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            ScrollHelper.setMaxScrollYValue(record, value);
        }
    }

    public static class ScrollHelper {

        public static int getMaxScrollX(AccessibilityRecord record) {
            return record.getMaxScrollX();
        }

        public static int getMaxScrollY(AccessibilityRecord record) {
            return record.getMaxScrollY();
        }

        public static void setMaxScrollXValue(AccessibilityRecord record, int value) {
            record.setMaxScrollX(value);
        }

        public static void setMaxScrollYValue(AccessibilityRecord record, int value) {
            record.setMaxScrollY(value);
        }
    }
}
