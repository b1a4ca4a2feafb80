/*
 * Holds the feature-switch map sent by the server and answers whether real-name verification is
 * switched on. clearCache starts the refresh. It sends a switch-config request for the key built
 * by buildAuthKeyParam. On success it stores the returned map in switchConfig and posts
 * "event_switch_status" on the default EventBus. isRealNameAccessible only reads that shared map,
 * so it returns false until a response has arrived. Callers reach the class through the lazily
 * created instance from getInstance2.
 */
package app.config2;

import app.request.ApiClient;
import app.request.ResponseCallback;
import app.util2.AppLogger;
import cn.dradaria.lorlavio.utils.AppException;

import java.util.Map;

import org.simple.eventbus.EventBus;

public class GameConfigManager extends AppConfig {
    /**
     * Null until the first successful switch response. Each response replaces the whole map rather
     * than merging into it.
     */
    private Map<String, String> switchConfig;
    private static GameConfigManager instance2;


    /**
     * Builds the comma-prefixed key list for the switch request, here
     * ",AUTHENTACATION_ACCESSAIBLE".
     */
    private String buildAuthKeyParam() {
        StringBuffer strBuf = new StringBuffer();
        strBuf.append(",").append("AUTHENTACATION_ACCESSAIBLE");
        return strBuf.toString();
    }

    /**
     * Creates the shared instance on the first call and returns that same object on later calls.
     */
    public static GameConfigManager getInstance2() {
        if (null == instance2) {
            instance2 = new GameConfigManager();
        }
        return instance2;
    }

    /**
     * 获取是否开启实名认证的开关
     */
    public boolean isRealNameAccessible() {
        String realNameAccess;
        try {
            if (switchConfig != null && switchConfig.containsKey("AUTHENTACATION_ACCESSAIBLE")) {
                // If the stored value is not a String, the implicit cast throws
                // ClassCastException, which the catch below absorbs, so the result is false.
                realNameAccess = switchConfig.get("AUTHENTACATION_ACCESSAIBLE");
                AppLogger.debugFormatted("GameConfigMgrImp", "getRealNameAccessible:" + realNameAccess);
                if (realNameAccess == null) {
                    return false;
                }
                // The comparison ignores case, so "ON" or "On" give true; any other value, such as
                // "off", falls through to false.
                if ("on".equals(realNameAccess.toLowerCase())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public boolean isExpired() {
        return true;
    }

    @Override
    public void clearCache() {
        // Runs the parent's cache clearing first, then asks the server for fresh switches; the new
        // map arrives asynchronously in onSuccess.
        super.clearCache();
        AppLogger.debugFormatted("GameConfigMgrImp", "request switch config");
        ApiClient.getInstance().requestSwitchConfig(buildAuthKeyParam(), null, new ResponseCallback() {

            @Override
            public void onSuccess(Object object, String tag) {
                try {
                    // Only Map results are taken; any other object, or null, leaves the previous
                    // switchConfig in place and posts no event.
                    if (object != null && object instanceof Map) {
                        AppLogger.debugFormatted("GameConfigMgrImp", "SwitchMap=" + object.toString());
                        switchConfig = (Map<String, String>) object;
                        // Posted only after switchConfig is replaced, so a listener that reacts to
                        // the event reads the new values.
                        EventBus.getDefault().post("event_switch_status");
                    }
                } catch (Exception e) {
                    AppLogger.debug(e.getMessage());
                }
            }

            // A failed request leaves switchConfig unchanged, so earlier answers remain in force.
            @Override
            public void onFailure(AppException e, String tag) {
            }
        });
    }
}
