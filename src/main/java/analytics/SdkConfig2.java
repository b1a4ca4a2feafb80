/*
 * Static settings shared across the package: Analytic.init overwrites the four app fields on every
 * call, and BinderDataHandler reads serverTimeOffset for a log line.
 */
package analytics;

import java.util.concurrent.TimeUnit;

public class SdkConfig2 {

    public static long serverTimeOffset = 0;

    public static String appPackage = null;
    public static String appId = null;
    public static String appKey = null;
    public static String channel = null;

    public static String version = "2.0.0";
    public static boolean enabled = true;

    static {
        TimeUnit unit = TimeUnit.DAYS;
        unit.toMillis(1L);
        (sdkutil.DebugFlag.isDebug() ? TimeUnit.MINUTES : unit).toMillis(1L);
    }

}
