/*
 * Keeps the app's privacy-policy state in one process-wide instance: the last fetched policy
 * (versions, read flag, URL) and a pending authorization-click report. init loads both from
 * PrivacyStore as JSON, and each change is written back there. queryLastPrivacy registers on the
 * default EventBus, stores a single PrivacyCallback and calls ApiClient.queryDetailById. The reply
 * reaches one of two main-thread subscribers; each unregisters, updates the cache when the version
 * differs and notifies the callback. reportAuthClick records and persists a report, sends it when
 * a VAID exists and marks the policy read; retryReport resends a stored report still flagged
 * unreported.
 */
package app.request;

import android.text.TextUtils;

import cn.dradaria.lorlavio.utils.AppException;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.JSONObjectInstrumentation;

import app.config3.UrlConfig;
import app.privacy.PrivacyCallback;
import app.privacy.PrivacyStore;
import app.util2.AppLogger;
import app.util2.CommonUtils;
import deviceid.DeviceIdManager;
import app.privacy.CacheReportInfo;
import app.privacy.PrivacyBean;
import privacy.PrivacyInfo;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

@Instrumented
public class PrivacyManager {

    private static final String TAG = "f";

    /**
     * Created lazily by getInstance and never cleared here, so the cached state lives as long as
     * the process.
     */
    private static PrivacyManager instance;

    /**
     * The one listener for the current query; a new queryLastPrivacy replaces it, and
     * removeCallback clears it only for the same instance.
     */
    private PrivacyCallback callback;

    /**
     * Null until init finds stored JSON or a reply carries a different version; volatile so a
     * replacement is visible to whichever thread reads it next.
     */
    private volatile PrivacyInfo cachePrivacyInfo = null;

    /**
     * Pending report record; null means none was ever recorded, which isReported treats as already
     * sent.
     */
    private volatile CacheReportInfo cacheReportInfo = null;

    /**
     * Locks on the class for every call, so concurrent first calls still create just one instance.
     */
    public static PrivacyManager getInstance() {
        synchronized (PrivacyManager.class) {
            if (instance == null) {
                instance = new PrivacyManager();
            }
        }
        return instance;
    }

    /**
     * Call before querying or reporting; otherwise the caches stay null and the getters fall back
     * to version "0" and the configured URL.
     */
    public void init() {
        AppLogger.debugFormatted(TAG, "init.");

        initCachePrivacy();
        initCacheReport();
    }

    private void registerBus() {
        EventBus.getDefault().register(this);
    }

    private void unregisterBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * An empty stored string leaves the cache null; for a non-empty string, whatever
     * PrivacyInfo.fromJson returns, null included, is kept.
     */
    private void initCachePrivacy() {
        String result = PrivacyStore.getPrivacyInfo();
        if (!TextUtils.isEmpty(result)) {
            cachePrivacyInfo = PrivacyInfo.fromJson(result);
        }

        if (cachePrivacyInfo != null) {
            AppLogger.debugFormatted(TAG, "init cache privacy info:" + cachePrivacyInfo.toString());
        } else {
            AppLogger.debugFormatted(TAG, "init cache privacy info null.");
        }
    }

    private void initCacheReport() {
        String result = PrivacyStore.getPrivacyReport();
        if (!TextUtils.isEmpty(result)) {
            cacheReportInfo = CacheReportInfo.fromJson(result);
        }

        if (cacheReportInfo != null) {
            AppLogger.debugFormatted(TAG, "init cache report info:" + cacheReportInfo.toString());
        } else {
            AppLogger.debugFormatted(TAG, "init cache report info null.");
        }
    }

    /**
     * With no record there is nothing to resend, so null counts as reported and retryReport exits
     * early.
     */
    private boolean isReported() {
        AppLogger.debugFormatted(TAG, "isReported cache privacy info " + (cacheReportInfo != null ? cacheReportInfo.toString() : null));
        return cacheReportInfo == null ? true : cacheReportInfo.isReported();
    }

    public PrivacyInfo getCachePrivacyInfo() {
        return cachePrivacyInfo;
    }

