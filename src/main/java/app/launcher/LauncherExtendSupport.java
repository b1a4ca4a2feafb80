package app.launcher;

import android.content.ContentProviderClient;
import android.net.Uri;
import android.os.Bundle;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.utils.InstallUtil;

import app.util2.AppLogger;
import app.util2.PermissionChecker;

public class LauncherExtendSupport {
    public static final Uri EXTEND_URI = Uri.parse("content://cn.dradaria.launcher.extend/lorlavio_download");
    /**
     * Cached for the life of the process, including a false result. A permission granted later is
     * not picked up.
     */
    private static boolean supported;
    private static boolean supportChecked;

    private static boolean hasWritePermission() {
        return PermissionChecker.hasPermission("cn.dradaria.launcher.permission.WRITE_EXTEND");
    }

    private static boolean isProviderAvailable(){
        ContentProviderClient client = AppContext.getInstance().getContentResolver()
                .acquireContentProviderClient(LauncherExtendSupport.EXTEND_URI);
        if(client != null){
            // Only the provider's existence matters, so the client is released at once.
            client.release();
        }
        return client != null;
    }

    // 结果只检查一次，之后使用缓存值
    public static boolean isLauncherSupported(){
        if(supportChecked){
            return supported;
        }
        // Short-circuits left to right, so the provider call runs first and later checks are
        // skipped after any false.
        supported = isSupportedByProvider() && isProviderAvailable() && InstallUtil.isInstallSupported() && hasWritePermission();
        supportChecked = true;
        return supported;
    }

    private static boolean isSupportedByProvider() {
        try {
            // Any exception, such as an unknown provider, makes the result false.
            Bundle bundle = AppContext.getInstance().getContentResolver().call(EXTEND_URI, "getGameIcon", "isSupport",null);
            if(bundle != null){
                return bundle.getBoolean("isSupport");
            }
        } catch (Exception e) {
            AppLogger.errorFormatted("LauncherExtend", "isLauncherSupport: un know uri");
        }
        return false;
    }
}
