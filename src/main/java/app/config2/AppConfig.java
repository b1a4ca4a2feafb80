/*
 * Holds the app's runtime settings as one lazily created instance. Server-driven values are copied
 * from the private "preference" SharedPreferences file into fields, while user switches are
 * written to that file and read straight back from it. loadPreferences runs in the constructor and
 * again after the preference request in clearCache succeeds, so fields hold the last stored
 * values, with the field initializers as fallbacks. clearCache sends five requests whose callbacks
 * update fields and the file independently, in whatever order they finish. Several getters mix
 * stored values with live device state such as battery temperature, network type and power saving,
 * and the many alias methods near the end forward to them.
 */
package app.config2;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.text.TextUtils;

import app.ads.AdManagerProxy;
import app.ads.ModuleStarter;
import app.request.ApiClient;
import app.request.ResponseCallback;
import app.util2.AppLogger;
import app.util2.CommonUtils;
import app.util2.DeviceUtils;
import app.util2.DevicesUtil;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.utils.AppException;
import cn.dradaria.lorlavio.utils.AppUtils;
import cn.dradaria.lorlavio.utils.NetworkType;
import cn.dradaria.lorlavio.utils.NetworkType2;
import cn.dradaria.lorlavio.view.CtaHelper;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

@Instrumented
public class AppConfig implements SettingsStore {
    public static int modeOff;
    public static int modeOn;

    static {
        Runtime.getRuntime().availableProcessors();
        modeOff = 0;
        modeOn = 1;
    }

    /**
     * Every getter and setter that touches a key directly goes through this handle; values written
     * with apply() are visible to later reads at once, before they reach disk.
     */
    private SharedPreferences prefs;

    /**
     * Protected, so outside code reaches the shared object through getInstance.
     */
    protected AppConfig()
    {
        // Field initializers have already run when this executes, so loadPreferences can use them
        // as defaults.
        loadPreferences();
    }
    /**
     * For most keys the current field value is passed as the default, so a missing key keeps the
     * initializer value, or on a reload the value already held.
     */
    private void loadPreferences() {
        prefs = XMLParseInstrumentation.getSharedPreferences(AppContext.getInstance(), "preference", Context.MODE_PRIVATE);
        timeOut = prefs.getInt("TimeOut",timeOut);
        flashScreenTime = prefs.getInt("FlashScreenTime",flashScreenTime);
        topicSoftNumber = prefs.getInt("TopicSoftNumber", topicSoftNumber);
        adItemPageSize = prefs.getInt("AdItemPageSize", adItemPageSize);
        topicSoftPageSize = prefs.getInt("TopicSoftPageSize",topicSoftPageSize);
        softEvaluatingPageSize = prefs.getInt("SoftEvaluatingPageSize",softEvaluatingPageSize);
        downloadThreadNumber = prefs.getInt("DownloadThreadNumber",downloadThreadNumber);
        minUpdateNumber = prefs.getInt("MinUpdateNumber",minUpdateNumber);
        searchHintTime = prefs.getInt("search_hint_time", searchHintTime);
        maxSearchPage = prefs.getInt("MaxSearchPageNew", maxSearchPage);
        // This default comes from the device rather than the field: 10 on a pad, 8 otherwise.
        fixTopicSoftSize = prefs.getInt("FixTopicSoftSize", defaultFixTopicSoftSize());
        fixTopicSoftFetch = prefs.getInt("FixTopicSoftFetch", fixTopicSoftFetch);
        String cdnList = prefs.getString("CdnList", "");
        // An empty stored list leaves cdnList as it was, null at first, so getHistoryList falls
        // back to the built-in list.
        if(!TextUtils.isEmpty(cdnList)){
            this.cdnList = Arrays.asList(cdnList.split(","));
        }
        timedRefresh = prefs.getInt("TimedRefresh",timedRefresh);
        adFlashScreenTime = prefs.getInt("AdFlashScreenTime", adFlashScreenTime);
        reportCacheSize = prefs.getInt("ReportCacheSize",reportCacheSize);
        // Stored as an int flag; only 1 turns silent distribution on, and the default is off.
        gameSilentDistribute = prefs.getInt("GameSilentDistribute", 0) == 1;
        prefs.getInt("GameAbTest", 0);
        rankFilterType = prefs.getInt("rank_filter_rank_type", rankFilterType);
        // Defaults to on; clearCache stores 2 here when ad setup throws, which reads back as off.
        adPositionSdkAccess = prefs.getInt("GameAdPositionSdkAccess", 1) == 1;
        // Unlike the flags around it, only the value 2 means on, so the default of 1 leaves score
        // access off.
        scoreAccess = prefs.getInt("ScoreAccess", 1) == 2;
        // Defaults to on when the key is unset.
        miArrive = prefs.getInt("MiArrive", 1) == 1;
        identityType = prefs.getInt("IdentityType", 1);
        prefs.getInt("Project", 1);
        acl = prefs.getInt("Acl", 1);
        networkType = prefs.getInt("NetworkType", 1);
        showDownloadNumber = prefs.getBoolean("showDownloadNumber", true);
        firstPageGray = prefs.getBoolean("firstPageGray", false);
        allPageGray = prefs.getBoolean("allPageGray", false);
        appMode = prefs.getInt("appMode", 0);
        socList64Bit = prefs.getString("notify_64bit_soc_list", "");
        socListNo32Bit = prefs.getString("no_support_32bit_soc_list","");
        allowInstallPkgName = prefs.getString("ALLOW_INSTALL_APP_PKG_NAME", "cn.dradaria.gamelauncher");
    }

