package sdkutil;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Which app hosts the traffic-control service on this device: 1 cn.dradaria.trafficcontrol,
 * 3 cn.dradaria.renlalix, 4 com.zte.renlalix, 5 com.zte.aliveupdate, 0 none of them.
 */
public class HostAppHelper {

    private static final String[] HOST_PACKAGES = {
            "cn.dradaria.trafficcontrol", "cn.dradaria.renlalix", "com.zte.renlalix", "com.zte.aliveupdate"};
    private static final int[] HOST_TYPES = {1, 3, 4, 5};

    public static int getHostAppType(Context context) {
        PackageManager pm = context.getPackageManager();
        for (int i = 0; i < HOST_PACKAGES.length; i++) {
            try {
                pm.getPackageInfo(HOST_PACKAGES[i], 0);
                return HOST_TYPES[i];
            } catch (PackageManager.NameNotFoundException e) {
                // not installed, try the next host
            }
        }
        return 0;
    }
}
