package deviceid;

import java.lang.reflect.Method;

/**
 * The device's serial number from the system properties, or "" when it cannot be read.
 */
class SystemIdSource {

    static String getId() {
        try {
            Class<?> props = Class.forName("android.os.SystemProperties");
            Method get = props.getMethod("get", String.class, String.class);
            Object serial = get.invoke(null, "ro.serialno", "");
            return serial == null ? "" : serial.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