    /**
     * Returns a new mutable list of the non-empty comma-separated pieces: "a,,b" gives [a, b], and
     * null or empty input gives an empty list.
     */
    private List<String> splitToList(String str) {
        List<String> list = new ArrayList<String>();
        if(str != null && !str.isEmpty()){
            String[] parts = str.split(",");
            for( String part : parts){
                if (!TextUtils.isEmpty(part)){
                    list.add(part);
                }
            }
        }
        return list;
    }

    private int defaultFixTopicSoftSize(){
        int fixpointtopicsize = DevicesUtil.isPad() ? 10 : 8;
        return fixpointtopicsize;
    }

    /**
     * Built-in fallback from resources, used by getFavoriteList when the server-sent list is
     * empty.
     */
    private List<String> getNo32bitSocList() {
        String arr[] = AppContext.getInstance().getResources().getStringArray(R.array.no_support32bit_soc);
        return Arrays.asList(arr);
    }
    /**
     * Built-in fallback from resources, used by getBlockedList when the server-sent list is empty.
     */
    private List<String> get64bitSocList() {
        String arr[] = AppContext.getInstance().getResources().getStringArray(R.array.bit_type_64_specific_soc);
        return Arrays.asList(arr);
    }
    /**
     * Control hasData: acl 2 blocks the silent download, and networkType picks any network (2) or
     * Wi-Fi only (1).
     */
    private int acl = 1, networkType = 1;
    /**
     * Seconds; getSelectedIndex converts this to milliseconds, so 30 becomes 30000.
     */
    private int timeOut = 30;   //超时等待时间 默认30s
    private int flashScreenTime = 2;    //不用了
    private int topicSoftNumber = -1;   //不用了
    private int adItemPageSize = 10;    //不用了
    private int topicSoftPageSize = 20;
    private int softEvaluatingPageSize = 20;
    private int downloadThreadNumber = 1;   //不用了
    private int minUpdateNumber = 80;   //不用了
    /**
     * Already in milliseconds and returned unchanged by getRefreshInterval.
     */
    private int searchHintTime = 4 * 1000;  //搜索词组刷新时间 4s
    private int maxSearchPage = 6;  //搜索词组默认刷新页数 6
    private int fixTopicSoftSize = 8;
    private int fixTopicSoftFetch = 50;
    private int timedRefresh = 360;
    /**
     * Seconds; getLastSyncTime multiplies by 1000, so 3 gives 3000.
     */
    private int adFlashScreenTime = 3;
    private int reportCacheSize = 5;
    private boolean gameSilentDistribute = false;
    private int rankFilterType = 1;
    private boolean adPositionSdkAccess = false;
    private boolean scoreAccess = false;
    private boolean miArrive = false;
    private int identityType = 1;
    /**
     * Next hot-word page handed out by getItemState; it is kept only in memory, so it starts at 0
     * for each instance.
     */
    private int hotWordPage = 0;
    private boolean showDownloadNumber = true;

    @Override
    public int getCacheSize() {
        return reportCacheSize;
    }

