package cn.dradaria.lorlavio.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.util2.AppLogger;
import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.VersionBean;

import org.simple.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import task.BackgroundTask;

/**
 * The user's app records: the apps the user got from the store, newest first, kept in the
 * "package" table. Changes are announced on content://com.zte.quickgame/remoteuserapp; the records
 * are posted as an AppChildList under "request_query_remote". The store server keeps no copy of
 * them, so asking it for more ("request_get_cloud_list") always answers that there are none.
 */
public class AppRecords {
    private static final String TAG = "AppRecords";
    private static final Uri PACKAGE_URI = Uri.parse("content://com.zte.quickgame/package");
    private static final Uri REMOTE_URI = Uri.parse("content://com.zte.quickgame/remoteuserapp");
    private static final String TAG_QUERY = "request_query_remote";
    private static final String TAG_CLOUD = "request_get_cloud_list";

    /** Records an app the user got from the store. */
    public void add(AppInfoBean app) {
        if (app != null) {
            recordApp(app.getPackageName(), app.getAppName(), -1);
        }
    }

    /** Records an app; an app already recorded moves to the top. */
    public void recordApp(final String packageName, final String appName, int position) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        new BackgroundTask(new Runnable() {
            @Override
            public void run() {
                ContentResolver resolver = AppContext.getInstance().getContentResolver();
                ContentValues values = new ContentValues();
                values.put("package_name", packageName);
                values.put("app_name", appName == null ? packageName : appName);
                values.put("install_time", System.currentTimeMillis());
                int updated = resolver.update(PACKAGE_URI, values, "package_name =?", new String[]{packageName});
                if (updated <= 0) {
                    resolver.insert(PACKAGE_URI, values);
                }
                resolver.notifyChange(REMOTE_URI, null);
            }
        }).start();
    }

    /** Reads the records and posts them under "request_query_remote". */
    public void queryRecords() {
        new BackgroundTask(new Runnable() {
            @Override
            public void run() {
                final List<CollectApp> apps = new ArrayList<>();
                Cursor cursor = null;
                try {
                    cursor = AppContext.getInstance().getContentResolver().query(PACKAGE_URI, null, null, null,
                            "install_time DESC");
                    while (cursor != null && cursor.moveToNext()) {
                        AppInfoBean app = new AppInfoBean();
                        VersionBean version = new VersionBean();
                        app.setPackageName(cursor.getString(cursor.getColumnIndex("package_name")));
                        app.setAppName(cursor.getString(cursor.getColumnIndex("app_name")));
                        version.setPackageName(app.getPackageName());
                        version.setAppName(app.getAppName());
                        app.setVersionBean(version);
                        apps.add(new CollectApp(app));
                    }
                } catch (Exception e) {
                    AppLogger.errorFormatted(TAG, "queryRecords: " + e.getMessage());
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                AppChildList records = new AppChildList() {
                };
                records.setList(apps);
                // The record count travels as the list's page number, which getCurrentPage reads.
                records.setPageNo(apps.size());
                EventBus.getDefault().post(records, TAG_QUERY);
            }
        }).start();
    }

    /** Asks for records beyond the offset; none are kept beyond the device's own. */
    public void loadCloudRecords(int offset, int userId) {
        EventBus.getDefault().post("no", TAG_CLOUD);
    }

    /** Brings the records up to date after a sign-in. */
    public void syncRecords() {
        queryRecords();
    }

    public void refresh() {
        queryRecords();
    }
}
