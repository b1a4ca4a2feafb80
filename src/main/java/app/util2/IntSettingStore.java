/*
 * Process-wide int in a static field; reads give 0 until setValue runs.
 */
package app.util2;

public class IntSettingStore {
    private static int value;

    public static void setValue(int val) {
        value = val;
    }

    public static int getValue() {
        return value;
    }
}