    @Override
    public int getVersionCode() {
        // Stored mode under download_thread_mode, default 1; getTimeout treats 0 as a request to
        // pick a thread count from battery temperature and returns any other value as is.
        return prefs.getInt("download_thread_mode", 1);
    }

    @Override
    public void setRefreshInterval(int value) {
        // Writes the mode read back by getVersionCode and getTimeout.
        prefs.edit().putInt("download_thread_mode", value).apply();
    }

    @Override
    public int getTimeout() {
        // The battery broadcast is sticky, so registering a null receiver only returns its last
        // intent without subscribing.
        if (getVersionCode() == 0) {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = AppContext.getInstance().registerReceiver(null,  ifilter);

            // Example: 365 is neither below 350 nor above 380, so two threads; 349 gives three and
            // 381 gives one. A missing extra reads as -1 and counts as cool.
            int temp = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
            AppLogger.debugFormatted("ConfigMgrImp","getDownloadThreadNumber, temperature:" + temp);
            //  temperature unit 0.1 degrees Celsius
            if (temp < 350) {
                return 3;
            } else if (temp > 380) {
                return 1;
            } else {
                return 2;
            }
        }

        return getVersionCode();
    }

    @Override
    public void updateRecord(int index,long time) {
        // Keyed by index, so each index keeps its own timestamp; getDuration reads it back and
        // gives 0 if it was never set.
        prefs.edit().putLong("user_recommend_voted_timestamp_"+index, time).apply();
    }

    @Override
    public long getDuration(int index) {
        return prefs.getLong("user_recommend_voted_timestamp_" + index, 0L);
    }

    @Override
    public List<String> getFavoriteList() {
        // The server list from the SOC_LIST config wins; the resource array is used only when that
        // list splits to nothing.
        List<String> list = splitToList(socListNo32Bit);
        if (list.isEmpty()) {
            list = getNo32bitSocList();
        }
        return list;
    }

    @Override
    public List<String> getHistoryList() {
        // A null cdnList means no non-empty CdnList has been loaded, so the built-in default list
        // is used.
        if (cdnList != null )
            return cdnList;
        else
            return Arrays.asList(DeviceUtils.DEFAULT_CDN_LIST);
    }

    /**
     * Each setter below writes a key whose name differs from the method name; this one is read
     * back by isChecked, default true.
     */
    @Override
    public void setShowTips(boolean val) {
        prefs.edit().putBoolean("isDeleteApk", val).apply();
    }
    /**
     * Read back by isSecure, which also requires that InstanceProvider is not restricted.
     */
    @Override
    public void setSoundEnabled(boolean val) {
        prefs.edit().putBoolean("isAutoUpdate", val).apply();
    }
    /**
     * Read back by isDarkTheme, default false.
     */
    @Override
    public void setVibrateEnabled(boolean val) {
        prefs.edit().putBoolean("draw_overlays_checked", val).apply();
    }
    /**
     * Read back by isLoggedIn, default true.
     */
    @Override
    public void setNightMode(boolean val) {
        prefs.edit().putBoolean("isCheckInReminder", val).apply();
    }
    /**
     * Read back by isCompact, default true.
     */
    @Override
    public void setAutoUpdate(boolean val) {
        prefs.edit().putBoolean("isPersonalRecommend", val).apply();
    }
    /**
     * Read back by isEnabled together with the InstanceProvider restriction check.
     */
    @Override
    public void setAutoInstall(boolean val) {
        prefs.edit().putBoolean("isReceiveRecommend", val).apply();
    }
    /**
     * Read back by isTrial, default true.
     */
    @Override
    public void setAnimationEnabled(boolean val) {
        prefs.edit().putBoolean("auto_update_on_low_temperture", val).apply();
    }
    /**
     * Read back by isOffline, default true.
     */
    @Override
    public void setDownloadOnWifi(boolean val) {
        prefs.edit().putBoolean("auto_update_on_screen_off", val).apply();
    }
    /**
     * Read back by isReady, default true.
     */
    @Override
    public void setLargeIcons(boolean val) {
        prefs.edit().putBoolean("isReceiveMessage", val).apply();
    }
    /**
     * Read back by isFirstLaunch, default false.
     */
    @Override
    public void setWifiOnly(boolean val) {
        prefs.edit().putBoolean("isSaveTraffic", val).apply();
    }
    /**
     * Writes false, and nothing in this class writes true, so once called isAutoPlayEnabled stays
     * false.
     */
    @Override
    public void reset() {
        prefs.edit().putBoolean("show_open_auto_update_tip", false).apply();
    }

