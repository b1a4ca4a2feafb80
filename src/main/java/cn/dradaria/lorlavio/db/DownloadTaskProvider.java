/*
 * Lets other apps read download tasks and control them. query reads rows from the local download
 * table and copies them into a MatrixCursor shaped by the caller's projection. call("taskManage",
 * action, extras) adds, pauses, resumes or deletes a task and answers with a Bundle holding an
 * integer resultCode. Adding is asynchronous: the app is first looked up by package name or id,
 * and TaskRequestListener later passes the result to addTaskFromBean, which queues the package and
 * starts DownloadService. When the CTA screen is needed and permission is not granted, requests
 * wait in pendingTasks until CtaReceiver replays them on a success broadcast.
 */
package cn.dradaria.lorlavio.db;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.model.AppStore;
import cn.dradaria.lorlavio.model.AppVersionModel;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.model.InstallationPackage;
import cn.dradaria.lorlavio.model.InstallStatus;
import cn.dradaria.lorlavio.model.InstallationPackageManager;
import cn.dradaria.lorlavio.service.DownloadService;
import cn.dradaria.lorlavio.utils.AppException;
import cn.dradaria.lorlavio.view.CtaActivity;
import cn.dradaria.lorlavio.view.CtaHelper;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.JSONObjectInstrumentation;
import com.bonree.sdk.agent.engine.external.SQLiteInstrumentation;

import app.launcher.AppStoreDatabaseHelper;

import app.request.ResponseCallback;

import app.common.LocalBroadcastHelper;

import app.config2.InstanceProvider;
import app.config2.SearchPage;

