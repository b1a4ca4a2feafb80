/*
 * Resource kinds with fixed integer codes. fromValue scans every constant and returns null for an
 * unknown code, so fromValue(9), for example, gives null.
 */
package cn.dradaria.lorlavio.model;

public enum ResourceType {
    NULL_RESOURCE(0), APP_INFO(1), APP_CATEGORY(2), TOPIC(3), LINK(4), SOFT_EVALUATE(5), ACTIVITY(6), APPOINT(7), DEEPLINK(8);
    private int value;

    ResourceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The resource a push message of this type opens; same as fromValue. */
    public static ResourceType fromType(int type) {
        return fromValue(type);
    }

    public static ResourceType fromValue(int value) {
        for (ResourceType type : values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }
}