    /**
     * Updates both the cached field and the file, so isRegistered reflects the change before any
     * reload. (The show-download-number switch.)
     */
    @Override
    public void setCollapsed(boolean showDownloadNumber) {
        this.showDownloadNumber = showDownloadNumber;
        prefs.edit().putBoolean("showDownloadNumber", showDownloadNumber).apply();
    }

    @Override
    public boolean isCompact() {
        return prefs.getBoolean("isPersonalRecommend", true);
    }

    @Override
    public boolean isFirstLaunch() {
        return prefs.getBoolean("isSaveTraffic", false);
    }
    @Override
    public boolean isAutoPlayEnabled() {
        return prefs.getBoolean("show_open_auto_update_tip", true);
    }
    @Override
    public boolean isNotifyEnabled() {
        // Cached field, set by loadPreferences and by setFirstPageGray from the visual config
        // callback.
        return firstPageGray;
    }
    @Override
    public boolean isDarkTheme() {
        return prefs.getBoolean("draw_overlays_checked", false);
    }
    @Override
    public boolean isLoggedIn() {
        return prefs.getBoolean("isCheckInReminder", true);
    }
    /**
     * Default true; written by setPrivacyMode, and it gates isBusy.
     */
    @Override
    public boolean isVisible() {
        return prefs.getBoolean("silence_update_by_user", true);
    }
    @Override
    public boolean isRegistered() {
        // Cached field rather than a file read, so it changes only through loadPreferences or
        // setCollapsed.
        return showDownloadNumber;
    }
    @Override
    public boolean isChecked() {
        return prefs.getBoolean("isDeleteApk", true);
    }
    @Override
    public boolean isLocked() {
        return miArrive;
    }

    @Override
    public boolean isSyncing() { return adPositionSdkAccess; }

    @Override
    public boolean isEnabled() {
        // Both must hold: the stored flag, default true, and InstanceProvider not restricted.
        return prefs.getBoolean("isReceiveRecommend", true) && !InstanceProvider.getInstance().isRestricted();
    }

    @Override
    public boolean isExpired() { return scoreAccess;}

    @Override
    public boolean isReady() {
        return prefs.getBoolean("isReceiveMessage", true);
    }

    @Override
    public boolean isSecure() {
        // A restricted InstanceProvider turns this off whatever the stored value is.
        if (InstanceProvider.getInstance().isRestricted())
            return false;
        return prefs.getBoolean("isAutoUpdate", false);
    }

    @Override
    public boolean isMuted() { return allPageGray; }

    @Override
    public boolean isTrial() { return prefs.getBoolean("auto_update_on_low_temperture", true);}

    @Override
    public boolean isOffline() { return prefs.getBoolean("auto_update_on_screen_off", true);}

    @Override
    public int getMaxCount() {
        return prefs.getInt("user_recommend_voted_value", 0);
    }

    /**
     * Read back by getMaxCount, default 0.
     */
    @Override
    public void setMode(int value) {
        prefs.edit().putInt("user_recommend_voted_value", value).apply();
    }
    @Override
    public void setPrivacyMode(boolean val) {
        prefs.edit().putBoolean("silence_update_by_user", val).apply();
    }
    @Override
    public void setStatus(int identityType) {
        // The value goes into appMode, not identityType, so isHidden changes while getStatus keeps
        // the loaded IdentityType.
        appMode = identityType;
        prefs.edit().putInt("appMode", appMode).apply();
    }
    /**
     * Updates both the field read by isNotifyEnabled and the stored copy used on the next
     * loadPreferences.
     */
    public void setFirstPageGray(boolean firstPageGray) {
        this.firstPageGray = firstPageGray;
        prefs.edit().putBoolean("firstPageGray", firstPageGray).apply();
    }
    /**
     * Updates both the field read by isMuted and the stored copy used on the next loadPreferences.
     */
    public void setAllPageGray(boolean allPageGray) {
        this.allPageGray = allPageGray;
        prefs.edit().putBoolean("allPageGray", allPageGray).apply();
    }

