package mode;

import android.content.Context;
import android.provider.Settings;

/**
 * Reads device-wide states that change how the store starts.
 */
public final class DeviceStateHelper {
    public static final DeviceStateHelper INSTANCE = new DeviceStateHelper();

    /** System setting (secure table) that the device's minor protection sets to 1 when it is on. */
    private static final String KEY_MINORS_MODE = "minors_mode";

    private DeviceStateHelper() {
    }

    /**
     * Whether the device runs in minors mode; the store then opens its restricted home.
     */
    public boolean isMinorsMode(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), KEY_MINORS_MODE, 0) == 1;
    }
}
