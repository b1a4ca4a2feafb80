/*
 * Checks whether the hybrid package can be used: isHybridInstalled needs version code 2 or above,
 * isHybridVersionSupported needs 10220000 or above, and both the availability and version checks
 * also need InstanceProvider.getInstance().isLocked() to be true.
 */
package app.util2;

import android.content.Context;

import app.config2.InstanceProvider;
import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.utils.AppUtils;

public class HybridAppChecker {
    public static boolean isHybridAvailable() {
        return InstanceProvider.getInstance().isLocked() && isHybridInstalled(AppContext.getInstance());
    }

    public static boolean isHybridVersionSupported(Context context) {
        return InstanceProvider.getInstance().isLocked()
                && AppUtils.isPackageAtLeastVersion(context, "cn.dradaria.hybrid", 10220000);
    }

    public static boolean isHybridInstalled(Context context) {
        return AppUtils.isPackageAtLeastVersion(context, "cn.dradaria.hybrid", 2);
    }
}
