/*
 * Initializes the Baidu mobile ads SDK at most once per process. init2 is synchronized and
 * delegates to doInit, which builds a BDAdConfig from the app id and runs its init. It then tells
 * the SDK whether it may read the device ID, based on a phone-state permission check. getInstance
 * lazily creates a holder object that shares no state with the initialization path.
 */
package ad.sdk;

import android.content.Context;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.BDDialogParams;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;

import com.zendalia.ssp.base.utils.SdkUtils;

import app.device.Logger;

public class AdManagerHolder
{
    public static AdManagerHolder instance = null;

    /**
     * Set only at the end of a completed doInit; if config.init() throws, it stays false and a
     * later init2 call tries again.
     */
    private static boolean sInit = false;

    public AdManagerHolder()
    {
    }


    private static void doInit(Context context, String appId)
    {
        Logger.debug("BdAdManagerHolder doInit sInit:" + sInit);
        // doInit is reached only through the synchronized init2, so two callers cannot both pass
        // this check.
        if (!sInit)
        {
            BDAdConfig config = new BDAdConfig.Builder().setAppsid(appId).setDialogParams(new BDDialogParams.Builder().setDlDialogType(0).setDlDialogAnimStyle(0).build()).build(context);

            config.init();

            Logger.debug("BdAdManagerHolder doInit init end:");

            boolean isUseime = SdkUtils.checkPhoneStatePermission(0);
            Logger.debug("BdAdManagerHolder doInit isUseime:" + isUseime);

            MobadsPermissionSettings.setPermissionReadDeviceID(isUseime);

            sInit = true;
        }
    }

    public static AdManagerHolder getInstance()
    {
        if (instance == null)
        {
            synchronized (AdManagerHolder.class)
            {
                if (instance == null)
                {
                    instance = new AdManagerHolder();
                }
            }
        }
        return instance;
    }

    public static synchronized void init2(Context context, String appId)
    {
        doInit(context, appId);
    }
}
