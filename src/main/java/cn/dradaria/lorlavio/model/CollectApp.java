/*
 * Keeps one app's AppInfoBean as a JsonModel node and stores whether the current user has
 * collected it, both on the server through ApiClient and as a local row in a content provider.
 * collect() writes rows through toContentValues, and fromCursor reads them back by the same column
 * names. State queries and deletes match on app_id together with the current user_id from
 * AccountManager2. Attaching the node to a parent runs loadData(true), which stores the node's
 * JSON on the bean and binds the AppVersionModel download task. Values put through putReportParam
 * live both in reportParams and in the inherited extra JSON, so both buildJson2 and report() see
 * them.
 */
package cn.dradaria.lorlavio.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.VersionBean;
import cn.dradaria.lorlavio.utils.AppUtils;

import app.request.ApiClient;
import app.config2.JsonModel;
import app.config2.JsonSource;
import app.config2.AppItem;
import app.util2.CommonUtils;

import com.bonree.sdk.agent.engine.external.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class CollectApp extends JsonModel {
    private AppInfoBean appInfo;
    /**
     * Built from the bean's VersionBean whenever appInfo is set through the constructor or
     * setAppInfo. It stays null after the no-argument constructor, even once getAppInfo has
     * created a bean.
     */
    private AppVersionModel downloadTask;
    private List<AppItem> relatedApps;
    /**
     * Holds only the keys put through putReportParam, apart from extraJson. setReportParams uses
     * it to know which keys to remove, and report() sends just these values.
     */
    private HashMap<String, Object> reportParams = new HashMap<>();

    public CollectApp() {
    }

    /**
     * info must be non-null, since its VersionBean is read at once to build the download task.
     */
    public CollectApp(AppInfoBean info) {
        appInfo = info;
        downloadTask = new AppVersionModel(info.getVersionBean());
    }

    /**
     * Reads the current row of cursor, which must hold every column named below. These are the
     * columns toContentValues writes, minus user_id and the update_time that collect adds, so a
     * row stored by collect() can be rebuilt here. appName and packageName go into both the app
     * bean and its VersionBean, and the icon URL is wrapped in a new Icon.
     */
    public static CollectApp fromCursor(Cursor cursor) {
        int appId = cursor.getInt(cursor.getColumnIndex("app_id"));
        String appName = cursor.getString(cursor.getColumnIndex("app_name"));
        String packageName = cursor.getString(cursor.getColumnIndex("package_name"));
        int versionId = cursor.getInt(cursor.getColumnIndex("version_id"));
        int versionCode = cursor.getInt(cursor.getColumnIndex("version_code"));
        String versionName = cursor.getString(cursor.getColumnIndex("version_name"));
        String downloadFileUrl = cursor
                .getString(cursor.getColumnIndex("download_file_url"));
        long appSize = cursor.getLong(cursor.getColumnIndex("app_size"));
        String iconUrl = cursor.getString(cursor.getColumnIndex("app_icon"));
        long downloadNum = cursor.getLong(cursor.getColumnIndex("download_num"));
        String summary = cursor.getString(cursor.getColumnIndex("summary"));
        int targetVersion = cursor.getInt(cursor.getColumnIndex("target_version"));
        String warning = cursor.getString(cursor.getColumnIndex("warning"));
        String warningIconUrl = cursor
                .getString(cursor.getColumnIndex("warning_icon_url"));
        String extra = cursor.getString(cursor.getColumnIndex("extra"));
        int biteType = cursor.getInt(cursor.getColumnIndex("bite_type"));
        AppInfoBean appInfoBean = new AppInfoBean();
        appInfoBean.setAppId(appId);
        appInfoBean.setAppName(appName);
        appInfoBean.setPackageName(packageName);
        appInfoBean.setSummary(summary);
        appInfoBean.setDownloadNum(downloadNum);
        VersionBean bean2 = new VersionBean();
        bean2.setAppName(appName);
        bean2.setPackageName(packageName);
        bean2.setVersionId(versionId);
        bean2.setVersionCode(versionCode);
        bean2.setVersionName(versionName);
        bean2.setDownloadFileUrl(downloadFileUrl);
        bean2.setAppSize(appSize);
        bean2.setTargetVersion(targetVersion);
        bean2.setExtra(extra);
        bean2.setBiteType(biteType);
        Icon icon = new Icon();
        icon.setUrl(iconUrl);
        bean2.setIcon(icon);
        appInfoBean.setVersionBean(bean2);
        appInfoBean.setWarning(warning);
        appInfoBean.setWarningIconUrl(warningIconUrl);
        return new CollectApp(appInfoBean);
    }

    /**
     * True when the provider returns at least one row for this app id and the current user id. A
     * null cursor counts as not collected, and the cursor is closed once it has been counted.
     */
    private boolean isCollected() {
        ContentResolver contentResolver = AppContext.getInstance().getContentResolver();
        Uri uri = Uri.parse("content://com.zte.quickgame/collect");
        String whereClause = "app_id =? and user_id =?";
        Cursor cursor = contentResolver.query(uri, null, whereClause,
                new String[]{String.valueOf(appInfo.getAppId()), String.valueOf(AccountManager2.getInstance().getUserId())}, null);
        boolean isCollected = false;
        if (cursor != null) {
            isCollected = cursor.getCount() > 0;
            cursor.close();
        }
        return isCollected;
    }

    /**
     * Sends the delete to the server with no callback and removes the local row at once. It
     * neither waits for the server result nor checks that a row exists.
     */
    public void cancelCollect() {
        ApiClient.getInstance().deleteCollect(AccountManager2.getInstance().getTokenId(), appInfo.getAppId(), null);
        ContentResolver contentResolver = AppContext.getInstance().getContentResolver();
        Uri uri = Uri.parse("content://com.zte.quickgame/collect");
        String whereClause = "app_id =? and user_id =?";
        contentResolver.delete(uri, whereClause,
                new String[]{String.valueOf(appInfo.getAppId()), String.valueOf(AccountManager2.getInstance().getUserId())});
    }

    /**
     * Needs appInfo and its VersionBean to be set. The state comes only from the local provider.
     */
    public void refreshCollectState() {
        appInfo.getVersionBean().setCollected(isCollected());
    }

    /**
     * super.attachParent runs first, so the parent is attached before loadData turns this node
     * into JSON on the bean.
     */
    @Override
    protected void attachParent(JsonSource parent) {
        super.attachParent(parent);
        loadData(true);
    }

    @Override
    protected JSONObject buildJson() {
        return buildJson2();
    }

    @Override
    protected JSONObject buildJson2() {
        // parentJson is never assigned, so with no parent resource the merge receives null in the
        // parent's place.
        JSONObject selfJson = null;
        JSONObject parentJson = null;
        try {
            selfJson = new JSONObject();
            if (appInfo != null) {
                selfJson.put("softId", appInfo.getAppId());
                selfJson.put("packageName", appInfo.getPackageName());
            }
            // appIndex is added only once position has been set. For example, appId 42, package
            // "a.b" and position 3 give {"softId":42,"packageName":"a.b","appIndex":3}, which is
            // then merged with the parent JSON and extraJson.
            if (position != UNSET) {
                selfJson.put("appIndex", position);
            }
            return CommonUtils.mergeJson(selfJson, getParentResource() != null ? getParentResource().getJson() : parentJson,extraJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return selfJson;
    }

    @Override
    protected void loadData(boolean nextPage) {
        if (nextPage) {
            if (appInfo != null) {
                // The bean keeps a string snapshot of the node's JSON, taken at this call.
                appInfo.setJsonInfo(toJson2().toString());
            }
            if (downloadTask != null) {
                downloadTask.bind(this);
            }
        }
    }

    /**
     * Needs appInfo, its VersionBean and that bean's Icon to be non-null. user_id is read from the
     * current account, so the row belongs to whoever is signed in at call time.
     */
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("app_id", appInfo.getAppId());
        contentValues.put("app_name", appInfo.getAppName());
        contentValues.put("package_name", appInfo.getPackageName());
        contentValues.put("version_id", appInfo.getVersionBean().getVersionId());
        contentValues.put("version_code", appInfo.getVersionBean().getVersionCode());
        contentValues.put("version_name", appInfo.getVersionBean().getVersionName());
        contentValues.put("app_icon", appInfo.getVersionBean().getIcon().getUrl());
        contentValues.put("user_id", AccountManager2.getInstance().getUserId());
        contentValues.put("download_file_url", appInfo.getVersionBean().getDownloadFileUrl());
        contentValues.put("app_size", appInfo.getVersionBean().getAppSize());
        contentValues.put("summary", appInfo.getSummary());
        contentValues.put("download_num", appInfo.getDownloadNum());
        contentValues.put("target_version", appInfo.getVersionBean().getTargetVersion());
        contentValues.put("warning", appInfo.getWarning());
        contentValues.put("warning_icon_url", appInfo.getWarningIconUrl());
        contentValues.put("extra", appInfo.getVersionBean().getExtra());
        contentValues.put("bite_type", appInfo.getVersionBean().getBiteType());
        return contentValues;
    }

    public void collect() {
        // An app id of 0 ends the call before anything is sent or stored.
        if (appInfo.getAppId() == 0){
            return;
        }
        // If this user has already collected the app, neither the server call nor a second local
        // row is made.
        if (isCollected()) {
            return;
        }
        List<Integer> ids = new ArrayList<>();
        ids.add(appInfo.getAppId());
        // The server takes a list of ids, which here always holds just this one. No callback is
        // given, so the local insert below does not wait on the server.
        ApiClient.getInstance().addCollect(AccountManager2.getInstance().getTokenId(), ids, null);
        ContentValues contentValues = toContentValues();
        // update_time is the local time of collecting, in milliseconds since the epoch.
        contentValues.put("update_time", System.currentTimeMillis());
        contentValues.put("user_id", AccountManager2.getInstance().getUserId());
        AppContext.getInstance().getContentResolver().
                insert(Uri.parse("content://com.zte.quickgame/collect"), contentValues);
    }

    /**
     * Creates an empty bean on first use, so callers never get null. It does not create
     * downloadTask.
     */
    public AppInfoBean getAppInfo() {
        if (appInfo == null) {
            appInfo = new AppInfoBean();
        }
        return appInfo;
    }

    public List<AppItem> getRelatedApps() {
        return relatedApps;
    }

    public AppVersionModel getDownloadTask() {
        return downloadTask;
    }

    /**
     * Looks the package up through AppUtils. A normal return means installed;
     * NameNotFoundException means not installed.
     */
    public boolean isPackageInstalled() {
        try {
            AppUtils.getPackageInfo(getAppInfo().getPackageName());
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * appInfo must be non-null. The download task is replaced with a new one built from the new
     * VersionBean.
     */
    public void setAppInfo(AppInfoBean appInfo) {
        this.appInfo = appInfo;
        downloadTask = new AppVersionModel(appInfo.getVersionBean());
    }

    public void setRelatedApps(List<AppItem> relatedApps) {
        this.relatedApps = relatedApps;
    }

    public void attachRelatedApps(List<AppItem> relatedApps) {
        setRelatedApps(relatedApps);
    }

    /**
     * getAppInfoBean, getSoft, getSoftInfo, getPackageBean, getVersionInfo, getResult and getStyle
     * each return the same bean as getAppInfo, creating it if needed.
     */
    public AppInfoBean getAppInfoBean() {
        return getAppInfo();
    }

    public AppInfoBean getSoft() {
        return getAppInfo();
    }

    public AppInfoBean getSoftInfo() {
        return getAppInfo();
    }

    public AppInfoBean getPackageBean() {
        return getAppInfo();
    }

    public AppInfoBean getVersionInfo() {
        return getAppInfo();
    }

    /** The app as built (getAppInfo()), with its report params. */
    public AppInfoBean getResult() {
        return getAppInfo();
    }

    /**
     * getVersionModel and getVersionData both return downloadTask, which may be null.
     */
    public AppVersionModel getVersionModel() {
        return downloadTask;
    }

    public AppVersionModel getVersionData() {
        return downloadTask;
    }

    /** The colours the app's card is drawn in. */
    public AppInfoBean getStyle() {
        return getAppInfo();
    }

    /** Rebuilds the report node once extras have been put. */
    public void applyExtras() {
        refresh();
    }

    /**
     * commit, commitExtras, commitStatParams, updateStatParams, prepare and build, like
     * applyExtras, only call the inherited refresh().
     */
    public void commit() {
        refresh();
    }

    public void commitExtras() {
        refresh();
    }

    public void commitStatParams() {
        refresh();
    }

    public void updateStatParams() {
        refresh();
    }

    public void prepare() {
        refresh();
    }

    public void build() {
        refresh();
    }

    /**
     * put, addParam, putParam and putStatParam all go through putReportParam.
     */
    public void put(String key, Object value) {
        putReportParam(key, value);
    }

    public void addParam(String key, Object value) {
        putReportParam(key, value);
    }

    public void putParam(String key, Object value) {
        putReportParam(key, value);
    }

    public void putStatParam(String key, Object value) {
        putReportParam(key, value);
    }

    /** A value reported with this app, also carried in its report node. */
    public void putReportParam(String key, Object value) {
        // Writing to both keeps the report map and the node's extra JSON in step. A key given only
        // to putExtra would be missing from report() and from the clean-up in setReportParams.
        reportParams.put(key, value);
        putExtra(key, value);
    }

    /** Starts over from the given values (a copy; null for none). */
    public void setReportParams(HashMap<String, Object> params) {
        // Old report keys are removed from extraJson first, so none of them lingers. For example,
        // old {a, b} and new {b: 2, c: 3} remove a and b, then put b and c. Extras put by other
        // means are kept unless they share a key with an old report value.
        if (extraJson != null) {
            for (String key : reportParams.keySet()) {
                extraJson.remove(key);
            }
        }
        reportParams = params != null ? new HashMap<>(params) : new HashMap<String, Object>();
        for (Map.Entry<String, Object> entry : reportParams.entrySet()) {
            putExtra(entry.getKey(), entry.getValue());
        }
    }

    /** Reports a click on this app with its values and report node. */
    public void report() {
        // Calls refresh() before reading toJson(). reportParams is copied into a new map, so later
        // puts do not change the map handed to reportGameClick.
        refresh();
        DataAccessManager.reportGameClick(new HashMap<>(reportParams), String.valueOf(toJson()));
    }
}
