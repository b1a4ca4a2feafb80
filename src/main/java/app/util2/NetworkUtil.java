/*
 * Small ConnectivityManager helpers: one reports whether the active network is metered, and two
 * sort legacy network type constants into a mobile group and a wifi-like group.
 */
package app.util2;

import android.content.Context;
import android.net.ConnectivityManager;

import androidx.core.net.ConnectivityManagerCompat;

public class NetworkUtil{

    /** Whether the active network is metered (its one caller, AutoUpdatePresenter, reads it so). */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return ConnectivityManagerCompat.isActiveNetworkMetered(cm);
    }

    /**
     * True for the plain mobile type and its MMS, SUPL, DUN and HIPRI variants.
     */
    public static boolean isMobileType(int networkType) {
        return networkType == ConnectivityManager.TYPE_MOBILE ||
                networkType == ConnectivityManager.TYPE_MOBILE_MMS ||
                networkType == ConnectivityManager.TYPE_MOBILE_SUPL ||
                networkType == ConnectivityManager.TYPE_MOBILE_DUN ||
                networkType == ConnectivityManager.TYPE_MOBILE_HIPRI;
    }

    /**
     * Bluetooth and Ethernet are grouped with Wi-Fi.
     */
    public static boolean isWifiType(int networkType) {
        return networkType == ConnectivityManager.TYPE_WIFI ||
                networkType == ConnectivityManager.TYPE_BLUETOOTH ||
                networkType == ConnectivityManager.TYPE_ETHERNET;
    }
}