    @Override
    public boolean isBusy() {
        // Equivalent to gameSilentDistribute && isVisible(): true only when the server flag was 1
        // and silence_update_by_user is unset or true.
        boolean isgameSilentDistribute = gameSilentDistribute;
        if (gameSilentDistribute == true ) {
            if (!isVisible()) {
                isgameSilentDistribute = false;
            } else {
                isgameSilentDistribute = true;
            }
        } else {
            isgameSilentDistribute = false;
        }
        return isgameSilentDistribute;
    }

    @Override
    public int getColumnCount() {
        // Used by getItemState as the number of hot words per page.
        return 6;
    }

    //循环取词
    @Override
    public int getItemState(int windowIndex) {
        // Rounds windowIndex / 6 up to a page count: 14 gives 2 remainder 2, so 3 pages, and
        // successive calls return 0, 1, 2, 0 and so on. A windowIndex of 0 gives 0 pages, so every
        // call resets and returns 0.
        int pageNo = 0;
        if (windowIndex%getColumnCount() == 0) {
            pageNo = windowIndex/getColumnCount();
        } else {
            pageNo = windowIndex/getColumnCount()+1;
        }
        AppLogger.debugFormatted("HotWord","getHotWordPageNo:%d,%d,%d",windowIndex,pageNo,hotWordPage);
        if (hotWordPage >=pageNo) hotWordPage = 0;
        return hotWordPage++;
    }

    @Override
    public boolean isHidden() {
        return appMode == 1;
    }

    @Override
    public int getStatus() {
        return identityType;
    }

    /**
     * Multiplied in int, then widened to long.
     */
    @Override
    public long getLastSyncTime() { return adFlashScreenTime * 1000;}

    @Override
    public int getSelectedIndex() { return timeOut * 1000;}

    @Override
    public boolean hasData() {
        AppLogger.info("selfUpgradeSilentDownload mSilentDownloadAcl: " + acl +
                " mSilentDownloadNetworkType: " + networkType);
        // Order matters: hidden mode and acl 2 veto first, then networkType 2 allows any network;
        // otherwise only networkType 1 on Wi-Fi downloads, so a value such as 3 never does.
        if (isHidden()) return false;
        if (acl == 2) return false;
        if (networkType == 2) return true;

        //silent download start
        boolean isWifi = (CommonUtils.getNetworkTypeCategory(AppContext.getInstance()) == NetworkType2.TYPE_WIFI);
        AppLogger.info("selfUpgradeSilentDownload mSilentDownloadAcl: " + acl +
                " mSilentDownloadNetworkType: " + networkType + " isWifi: " + isWifi);
        return (isWifi && networkType == 1);
    }

    @Override
    public int getDisplayMode() {
        return maxSearchPage;
    }

    @Override
    public int getOffset() { return fixTopicSoftSize; }

    @Override
    public int getUpdateCount() {return fixTopicSoftFetch; }

    @Override
    public int getSortOrder() { return softEvaluatingPageSize;}

    @Override
    public int getPageSize() { return timedRefresh;}

    @Override
    public int getPriority() {return topicSoftPageSize;}

    @Override
    public int getRefreshInterval() {return searchHintTime;}

    @Override
    public int getRetryCount() {
        // Milliseconds: 15000 on 2G and 10000 on every other network type.
        int timeout = 0;
        NetworkType state = CommonUtils.getNetworkType(AppContext.getInstance());
        AppLogger.debugArgs(" getDownloadTimeOut net type =  %s",state);
        if (state == NetworkType.NET_2G) {
            timeout = 15000;
        } else {
            timeout = 10000;
        }

        return timeout;
    }


    @Override
    public int getRetryLimit() {return 2;}

    //是否所有页面灰色状态
    private boolean firstPageGray = false;
    private boolean allPageGray = false;


    private String allowInstallPkgName = "cn.dradaria.gamelauncher";
    public List<String> getAllowInstallPkgNames() {
        // Each non-empty piece is lower-cased, so a package name matched against this list must be
        // lower-cased too.
        List<String> pkgs = new ArrayList<>();
        if (!TextUtils.isEmpty(allowInstallPkgName)) {
            String[] parts = allowInstallPkgName.split(",");
            for( String part : parts){
                if (!TextUtils.isEmpty(part)){
                    pkgs.add(part.toLowerCase());
                }
            }
        }
        return pkgs;
    }

    private List<String> hotWords;
    private List<String> cdnList;

    private int appMode = 0;
    private static AppConfig instance ;

