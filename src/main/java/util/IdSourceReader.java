package util;

import android.content.Context;
import android.text.TextUtils;

import deviceid.ProviderIdSource;

/** Reads the device ids the system id provider gave (ProviderIdSource). */
public final class IdSourceReader {

    private IdSourceReader() {
    }

    public static String readImei(ProviderIdSource provider) {
        return provider.getImei();
    }

    public static String readOaid(Context context, ProviderIdSource provider) {
        return provider.getOaid();
    }

    /** The vaid, or the provider's backup vaid when the main one is empty. */
    public static String readVaid(Context context, ProviderIdSource provider) {
        String vaid = provider.getVaid();
        return TextUtils.isEmpty(vaid) ? provider.getBackupVaid() : vaid;
    }
}
