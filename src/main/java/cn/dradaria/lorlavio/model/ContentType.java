package cn.dradaria.lorlavio.model;

/**
 * What a list or category holds: apps or games.
 */
public enum ContentType {
    APP(0), GAME(1);

    private final int value;

    ContentType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The type with the given value; APP for any other value. */
    public static ContentType fromValue(int value) {
        for (ContentType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return APP;
    }
}