    @Override
    public List<String> getRecentList() {
        // Before any hot-word response a fresh empty list comes back on each call; after one, the
        // same list object from the response is shared.
        if (hotWords == null) {
            return new ArrayList<>();
        }
        return hotWords;
    }
    @Override
    public List<String> getBlockedList()  {
        // Same fallback rule as getFavoriteList, using the 64-bit list.
        List<String> list = splitToList(socList64Bit);
        if (list.isEmpty()) {
            list = get64bitSocList();
        }
        return list;
    }

    /**
     * Created on first use by GameConfigManager.getInstance2() and cached in the static field for
     * later calls.
     */
    public static AppConfig getInstance(){
        if (instance == null){
            instance = GameConfigManager.getInstance2();
        }
        return instance;
    }

    private String socList64Bit = "";  //64位系统开放列表
    private String socListNo32Bit =  ""; // 无32位系统开放列表

    @Override
    public void clearCache() {
        // Five requests go out together and none waits for another, so their callbacks may run in
        // any order.
        ApiClient.getInstance().requestPreference(new ResponseCallback() {
            @Override
            public void onSuccess(Object data, String tag) {
                // Reloading first lets isSyncing see the newly stored ad access value.
                loadPreferences();
                try {
                    AppLogger.info("getPreference, ad position access: "
                            + isSyncing());
                    if (isSyncing()) {
                        AdManagerProxy.init(AppContext.getInstance());
                        ModuleStarter.start();
                    }
                } catch (Exception e) {
                    AppLogger.info("init ad manager error: " + e.toString());
                    // Turning off both the field and the stored value (2, which loadPreferences
                    // reads as off) keeps later reloads from retrying the setup.
                    adPositionSdkAccess = false;
                    prefs.edit().putInt("GameAdPositionSdkAccess", 2).apply();
                }
            }

            @Override
            public void onFailure(AppException ex, String tag) {

            }
        });

        //请求配置文件之后，刷新搜索的热词
        ApiClient.getInstance().requestBlackList(1, 20, new ResponseCallback() {
            @Override
            public void onSuccess(Object data, String tag) {
                try {
                    // A result that is not a List throws here and is only logged, leaving the
                    // previous hot words in place.
                    hotWords = (List)data;
                } catch (Exception e) {
                    AppLogger.debug(e.getMessage());
                }
            }

            @Override
            public void onFailure(AppException ex, String tag) {

            }
        });
        ApiClient.getInstance().requestCommonConfig("APP_DISPLAY_VISUAL_CONFIG", null, new ResponseCallback(){

            @Override
            public void onSuccess(Object data, String tag) {
                // The finally block refreshes the activity layer on every success path, as
                // onFailure does, so the gray overlay always follows the new flags.
                AppLogger.debugFormatted("ConfigMgrImp","getCommonConfigAsJsonObj onSuccess  " + data);
                try {
                    JSONObject jsonObject = (JSONObject) data;
                    if (jsonObject != null) {
                        String visualConfig = jsonObject.optString("VisualConfig");
                        AppLogger.debugFormatted("ConfigMgrImp","getCommonConfigAsJsonObj onSuccess  visualConfig" + visualConfig);
                        // first_page_gray also turns all-page gray off; all_page_gray sets
                        // all-page gray and leaves the first-page flag as it was; any other value,
                        // null data or a bad cast clears both.
                        if (TextUtils.equals("first_page_gray",visualConfig )) {
                            setFirstPageGray(true);
                            setAllPageGray(false);
                        } else if (TextUtils.equals("all_page_gray",visualConfig )) {
                            setAllPageGray(true);
                        } else {
                            setFirstPageGray(false);
                            setAllPageGray(false);

                        }
                    } else {
                        setFirstPageGray(false);
                        setAllPageGray(false);
                    }
                } catch (Exception e) {
                    AppLogger.errorFormatted("ConfigMgrImp", "getCommonConfigAsJsonObj error " + e.getMessage());
                    setFirstPageGray(false);
                    setAllPageGray(false);
                } finally {
                    //刷新页面灰度层
                    AppContext.getInstance().updateActivityLayer();
                }
            }

            @Override
            public void onFailure(AppException ex, String tag) {
                AppLogger.errorFormatted("ConfigMgrImp", "getCommonConfigAsJsonObj onError " + ex.getMessage());
                setFirstPageGray(false);
                setAllPageGray(false);
                //刷新页面灰度层
                AppContext.getInstance().updateActivityLayer();
            }
        });
        ApiClient.getInstance().requestCommonConfig("APK_INSTALL_PKG_WHITE", null, new ResponseCallback() {
            @Override
            public void onSuccess(Object data, String tag) {
                try {
                    // Null data or a bad cast lands in the catch and keeps the previous whitelist;
                    // a response without the key resets it to the built-in default package.
                    JSONObject json = (JSONObject) data;
                    //存储白名单包名
                    allowInstallPkgName = json.optString("WhiteConfigForNeoGame", "cn.dradaria.gamelauncher");

                    // Written through a new handle to the same "preference" file, so the next
                    // loadPreferences reads it.
                    XMLParseInstrumentation.getSharedPreferences(AppContext.getInstance(), "preference", Context.MODE_PRIVATE)
                            .edit().putString("ALLOW_INSTALL_APP_PKG_NAME", allowInstallPkgName).apply();
                } catch (Exception ex) {
                    AppLogger.errorFormatted("ConfigMrgImp", "load config failed.[APK_INSTALL_PKG_WHITE]" + ex.getMessage());
                }
            }

            @Override
            public void onFailure(AppException ex, String tag) {
                AppLogger.errorFormatted("ConfigMgrImp", "" + tag + "," + ex.getMessage());

            }
        });

        ApiClient.getInstance().requestCommonConfig("SOC_LIST", null, new ResponseCallback() {
            @Override
            public void onSuccess(Object data, String tag) {
                try {
                    // Missing keys store empty strings, which make getBlockedList and
                    // getFavoriteList fall back to the resource arrays.
                    JSONObject json = (JSONObject) data;
                    //64位系统开放列表
                    socList64Bit = json.optString("64bitSocList","");
                    XMLParseInstrumentation.getSharedPreferences(AppContext.getInstance(), "preference", Context.MODE_PRIVATE)
                            .edit().putString("notify_64bit_soc_list", socList64Bit).apply();
                    //无32位系统开放列表
                    socListNo32Bit = json.optString("noSupport32bitSocList","");
                    XMLParseInstrumentation.getSharedPreferences(AppContext.getInstance(), "preference", Context.MODE_PRIVATE)
                            .edit().putString("no_support_32bit_soc_list", socListNo32Bit).apply();

                    // Runs only after both lists are stored; an exception earlier in the block
                    // skips it.
                    AppContext.getInstance().setCtaPassed(AppUtils.isSpecificBitType64Soc(AppContext.getInstance()));


                } catch (Exception ex) {
                    AppLogger.errorFormatted("ConfigMgrImp", "SOC_LIST,load config failed.[SOC_LIST]" + ex.getMessage());
                }
            }

            @Override
            public void onFailure(AppException ex, String tag) {
                AppLogger.errorFormatted("ConfigMgrImp", "SOC_LIST,"+tag + "," + ex.getMessage());

            }
        });
    }

