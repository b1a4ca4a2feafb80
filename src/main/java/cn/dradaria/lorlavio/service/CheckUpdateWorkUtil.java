/*
 * Keeps a local table of available app updates in line with the server, and rates an app's install
 * and ABI state against a target version. startCheckUpdate posts work to a private background
 * HandlerThread, which clears the shared updatedPackages list and asks AppStore for the user's
 * apps. UpdateCheckCallback then does the merge on a separate BackgroundTask. It reads the stored
 * rows into a map, turns each server entry into an update or an insert, deletes rows the server no
 * longer lists, applies the batch and passes updatedPackages to MonitorService. All three
 * checkUpdateBy methods end in the one decision tree in checkUpdateByRule.
 */
package cn.dradaria.lorlavio.service;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.os.RemoteException;
import android.util.Log;

import app.request.ResponseCallback;
import app.config2.PagedList;
import app.util2.CommonUtils;
import app.device.Logger;
import app.util2.PackageInfoUtil;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.data.VersionBean;
import cn.dradaria.lorlavio.model.AppStore;
import cn.dradaria.lorlavio.model.AppVersionModel;
import cn.dradaria.lorlavio.model.InstallationPackage;
import cn.dradaria.lorlavio.presenter.AbiStatus;
import cn.dradaria.lorlavio.utils.AppException;
import cn.dradaria.lorlavio.utils.AppUtils;
import cn.dradaria.lorlavio.utils.VersionUtil;

import task.BackgroundTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.EventBus;

public class CheckUpdateWorkUtil {
    private static String logTag = CheckUpdateWorkUtil.class.getSimpleName();
    /**
     * Lazily created singleton, guarded by the synchronized getInstance.
     */
    private static CheckUpdateWorkUtil instance;
    /**
     * Posts to workerThread's looper, so startCheckUpdate's runnables run one at a time, off the
     * caller's thread.
     */
    private Handler handler;
    private HandlerThread workerThread;

    /**
     * Package names, trimmed, that have a compatible update the user has not ignored. Cleared on
     * the handler thread and filled on a BackgroundTask; both sides lock on the list itself.
     */
    private ArrayList<String> updatedPackages = new ArrayList<>();
    /**
     * Taken once, when the singleton is built, from the application context.
     */
    ContentResolver resolver = AppContext.getInstance().getContentResolver();

    /**
     * Starts the worker thread before the Handler is made, because the looper only exists after
     * start().
     */
    private CheckUpdateWorkUtil() {
        workerThread = new HandlerThread("checkUpdateHandlerThread", Process.THREAD_PRIORITY_BACKGROUND);
        workerThread.start();
        handler = new Handler(workerThread.getLooper());
    }

