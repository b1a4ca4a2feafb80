/*
 * Sets a record's maximum horizontal or vertical scroll offset through an AccessibilityRecord
 * cast. AccessibilityRecordCompat calls it on API 15 and up.
 */
package support.accessibility;

import android.annotation.TargetApi;
import android.view.accessibility.AccessibilityRecord;

@TargetApi(15)
class AccessibilityRecordJellyBean {

    public static void setMaxScrollX(Object record, int maxScrollX) {
        ((AccessibilityRecord) record).setMaxScrollX(maxScrollX);
    }

    public static void setMaxScrollY(Object record, int maxScrollY) {
        ((AccessibilityRecord) record).setMaxScrollY(maxScrollY);
    }
}