    /**
     * Defaults to "0" so Integer.parseInt in queryLastPrivacy and reportAuthClick gets a number
     * when nothing is cached; a cached non-numeric version makes parseInt throw
     * NumberFormatException.
     */
    private String getLastVersion() {
        AppLogger.debugFormatted(TAG, "getLastVersion cache privacy info " + (cachePrivacyInfo != null ? cachePrivacyInfo.toString() : null));
        return cachePrivacyInfo != null ? cachePrivacyInfo.getLastVersion() : "0";
    }

    private String getNewVersion() {
        AppLogger.debugFormatted(TAG, "getNewVersion cache privacy info " + (cachePrivacyInfo != null ? cachePrivacyInfo.getNewVersion() : null));
        return cachePrivacyInfo != null ? cachePrivacyInfo.getNewVersion() : "0";
    }

    /**
     * Falls back to UrlConfig.getPrivacyUrl() when there is no cache, no bean, or the bean URL is
     * null or empty.
     */
    public String getNewUrl() {
        String url = null;
        if (cachePrivacyInfo != null && cachePrivacyInfo.getBean() != null) {
            url = cachePrivacyInfo.getBean().getUrl();
            AppLogger.debugFormatted(TAG, "getNewUrl mCachePrivacyInfo " + url);
        }
        if (TextUtils.isEmpty(url)) {
            url = UrlConfig.getPrivacyUrl();
            AppLogger.debugFormatted(TAG, "getNewUrl mCachePrivacyInfo isEmpty " + url);
        }
        return url;
    }

    private String getValidId() {
        return DeviceIdManager.getInstance().getVaid();
    }

    /**
     * Compares strings against the cached last version: cached "3" with reply "4" is new, "3" with
     * "3" is not, and "03" with "3" also counts as new; with no cache every reply is new.
     */
    private boolean isNewVersion(String latestVersion) {
        AppLogger.debugFormatted(TAG, "isNewVersion "+ latestVersion + "cache privacy info " + (cachePrivacyInfo != null ? cachePrivacyInfo.toString() : null));

        if (cachePrivacyInfo == null) {
            return true;
        }
        return !TextUtils.equals(latestVersion, cachePrivacyInfo.getLastVersion());
    }

    /**
     * True only for a cached policy saved with read=false, which is how a newly fetched version is
     * stored until reportAuthClick marks it read.
     */
    public boolean hasUnreadPrivacy() {
        AppLogger.debugFormatted(TAG, "hasUnreadPrivacy cache privacy info " + (cachePrivacyInfo != null ? cachePrivacyInfo.toString() : null));
        return cachePrivacyInfo != null && !cachePrivacyInfo.isRead();
    }

