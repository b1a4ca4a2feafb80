/*
 * Collects device identifiers on a background Timer and caches them in static volatile fields that
 * the public getters read. init keeps a weak Context, seeds vaid from preferences and starts a
 * task that runs doInit at once and then every second. doInit calls initDeviceId, which refreshes
 * a ProviderIdSource and reads imei, oaid, vaid, meid and uuid through IdSourceReader and
 * UuidUtils. The timer is cancelled once imei, vaid, oaid and uuid are all non-empty, or on the
 * tick after two passes have counted. getImei, getUuid and getAndroidId return empty while
 * InstanceProvider reports hidden.
 */
package deviceid;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.utils.OaidUtils;
import cn.dradaria.lorlavio.utils.UuidUtils;

import app.config2.InstanceProvider;
import app.request.PrivacyManager;

import app.util2.AppLogger;
import util.IdSourceReader;
import app.util2.PreferenceUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/*
 * 获取DeviceId,由定时器线程初始化，再缓存到静态变量中使用，
 * 定时尝试初始化DeviceId,执行两次后不再执行
 *
 */

public class DeviceIdManager {
    private static final String TAG = "f";

    /**
     * Counts doInit passes that passed the limit check; at 2 the next tick cancels the timer, so
     * identifiers are read on at most two ticks, roughly 0 s and 1 s after init.
     */
    private static volatile int initCount = 0;

    /**
     * Cached identifiers start empty and are written from the timer thread while callers read them
     * from their own threads, hence volatile.
     */
    private volatile static String imei = "";

    private volatile static String oaid = "";

    private volatile static String vaid = "";

    private volatile static String uuid = "";

    private volatile static String meid = "";

    /**
     * Filled lazily by getAndroidId on first use, never by the timer task.
     */
    private volatile static String androidId = "";

    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    private static volatile DeviceIdManager instance = null;

    /**
     * Weak so the manager does not keep the Context alive; initDeviceId skips all reads once it
     * has been cleared.
     */
    private WeakReference<Context> contextRef;
    private Timer initTimer;
    private TimerTask initTask;
    /**
     * One provider object is reused across passes; initDeviceId refreshes it before every read.
     */
    private ProviderIdSource provider = new ProviderIdSource(
            "content://cn.dradaria.provider.deviceid.dataid/grndid?mids&altoaid", 1);

    private void doInit() { //定时器任务具体实现，必须处理全部异常，保证定时器任务不退出
        try {
            AppLogger.infoFormatted(TAG, "doInit init times: " + initCount);
            // Cancelling from inside the running task is allowed by Timer: the current run
            // finishes and no further runs start.
            if (initCount >= 2) {  //第3次开始不执行了
                AppLogger.infoFormatted(TAG, "doInit init times max, return.");
                clearInitTask();
                return;
            }

            initDeviceId();

            // Also reached when initDeviceId returned early for a missing Context, so such ticks
            // still count toward the limit of two.
            initCount++;   //保证仅执行2次后停止
        } catch (Exception e) { //避免定时器任务退出
            AppLogger.errorFormatted(TAG, "doInit meet exception: " + e.getMessage());
        }
    }

    private DeviceIdManager() {
    }

    /**
     * Double-checked locking: the unsynchronized check avoids the lock after creation, the second
     * check stops two racing threads from each creating an instance.
     */
    public static DeviceIdManager getInstance() {
        if (instance == null) {
            synchronized (DeviceIdManager.class) {
                if (instance == null) {
                    instance = new DeviceIdManager();
                }
            }
        }
        return instance;
    }

    private void initDeviceId() {
        if (contextRef == null || contextRef.get() == null) {
            AppLogger.infoFormatted(TAG, "initDeviceId with null context,return.");
            return;
        }
        AppLogger.infoFormatted(TAG, "initDeviceId start");
        try {
            // The provider must be reloaded with a live Context before IdSourceReader and getMeid
            // read from it.
            provider.refresh(contextRef.get(), false);
            String imeiTmp = IdSourceReader.readImei(provider);
            // An empty read keeps the previous imei, such as one set through updateImei.
            if (!TextUtils.isEmpty(imeiTmp)) {
                imei = imeiTmp;
            }
            // Unlike imei and vaid, oaid is overwritten on every pass, even by an empty result;
            // getOaid later filters invalid values.
            oaid = IdSourceReader.readOaid(AppContext.getInstance(), provider);
            String vaidTmp = IdSourceReader.readVaid(AppContext.getInstance(), provider);
            // Saves only a non-empty value that differs from the cache, so the preference init
            // seeds from stays current without a write on every pass.
            if (!TextUtils.isEmpty(vaidTmp) && !vaidTmp.equals(vaid)) {
                vaid = vaidTmp;
                PreferenceUtils.saveVaid(contextRef.get(), vaid);
            }
            meid = provider.getMeid();
            String uuidTmp = UuidUtils.getUuid(contextRef.get());  //uuid在这里初始化。。。
            //uuid 去掉"-"后返回
            if (!TextUtils.isEmpty(uuidTmp)) {
                // Strips dashes, for example "ab-cd-ef" becomes "abcdef"; a null or empty result
                // is kept as is.
                uuidTmp = uuidTmp.replaceAll("-", "");
            }
            uuid = uuidTmp;
            String udid = provider.getUdid();
            AppLogger.debugFormatted(TAG, "device getImei - " + imei);
            AppLogger.debugFormatted(TAG, "device getVAID - " + vaid);
            AppLogger.debugFormatted(TAG, "device getOAID - " + oaid);
            AppLogger.debugFormatted(TAG, "device getMEID - " + meid);
            AppLogger.debugFormatted(TAG, "device getUUID - " + uuid);
            AppLogger.debugFormatted(TAG, "device getUDID - " + udid);
            // A known vaid lets PrivacyManager retry its pending report.
            if (!TextUtils.isEmpty(vaid)) {
                PrivacyManager.getInstance().retryReport();
            }
            AppLogger.infoFormatted(TAG, "initDeviceId finished.");
            // Only imei, vaid, oaid and uuid decide readiness; meid and udid may still be empty
            // when the timer is stopped.
            if (isDeviceIdReady()) {
                clearInitTask();
            }
        } catch (Exception e) {
            AppLogger.errorFormatted(TAG, "init exception: " + e.getMessage());
        }
    }