    public int getAppMode() {
        return appMode;
    }

    // The same settings under the names the pages read them by.

    @Override
    public List<String> getHosts() {
        return getHistoryList();
    }

    @Override
    public void dismiss() {
        reset();
    }

    @Override
    public int getDownloadThreadNum() {
        // Battery-aware thread count, while getThreadCount below returns the raw stored mode,
        // which can be 0.
        return getTimeout();
    }

    @Override
    public int getThreadCount() {
        return getVersionCode();
    }

    @Override
    public int getExhibitionPageSize() {
        // Reads its field directly, unlike the neighbouring aliases that forward to other getters.
        return adItemPageSize;
    }

    @Override
    public int getTopicPageSize() {
        return getPriority();
    }

    @Override
    public int getTopicItemCount() {
        return getOffset();
    }

    @Override
    public int getLoadParams() {
        return getUpdateCount();
    }

    @Override
    public int getKeywordRefreshInterval() {
        return getRefreshInterval();
    }

    @Override
    public int getRefreshIntervalMinutes() {
        // Returns timedRefresh, 360 unless a stored value replaced it.
        return getPageSize();
    }

    @Override
    public int getRecommendVote() {
        return getMaxCount();
    }

    @Override
    public void setRecommendVote(int value) {
        setMode(value);
    }

    @Override
    public boolean isAutoUpdateEnabled() {
        // False under an InstanceProvider restriction, whatever the user chose.
        return isSecure();
    }

