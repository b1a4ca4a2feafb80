/*
 * Gathers the device's lists of installed apps into request payloads, and passes many server calls
 * through the ApiClient singleton from one lazily created singleton. Installed packages come first
 * from the quick game content provider. When the provider gives nothing, they come from a scan of
 * installed packages, keeping non-system apps other than this one plus the system packages named
 * in DeviceUtils.systemPackages. Paged lists are anonymous BaseList subclasses whose loadPage
 * records the page and then sends the request with the list's callback; other results go to
 * callbacks or are posted on EventBus under a tag. Collected apps live in the provider's collect
 * table and are synced by uploading local ids and then pulling and inserting the server list. The
 * recommend package list sits in one field that two request methods share.
 */
package cn.dradaria.lorlavio.model;

import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.data.TopicBean;
import cn.dradaria.lorlavio.service.DownloadService;
import cn.dradaria.lorlavio.utils.AppException;
import cn.dradaria.lorlavio.utils.AppUtils;
import cn.dradaria.lorlavio.utils.NetworkType2;
import cn.dradaria.lorlavio.view.ToastUtils;

import app.config2.PagedList;
import app.config2.RankedItem;
import app.config2.RecommendListRequest;
import app.config2.SearchEngine;
import app.config2.InstanceProvider;
import app.request.ApiClient;
import app.request.ResponseCallback;
import task.BackgroundTask;
import app.util2.AppLogger;
import app.util2.CommonUtils;
import app.util2.DeviceUtils;
import app.util2.PreferenceUtils;

import com.zte.quickgame.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 所有的异步请求操作集合
 */
public class AppStore {
    /**
     * Factory returned by getConfig; while this is null, getConfig hands out a new
     * RecommendRequestFactory on each call, so nothing set on one returned factory carries over to
     * the next.
     */
    private RecommendRequestFactory config;
    /**
     * Created on the first getRecommendData call and reused after that.
     */
    private SearchEngine recommendData;
    /**
     * Created on the first getTopicData call; getHistory returns this same object.
     */
    private AppRecords topicData;

    /**
     * Package names sent with recommend requests. requestRecommendApps rebuilds it on every call,
     * requestRecommendUserAppsV2 rebuilds it only when its page size is 1, and both read it.
     */
    private JSONArray recommendUserApps = null;

    /**
     * Singleton instance, created once inside the class lock in getInstance.
     */
    private static AppStore instance = null;

    /**
     * Private, so getInstance is the only way to get an AppStore.
     */
    private AppStore() {
        init();
    }

    private void init() {
    }