    // Both handlers share the tag; the posted event type selects which one runs.
    @Subscriber(mode = ThreadMode.MAIN, tag = "request_get_last_privacy_info")
    public void onQueryPrivacyError(AppException exception) {
        // Unregistering first means only the first reply after queryLastPrivacy is handled; later
        // posts under the tag reach neither handler until the next query registers again.
        unregisterBus();

        AppLogger.infoFormatted(TAG, "onQueryPrivacyError exception: " + exception.toString());

        // A failed query still delivers a cached unread policy, so the caller can show it;
        // otherwise the caller gets onFailed.
        if (callback != null) {
            if(hasUnreadPrivacy()){
                callback.onLoaded(cachePrivacyInfo);
            } else {
                callback.onFailed();
            }
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_get_last_privacy_info")
    public void onQueryPrivacySuccessful(PrivacyBean data) {
        unregisterBus();

        AppLogger.infoFormatted(TAG, "onQueryPrivacySuccessful");

        // A null body is treated like an error: a cached unread policy is delivered, otherwise
        // onFailed.
        if (data == null) {
            AppLogger.infoFormatted(TAG, "onQueryPrivacySuccessful data is null");
            if (callback == null) {
                return;
            }
            if(hasUnreadPrivacy()) {
                callback.onLoaded(cachePrivacyInfo);
            } else {
                callback.onFailed();
            }
            return;
        }

        AppLogger.infoFormatted(TAG, "onQueryPrivacySuccessful PrivacyBean " + data.toString());

        boolean isNewPrivacy = isNewVersion(data.getVersion());

        AppLogger.infoFormatted(TAG, "onQueryPrivacySuccessful isNewPrivacy " + isNewPrivacy);

        // A differing version replaces the cache and is saved unread, keeping the lastVersion set
        // by the PrivacyInfo constructor; this happens even when no callback is registered.
        if(isNewPrivacy) {
            cachePrivacyInfo = new PrivacyInfo(data);
            savePrivacyInfo(false);
        }

        if (callback == null) {
            return;
        }

        // A same-version reply gives onFailed even when the cached policy is still unread, unlike
        // the error and null-body paths.
        if(isNewPrivacy) {
            callback.onLoaded(cachePrivacyInfo);
        } else {
            callback.onFailed();
        }
    }

    /**
     * Compares by reference, so a caller that is no longer current cannot cancel a newer query;
     * unregistering means a reply still in flight is ignored.
     */
    public void removeCallback(PrivacyCallback callback) {
        if (this.callback != callback) {
            return;
        }
        unregisterBus();

        this.callback = null;
    }

    /**
     * Registers on the bus before sending so the reply cannot arrive unobserved; null is passed as
     * the ResponseCallback, and this class receives the outcome only through its tagged
     * subscribers.
     */
    public void queryLastPrivacy(PrivacyCallback callback) {
        registerBus();

        this.callback = callback;

        int id = Integer.parseInt(getLastVersion());
        String vaid = getValidId();

        AppLogger.debugFormatted(TAG, "queryLastPrivacy current version:" + id + "vaid :" + vaid);

        ApiClient.getInstance().queryDetailById(id, vaid, null);
    }

    /**
     * Captures old and new versions before savePrivacyInfo(true) moves lastVersion forward: with
     * cached last "2" and new "3", the report carries 2 and 3, and the cache then holds last "3",
     * read.
     */
    public void reportAuthClick() {
        String vaid = getValidId();
        int oldVersion = Integer.parseInt(getLastVersion());
        int newVersion = Integer.parseInt(getNewVersion());
        String language = CommonUtils.getSystemLanguage();
        long time = System.currentTimeMillis();
        String url = getNewUrl();

        updateNewReportInfo("s_user_auth_click_cnt", oldVersion, newVersion, language, url, time);

        AppLogger.debugFormatted(TAG, "report new privacy info:" + cacheReportInfo.toString() + "vaid :" + vaid);

        // Persisting the unreported record before sending lets retryReport resend it if the
        // request fails, the VAID is empty or the process ends first.
        saveReportInfo(false);
        // Without a VAID nothing is sent, and the record stays flagged unreported for retryReport.
        if (TextUtils.isEmpty(vaid)){
            AppLogger.debugFormatted(TAG, "report new privacy invalid vaid:" + cacheReportInfo.toString());
        } else {
            ApiClient.getInstance().reportPrivacyInfo("s_user_auth_click_cnt", oldVersion, newVersion, language, url, time, vaid, new ResponseCallback() {
                @Override
                public void onSuccess(Object result, String eid) {
                    AppLogger.debugFormatted(TAG, "report new privacy  success:" + cacheReportInfo.toString());
                    saveReportInfo(true);
                }

                @Override
                public void onFailure(AppException error, String eid) {
                    saveReportInfo(false);
                    AppLogger.debugFormatted(TAG, "report new privacy  failed:" + cacheReportInfo.toString());
                }
            });
        }

        // Runs as soon as the request is issued, not when it succeeds, so the policy is marked
        // read whatever the report outcome.
        savePrivacyInfo(true);
    }

    /**
     * Rebuilds the request from the stored record; does nothing when the record is absent or
     * already sent, or when the VAID is empty.
     */
    public void retryReport(){
        if(isReported()){
            AppLogger.debugFormatted(TAG, "retry report reported privacy,return.");
            return;
        }

        String validId = getValidId();
        if(TextUtils.isEmpty(validId)){
            AppLogger.debugFormatted(TAG, "retry report invalid vaid,return.");
            return;
        }

        AppLogger.debugFormatted(TAG, "retry report privacy info:" + cacheReportInfo.toString() + "vaid :" + validId);

        int oldVersion = cacheReportInfo.getOldVersion();
        int newVersion = cacheReportInfo.getNewVersion();
        String language = cacheReportInfo.getLanguage();
        long time = cacheReportInfo.getTime();
        String url = cacheReportInfo.getUrl();

        ApiClient.getInstance().reportPrivacyInfo("s_user_auth_click_cnt", oldVersion, newVersion, language, url, time, validId, new ResponseCallback() {
            @Override
            public void onSuccess(Object result, String eid) {
                AppLogger.debugFormatted(TAG, "retry report privacy info success:" + cacheReportInfo.toString());
                saveReportInfo(true);
            }

            @Override
            public void onFailure(AppException error, String eid) {
                // A failure leaves the record flagged unreported in memory and in storage, so a
                // later retryReport tries again.
                AppLogger.debugFormatted(TAG, "retry report privacy info failed:" + cacheReportInfo.toString());
            }
        });
    }

    /**
     * isReaded=true also copies newVersion into lastVersion, so the next query and isNewVersion
     * compare against the version just read; false leaves lastVersion untouched.
     */
    private void savePrivacyInfo(boolean isReaded) {
        if(cachePrivacyInfo == null){
            AppLogger.debugFormatted(TAG, "save privacy info null ,return.");
            return;
        }

        AppLogger.debugFormatted(TAG, "savePrivacyCacheInfo isReaded" + isReaded);

        cachePrivacyInfo.setRead(isReaded);
        if(isReaded) {
            cachePrivacyInfo.setLastVersion(cachePrivacyInfo.getNewVersion());
        }
        AppLogger.debugFormatted(TAG, "save privacy info:" + cachePrivacyInfo.toString());
        JSONObject jsonObject = PrivacyInfo.toJson(cachePrivacyInfo);
        // The instanceof test holds for any non-null JSONObject, so the instrumented toString
        // branch is the one taken.
        PrivacyStore.setPrivacyInfo((!(jsonObject instanceof JSONObject) ? jsonObject.toString() : JSONObjectInstrumentation.toString(jsonObject)));
    }

    /**
     * Only sets the reported flag and rewrites the whole stored record; does nothing when there is
     * no record.
     */
    private void saveReportInfo(boolean isReped) {
        if(cacheReportInfo == null){
            AppLogger.debugFormatted(TAG, "save report info null ,return.");
            return;
        }

        cacheReportInfo.setReported(isReped);

        AppLogger.debugFormatted(TAG, "save report info :" + cacheReportInfo.toString());
        JSONObject jsonObject = CacheReportInfo.toJson(cacheReportInfo);
        PrivacyStore.setPrivacyReport((!(jsonObject instanceof JSONObject) ? jsonObject.toString() : JSONObjectInstrumentation.toString(jsonObject)));
    }

    /**
     * Reuses any existing record, overwrites every field and resets reported to false; it changes
     * memory only, so callers persist it with saveReportInfo.
     */
    private void updateNewReportInfo(String eid, int oldVerson, int newVerson, String language, String url, long time) {
        if(cacheReportInfo == null){
            cacheReportInfo = new CacheReportInfo();
        }

        cacheReportInfo.setEventId(eid);
        cacheReportInfo.setOldVersion(oldVerson);
        cacheReportInfo.setNewVersion(newVerson);
        cacheReportInfo.setLanguage(language);
        cacheReportInfo.setUrl(url);
        cacheReportInfo.setTime(time);
        cacheReportInfo.setReported(false);

        AppLogger.debugFormatted(TAG, "updateNewPrivacyReportInfo" + cacheReportInfo.toString());
    }

}
