package sdkutil;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Helpers of the analytics SDK: whether the traffic-control service can be bound, and the launch
 * time it reports.
 */
public class Logger {

    private static final String SERVICE_ACTION = "cn.dradaria.trafficcontrol.service.TrafficControlService";

    /**
     * Returns 1 when some installed package serves the traffic-control action (the binder path can
     * be used), 0 otherwise.
     */
    public static int checkBinderSupport(Context context) {
        if (context == null) {
            return 0;
        }
        try {
            List<ResolveInfo> services = context.getPackageManager()
                    .queryIntentServices(new Intent(SERVICE_ACTION), 0);
            return services == null || services.isEmpty() ? 0 : 1;
        } catch (Exception e) {
            return 0;
        }
    }

    /** The launch time in whole seconds for a time in milliseconds. */
    public static long toLaunchTime(long timeMillis) {
        return timeMillis / 1000;
    }
}