    private boolean isDeviceIdReady() {
        return !TextUtils.isEmpty(imei) && !TextUtils.isEmpty(vaid) && !TextUtils.isEmpty(oaid) && !TextUtils.isEmpty(uuid);
    }

    /**
     * Cancels any earlier task and timer first, so a repeated init restarts the schedule instead
     * of adding a second timer thread; initCount is not reset.
     */
    private void startInitTask() {
        try {
            AppLogger.infoFormatted(TAG, "start init task: " + initCount);
            if (initTask != null) {
                initTask.cancel();
                initTask = null;
            }
            if (initTimer != null) {
                initTimer.purge();        //删除任务
                initTimer.cancel();
                initTimer = null;
            }

            initTask = new TimerTask() {
                @Override
                public void run() {
                    doInit();
                }
            };
            initTimer = new Timer();
            if (initTask != null) {
                // No initial delay, then fixed-delay repeats every 1000 ms until clearInitTask
                // runs.
                initTimer.schedule(initTask, 0, 1000);
            }
        } catch (Exception e){
            AppLogger.errorFormatted(TAG, "start init task meet exception: " + e.getMessage());
        }
    }

    /**
     * Both fields are nulled after cancelling, so later calls only log.
     */
    public void clearInitTask() {
        try {
            AppLogger.infoFormatted(TAG, "clearInitTask");
            if (initTask != null) {
                initTask.cancel();
                initTask = null;
            }
            if (initTimer != null) {
                initTimer.cancel(); //这里必须先cancel，否则没效果
                // Drops the cancelled tasks from the queue after cancel.
                initTimer.purge();
                initTimer = null;
            }
        } catch (Exception e) {
            AppLogger.errorFormatted(TAG, "clearInitTask meet exception: " + e.getMessage());
        }
    }

    /**
     * get the android id
     *
     * @return 设备android id
     */
    public String getAndroidId() {
        // The hidden check comes before the cache, so a cached value is never returned while
        // hidden.
        if (InstanceProvider.getInstance().isHidden()){
            return "";
        }

        AppLogger.debugFormatted(TAG, "cache android_id:" + androidId);

        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }

        try {
            // If this throws, or yields null or empty, the cache stays empty and the next call
            // reads the setting again.
            androidId = Settings.Secure.getString(AppContext.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            AppLogger.debugFormatted(TAG, "get device android_id exception: " + e.getMessage());
        }

        return androidId;
    }

    /**
     * get the cached imei
     *
     * @return 设备imei
     */
    public String getImei() {
        if (InstanceProvider.getInstance().isHidden()){
            return "";
        }

        AppLogger.debugFormatted(TAG, "cache imei:" + imei);
        return imei;
    }

    /**
     * get the cached oaid
     *
     * @return OAID
     */
    public String getOaid() {
        AppLogger.debugFormatted(TAG, "cache oaid:" + oaid);

        // An OAID rejected by OaidUtils, including the empty initial value, is reported as empty
        // rather than returned.
        if (OaidUtils.isValid(oaid)) {
            return oaid;
        }

        AppLogger.infoFormatted(TAG, "getOAID invalid:" + oaid);

        //OAID 无效时返回空
        return "";
    }

    /**
     * 获取去掉"-"后的设备UUID
     *
     * @return 返回设备UUID
     */
    public String getUuid() {
        if (InstanceProvider.getInstance().isHidden()){
            return "";
        }

        return uuid;
    }

    /**
     * get the cached virtual id
     *
     * @return VAID
     */
    public String getVaid() {
        // No hidden check here; the cached value is returned as is.
        AppLogger.debugFormatted(TAG, "cache vaid:" + vaid);
        return vaid;
    }

    public void init(Context context) {
        AppLogger.infoFormatted(TAG, "init");
        this.contextRef = new WeakReference<>(context);
        // Seeding from preferences lets getVaid return the last saved value before the first timer
        // pass completes.
        vaid = PreferenceUtils.readVaid(context);
        startInitTask();
    }

    /**
     * Empty values are ignored; a later non-empty read in initDeviceId replaces the value given
     * here.
     */
    public void updateImei(String imei) {
        if (!TextUtils.isEmpty(imei)) {
            AppLogger.debugFormatted(TAG, "update imei by zdm: " + imei + "|" + this.imei);
            this.imei = imei;
        }
    }
}
