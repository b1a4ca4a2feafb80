/*
 * Distinguishes apps, games and both by the codes 0 to 2. fromValue maps a code back to its
 * constant and returns null for any other code, such as 3.
 */
package cn.dradaria.lorlavio.model;

public enum ResourceType2 {

    APP(0),
    GAME(1),
    ALL(2);

    public static ResourceType2 fromValue(int val) {
        for (ResourceType2 c : ResourceType2.values()) {
            if (c.getValue() == val) {
                return c;
            }
        }
        return null;
    }

    private int value;

    private ResourceType2(int val) {
        value = val;
    }

    public int getValue() {
        return value;
    }
}
