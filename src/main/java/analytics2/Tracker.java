package analytics2;

import android.content.Context;

import java.util.Map;

import sdkutil.Log2;
import sdkutil.LogTags;

/**
 * Public entry point; every call forwards to the SdkCore singleton.
 */
public class Tracker {

    /**
     单例
     */
    private static Tracker instance;

    /**
     * Building the tracker prepares SdkCore, so the first getInstance call triggers that setup.
     */
    private Tracker() {
        SdkCore.getInstance().prepare();
    }

    /**
     * Creation is locked on the class, so concurrent first calls build only one instance. Every
     * call still takes the lock.
     */
    public static Tracker getInstance() {
        synchronized (Tracker.class) {
            if (null == instance) {
                instance = new Tracker();
            }
        }

        return instance;
    }

    public enum Toggle {

        Off,//关闭
        On //开启
    }

    public enum BuildType {
        /**
         release包
         */
        Release,
        /**
         dev包
         */
        Dev,

        /**
         test包
         */
        Test,

        /**
         debug 包
         */
        Debug
    }

    /**
     * Only forwards buildType to SdkCore. It is static, so it needs no Tracker instance and does
     * not run prepare.
     */
    public static void setListener(BuildType buildType) {
        SdkCore.setBuildType(buildType);
    }

    /**
     初始化

     @param context        上下文
     @param appId          应用id
     @param channelId      渠道id
     @param reyunAccessKey 校验码
     @param versionId      版本id
     */
    public void init(Context context, String appId, String channelId, String reyunAccessKey, String versionId) {
        // Both toggles are always On, so this method gives callers no way to turn either off.
        SdkCore.getInstance().init(context, appId, channelId, reyunAccessKey, Toggle.On, Toggle.On, versionId);
    }

    /**
     是否打印log

     @param enable true 打印log;false 不打印log
     */
    public void setLogEnabled(boolean enable) {
        SdkCore.getInstance().setLogEnabled(enable);
    }

    /**
     是否加密上传的数据

     @param enable true:加密，false：不加密
     */
    public void setEncryptionEnabled(boolean enable) {
        SdkCore.getInstance().setEncryptionEnabled(enable);
    }

    /**
     是否开启会话统计

     @param enable true:开启，false：关闭
     */
    public void setSessionEnabled(boolean enable) {
        SdkCore.getInstance().setSessionEnabled(enable);
    }

    /**
     自定义事件

     @param eventName       事件名称
     @param eventGroupId    事件组ID
     @param eventItemId     商品ID
     @param eventProperties 事件属性
     */
    public void trackCustomEvent(String eventName, String eventGroupId, String eventItemId, Map<String, Object> eventProperties) {
        Log2.info(LogTags.TAG, "trackCustomEvent sessionName:" + eventName);
        SdkCore.getInstance().trackCustomEvent(eventName, eventGroupId, eventItemId, eventProperties);
    }

    /**
     自定义事件
     @param eventName       事件名称
     @param eventProperties 事件属性
     */
    public void trackEvent(String eventName, Map<String, Object> eventProperties) {
        SdkCore.getInstance().trackEvent(eventName, eventProperties);
    }

    /**
     玩家设置用户名

     @param userName 玩家部分用户名
     */
    public void setUserName(String userName) {
        SdkCore.getInstance().setUserName(userName);
    }

    /**
     * A page (activity) became active: starts its session.
     */
    public void markActive(String pageName) {
        SdkCore.getInstance().trackSessionStart(pageName);
    }

    /**
     * The page was destroyed: ends its session.
     */
    public void markDestroyed(String pageName) {
        SdkCore.getInstance().trackSessionEnd(pageName);
    }

   /**
     会话开始统计

   @param sessionName 会话名称
    */
    public void trackSessionStart(String sessionName) {
        Log2.info(LogTags.TAG, "trackSessionStart sessionName:" + sessionName);
        SdkCore.getInstance().trackSessionStart(sessionName);
    }
}
