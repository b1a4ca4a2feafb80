/*
 * Creates collection and collection-item descriptions for an untyped accessibility node and
 * attaches them. Each Object is cast to its API 19 platform type before the call.
 */
package support.accessibility;

import android.annotation.TargetApi;
import android.view.accessibility.AccessibilityNodeInfo;

@TargetApi(19)
class AccessibilityNodeInfoKitKat {

    // selectionMode is accepted but not passed on
    public static Object obtainCollectionInfo(
            int rowCount, int columnCount, boolean hierarchical, int selectionMode) {
        return AccessibilityNodeInfo.CollectionInfo.obtain(
                rowCount, columnCount, hierarchical);
    }

    /**
     * All five values pass unchecked to CollectionItemInfo.obtain, in the order row index, row
     * span, column index, column span, heading.
     */
    public static Object obtainCollectionItemInfo(
            int rowIndex, int rowSpan, int columnIndex, int columnSpan, boolean heading) {
        return AccessibilityNodeInfo.CollectionItemInfo.obtain(
                rowIndex, rowSpan, columnIndex, columnSpan, heading);
    }

    /**
     * collectionInfo must be an object returned by obtainCollectionInfo. Anything else fails its
     * cast, which happens before the node is cast.
     */
    public static void setCollectionInfo(Object info, Object collectionInfo) {
        AccessibilityNodeInfo.CollectionInfo realCollectionInfo =
                (AccessibilityNodeInfo.CollectionInfo) collectionInfo;
        ((AccessibilityNodeInfo) info).setCollectionInfo(realCollectionInfo);
    }

    public static void setCollectionItemInfo(Object info, Object collectionItemInfo) {
        AccessibilityNodeInfo.CollectionItemInfo realCollectionItemInfo =
                (AccessibilityNodeInfo.CollectionItemInfo) collectionItemInfo;
        ((AccessibilityNodeInfo) info).setCollectionItemInfo(realCollectionItemInfo);
    }

    public static void setContentInvalid(Object info, boolean contentInvalid) {
        ((AccessibilityNodeInfo) info).setContentInvalid(contentInvalid);
    }
}
