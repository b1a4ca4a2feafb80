/*
 * Static helpers: getAppVersion returns a fixed string and ignores its context, and
 * isFastDoubleClick rejects any tap that comes within one second of the last accepted tap.
 */
package cn.dradaria.componentsdk.pay;

import android.content.Context;

import cn.dradaria.componentsdk.until.PayLog;

public class CommonUtils {
    private static long sLastClickTime;

    public static String getAppVersion(Context context) {
        return "4";
    }

    /**
     * 防快速点击
     * @return true:是，false:不是
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - sLastClickTime;
        PayLog.d("FastDoubleClick", "sLastClickTime = " + sLastClickTime + "; time=" + sLastClickTime);
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        // Only accepted taps move the mark. With an accepted tap at 5000 ms, a tap at 5600 is
        // rejected and one at 6100 is accepted.
        sLastClickTime = time;
        return false;
    }
}
