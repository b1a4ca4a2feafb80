/*
 * Casts an untyped record to AccessibilityRecord and calls the matching API 14 setter.
 * AccessibilityRecordCompat's Ics strategy and its subclasses call these helpers.
 */
package support.accessibility;

import android.annotation.TargetApi;
import android.view.accessibility.AccessibilityRecord;

/**
 * TargetApi adds no runtime check. AccessibilityRecordCompat's strategy selection keeps these
 * calls off devices below API 14.
 */
@TargetApi(14)
class AccessibilityRecordIcs {

    public static void setFromIndex(Object record, int fromIndex) {
        ((AccessibilityRecord) record).setFromIndex(fromIndex);
    }

    public static void setItemCount(Object record, int itemCount) {
        ((AccessibilityRecord) record).setItemCount(itemCount);
    }

    public static void setScrollX(Object record, int scrollX) {
        ((AccessibilityRecord) record).setScrollX(scrollX);
    }

    public static void setScrollY(Object record, int scrollY) {
        ((AccessibilityRecord) record).setScrollY(scrollY);
    }

    public static void setScrollable(Object record, boolean scrollable) {
        ((AccessibilityRecord) record).setScrollable(scrollable);
    }

    public static void setToIndex(Object record, int toIndex) {
        ((AccessibilityRecord) record).setToIndex(toIndex);
    }
}
