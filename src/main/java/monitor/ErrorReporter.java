package monitor;

import android.text.TextUtils;

import cn.dradaria.lorlavio.DataAccessManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports how a download that another app asked for ended (3000 finished, 3001 failed), under the
 * asking app's name.
 */
public class ErrorReporter {

    public static void report(String refer, int code, String packageName) {
        if (TextUtils.isEmpty(refer)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("refer", refer);
        params.put("code", code);
        params.put("packageName", packageName);
        DataAccessManager.reportEvent("external_download_result", params);
    }
}