    /**
     * Runs every queued operation on the update provider in one applyBatch call. Both checked
     * exceptions are printed and swallowed, so the caller goes on to notify MonitorService even
     * when the write fails.
     */
    private synchronized void applyOperations(ArrayList<ContentProviderOperation> operations) {
        try {
            AppContext.getInstance().getContentResolver().applyBatch("com.zte.quickgame", operations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a server version onto table columns. is_ignore is always reset to 0 here, and an update
     * may put the stored value back afterwards. img_url is written only when an icon is present.
     */
    private ContentValues buildValues(VersionBean version) {
        ContentValues values = new ContentValues();
        values.put("_name", version.getName());
        values.put("version_name", version.getVersionName());
        values.put("package_name", version.getPackageName());
        values.put("version_code", version.getVersionCode());
        values.put("extra", version.getExtra());
        values.put("version_des", version.getVersionDescription());
        values.put("update_rate", version.getUpdateRate());
        values.put("package_type", version.getPackageType());
        values.put("package_md5", version.getPackageMd5());
        values.put("check_sum", version.getCheckSum());
        values.put("is_ignore", 0);
        values.put("versionId", version.getVersionId());
        values.put("signature", version.getSignature());
        if (version.getIcon() != null) {
            values.put("img_url", version.getIcon().getUrl());
        }
        // Type 1 is a patch: the package URL goes to patch_url and the full APK URL to apk_url.
        // Any other type clears the patch fields and stores the package URL as apk_url.
        if (version.getPackageType() == 1) {
            values.put("patch_url", version.getPackageUrl());
            values.put("file_patch_size", version.getPatchSize());
            values.put("apk_url", version.getApkUrl());
        } else {

            values.put("patch_url", "");
            values.put("file_patch_size", "");
            values.put("apk_url", version.getPackageUrl());
        }
        values.put("file_size", version.getFileSize());
        return values;
    }

    /**
     * Calls VersionUtil.matchSignature with the arguments in (signature, package) order. Callers
     * store a true result as is_compatible 0 and a false result as 1.
     */
    private boolean isCompatible(String packageName, String signature) {
        return VersionUtil.matchSignature(signature, packageName);
    }

    /**
     * Queues one delete per package still in the map. It must run after buildOperations, which
     * removes every package the server listed, so only rows missing from the server response get
     * dropped.
     */
    private void addDeleteOperations(HashMap<String, ContentValues> applications, ArrayList<ContentProviderOperation> operations) {
        if (applications == null || applications.keySet() == null || applications.keySet().size() == 0) {
            return;
        }
        for (String packageName : applications.keySet()) {
            operations.add(ContentProviderOperation.newDelete(Uri.parse("content://com.zte.quickgame/updatesofts"))
                    .withSelection("package_name = ?", new String[]{String.valueOf(packageName)}).build());
        }
    }

    public static synchronized CheckUpdateWorkUtil getInstance() {
        if (instance == null) {
            instance = new CheckUpdateWorkUtil();
        }
        return instance;
    }

    /**
     * Runs when the filtered server list is empty. It wipes the whole table at once, outside any
     * batch, and cancels the update notification.
     */
    private void clearUpdates() {
        resolver.delete(Uri.parse("content://com.zte.quickgame/updatesofts"), null, null);
        CommonUtils.cancelNotification();
    }

    /**
     * New package: it is inserted with is_ignore 0. It is tracked in updatedPackages only when its
     * signature matches.
     */
    private void addInsertOperation(VersionBean version, ArrayList<ContentProviderOperation> operations) {
        boolean compatible = isCompatible(version.getPackageName(), version.getSignature());
        ContentValues values_insert = buildValues(version);
        if (!compatible) {
            values_insert.put("is_compatible", 1);
        } else {
            values_insert.put("is_compatible", 0);
            updatedPackages.add(version.getPackageName().trim());
        }
        operations.add(ContentProviderOperation.newInsert(Uri.parse("content://com.zte.quickgame/updatesofts")).withValues(values_insert)
                .build());
    }

    /**
     * Reads the table into a map keyed by package_name. The index reads follow the projection
     * order. If two rows share a package, the later row wins. A null or empty cursor gives an
     * empty map.
     */
    private HashMap<String, ContentValues> queryExistingUpdates() {
        HashMap<String, ContentValues> applications = new HashMap<String, ContentValues>();
        Cursor cursor = null;
        try {
            cursor = resolver.query(Uri.parse("content://com.zte.quickgame/updatesofts"),
                    new String[]{"version_code",
                            "is_ignore", "is_compatible", "patch_url",
                            "apk_url", "package_name"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ContentValues values_update = new ContentValues();
                    values_update.put("version_code", cursor.getInt(0));
                    values_update.put("is_ignore", cursor.getInt(1));
                    values_update.put("is_compatible", cursor.getInt(2));
                    values_update.put("patch_url", cursor.getString(3));
                    values_update.put("apk_url", cursor.getString(4));
                    applications.put(cursor.getString(5), values_update);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return applications;
    }

    /**
     * Only called for a package already in the map, so existingApp is non-null here.
     */
    private void addUpdateOperation(VersionBean version, HashMap<String, ContentValues> applications, ArrayList<ContentProviderOperation> operations) {
        ContentValues values_update = buildValues(version);
        ContentValues existingApp = applications.get(version.getPackageName());
        final boolean compatible = isCompatible(version.getPackageName(), version.getSignature());
        // Removing the entry marks the package as still offered, so the later delete pass keeps
        // its row.
        applications.remove(version.getPackageName());

        // A higher version code counts as a fresh update. For example, server 12 against stored 11
        // keeps buildValues' is_ignore 0, and the package is tracked if its signature matches.
        if (version.getVersionCode() > existingApp.getAsInteger("version_code")) {
            if (!compatible) {
                values_update.put("is_compatible", 1);
            } else {
                values_update.put("is_compatible", 0);
                updatedPackages.add(version.getPackageName().trim());
            }
        } else {
            // Same or lower version code: the user's stored is_ignore is kept. For example, stored
            // is_ignore 1 keeps the package out of updatedPackages even when compatible.
            values_update.put("is_compatible", compatible ? 0 : 1);
            values_update.put("is_ignore", existingApp.getAsInteger("is_ignore"));

            if (compatible && existingApp.getAsInteger("is_ignore") == 0) {
                updatedPackages.add(version.getPackageName().trim());
            }
        }
        operations.add(ContentProviderOperation.newUpdate(Uri.parse("content://com.zte.quickgame/updatesofts"))
                .withSelection("package_name =? ", new String[]{version.getPackageName()}).withValues(values_update).build());
    }

    /**
     * Each server entry becomes an update when its package is already stored and an insert
     * otherwise. The applications map shrinks as updates consume its keys.
     */
    private void buildOperations(HashMap<String, ContentValues> applications, final List<AppVersionModel> source, ArrayList<ContentProviderOperation> operations) {
        final int count = source.size();
        for (int i = 0; i < count; i++) {
            VersionBean updateVersion = source.get(i).getVersion();
            if (applications != null && applications.keySet()
                    .contains(updateVersion.getPackageName())) {
                addUpdateOperation(updateVersion, applications, operations);
            } else {
                addInsertOperation(updateVersion, operations);
            }
        }
    }

    /**
     * A null bean becomes a null package, bit type 0 and version 0, which checkUpdateByRule treats
     * as a 32-bit target.
     */
    public AbiStatus checkUpdateByBean(VersionBean bean) {
        String packageName = null;
        int appBitType = 0;
        int versionCode = 0;
        if (bean != null) {
            packageName = bean.getPackageName();
            appBitType = bean.getBitType();
            versionCode = bean.getVersionCode();

        }
        return checkUpdateByRule(packageName, appBitType, versionCode);
    }

    /** The update status of a version (checkUpdateByBean). */
    public AbiStatus getVersionStatus(VersionBean bean) {
        return checkUpdateByBean(bean);
    }

    /** The update status of a package (checkUpdateByApp). */
    public AbiStatus getPackageStatus(InstallationPackage info) {
        return checkUpdateByApp(info);
    }

    public AbiStatus checkUpdateByApp(InstallationPackage info) {
        String packageName = null;
        int appBitType = 0;
        int versionCode = 0;
        if (info != null) {
            packageName = info.getPackageName();
            appBitType = info.getBitType();
            versionCode = info.getVersionCode();

        }
        return checkUpdateByRule(packageName, appBitType, versionCode);
    }

    /**
     * Bit types 1 and 2 mean a 64-bit target, any other nonzero value means an unknown ABI, and 0
     * means 32-bit. The installed version and ABI flag come from the package manager. An ABI flag
     * of 0 counts as 32-bit and anything else as 64-bit. An app that is not installed keeps
     * version 0 and flag 0.
     */
    public AbiStatus checkUpdateByRule(String packageName, int appBitType, int versionCode) {
        boolean is64app = false;
        //1、2表示目标支持64
        if (appBitType == 1 || appBitType == 2) {
            is64app = true;

        }
        boolean installed = false;
        int installedVersionCode = 0;
        int is64installed = 0;
        PackageInfo installedPackageInfo = PackageInfoUtil.getPackageInfo(AppContext.getInstance(),
                packageName);
        if (installedPackageInfo != null) {
            installed = true;
            installedVersionCode = installedPackageInfo.versionCode;
            is64installed = AppUtils.getAbiFlag(packageName);
        }
        Logger.infoFormatted(logTag, "checkUpdateByRule packageName" + packageName + "versionCode " + installedVersionCode + " : " + versionCode + " |biteType " + is64installed + " : " + appBitType);
        //目标是64
        if (is64app) {
            //已安装
            if (installed) {
                //已安装32
                if (is64installed == 0) {
                    //升级
                    if (installedVersionCode < versionCode) {
                        // For example, target bit type 2 at version 12, with version 10 installed
                        // under flag 0, gives 10 < 12 and so this value.
                        return AbiStatus.UPDATE_32_to_64_FOR_64;
                        // 已是最新版本
                    } else if (installedVersionCode == versionCode) {
                        return AbiStatus.SAME_32_TO_64_FOR_64;
                    } else {
                        return AbiStatus.OLD_32_TO_64_FOR_64;
                    }
                    //已安装64
                } else {
                    //升级
                    if (installedVersionCode < versionCode) {
                        return AbiStatus.UPDATE_64_to_64_FOR_64;
                        //已是最新
                    } else if (installedVersionCode == versionCode) {
                        return AbiStatus.SAME_64_TO_64_FOR_64;

                    } else {
                        return AbiStatus.OLD_64_TO_64_FOR_64;
                    }
                }
                //未安装
            } else {
                // Not installed: the installed version is never compared.
                return AbiStatus.NEW_64_FOR_64;
            }
            //目标非64
        } else {
            //位数未知
            if (appBitType != 0) {
                //未安装
                if (!installed) {
                    // Reached for a bit type outside 0, 1 and 2. The result is UNKNOWN unless an
                    // installed app has a lower version code, which gives UNKNOWN_UPDATE.
                    Logger.infoFormatted(logTag, "checkUpdateByRule packageName " + packageName + "UNKNOWN");
                    return AbiStatus.UNKNOWN;
                } else {
                    if (installedVersionCode < versionCode) {
                        Logger.infoFormatted(logTag, "checkUpdateByRule packageName " + packageName + "UNKNOWN_UPDATE");
                        return AbiStatus.UNKNOWN_UPDATE;
                    } else if (installedVersionCode == versionCode) {
                        Logger.infoFormatted(logTag, "checkUpdateByRule packageName " + packageName + "UNKNOWN");
                        return AbiStatus.UNKNOWN;

                    } else {
                        Logger.infoFormatted(logTag, "checkUpdateByRule packageName " + packageName + "UNKNOWN");
                        return AbiStatus.UNKNOWN;
                    }
                }
                //目标是32
            } else {
                ///未安装
                if (!installed) {
                    // Bit type 0, which also covers a null bean or a null package.
                    return AbiStatus.NEW_32_FOR_64;
                } else {
                    //已安装32
                    if (is64installed == 0) {
                        //升级
                        if (installedVersionCode < versionCode) {
                            return AbiStatus.UPDATE_32_to_32_FOR_64;
                        } else if (installedVersionCode == versionCode) {
                            //最新
                            return AbiStatus.SAME_32_TO_32_FOR_64;
                        } else {
                            //新于服务器
                            return AbiStatus.OLD_32_TO_32_FOR_64;
                        }
                    } else {
                        //已安装64
                        //升级
                        if (installedVersionCode < versionCode) {
                            return AbiStatus.UPDATE_64_to_32_FOR_64;
                        } else if (installedVersionCode == versionCode) {
                            //最新
                            return AbiStatus.SAME_64_TO_32_FOR_64;
                        } else {
                            //新于服务器
                            return AbiStatus.OLD_64_TO_32_FOR_64;
                        }
                    }
                }
            }

        }

    }

    /**
     * Returns at once. The clearing and the AppStore request run later on the worker thread, in
     * posting order.
     */
    public void startCheckUpdate(final Context context) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(logTag, "CheckUpdateWorkUtil --> startCheckUpdate");
                // Clears under the same lock as the merge, so a running merge never sees the list
                // emptied halfway.
                synchronized (updatedPackages) {
                    updatedPackages.clear();
                }
                AppStore.getInstance().requestUserApps(new UpdateCheckCallback(context), false);
            }
        });
    }

    /**
     * Handles the AppStore response. On success it moves the database merge onto a new
     * BackgroundTask, so the work does not stay on the thread that delivered the callback.
     */
    private class UpdateCheckCallback implements ResponseCallback {
        private Context context;

        public UpdateCheckCallback(Context context) {
            this.context = context;
        }

        @Override
        public void onSuccess(final Object data, String tag) {

            Log.d(logTag, "CheckUpdateWorkUtil --> startCheckUpdate --> onSuccess");
            new BackgroundTask(new Runnable() {
                @Override
                public void run() {
                    // A null payload does nothing, leaving the table and notification as they are.
                    if (data != null) {
                        HashMap<String, ContentValues> applications = queryExistingUpdates();
                        // The payload is cast to PagedList, so a success with any other type would
                        // fail at this cast.
                        final List<AppVersionModel> models = ((PagedList) data).getItems();
                        List<AppVersionModel> targetModels = new ArrayList<>();
                        if (!CommonUtils.isListEmpty(models)) {
                            for (int i = 0; i < models.size(); i++) {
                                // Drops versions marked SoC-restricted, but only on a device where
                                // AppUtils.isSpecificSoc is true. Elsewhere every model is kept.
                                if (!(AppUtils.isSpecificSoc() && models.get(i).getVersion().isSocRestricted())) {
                                    targetModels.add(models.get(i));
                                }
                            }
                        }
                        if (!CommonUtils.isListEmpty(targetModels)) {
                            // Holds the list lock across building, applying and handing off, so a
                            // concurrent startCheckUpdate cannot clear updatedPackages in between.
                            synchronized (updatedPackages) {
                            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                            Logger.debugArgs("UpdatePkgs size before database merge is %d", updatedPackages.size());
                            // Order matters here: building first strips the offered packages from
                            // applications, and only then are the leftovers deleted.
                            buildOperations(applications, targetModels, operations);
                            addDeleteOperations(applications, operations);
                            applyOperations(operations);
                            Logger.debugArgs("UpdatePkgs size after database merge is %d", updatedPackages.size());
                            MonitorService.handleUpdatePackages(context, updatedPackages);
                            }
                        } else {
                            clearUpdates();
                        }
                    }
                }
            }).start();
        }

        @Override
        public void onFailure(AppException error, String tag) {
            // Failures touch neither the table nor updatedPackages. The error is only logged and
            // broadcast on the EventBus tag for subscribers.
            Logger.verbose(error.getDescription() + "," + tag);
            Log.d(logTag, "CheckUpdateWorkUtil --> startCheckUpdate --> onError");
            EventBus.getDefault().post(error, "tag_check_update_error");
        }
    }

}
