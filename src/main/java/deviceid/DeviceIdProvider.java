package deviceid;

import android.content.Context;

/**
 * The device ids the ad SDK asks for (SdkConfig2): read from the system id provider, with locally
 * generated stand-ins where the provider has none.
 */
public interface DeviceIdProvider {

    /**
     * Reads the ids; force reads them again even when read before, withImeis also asks for the
     * IMEI list.
     */
    void init(Context context, boolean force, boolean withImeis);

    String getOaid();

    String getVaid();

    /**
     * A random id generated once on this device and kept, used when no vaid is available.
     */
    String getBackupVaid();

    String getUdid();

    /**
     * The IMEIs, '|'-separated, e.g. "|A|B|".
     */
    String getImeis();

    /**
     * Runs after each read of the ids; null for none.
     */
    void setCallback(Runnable callback);
}
