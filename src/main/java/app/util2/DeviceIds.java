package app.util2;

/** The device ids the ad reports carry, as DevicesUtil reads them. */
public final class DeviceIds {

    private DeviceIds() {
    }

    public static String androidId() {
        return DevicesUtil.getAndroidId();
    }

    public static String imei() {
        return DevicesUtil.getImei();
    }
}
