package deviceid;

import android.content.Context;

/**
 * Creates the DeviceIdProvider of this device: the system id provider's content uri.
 */
public final class DeviceIdProviders {

    static final String ID_PROVIDER_URI = "content://cn.dradaria.provider.deviceid.dataid/grndid?mids&altoaid";

    private DeviceIdProviders() {
    }

    public static DeviceIdProvider create(Context context) {
        return new ProviderIdSource(ID_PROVIDER_URI, 1);
    }
}
