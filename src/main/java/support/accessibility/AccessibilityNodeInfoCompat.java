/*
 * Wraps an untyped accessibility node object and returns it unchanged from getInfo. The three
 * nested classes form a base with two subclasses and declare no members.
 */
package support.accessibility;

import android.os.Build;

public class AccessibilityNodeInfoCompat {

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            new AccessibilityNodeInfoKitKatImpl();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            new AccessibilityNodeInfoJellyBeanImpl();
        } else {
            new AccessibilityNodeInfoBaseImpl();
        }
    }

    /**
     * Stored as given, null included. equals is not overridden, so two wrappers of the same node
     * compare by identity.
     */
    private final Object info;

    public AccessibilityNodeInfoCompat(Object info) {
        this.info = info;
    }

    public Object getInfo() {
        return info;
    }

    static class AccessibilityNodeInfoBaseImpl {}

    private static class AccessibilityNodeInfoJellyBeanImpl extends AccessibilityNodeInfoBaseImpl {}

    private static class AccessibilityNodeInfoKitKatImpl extends AccessibilityNodeInfoBaseImpl {}
}
