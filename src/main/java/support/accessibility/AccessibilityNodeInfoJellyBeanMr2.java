/*
 * Reads a node's view ID resource name through an AccessibilityNodeInfo cast; the call requires
 * API 18.
 */
package support.accessibility;

import android.annotation.TargetApi;
import android.view.accessibility.AccessibilityNodeInfo;

@TargetApi(18)
class AccessibilityNodeInfoJellyBeanMr2 {

    public static String getViewIdResourceName(Object info) {
        return ((AccessibilityNodeInfo) info).getViewIdResourceName();
    }
}
