/*
 * Marks which view a node labels, through an AccessibilityNodeInfo cast that needs API 17 at
 * runtime.
 */
package support.accessibility;

import android.annotation.TargetApi;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

@TargetApi(17)
class AccessibilityNodeInfoJellyBeanMr1 {

    public static void setLabelFor(Object info, View labeled) {
        ((AccessibilityNodeInfo) info).setLabelFor(labeled);
    }
}