    /**
     * 收集已安装应用
     */
    private JSONArray buildPackageInfoArray() {
        // Returned empty, never null, when no packages are found, so callers only need to check
        // the length.
        JSONArray ja = new JSONArray();
        List<PackageInfo> packages = AppUtils.getInstalledPackages();
        if (packages == null || packages.size() <= 0) {
            return ja;
        }
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo p = packages.get(i);
            // System apps are sent only when DeviceUtils.systemPackages names them; every other
            // system package is dropped.
            if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                // 系统应用只收录列表中的包
                for (int j = 0; j < DeviceUtils.systemPackages.length; j++) {
                    // Each listed entry is compared in turn, so a package is added once per
                    // matching entry; a name listed twice in systemPackages is added twice.
                    if (!DeviceUtils.systemPackages[j].equals(p.packageName)) {
                        continue;
                    }
                    JSONObject jo = buildPackageJson(p);
                    if (jo == null) {
                        continue;
                    }
                    ja.put(jo);
                }
            } else {
                // This app's own package is left out, but only in the non-system branch.
                if (AppContext.getInstance().getPackageName()
                        .equals(p.packageName)) {
                    continue;
                }
                JSONObject jo = buildPackageJson(p);
                // buildPackageJson returns null when a JSON put fails; that package is skipped and
                // the scan goes on.
                if (jo == null) {
                    continue;
                }
                ja.put(jo);
            }
        }
        return ja;
    }

    /**
     * Applies the same filter as buildPackageInfoArray (listed system packages plus non-system
     * apps other than this one), but puts bare package-name strings instead of objects.
     */
    private JSONArray collectPackageNames() {
        JSONArray ja = new JSONArray();
        List<PackageInfo> packages = AppUtils.getInstalledPackages();
        if (packages == null || packages.size() <= 0) {
            return ja;
        }
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo p = packages.get(i);
            if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                for (int j = 0; j < DeviceUtils.systemPackages.length; j++) {
                    if (!DeviceUtils.systemPackages[j].equals(p.packageName)) {
                        continue;
                    }
                    ja.put(p.packageName);
                }
            } else {
                if (AppContext.getInstance().getPackageName()
                        .equals(p.packageName)) {
                    continue;
                }
                ja.put(p.packageName);
            }
        }
        return ja;
    }

    /**
     * Reads the provider's package table into objects with PackageName, VersionCode as a string,
     * CheckSum and, only when isCtaPassed is true, BiteType from AppUtils.getAbiFlag. For example,
     * a row (x, 12, "ab") gives {"PackageName":"x","VersionCode":"12","CheckSum":"ab"} before
     * BiteType.
     */
    private JSONArray getQuickGamePackages() {
        JSONArray packageJsonArray = new JSONArray();

        Uri appUri = Uri.parse("content://com.zte.quickgame/package");
        Cursor cursor = AppContext.getInstance().getContentResolver().query(
                appUri, new String[] {"package_name", "version_code", "check_sum"},
                null, null, null
        );
        try {
            // A null cursor or a cursor with no rows leaves the array empty, which makes
            // requestUserApps fall back to the installed-package scan.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // getColumnIndexOrThrow throws IllegalArgumentException, not JSONException,
                    // when a column is missing, so the catch below does not handle that case; the
                    // finally block still closes the cursor.
                    String packageName = cursor.getString(cursor.getColumnIndexOrThrow("package_name"));
                    int versionCode = cursor.getInt(cursor.getColumnIndexOrThrow("version_code"));
                    String checkSum = cursor.getString(cursor.getColumnIndexOrThrow("check_sum"));

                    String versionCodeStr = String.valueOf(versionCode);
                    JSONObject app = new JSONObject();

                    app.put("PackageName", packageName);
                    app.put("VersionCode", versionCodeStr);
                    app.put("CheckSum", checkSum);
                    if (AppContext.getInstance().isCtaPassed()) {
                        app.put("BiteType", AppUtils.getAbiFlag(packageName));
                    }

                    packageJsonArray.put(app);
                } while (cursor.moveToNext());
            }
        } catch (JSONException e) {
            // A JSONException ends the loop; rows already added stay in the array that is
            // returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return packageJsonArray;
    }

    /**
     * Uses the same provider query as getQuickGamePackages but reads only package_name from each
     * row.
     */
    private JSONArray getQuickGamePackageNames() {
        JSONArray packageJsonArray = new JSONArray();

        Uri appUri = Uri.parse("content://com.zte.quickgame/package");
        Cursor cursor = AppContext.getInstance().getContentResolver().query(
                appUri, new String[] {"package_name", "version_code", "check_sum"},
                null, null, null
        );
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String packageName = cursor.getString(cursor.getColumnIndexOrThrow("package_name"));
                    packageJsonArray.put(packageName);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any exception, including a missing column, is printed, and the names gathered so far
            // are returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return packageJsonArray;
    }

    /**
     * Pulls the user's collect list with the account token and writes each item into the
     * provider's collect table on a background task; a failed request is ignored.
     */
    private void syncCollectsFromServer() {
        ApiClient.getInstance().requestCollectList(
                AccountManager2.getInstance().getTokenId(),
                new ResponseCallback<PagedList<CollectApp>>() {
                    @Override
                    public void onSuccess(final PagedList<CollectApp> result,
                                          String tag) {
                        if (result != null) {
                            new BackgroundTask(new Runnable() {
                                @Override
                                public void run() {
                                    List<CollectApp> items = result.getItems();
                                    // Items are inserted from last to first, each stamped with the
                                    // current time. Earlier list items therefore get equal or
                                    // later update_time values and come first in loadCollectList's
                                    // descending sort.
                                    for (int i=items.size()-1; i>=0; i--) {
                                        CollectApp data = items.get(i);

                                        ContentValues values = data.toContentValues();
                                        values.put("update_time", System.currentTimeMillis());
                                        AppContext.getInstance().getContentResolver().insert(
                                                Uri.parse("content://com.zte.quickgame/collect"), values
                                        );
                                    }
                                }
                            }).start();
                        }
                    }

                    @Override
                    public void onFailure(AppException error, String tag) {
                    }
                });
    }


    /**
     * Builds one entry for an installed package. CheckSum is the fixed string "0", and BiteType is
     * always set, unlike getQuickGamePackages, where BiteType depends on isCtaPassed.
     */
    private JSONObject buildPackageJson(PackageInfo pkgInfo) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("PackageName", pkgInfo.packageName);
            jo.put("VersionCode", String.valueOf(pkgInfo.versionCode));
            jo.put("CheckSum", "0");
            jo.put("BiteType", AppUtils.getAbiFlag(pkgInfo.packageName));
        } catch (JSONException e) {
            e.printStackTrace();
            // A null result tells both callers to skip this package.
            return null;
        }
        return jo;
    }

    public static AppStore getInstance() {
        // The null check and the creation run under the class lock, so two threads cannot each
        // build an instance.
        synchronized (AppStore.class) {
            if (instance == null) {
                instance = new AppStore();
            }
        }
        return instance;
    }

    /**
     * Fills recommendUserApps from the provider first, and from the installed-package scan when
     * the provider gives nothing.
     */
    private void refreshRecommendPackages() {
        recommendUserApps = getQuickGamePackageNames();
        if (recommendUserApps == null || recommendUserApps.length() == 0) {
            recommendUserApps = collectPackageNames();
        }
    }

    /** 获取活动列表 */
    public BaseList<TitledListModel> newActivityListRequest(final int parentCategoryId) {
        // Each call returns a new list; every page it loads uses the captured parentCategoryId.
        return new BaseList<TitledListModel>() {
            @Override
            public void loadPage(int pageSize) {
                // super.loadPage runs first so the base list records the page before the request
                // uses getCurrentPage() and the callback.
                super.loadPage(pageSize);
                ApiClient.getInstance().requestSubcategories(getCallback(),
                        parentCategoryId, getCurrentPage(), pageSize);
            }

            // Adds pageType "activity_list" to the fields the base list builds; if the put fails,
            // the error is printed and the fields are returned as they were.
            @Override
            protected JSONObject appendFields(JSONObject fields) {
                try {
                    fields.put("pageType", "activity_list");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return fields;
            }
        };
    }

    public void requestTopicByType(RecommendSource source, String tag) {
        AppLogger.debugArgs(" App store getTopicByType: %s", source);
        // Passes no callback, only the tag, to ApiClient.
        ApiClient.getInstance().requestTopicByType(null, source,
                tag);
    }

    public void requestTopicList(RecommendSource source, String tag,
                                 int subList) {
        ApiClient.getInstance().requestTopicList(null, source,
                tag, subList);
    }

    public BaseList<TopicModel> newTopicListRequest() {
        // Each call returns a new topic list that pages through requestTopicPage with the list's
        // own callback.
        return new BaseList<TopicModel>() {
            @Override
            public void loadPage(int pageSize) {
                super.loadPage(pageSize);
                ApiClient.getInstance().requestTopicPage(getCallback(),
                        getCurrentPage(), pageSize);
            }

            @Override
            protected JSONObject appendFields(JSONObject fields) {
                try {
                    // TextUtils.isEmpty on the literal "wherePlace" is false, so the key is always
                    // "wherePlace".
                    String key = TextUtils.isEmpty("wherePlace") ? "where" : "wherePlace";
                    fields.put(key, "专题列表");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return fields;
            }
        };
    }

    /**
     * Sends two requests in a row. The first looks up the topic for the source with an empty tag,
     * and its success starts a second request for that topic's apps under the caller's tag.
     */
    public void loadTopicSoft(RecommendSource source, final String tag) {
        ApiClient.getInstance().requestTopicByType(new ResponseCallback<TopicModel>() {
                    @Override
                    public void onSuccess(TopicModel result,
                                          String requestTag) {
                        // A null result ends the chain, and nothing is posted.
                        if (result != null) {
                            // Page 1 with a page size of Integer.MAX_VALUE asks for all of the
                            // topic's apps in one page.
                            ApiClient.getInstance().requestTopicSoft(
                                    null,
                                    result.getTopic().getId(),
                                    "", 1, Integer.MAX_VALUE,
                                    tag);
                        }
                    }

                    @Override
                    public void onFailure(AppException error, String requestTag) {
                        AppLogger.verboseFormatted("AppStore",
                                "getTopicSoft, onError:" + error + ", " + tag);
                        // An error from the first request is posted on EventBus under the caller's
                        // tag, so a listener for that tag gets either the apps or the error.
                        EventBus.getDefault().post(error, tag);
                    }

                }, source, "");
    }

    /**
     * Fetches the topic for the source and posts it under eventTag; an error goes under listTag
     * instead, so the two outcomes reach different subscribers.
     */
    public void loadTopicSoftWithEvent(JSONArray appsJson, RecommendSource source,
                                       final String eventTag, final String listTag) {
        ApiClient.getInstance().requestTopicByType(new ResponseCallback<TopicModel>() {
                    @Override
                    public void onSuccess(final TopicModel result,
                                          String tag) {
                        if (result != null) {
                            EventBus.getDefault().post(result.getTopic(),
                                    eventTag);
                        }
                    }

                    @Override
                    public void onFailure(AppException error, String tag) {
                        AppLogger.verboseFormatted("AppStore",
                                "getTopicSoft, onError:" + error + ", "
                                        + listTag);
                        EventBus.getDefault().post(error, listTag);
                    }

                }, source, "");
    }


    /**
     * Sends the provider's package list to ApiClient with the caller's callback and the versionV2
     * flag; when the provider yields nothing, it sends the installed-package scan instead.
     */
    public void requestUserApps(ResponseCallback responseCallback, boolean versionV2) {
        JSONArray jsonApps = getQuickGamePackages();
        if (jsonApps == null || jsonApps.length() == 0) {
            jsonApps = buildPackageInfoArray();
        }
        ApiClient.getInstance().requestUserApps(jsonApps, responseCallback, versionV2);
    }

    /**
     * 根据类型读取应用程序
     */
    public void requestCategory(int categoryId) {
        ApiClient.getInstance().requestHotComments(
                categoryId, null);
    }

    /**
     * 根据编号列表获取应用程序
     */
    public void requestAppsByIds(int type, List<Integer> ids, String tag) {
        ApiClient.getInstance().reportApp(type, ids, tag, null);
    }

    /**
     * On a background task, reads the current user's collected app ids oldest first. Then it
     * either uploads them and pulls the server list, or, when nothing is stored locally, only
     * pulls.
     */
    public void syncCollectIds() {
        new BackgroundTask(new Runnable() {
            @Override
            public void run() {
                List<Integer> collectIds = new ArrayList<>();
                Cursor cursor = null;
                try {
                    // The user id is bound as a selection argument for the user_id filter, and
                    // rows are ordered by update_time ascending.
                    cursor = AppContext.getInstance().getContentResolver()
                            .query(
                                    Uri.parse("content://com.zte.quickgame/collect"),
                                    new String[] { "app_id" },
                                    "user_id =?", new String[]{String.valueOf(AccountManager2.getInstance().getUserId())}, "update_time ASC");
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            int appId = cursor.getInt(cursor.getColumnIndexOrThrow("app_id"));
                            collectIds.add(appId);
                        }
                    }
                } catch (Exception e) {
                    // A failed query is logged and leaves collectIds with whatever was read,
                    // possibly nothing; an empty list then leads to a pull-only sync.
                    AppLogger.debug(e.getMessage());
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // 本地没有收藏时直接从服务端拉取
                if (collectIds.isEmpty()) {
                    syncCollectsFromServer();
                    return;
                }
                ApiClient.getInstance().uploadCollectIds(
                        AccountManager2.getInstance().getTokenId(), collectIds, new ResponseCallback<Object>() {

                            // The server list is pulled only after the upload succeeds; on upload
                            // failure nothing further happens.
                            @Override
                            public void onSuccess(Object result, String tag) {
                                syncCollectsFromServer();
                            }

                            @Override
                            public void onFailure(AppException error, String tag) {
                            }
                        });

            }
        }).start();
    }

    public void requestAppList(int orderType) {
        // Asks for page 1 with a page size of Integer.MAX_VALUE, that is, the whole list for the
        // order type in one page.
        ApiClient.getInstance().requestAppList(orderType, 1, Integer.MAX_VALUE, null);
    }

    public RecommendRequestFactory getConfig() {
        // Reads the field once into a local, so the null check and the return see the same value.
        RecommendRequestFactory current = config;
        return current == null ? new RecommendRequestFactory() : current;
    }


    /**
     * 获取预约游戏列表，并为其中的应用加入下载任务
     */
    public void processAppointments() {
        // Fetches the user's appointments. For each one it tags the download task, queues the
        // package if it is not active, shows a toast and saves the appointment.
        ApiClient.getInstance().requestDownloadInfo(
                AccountManager2.getInstance().getTokenId(),
                new ResponseCallback<PagedList<RankedItem>>() {

                    @Override
                    public void onSuccess(PagedList<RankedItem> result, String tag) {
                        if (result == null) {
                            return;
                        }

                        // The items are copied into a new list, and the loop reads from the copy.
                        List<RankedItem> all = new ArrayList<RankedItem>();
                        all.addAll(result.getItems());

                        for (int i = 0; i < all.size(); i++)
                        {
                            // The item's rank serves as the appointment id, both in the task
                            // extras and in the saved appointment.
                            int id = all.get(i).getRank();
                            AppVersionModel version = all.get(i).getAppInfo().getDownloadTask();
                            String name = version.getVersion().getName();
                            // The toast text comes from the R.string.appoint_up format filled with
                            // the version name.
                            String content = AppContext.getInstance().getString(R.string.appoint_up, name);
                            version.putExtra("appointId", id);
                            version.putExtra("wherePlace", "预约");
                            if (AccountManager2.getInstance().isVerified()) {
                                version.putExtra("uId", AccountManager2.getInstance().getUserId());
                            }
                            InstallationPackage pkg = version.getAppInfo();

                            // Packages that are already active are not queued, but they still get
                            // the toast and the saved appointment.
                            if (!pkg.isActive()) {
                                // A package whose error is not retryable is skipped on a device
                                // where AppUtils.isSpecificSoc is true; a skipped item gets no
                                // toast and no saved appointment.
                                if (pkg.isErrorRetryable() == false) {
                                    if(AppUtils.isSpecificSoc()){
                                        AppLogger.infoFormatted("AppStore", "cannot install this app on device,package:" + pkg.getPackageName());
                                        continue;
                                    }
                                }

                                NetworkType2 networkType = CommonUtils.getNetworkTypeCategory(AppContext.getInstance());
                                // On Wi-Fi the package goes through addToPending. On any other
                                // network it is added with addToPendingList(pkg, false), and
                                // DownloadService is sent "action_start_package_appoint".
                                if (networkType == NetworkType2.TYPE_WIFI) {
                                    InstallationPackageManager.getInstance().addToPending(pkg);
                                } else {
                                    InstallationPackageManager.getInstance()
                                            .addToPendingList(pkg, false);
                                    DownloadService.sendAction(AppContext
                                            .getInstance(), "action_start_package_appoint");

                                }
                            }
                            ToastUtils.show(content, Toast.LENGTH_SHORT);
                            // Saved under the version id as a string, with the appointment id as
                            // the value; for example, version id 42 and rank 7 save "42" mapped to
                            // 7.
                            PreferenceUtils.saveAppointment(AppContext.getInstance(), ""
                                    + version.getVersion().getId(), id);
                        }
                    }

                    @Override
                    public void onFailure(AppException error, String tag) {

                    }

                });
    }

    /**
     * Each call returns a new list that pages through requestBeautyList with the captured appType.
     */
    public BaseList<BeautyModel> newAppointmentRequest(final int appType) {
        return new BaseList<BeautyModel>() {
            @Override
            public void loadPage(int pageSize) {
                super.loadPage(pageSize);
                ApiClient.getInstance().requestBeautyList(
                        getCurrentPage(), pageSize, appType,
                        getCallback());
            }
        };
    }

    /**
     * 获取更多数据
     */
    public void requestMoreApps(int campaignId, int isWebView) {
        ApiClient.getInstance().requestCampaignDetail(campaignId,
                isWebView, null);
    }

    /**
     * Each call returns a new list that pages through requestCampaignsByType for the captured
     * softId.
     */
    public BaseList<CampaignModel> newSearchRequest(final int softId) {
        return new BaseList<CampaignModel>() {
            @Override
            public void loadPage(int pageSize) {
                super.loadPage(pageSize);
                ApiClient.getInstance().requestCampaignsByType(softId,
                        getCurrentPage(), pageSize, getCallback());
            }
        };
    }


    /**
     * Each call returns a new list of hot campaigns, tagged with pageType "activity_list" like
     * newActivityListRequest.
     */
    public BaseList<CampaignModel> newHotRequest() {
        return new BaseList<CampaignModel>() {
            @Override
            public void loadPage(int pageSize) {
                super.loadPage(pageSize);
                ApiClient.getInstance().requestHotCampaigns(
                        getCurrentPage(), pageSize, getCallback());
            }

            @Override
            protected JSONObject appendFields(JSONObject fields) {
                try {
                    fields.put("pageType", "activity_list");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return fields;
            }
        };
    }

    /**
     * Adapts a paged ExhibitionModel result into a RecommendListRequest that carries the ad slot
     * as its scene type. It delivers that to the optional listener and then posts it on EventBus
     * under the request tag.
     */
    private class ProxyCallback implements ResponseCallback<PagedList<ExhibitionModel>> {

        private int pageSize;
        private AdSlot2 request;
        /**
         * Optional; only the two-argument constructor sets it, and both callbacks check it for
         * null.
         */
        private ResponseCallback listener;

        public ProxyCallback(AdSlot2 request) {
            this.request = request;
        }

        public ProxyCallback(AdSlot2 request, ResponseCallback listener) {
            this.request = request;
            this.listener = listener;
        }

        @Override
        public void onFailure(AppException error, String tag) {
            // Errors are posted on EventBus before the listener is told, so both paths see every
            // failure.
            EventBus.getDefault().post(error, tag);

            if (listener != null) {
                listener.onFailure(error, tag);
            }
        }

        @Override
        public void onSuccess(PagedList<ExhibitionModel> result,
                              String tag) {
            RecommendListRequest recommendListModel = new RecommendListRequest();
            if (result != null) {
                // pageSize is never assigned in this class, so it stays 0 for every ProxyCallback
                // made here.
                result.setPageSize(pageSize);
            }
            // Set even when result is null, so subscribers get a RecommendListRequest with a null
            // result rather than nothing.
            recommendListModel.setSceneType(request);
            recommendListModel.setResult(result);

            if (listener != null) {
                listener.onSuccess(recommendListModel, tag);
            }

            // Posted after the listener runs, as the same object the listener received.
            EventBus.getDefault().post(recommendListModel, tag);
        }

    }

    /**
     * 获取Resource
     */
    public void requestBanner(ResourceType2 type, String tag) {
        ApiClient.getInstance().requestCategories(null, type, tag);
    }

    /**
     * 获取专题详情
     */
    public void requestTopicDetail(TopicBean topic, String tag) {
        ApiClient.getInstance().requestTopicDetail(null, topic, tag);
    }

    /**
     * On a background task, reads the current user's collect rows newest first, wraps them in a
     * list and posts it under "request_collect_list".
     */
    public void loadCollectList() {
        new BackgroundTask(new Runnable() {

            @Override
            public void run() {
                List<CollectApp> list = new ArrayList<>();
                Cursor cursor = null;
                try {
                    cursor = AppContext.getInstance()
                            .getContentResolver()
                            .query(
                                    Uri.parse("content://com.zte.quickgame/collect"), null,
                                    "user_id =?", new String[]{String.valueOf(AccountManager2.getInstance().getUserId())}, "update_time DESC");
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            // CollectApp.fromCursor reads the current row; the query used a null
                            // projection, so every column is returned.
                            CollectApp data = CollectApp.fromCursor(cursor);
                            list.add(data);
                        }
                    }
                } catch (Exception e) {
                    // A failed query still leads to the post below, with the rows read so far,
                    // possibly none.
                    AppLogger.debug(e.getMessage());
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                // The anonymous AppChildList adds appParentType "Collect" to the fields and passes
                // a null fields object through unchanged.
                BaseList<CollectApp> result = new AppChildList() {

                    @Override
                    protected JSONObject appendFields(JSONObject fields)
                            throws JSONException {
                        if (fields == null) {
                            return fields;
                        }
                        fields.put("appParentType", "Collect");
                        return fields;
                    }

                };
                // The total count is the number of rows read, so it matches the items set on the
                // next line.
                result.setTotalCount(list.size());
                result.setItems(list);

                EventBus.getDefault().post(result, "request_collect_list");
            }
        }).start();

    }


    public void requestAppConfig(String tag, ResponseCallback callback) {
        ApiClient.getInstance().requestAppBriefInfo(tag, callback);
    }

    /** The same request under a caller's tag; the answer goes to the callback. */
    public void requestAppConfig(String packageName, ResponseCallback callback, String tag) {
        requestAppConfig(packageName, callback);
    }

    /** The store's app queries. */
    public AppStore getAppService() {
        return this;
    }

    /** The app with the given package name, as a SearchPage. */
    public void queryAppInfo(String packageName, ResponseCallback callback, String tag) {
        // Goes through getConfig, so while config is null the lookup runs on a newly made factory.
        getConfig().requestAppByPackageName(packageName, callback, tag);
    }

    public void requestAppComments(AdSlot2 request, int pageIndex, int pageSize, String tag) {
        // Uses the one-argument ProxyCallback, so the result reaches callers only through EventBus
        // under the tag; the same holds for requestAppInfo, requestAppVersions and
        // requestAppReviews.
        ApiClient.getInstance().requestAdItemPage(new ProxyCallback(request), request, pageIndex, pageSize, tag);
    }

    public void requestAppInfo(AdSlot2 request, int type, String tag) {
        ApiClient.getInstance().requestCategoryAdItems(new ProxyCallback(request), request, type, tag);
    }

    public void requestAppDetail(AdSlot2 request,  ResponseCallback callback) {
        // The only wrapper that passes a callback; it gets the converted result before the
        // EventBus post.
        ApiClient.getInstance().requestAdItems(new ProxyCallback(request, callback), request);
    }

    public void requestAppVersions(AdSlot2 request,  String tag) {
        ApiClient.getInstance().requestAppVersions(new ProxyCallback(request), request, tag);
    }

    public void requestAppReviews(AdSlot2 request,  String tag) {
        ApiClient.getInstance().requestAppReviews(new ProxyCallback(request), request, tag);
    }


    /**
     * Created on first use and reused afterwards.
     */
    public AppRecords getTopicData() {
        if(topicData == null) {
            topicData = new AppRecords();
        }
        return topicData;
    }

    /** The user's app records; apps the user downloads are added to it. */
    public AppRecords getHistory() {
        return getTopicData();
    }

    public RecommendRequestFactory getListFactory() {
        return getConfig();
    }

    public void requestRecommendTopic(JSONArray appsJson, RecommendSource source, String eventTag, String listTag) {
        loadTopicSoftWithEvent(appsJson, source, eventTag, listTag);
    }

    /** The first page of a campaign's apps, posted under "get_app_for_campaign". */
    public void loadCampaignApps(int campaignId) {
        // Loads page 1, with the page size taken from InstanceProvider's topic page size.
        ApiClient.getInstance().requestCampaignApps(campaignId, 1,
                InstanceProvider.getInstance().getTopicPageSize(), null);
    }

    /** A campaign's detail, posted under "get_campaign_detail". */
    public void loadCampaignDetail(int campaignId, int isWebView) {
        ApiClient.getInstance().requestCampaignDetail(campaignId, isWebView, null);
    }

    /** The apps a coupon applies to: its scope, its listed app ids and its site. */
    public void requestJumpFromCouponApps(int executeType, String link, int siteId, String tag, ResponseCallback callback) {
        ApiClient.getInstance().requestResourceList(executeType, link, siteId, tag, callback);
    }

    public void requestResourceList(int imageType,
                                    String imageSize, int platform, String terminalVersion,
                                    ResponseCallback callback) {
        ApiClient.getInstance().requestResourceList(imageType, imageSize, platform,
                terminalVersion, callback);
    }

    public void requestResource(int imageType,
                                int platform, String terminalVersion,
                                String imageSize, ResponseCallback callback) {
        // Always sends the fixed tag "get_resource", so results are matched under that tag
        // whatever the caller asked for.
        ApiClient.getInstance().requestResource(imageType, platform, terminalVersion,
                imageSize, "get_resource", callback);
    }

    public void requestRecommendApps(ResponseCallback callback, AdSlot2 request, int pageNo, int pageSize, String tag) {
        // Rebuilds recommendUserApps before every request, so a later requestRecommendUserAppsV2
        // call with a page size other than 1 sends this list.
        refreshRecommendPackages();
        ApiClient.getInstance().requestRecommendApps(callback, request, pageNo,
                pageSize, recommendUserApps, tag);
    }

    public void requestRecommendUserAppsV2(int pageNo, int pageSize, String tag, ResponseCallback callback) {
        // Only a call whose page size is 1 rebuilds the package list. Other calls reuse the field,
        // so they send the same list, unless requestRecommendApps overwrites the shared field in
        // between.
        if (pageSize == 1) {
            recommendUserApps = getQuickGamePackageNames();
            if (recommendUserApps == null || recommendUserApps.length() == 0) {
                recommendUserApps = collectPackageNames();
            }
        }
        // Logs the whole package list that is about to be sent.
        Log.d("AppStore", "getRecommendUserAppsV2, jsonArray:" + recommendUserApps);
        ApiClient.getInstance().requestRecommendUserAppsV2(recommendUserApps, pageNo, pageSize, tag, callback);
    }

    public SearchEngine getRecommendData() {
        // Created on the first call and reused afterwards.
        if (recommendData == null) {
            recommendData = new SearchEngine();
        }
        return recommendData;
    }
}
