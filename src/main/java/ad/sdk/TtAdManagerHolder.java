/*
 * Starts TTAdSdk once per process through the synchronized init, which records the phone-state
 * flag before calling doInit. doInit builds a TTAdConfig and calls TTAdSdk.init with a callback
 * that only logs. initialized is set right after TTAdSdk.init is called, not in the success
 * callback. As a result, getAdManager hands out TTAdSdk's manager whether or not the callback
 * later reports failure; before init it logs an error and returns null. The custom controller
 * always denies location access. Each time the SDK asks about phone state, it decides from the
 * current useImeiFlag.
 */
package ad.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;

import com.zendalia.ssp.base.utils.SdkUtils;

import app.device.DeviceInfo2;
import app.device.Logger;

/**
 * 负责初始化TTAdSdk，并在初始化后提供TTAdManager
 */
public class TtAdManagerHolder
{
    private static boolean initialized = false;

    /**
     * Public and read each time the controller answers isCanUsePhoneState, so changing it after
     * init changes later answers; init overwrites it on every call, even once the SDK is already
     * started.
     */
    public static int useImeiFlag = 0;

    private static TTAdConfig buildConfig(Context context, String appId)
    {
        String appName = DeviceInfo2.getAppName(context);

        // Falls back to a fixed name when the host app's name cannot be read or is empty.
        if (TextUtils.isEmpty(appName))
        {
            appName = "ssp媒体";
        }

        Logger.debug("buildConfig appId:" + appId);

        return new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true) //使用TextureView控件播放视频
                .appName(appName)
                .titleBarTheme(1)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                .debug(SdkConfig2.getEnvironment() == SdkConfig2.Environment2.DEBUG) //测试环境下打开，可以通过日志排查问题
                .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                .supportMultiProcess(false) //是否支持多进程，true支持
                .customController(new TTCustomController()
                {
                    @Override
                    public boolean isCanUseLocation()
                    {
                        return false;
                    }

                    @Override
                    public boolean isCanUsePhoneState()
                    {
                        // Evaluated per query, not at build time, so permission changes after init
                        // are reflected.
                        boolean isUseImei = SdkUtils.checkPhoneStatePermission(useImeiFlag);
                        Logger.debug("buildConfig isUseImei:" + isUseImei);
                        return isUseImei;
                    }
                })
                .build();
    }

    private static void doInit(Context context, String appId)
    {
        // Since doInit is only called from the synchronized init, this flag is not raced; repeated
        // init calls only update useImeiFlag.
        if (!initialized)
        {
            TTAdSdk.init(context, buildConfig(context, appId), new TTAdSdk.InitCallback()
            {
                @Override
                public void fail(int code, String msg)
                {
                    Logger.debug("TTAdSdk doInit fail code:" + code + ",msg:" + msg);
                }

                @Override
                public void success()
                {
                    Logger.debug("TTAdSdk doInit success");
                }
            });
            initialized = true;
        }
    }

    public static TTAdManager getAdManager()
    {
        if (!initialized)
        {
            Log.e("TTAdManagerHolder", "TTAdSdk is not init, please check.");
            return null;
        }
        return TTAdSdk.getAdManager();
    }

    public static synchronized void init(Context context, String appId, int useImei)
    {
        useImeiFlag = useImei;
        doInit(context, appId);
    }
}