    /** Auto updates wait for a cool battery. */
    @Override
    public boolean isAdditionalUpdateLimited() {
        return isTrial();
    }

    @Override
    public boolean isScreenOffUpdateOnly() {
        return isOffline();
    }

    @Override
    public void setAutoUpdateEnabled(boolean enabled) {
        setSoundEnabled(enabled);
    }

    @Override
    public void setScreenOffUpdateOnly(boolean enabled) {
        setDownloadOnWifi(enabled);
    }

    @Override
    public void setAdditionalUpdateLimited(boolean enabled) {
        setAnimationEnabled(enabled);
    }

    @Override
    public boolean isBasicMode() {
        return isHidden();
    }

    @Override
    public boolean isBlocked() {
        return isHidden();
    }

    @Override
    public boolean isGrayMode() {
        return isNotifyEnabled();
    }

    @Override
    public boolean isDownloadCountVisible() {
        return isRegistered();
    }

    @Override
    public boolean isDownloadNumVisible() {
        return isRegistered();
    }

    @Override
    public boolean isShowDownloadCount() {
        return isRegistered();
    }

    @Override
    public boolean isInstallAgainEnabled() {
        return isCompact();
    }

    @Override
    public boolean isSaveTrafficMode() {
        return isFirstLaunch();
    }

    @Override
    public boolean isScoreEnabled() {
        // On only when the stored ScoreAccess is 2; isWelfareShow reads the same flag.
        return isExpired();
    }

    @Override
    public boolean isWelfareShow() {
        return isExpired();
    }

    @Override
    public boolean isSignGuideEnabled() {
        return isLoggedIn();
    }

    @Override
    public boolean isSilentInstallEnabled() {
        // True only with server silent distribution on and the user's silence setting on.
        return isBusy();
    }

    @Override
    public boolean isSilenceDownload() {
        // Follows the network and acl rules in hasData.
        return hasData();
    }

    /** The user has agreed to the privacy terms (CTA). */
    @Override
    public boolean isPermissionGranted() {
        return !CtaHelper.needShowCta(AppContext.getInstance());
    }

    /** Device identifiers and user data stay unread until the user agrees to the terms. */
    @Override
    public boolean isPrivacyRestricted() {
        return CtaHelper.needShowCta(AppContext.getInstance());
    }

    @Override
    public boolean isOaidEnabled() {
        // The inverse of isPrivacyRestricted, so it turns on once the terms no longer need
        // showing.
        return !isPrivacyRestricted();
    }

    @Override
    public boolean isUserReportDisabled() {
        return isPrivacyRestricted();
    }

    /** Minors mode: recommendations and auto updates are off. */
    @Override
    public boolean isRestricted() {
        // Default false; setMinorsMode writes it. isEnabled, isSecure and requestHotWords ask
        // InstanceProvider instead of reading this key.
        return prefs.getBoolean("minors_mode", false);
    }

    public void setMinorsMode(boolean minorsMode) {
        prefs.edit().putBoolean("minors_mode", minorsMode).apply();
    }

    public boolean isAutoUpdateSupported() {
        // Supported unless appMode is 1, as reported by isHidden.
        return !isHidden();
    }

    public boolean isAutoUpdateRestricted() {
        return isRestricted();
    }

    public boolean isBasicModeEnabled() {
        return isHidden();
    }

    public boolean isLiteMode() {
        return isHidden();
    }

    public boolean isSearchDisabled() {
        return isHidden();
    }

    public boolean isRouteEnabled() {
        return isHidden();
    }

    public boolean isInstallRecommendEnabled() {
        return isCompact();
    }

    public boolean isSaveDataMode() {
        return isFirstLaunch();
    }

    public boolean isVideoPlayDisabled() {
        return isFirstLaunch();
    }

    /** Battery saver is on: videos do not play by themselves. */
    public boolean isLowPowerMode() {
        PowerManager power = (PowerManager) AppContext.getInstance().getSystemService(Context.POWER_SERVICE);
        // A missing power service counts as not saving power.
        return power != null && power.isPowerSaveMode();
    }

    public boolean isShowDownloadNumber() {
        // This and the next two all report the download-number switch held by isRegistered.
        return isRegistered();
    }

    public boolean isShowAppSize() {
        return isRegistered();
    }

    public boolean isShowSizeEnabled() {
        return isRegistered();
    }
}
