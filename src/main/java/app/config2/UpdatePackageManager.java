/*
 * Reads pending app updates from a content-provider table and turns them into a list model. Each
 * query method runs a provider query with its own filter on is_ignore and is_compatible, passes
 * the cursor to parseUpdateCursor, and closes the cursor in a finally block. setIgnored writes
 * is_ignore for one package in the same table. parseUpdateCursor maps each row to a VersionBean
 * and chooses a patch or full download. It keeps the row only when the installed package is found
 * and AbiStatus.shouldUpdate agrees. The class is a singleton reached through getInstance.
 */
package app.config2;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.util2.AppLogger;
import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.data.DownloadUrl;
import cn.dradaria.lorlavio.data.VersionBean;
import cn.dradaria.lorlavio.model.AppVersionModel;
import cn.dradaria.lorlavio.model.BaseList;
import cn.dradaria.lorlavio.model.Icon;
import cn.dradaria.lorlavio.presenter.AbiStatus;
import cn.dradaria.lorlavio.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePackageManager {
    /**
     * Created inside getInstance's class-level lock.
     */
    private static UpdatePackageManager instance;

    /**
     * Private, so getInstance is the only way to obtain an object.
     */
    private UpdatePackageManager() {
    }

    /**
     * Always returns a list model. A null or empty cursor gives an empty list with total count 0.
     */
    private BaseList<AppVersionModel> parseUpdateCursor(Cursor cursor) {
        List<AppVersionModel> appList = new ArrayList<>();
        // Anonymous subclass whose only addition is tagging its JSON with appParentType
        // "UpdateList".
        BaseList<AppVersionModel> baseList = new BaseList<AppVersionModel>() {
            @Override
            protected JSONObject appendFields(JSONObject json) {
                try {
                    json.put("appParentType", "UpdateList");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return json;
            }
        };
        // moveToFirst returns false for an empty cursor, so the do-while body never runs on zero
        // rows.
        if (cursor != null && cursor.moveToFirst()) {
            //列获取
            int pNameIndex = cursor.getColumnIndexOrThrow("package_name");
            // getColumnIndexOrThrow throws IllegalArgumentException for a missing column. That
            // happens outside the per-row try, so it leaves the query method, while the caller's
            // finally still closes the cursor.
            int gNameIndex = cursor.getColumnIndexOrThrow("_name");
            int vCodeIndex = cursor.getColumnIndexOrThrow("version_code");
            int vNameIndex = cursor.getColumnIndexOrThrow("version_name");
            int vDesIndex = cursor.getColumnIndexOrThrow("version_des");
            int extraJson = cursor.getColumnIndexOrThrow("extra");
            int asIndex = cursor.getColumnIndexOrThrow("img_url");
            int updateRateIndex = cursor.getColumnIndexOrThrow("update_rate");
            int versionIdIndex = cursor.getColumnIndexOrThrow("versionId");
            // sizeIndex and apkSizeIndex below both point at the "file_size" column, so a
            // full-package download size always equals the recorded file size.
            int sizeIndex = cursor.getColumnIndexOrThrow("file_size");
            int patchUrlIndex = cursor.getColumnIndexOrThrow("patch_url");
            int patchFileSizeIndex = cursor.getColumnIndexOrThrow("file_patch_size");
            int apkUrlIndex = cursor.getColumnIndexOrThrow("apk_url");
            int apkSizeIndex = cursor.getColumnIndexOrThrow("file_size");
            int checkSumIndex = cursor.getColumnIndexOrThrow("check_sum");
            do {
                // The try wraps each row, so a NameNotFoundException drops only the current row
                // and the loop continues.
                try {
                    VersionBean versionBean = new VersionBean();
                    String packageName = cursor.getString(pNameIndex);
                    versionBean.setPackageName(packageName);
                    versionBean.setAppName(cursor.getString(gNameIndex));
                    versionBean.setVersionCode(cursor.getInt(vCodeIndex));
                    versionBean.setVersionName(cursor.getString(vNameIndex));
                    versionBean.setVersionDescription(cursor.getString(vDesIndex));
                    versionBean.setExtra(cursor.getString(extraJson));
                    // extra is optional JSON. biteType and itemSrc are read only when present.
                    // Malformed JSON is logged, and the row is still kept.
                    if (!TextUtils.isEmpty(versionBean.getExtra())) {
                        try {
                            JSONObject json = new JSONObject(versionBean.getExtra());
                            if (json.has("biteType")) {
                                versionBean.setBiteType(json.getInt("biteType"));
                            }
                            if (json.has("itemSrc")) {
                                versionBean.setItemSrc(json.getInt("itemSrc"));
                            }
                        } catch (JSONException e) {
                            AppLogger.errorFormatted("UpdatePackageManager", e.getMessage());
                        }
                    }
                    Icon icon = new Icon();
                    icon.setUrl(cursor.getString(asIndex));
                    versionBean.setIcon(icon);
                    versionBean.setUpdateRate(cursor.getInt(updateRateIndex));
                    versionBean.setVersionId(cursor.getInt(versionIdIndex));

                    DownloadUrl downloadUrl = new DownloadUrl();
                    // Example: a row with a non-empty patch_url gets that URL, file_patch_size and
                    // urlType 1. An empty or null patch_url falls back to apk_url, file_size and
                    // urlType 0.
                    boolean incrementUpdate = !TextUtils.isEmpty(cursor.getString(patchUrlIndex));
                    if (incrementUpdate) {
                        downloadUrl.setUrl(cursor.getString(patchUrlIndex));
                        downloadUrl.setSize(cursor.getLong(patchFileSizeIndex));
                        downloadUrl.setUrlType(1);
                    } else {
                        downloadUrl.setUrl(cursor.getString(apkUrlIndex));
                        downloadUrl.setSize(cursor.getLong(apkSizeIndex));
                        downloadUrl.setUrlType(0);
                    }
                    // The checksum comes from the same column whichever URL type was chosen.
                    downloadUrl.setChecksum(cursor.getString(checkSumIndex));
                    versionBean.setDownloadUrl(downloadUrl);
                    versionBean.setFileSize(cursor.getLong(sizeIndex));

                    //判断已安装应用的版本号和更新版本的版本号，决定是否进行版本低的更新
                    PackageInfo installedPackageInfo = AppUtils.getPackageInfo(packageName);
                    // The installed version name and code are copied into the bean only for rows
                    // that pass, and only those rows are wrapped and kept.
                    if (AbiStatus.shouldUpdate(installedPackageInfo.versionCode, versionBean.getVersionCode(), versionBean)) {
                        versionBean.setInstalledVersionName(installedPackageInfo.versionName);
                        versionBean.setInstalledVersionCode(installedPackageInfo.versionCode);
                        AppVersionModel updateAppModel = new AppVersionModel(versionBean);
                        appList.add(updateAppModel);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    AppLogger.debugFormatted("UpdatePackageManager", e.getMessage());
                }

            } while (cursor.moveToNext());
        }
        // The total count is the number of kept rows.
        baseList.setTotalCount(appList.size());
        baseList.setList(appList);
        return baseList;
    }

    /**
     * Takes the class lock on every call, so two threads that call this at the same time still get
     * one shared instance.
     */
    public static UpdatePackageManager getInstance() {
        synchronized (UpdatePackageManager.class) {
            if (instance == null) {
                instance = new UpdatePackageManager();
            }
        }

        return instance;
    }

    /**
     * 查询兼容的待更新应用列表
     */
    public BaseList<AppVersionModel> queryCompatibleUpdates() {
        AppLogger.verboseFormatted("UpdatePackageManager", "queryCompatibleUpdateList ");
        Cursor updateCursor = AppContext.getInstance().getContentResolver().query(Uri.parse("content://com.zte.quickgame/updatesofts"),
                null, "is_compatible =?",
                new String[]{String.valueOf(1)}, null);
        try {
            // parseUpdateCursor reads every row before returning, so closing the cursor in finally
            // cannot cut the parse short.
            return parseUpdateCursor(updateCursor);
        } finally {
            if (updateCursor != null) {
                updateCursor.close();
            }
        }
    }


    /***
     * 查询被忽略的更新列表
     */
    public BaseList<AppVersionModel> queryIgnoredUpdates() {
        AppLogger.verboseFormatted("UpdatePackageManager", "queryIgnoreUpdateList ");
        // Selects rows with is_ignore = 1 and is_compatible = 0.
        Cursor updateCursor = AppContext.getInstance().getContentResolver().query(Uri.parse("content://com.zte.quickgame/updatesofts"),
                null, "is_ignore =? AND is_compatible =?",
                new String[]{String.valueOf(1), String.valueOf(0)}, null);
        try {
            return parseUpdateCursor(updateCursor);
        } finally {
            if (updateCursor != null) {
                updateCursor.close();
            }
        }
    }


    /***
     * 查询未被忽略的更新列表
     */
    public BaseList<AppVersionModel> queryAllUpdates() {
        AppLogger.debugFormatted("UpdatePackageManager", "queryUpdateList start");
        // Selects rows with is_ignore != 1 and is_compatible = 0. In SQL a NULL is_ignore fails
        // the != test, so such rows are also left out.
        Cursor updateCursor = AppContext.getInstance().getContentResolver().query(Uri.parse("content://com.zte.quickgame/updatesofts"),
                null, "is_ignore !=? AND is_compatible =?", new String[]{String.valueOf(1), String.valueOf(0)}, null);
        try {
            return parseUpdateCursor(updateCursor);
        } finally {
            if (updateCursor != null) {
                updateCursor.close();
            }
            // Sits in finally, so the end log is written even when parsing throws.
            AppLogger.debugFormatted("UpdatePackageManager", "queryUpdateList: end ");
        }
    }


    /**
     * Sets is_ignore on every row with this package name. A value of 1 moves an is_compatible = 0
     * row from queryAllUpdates to queryIgnoredUpdates. String.valueOf turns a null name into the
     * string "null".
     */
    public void setIgnored(String packageName, int isIgnore) {
        String where;
        where = "package_name = ?";
        ContentResolver resolver = AppContext.getInstance().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("is_ignore", isIgnore);
        resolver.update(Uri.parse("content://com.zte.quickgame/updatesofts"), values, where,
                new String[]{String.valueOf(packageName)});
    }


}
