/*
 * Represents an app failure as a checked exception that carries a byte type, an int code and an
 * optional description. Both constructors are private, so every instance comes from a static
 * factory. Each factory fixes the type: 5 for code errors, 6 and 7 for description-only errors
 * with code -9999, 4 for a wrapped Exception and 1 for a wrapped VolleyError, those two with code
 * -1.
 */
package cn.dradaria.lorlavio.utils;

import com.android.volley.VolleyError;

public class AppException extends Exception {

    private String description;
    private byte type;
    private int code = -1;
    private String strCode = null;

    private AppException(byte type, int code, Exception cause) {
        super(cause);
        this.type = type;
        this.code = code;
    }

    private AppException(byte type, int code, String msg, Exception cause) {
        super(cause);
        this.type = type;
        this.code = code;
        this.description = msg;
    }

    public static AppException withCode(int code) {
        // The cause is null, so getCause returns null and only type 5 and the code identify the
        // error.
        return new AppException((byte) 5, code, null);
    }

    public static AppException withCodeAndDescription(int code, String msg) {
        return new AppException((byte) 5, code, msg, null);
    }

    public static AppException withDescription(String msg) {
        return new AppException((byte) 6, -9999, msg, null);
    }

    public static AppException withTypeAndDescription(int type, String msg) {
        return new AppException((byte) 7, -9999, msg, null);
    }

    public static AppException fromException(Exception cause){
        return new AppException((byte) 4, -1, cause);
    }

    public static AppException fromVolleyError(VolleyError volleyError) {
        return new AppException((byte) 1, -1, volleyError);
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /** The description under the name some callers use. */
    public String e() {
        return getDescription();
    }

    /**
     * Widens the stored byte, so instances built by the factories read 1, 4, 5, 6 or 7.
     */
    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "AppException{" +
                "type=" + type +
                ", code=" + code +
                ", strCode='" + strCode + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