import app.util2.DownloadStatusConverter;
import app.util2.IdAccessGuard;
import app.device.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class DownloadTaskProvider extends ContentProvider {
    private static final String TAG = "DownloadTaskProvider";
    /**
     * Built from the same authority as AUTHORITY with the bare "download" path, so it matches
     * DIR_DOWNLOAD in uriMatcher.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.zte.quickgame.download.task.provider/download");

    private static final int DIR_DOWNLOAD = 1;
    /**
     * The "download/#" pattern only matches a numeric last segment, so for example download/42
     * maps to this code while download/abc matches nothing.
     */
    private static final int ITEM_DOWNLOAD_ID = 2;

    private static final String AUTHORITY = "com.zte.quickgame.download.task.provider";
    /**
     * Bound to the main looper, so package-manager work posted here runs on the UI thread
     * whichever binder thread delivered the call.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created with the provider but only registered in onCreate; it holds the provider weakly.
     */
    private CtaReceiver ctaReceiver = new CtaReceiver(DownloadTaskProvider.this);
    /**
     * Shared by binder threads running call() and by CtaReceiver; every read and write in this
     * class happens inside synchronized (pendingTasks).
     */
    private List<DownloadParam> pendingTasks = new ArrayList<>();
    /**
     * Assigned in onCreate and read by queryDownloads.
     */
    private AppStoreDatabaseHelper dbHelper;

    private static final UriMatcher uriMatcher;
    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, "download", DIR_DOWNLOAD);
        uriMatcher.addURI(AUTHORITY, "download/#", ITEM_DOWNLOAD_ID);
    }

    /**
     * Returns 0 without touching anything; task removal goes through call() with the "delete"
     * action instead.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // The caller check runs before matching, so an untrusted package gets a SecurityException
        // rather than a type, and an unmatched uri yields null.
        checkCallerPermission();
        switch (uriMatcher.match(uri)) {
            case DIR_DOWNLOAD:
                return "vnd.android.cursor.dir/download";
            case ITEM_DOWNLOAD_ID:
                return "vnd.android.cursor.item/download/#";
        }
        return null;

    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        // Nothing is inserted; tasks are created through call() with the "add" action.
        return null;
    }

    @Override
    public boolean onCreate() {
        dbHelper = AppStoreDatabaseHelper.getInstance(getContext());
        // Registration happens once per provider instance, and the receiver stays registered for
        // the life of the process.
        registerCtaReceiver();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Logger.infoFormatted(TAG, "query: " + uri.toString()
                + ", selection - " + selection
                + ", projection - " + (projection == null ? "" : Arrays.toString(projection))
                + ", arg - " + (selectionArgs == null ? "" : Arrays.toString(selectionArgs)));
        // Starts with the caller's projection, or no columns when it is null; queryDownloads
        // replaces the cursor with one built from the table's own columns in that case.
        MatrixCursor outCursor = new MatrixCursor(projection != null ? projection : new String[0]);
        try {
            // queryDownloads returns null when the database cannot be opened. The next line then
            // throws, the catch swallows it, and query returns null.
            outCursor = queryDownloads(outCursor, projection, selection, selectionArgs, sortOrder);
            outCursor.setNotificationUri(getContext().getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outCursor;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Logger.infoFormatted(TAG, "call method=" + method + ", arg=" + arg);
        checkCallerPermission();

        if (method == null) {
            Logger.infoFormatted(TAG, "method is null");
        } else if (method.equals("taskManage")) {
            return handleTaskManage(arg, extras);
        } else {
            Logger.infoFormatted(TAG, "unsupported method: " + method);
        }

        // Reached for a null method or any name other than "taskManage", giving resultCode 1.
        return buildResultBundle(1);
    }

    /**
     * 检查Caller的签名，确保Caller的合法性
     */
    private void checkCallerPermission() {
        // getCallingPackage only exists from API 19, so older devices skip the check entirely.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        String callingPackage = getCallingPackage();
        Logger.infoFormatted(TAG, "calling package: " + callingPackage);

        // When no calling package is reported, the method returns without throwing.
        if (TextUtils.isEmpty(callingPackage)) {
            return;
        }

        // The SecurityException is not caught here and propagates back to the caller through the
        // binder.
        if (!IdAccessGuard.isTrustedPackage(getContext(), callingPackage)) {
            throw new SecurityException("caller has no permission to access this provider");
        }

        Logger.infoFormatted(TAG, "sign is accessible");
    }



    /**
     * method is the call() arg, the action name. A missing action gives code 2 and missing extras
     * give code 3, both before any parsing.
     */
    private Bundle handleTaskManage(String method, Bundle extra) {
        if (method == null) {
            Logger.infoFormatted(TAG, "need arg param");
            return buildResultBundle(2);
        } else if (extra == null) {
            Logger.infoFormatted(TAG, "extra is null");
            return buildResultBundle(3);
        }

        DownloadParam downloadParam = parseDownloadParam(extra);
        downloadParam.method = method;
        Logger.infoFormatted(TAG, "packageName=%s, version=%d, appId=%d, refer=%s, condition=%s",
                downloadParam.packageName,
                downloadParam.versionCode,
                downloadParam.appId,
                downloadParam.refer,
                downloadParam.downloadCondition);

        // CTA 或权限检查未通过时，先暂存任务并启动 CTA 界面
        if (CtaHelper.needShowCta(AppContext.getInstance()) && !InstanceProvider.getInstance().isPermissionGranted()) {
            // The caller gets code 4 at once. The action only runs later if a success broadcast
            // arrives, and a request matching one already queued is dropped.
            addPendingTask(downloadParam);
            launchCtaActivity();
            return buildResultBundle(4);
        }

        // Action names are compared case-sensitively; any other value, even one that passes the
        // CTA gate, gives code 1.
        if (method.equals("add")) {
            return addTask(downloadParam);
        } else if (method.equals("pause")) {
            return pauseTask(downloadParam);
        } else if (method.equals("resume")) {
            return resumeTask(downloadParam);
        } else if (method.equals("delete")) {
            return deleteTask(downloadParam);
        }

        return buildResultBundle(1);
    }

    /**
     * 添加到暂存列表
     * 收到CTA或权限通过的广播后，再执行暂存的任务
     *
     * @param param
     *          下载参数
     */
    private void addPendingTask(DownloadParam param) {
        synchronized (pendingTasks) {
            // The duplicate test and the add share one lock, so two concurrent identical requests
            // cannot both be queued. The first queued request wins: "add" then "pause" for the
            // same package keeps only "add".
            if (isPending(param)) {
                return;
            }

            pendingTasks.add(param);
        }
    }

    /**
     * Replays the stored action and discards its result bundle, because the original caller
     * already received code 4.
     */
    private void runPendingTask(DownloadParam param) {
        if ("pause".equals(param.method)) {
            pauseTask(param);
        } else if ("resume".equals(param.method)) {
            resumeTask(param);
        } else if ("delete".equals(param.method)) {
            deleteTask(param);
        } else if ("add".equals(param.method)) {
            addTask(param);
        }
    }

    /**
     * Invoked from TaskRequestListener.onSuccess with the looked-up app and the request that
     * triggered the lookup.
     */
    private void addTaskFromBean(AppInfoBean appInfoBean, DownloadParam downloadParam) {
        if (downloadParam == null) {
            Logger.infoFormatted(TAG, "has no downloadParam, stop add task");
            return;
        }

        String refer = null;
        if (downloadParam != null && !TextUtils.isEmpty(downloadParam.refer)) {
            refer = resolveRefer(downloadParam.refer);
        }

        // The version data of the found app supplies the InstallationPackage that is queued.
        AppVersionModel appVersionModel = new AppVersionModel(appInfoBean.getAppVersion());
        InstallationPackage downloadInfo = appVersionModel.getAppInfo();
        // the task's own id is its version's (SoftItemId); the caller's app id finds it later
        if (downloadParam.appId != 0) {
            // Recording the caller's appId as request id lets a later pause, resume or delete that
            // passes the same appId find this package through findByIdOrRequestId. An appId of 0
            // leaves the request id as it came from the lookup.
            downloadInfo.setRequestId(downloadParam.appId);
        }

        Logger.infoFormatted(TAG, "addTask: " + downloadInfo.getAppId() + ", " + downloadInfo.getPackageName() + ", "
                + downloadInfo.getAppName() + ", refer: " + refer);

        if (!TextUtils.isEmpty(refer)) {
            // Only a non-empty resolved refer is added, under the key "whereChannel", to the
            // package's JSON property string used for reporting.
            downloadInfo.setDownloadProperty(appendProperty(downloadInfo.getDownloadProperty(), "whereChannel", refer));
        }
        Logger.infoFormatted(TAG, "packageName=" + downloadInfo.getPackageName() + ", appendProperty=" + downloadInfo.getDownloadProperty());

        // Reported before queueing, so the status read inside reflects the package as it was when
        // the lookup returned.
        reportDownloadAction(downloadInfo, refer);

        InstallationPackageManager.getInstance().addToPendingList(downloadInfo, false);
        // downloadCondition from the original request picks which start action the service
        // receives.
        startDownloadService(downloadParam.downloadCondition);
    }

    /**
     * 追加统计上报参数
     *
     * @param property
     *            旧property字段
     * @param key
     *            新增说明字段
     * @param refer
     *            应用来源
     * @return 追加后的property，无法追加时返回原property
     */
    private String appendProperty(String property, String key, String refer) {
        // Returns the input unchanged when any argument is empty, including an empty property, so
        // no JSON object is created from nothing.
        if (TextUtils.isEmpty(property) || (TextUtils.isEmpty(key)) || (TextUtils.isEmpty(refer))) {
            return property;
        }

        try {
            JSONObject jsonObject = new JSONObject(property);
            // put replaces an existing key. For example, {"a":1} with refer gameCenter becomes
            // {"a":1,"whereChannel":"gameCenter"}.
            jsonObject.put(key, refer);

            Logger.debugFormatted(TAG, "propertyJson=" + JSONObjectInstrumentation.toString(jsonObject));
            return JSONObjectInstrumentation.toString(jsonObject);
        } catch (JSONException j) {
            j.printStackTrace();
            // A property that is not a JSON object falls back to the original string rather than
            // failing the add.
            return property;
        }
    }

    private Bundle addTask(DownloadParam param) {
        // A package name takes precedence over appId, and parseDownloadParam turns a missing name
        // into an empty string. Code 0 only means the lookup was sent, not that a task exists.
        if (!TextUtils.isEmpty(param.packageName)) {
            Logger.infoFormatted(TAG, "add task by packageName: " + param.packageName);
            // The listener holds the provider weakly, so a provider collected before the response
            // arrives just drops the result.
            AppStore.getInstance().getConfig().queryAppByPackageName(param.packageName, new TaskRequestListener(DownloadTaskProvider.this, param), null);
            return buildResultBundle(0);
        } else if (param.appId != 0) {
            Logger.infoFormatted(TAG, "add task by appId: " + param.appId);
            AppStore.getInstance().getConfig().queryAppById(param.appId, new TaskRequestListener(this, param), null);
            return buildResultBundle(0);
        } else {
            // Neither a package name nor a non-zero appId was given, so nothing can be looked up.
            return buildResultBundle(3);
        }
    }

    private Bundle pauseTask(DownloadParam param) {
        Logger.infoFormatted(TAG, "pauseTask downloadParam:" + (param == null ? null : param.toString()));
        // Only appId is used for the lookup; the package name in the request plays no part in
        // pause, resume or delete.
        final InstallationPackage info = InstallationPackageManager.getInstance().findByIdOrRequestId(param.appId);
        if (info == null) {
            Logger.infoFormatted(TAG, "pauseTask failed, no installation package");
            return buildResultBundle(5);
        }

        Logger.infoFormatted(TAG, "pauseTask: " + info.getAppId() + ", " + info.getPackageName() + ", " + info.getAppName());
        // Code 0 is returned before the pause runs, because the work is posted to the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                InstallationPackageManager.getInstance().pausePackage(info);
            }
        });

        return buildResultBundle(0);
    }

    private Bundle resumeTask(DownloadParam param) {
        final InstallationPackage info = InstallationPackageManager.getInstance().findByIdOrRequestId(param.appId);
        if (info == null) {
            Logger.infoFormatted(TAG, "resumeTask failed, no installation package");
            return buildResultBundle(5);
        }

        Logger.infoFormatted(TAG, "resumeTask: " + info.getAppId() + ", " + info.getPackageName() + ", " + info.getAppName());

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Resuming re-queues the existing package and restarts the service with this
                // request's condition, on the main thread.
                InstallationPackageManager.getInstance().addToPendingList(info, false);
                startDownloadService(param.downloadCondition);
            }
        });

        return buildResultBundle(0);
    }

    private Bundle deleteTask(DownloadParam param) {
        final InstallationPackage info = InstallationPackageManager.getInstance().findByIdOrRequestId(param.appId);
        if (info == null) {
            Logger.infoFormatted(TAG, "deleteTask failed, no installation package");
            return buildResultBundle(5);
        }

        Logger.debugFormatted(TAG, "deleteTask: " + info.getAppId() + ", " + info.getPackageName() + ", " + info.getAppName()
                + ", " + param.refer);

        // The cancel report is sent before removal, so it reads the package's extra and property
        // while the package is still managed.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                reportDeleteAction(info);
                InstallationPackageManager.getInstance().removePackage(info);
            }
        });

        return buildResultBundle(0);
    }

    /**
     * Copies the package's parsed extra into a fresh map and reports a download cancel together
     * with the package property.
     */
    private void reportDeleteAction(InstallationPackage downloadInfo) {
        if (downloadInfo == null) {
            return;
        }

        InstallStatus status = downloadInfo.getAppStatus();
        Logger.debugFormatted(TAG, "reportDeleteAction, packageName= %s, status=%s, property=%s",
                downloadInfo.getPackageName(),
                status,
                downloadInfo.getDownloadProperty());

        ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<String, Object>();
        DataAccessManager.mergeParsedExtra(map, downloadInfo.getExtra());
        DataAccessManager.reportDownloadCancel(map, downloadInfo.getDownloadProperty());
    }

    private void reportDownloadAction(InstallationPackage downloadInfo, String refer) {
        if (downloadInfo == null) {
            return;
        }

        InstallStatus status = downloadInfo.getAppStatus();
        Logger.debugFormatted(TAG, "reportDownloadAction, packageName= %s, status=%s", downloadInfo.getPackageName(), status);

        // Only two statuses are reported, flag 0 for an update and 1 for a new install; any other
        // status sends nothing.
        if (status == InstallStatus.STATUS_NEED_UPDATE) {
            DataAccessManager.reportDownloadAction(downloadInfo.getDownloadProperty(), 0, refer, downloadInfo.getSource());
        } else if (status == InstallStatus.STATUS_NO_INSTALLED) {
            DataAccessManager.reportDownloadAction(downloadInfo.getDownloadProperty(), 1, refer, downloadInfo.getSource());
        }
    }

    /**
     * selection, arguments and sort order pass straight to the "download" table with all columns.
     * projection only shapes the output, which toMatrixCursor fills by column name.
     */
    private MatrixCursor queryDownloads(MatrixCursor outCursor, String[] projection,
                                        String selection, String[] selectionArg, String sortorder) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            if (db == null) {
                Logger.infoFormatted(TAG, "gamecenter database open failed");
                return null;
            }

            // Both branches run the same query; the second goes through the instrumentation
            // wrapper.
            cursor = !(db instanceof SQLiteDatabase) ? db.query("download", null, selection, selectionArg, null, null, sortorder) : SQLiteInstrumentation.query(db, "download", null, selection, selectionArg, null, null, sortorder);

            if (cursor == null && cursor.getCount() > 0) {
                Logger.infoFormatted(TAG, "gamecenter cursor is null");
                return null;
            } else {
                Logger.infoFormatted(TAG, "gamecenter cursor count: " + cursor.getCount());
            }

            // With no projection, the output columns are exactly the table's columns, so every
            // value is copied through the generic path in toMatrixCursor.
            if (projection == null) {
                outCursor = new MatrixCursor(cursor.getColumnNames());
            }

            outCursor = toMatrixCursor(outCursor, cursor);
        } catch (Exception e) {
            // Any failure leaves outCursor as last assigned. The finally block closes the source
            // cursor in every case once it was opened.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return outCursor;
    }

    /**
     * Fills each output column from the source row by name, with a few mappings: id from _id, icon
     * from app_icon, app_size from total_size, status through DownloadStatusConverter, and
     * download_type and spread_type fixed at 0.
     */
    private MatrixCursor toMatrixCursor(MatrixCursor outCursor, Cursor cursor) {
        Logger.infoFormatted(TAG, "transformToMatrixCursor");

        String[] outColumns = outCursor.getColumnNames();

        // 这里通过outColumn对row对象的值进行遍历添加
        while (cursor.moveToNext()) {
            Object[] row = new Object[outColumns.length];
            // The builder only collects a debug log line for the row; it does not affect the
            // cursor.
            StringBuilder sb = new StringBuilder();
            sb.append("row [");
            for (int i = 0; i < outColumns.length; i++) {
                String column = outColumns[i];
                sb.append(column);

                try {
                    if (column.equals("id")) {
                        row[i] = cursor.getInt(cursor.getColumnIndex("_id"));
                    } else if (column.equals("status")) {
                        String status = DownloadStatusConverter.convert(cursor.getString(cursor.getColumnIndex("status")));
                        Logger.debugFormatted(TAG, "status - " + status);
                        row[i] = status;
                    } else if (column.equals("icon")) {
                        row[i] = cursor.getBlob(cursor.getColumnIndex("app_icon"));
                    } else if (column.equals("app_size")) {
                        row[i] = cursor.getLong(cursor.getColumnIndex("total_size"));
                    } else if (column.equals("download_type")) {
                        row[i] = 0;
                    } else if (column.equals("spread_type")) {
                        row[i] = 0;
                    } else {
                        // Any other requested name must match a source column. If a read throws,
                        // for example because that column is absent, the error is logged, the cell
                        // stays null, and the row is still added.
                        row[i] = cursor.getString(cursor.getColumnIndex(column));
                    }
                } catch (Exception e) {
                    Logger.errorFormatted(TAG, "transformToMatrixCursor matrix cursor err: " + e.getMessage());
                    e.printStackTrace();
                }
                sb.append(":");
                sb.append(row[i]);
                sb.append(", ");
            }
            sb.append("]");

            Logger.debugFormatted(TAG, sb.toString());
            outCursor.addRow(row);
        }

        return outCursor;
    }

    /**
     * Two specific launcher package names map to "gameSpace", any other non-empty refer to
     * "gameCenter", and an empty one to null.
     */
    private String resolveRefer(String refer) {
        if (TextUtils.isEmpty(refer)) {
            return null;
        }

        if (refer.equals("cn.dradaria.gamelauncher")) {
            return "gameSpace";
        } else if (refer.equals("cn.dradaria.neogamecentersdk")) {
            return "gameSpace";
        }

        return "gameCenter";
    }

    /**
     * Every call() path answers through this method, with a single "resultCode" integer: 0
     * accepted, 1 unsupported, 2 no action, 3 missing input, 4 deferred, 5 package not found.
     */
    private Bundle buildResultBundle(int resultCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("resultCode", resultCode);
        return bundle;
    }

    /**
     * 启动下载服务
     *
     * @param condition
     *            下载条件，0 时使用 action_start_package，其余使用 action_start_package_condition
     */
    private void startDownloadService(int condition) {
        Logger.infoFormatted(TAG, "startDownloadService" + " - " + condition);
        // Any non-zero condition, not just 1, selects the conditional start action.
        if (condition == 0) {
            DownloadService.sendAction(AppContext.getInstance(), "action_start_package");
        } else {
            DownloadService.sendAction(AppContext.getInstance(), "action_start_package_condition");
        }
    }

    /**
     * 启动{@link CtaActivity}，结果由{@link CtaReceiver}接收
     */
    private void launchCtaActivity() {
        try {
            Intent intent = new Intent(AppContext.getInstance(), CtaActivity.class);
            // NEW_TASK is needed because the activity is started from the application context
            // rather than an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getInstance().startActivity(intent);
        } catch (Exception e) {
            // If the launch fails, the request stays in pendingTasks until a matching broadcast
            // arrives.
            e.printStackTrace();
        }
    }

    /**
     * Missing keys default to "" or 0, so packageName is never null and isPending can call equals
     * on it directly.
     */
    private DownloadParam parseDownloadParam(Bundle extra) {
        DownloadParam param = new DownloadParam();
        param.packageName = extra.getString("packageName", "");
        param.appId = extra.getInt("appId", 0);
        param.requestId = extra.getInt("requestId", 0);
        param.versionCode = extra.getInt("versionCode", 0);
        param.downloadCondition = extra.getInt("downloadCondition", 0);
        param.refer = extra.getString("refer", "");
        return param;
    }

    /**
     * Must be called with pendingTasks locked, as addPendingTask does.
     */
    private boolean isPending(DownloadParam param) {
        int size = pendingTasks.size();
        if (size == 0) {
            Logger.debugFormatted(TAG, "no pending task");
            return false;
        }
        for (int i = 0; i < size; i++) {
            DownloadParam p = pendingTasks.get(i);
            // Missing package names become "", so two requests that both lack one compare equal.
            // For example, an appId 5 request without a name blocks a later appId 7 request
            // without a name.
            if (p.packageName.equals(param.packageName) || (p.appId != 0 && p.appId == param.appId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Listens on the in-app local broadcast channel for both the CTA result and the runtime
     * permission result.
     */
    private void registerCtaReceiver() {
        /*
         * 动态广播，当CTA或权限通过时，执行暂存的下载任务
         */
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.dradaria.lorlavio.CtaAction");
        filter.addAction("cn.dradaria.lorlavio.RunningPermissionAction");
        LocalBroadcastHelper.getInstance(AppContext.getInstance()).registerReceiver(ctaReceiver, filter);
    }

    /**
     * 监听广播，便于知晓{@link CtaActivity}返回的结果；检查通过时执行暂存的任务，之后清空暂存列表
     */
    private static class CtaReceiver extends BroadcastReceiver {
        /**
         * Held weakly so the receiver, which stays registered, does not keep the provider
         * reachable.
         */
        private WeakReference<DownloadTaskProvider> providerRef;

        public CtaReceiver(DownloadTaskProvider provider) {
            this.providerRef = new WeakReference<DownloadTaskProvider>(provider);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadTaskProvider provider = providerRef.get();
            if (provider == null) {
                Logger.infoFormatted(TAG, "in CTA receiver, provider is not reachable");
                return;
            }

            String action = intent.getAction();
            Logger.infoFormatted(TAG, "receive broadcast: " + action);

            // Taking the same lock as addPendingTask makes new requests wait until the replay and
            // clear below have finished.
            synchronized (provider.pendingTasks) {
                if (action.equals("cn.dradaria.lorlavio.CtaAction")) {
                    // A missing flag counts as failure, so no tasks run.
                    if (intent.getBooleanExtra("isCheckSuccess", false)) {
                        if (provider.pendingTasks.size() > 0) {
                            for (DownloadParam param : provider.pendingTasks) {
                                provider.runPendingTask(param);
                            }
                        }
                    }
                } else if (action.equals("cn.dradaria.lorlavio.RunningPermissionAction")) {
                    if (intent.getBooleanExtra("isPermissionGranted", false)) {
                        if (provider.pendingTasks.size() > 0) {
                            for (DownloadParam param : provider.pendingTasks) {
                                provider.runPendingTask(param);
                            }
                        }
                    }
                }

                // The list is cleared after every broadcast, success or not, so a declined check
                // drops every queued request; later requests are queued again afresh.
                provider.pendingTasks.clear();
            }
        }
    }

    /**
     * Carries one request across the asynchronous app lookup and hands a successful result to
     * addTaskFromBean on the provider.
     */
    private static class TaskRequestListener implements ResponseCallback {
        private DownloadParam downloadParam;
        private WeakReference<DownloadTaskProvider> providerRef;

        public TaskRequestListener(DownloadTaskProvider provider, DownloadParam param) {
            this.providerRef = new WeakReference<DownloadTaskProvider>(provider);
            this.downloadParam = param;
        }

        @Override
        public void onSuccess(Object data, String msg) {
            Logger.infoFormatted(TAG, "app query onSuccess");
            DownloadTaskProvider provider = providerRef.get();
            if (provider == null) {
                Logger.infoFormatted(TAG, "in request listener, provider is not reachable");
                return;
            }

            // Only a SearchPage result is used; any other result, or one without app info, is
            // ignored and no task is added.
            if (data == null || !(data instanceof SearchPage)) {
                return;
            }

            CollectApp collectApp = ((SearchPage) data).getInfo();
            if (collectApp != null && collectApp.getAppInfo() != null) {
                Logger.infoFormatted(TAG, "prepare to add task: " + collectApp.getAppInfo().getAppName() + ", "
                        + collectApp.getAppInfo().getPackageName());
                provider.addTaskFromBean(collectApp.getAppInfo(), downloadParam);
            }
        }

        /**
         * A failed lookup does nothing, so the caller, who already got code 0, gets no further
         * signal.
         */
        @Override
        public void onFailure(AppException error, String msg) {
            // no-op
        }
    }

    /**
     * Holds one parsed request. parseDownloadParam fills it from the extras and handleTaskManage
     * then sets method; toString only feeds logging.
     */
    private static class DownloadParam {
        String packageName;
        String method;
        int appId;
        int requestId;
        int versionCode;
        String refer;
        int downloadCondition;

        @Override
        public String toString() {
            return new StringBuilder().append("DownloadParam{").append("appId=").append(this.appId).append(", packageName=\'")
                    .append(this.packageName).append('\'').append(", refer=\'").append(this.refer).append('\'')
                    .append(", requestId=").append(this.requestId).append(", versionCode=").append(this.versionCode)
                    .append(", downloadCondition=").append(this.downloadCondition).append('}').toString();
        }
    }
}
