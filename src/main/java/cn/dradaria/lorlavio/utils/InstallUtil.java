/*
 * Installs and uninstalls APKs, either through the system installer screen or silently when this
 * app holds INSTALL_PACKAGES or DELETE_PACKAGES. Silent installs run on a background executor and
 * take one of three routes: a service call on devices flagged for it, a PackageInstaller session
 * on API 28 and up, or a pm shell command below that. The session route calls createSession,
 * copyInstallFile and execInstallCommand in that order. The commit's result comes back as a
 * broadcast that InstallResultReceiver hands to the thread blocked in execInstallCommand through
 * resultQueue, while the session callback records onFinished outcomes in sessionResults. Listeners
 * hear onStart before the work and the result after it.
 */
package cn.dradaria.lorlavio.utils;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.service.IntentSenderService;

import task.BackgroundTask;
import task.TaskExecutors;

import helper.AnalyticsManager;
import util.CouponManager;
import app.util2.AppLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class InstallUtil {

    private static final String LOG_TAG = "InstallUtil";
    /**
     * A hand-off queue with no capacity: the receiver's offer succeeds only while an installing
     * thread is waiting in poll. A result broadcast that arrives with nobody waiting is dropped
     * after 5 seconds.
     */
    private static SynchronousQueue<Intent> resultQueue = new SynchronousQueue<>();
    /**
     * Maps session id to onFinished success. The session callback writes it on the main looper,
     * and execInstallCommand reads and removes entries; every access synchronizes on the map
     * itself.
     */
    private static HashMap<Integer, Boolean> sessionResults = new HashMap<>();
    /**
     * Ensures the session callback is registered once per process, however many installs run.
     */
    private static final AtomicBoolean sessionCallbackRegistered = new AtomicBoolean(false);

    /**
     * 普通安装，唤起系统安装框
     *
     * @param path 安装包路径
     */
    public static void commonInstall(final String path) {
        AppLogger.infoFormatted(LOG_TAG, "in commonInstall - " + path);

        // The path and file checks run off the caller's thread. An empty path is logged, a missing
        // file returns silently, and in neither case is the caller told.
        new BackgroundTask(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(path)) {
                    AppLogger.error("install path but path is empty");
                    return;
                }
                if (!new File(path).exists()) {
                    return;
                }
                try {
                    Uri apkUri = app.util2.CommonUtils.getFileUri(AppContext.getInstance(), path);
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    // Without this grant the installer activity could not open apkUri when it is a
                    // content URI.
                    install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    install.putExtra(Intent.EXTRA_INSTALLER_PACKAGE_NAME, "com.zte.quickgame");
                    install.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    AppContext.getInstance().startActivity(install);
                } catch (ActivityNotFoundException e) {
                    AppLogger.errorFormatted(
                            LOG_TAG, "common install tart system install activity meet ActivityNotFoundException " + e.getMessage());
                } catch (Exception e) {
                    AppLogger.errorFormatted(LOG_TAG, "common install tart system install activity meet other exception " + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * 支持静默安装的设备
     *
     * @param path           安装包
     * @param installerPkg   安装者包名（下载器报名）
     * @param listener       回调监听
     */
    public static void installApk(
            String path, String installerPkg, InstallListener listener, boolean forceOverwrite) {
        if (hasSilentInstallSupport()) {
            installSilently(path, installerPkg, listener, forceOverwrite);
        } else {
            if (listener != null) {
                listener.onInstallFallback();
            } else {
                app.util2.CommonUtils.installInBackgroundIfPermitted("", path);
                commonInstall(path);
            }
        }
    }

    /**
     * Streams the whole file into the session as a single "base.apk" entry, in 64 KiB chunks,
     * after declaring its full length up front. The finally block closes both streams and this
     * Session object; the session itself stays open under its id, so execInstallCommand can reopen
     * it. Returns false on any exception.
     */
    @TargetApi(Build.VERSION_CODES.P)
    private static boolean copyInstallFile(
            PackageInstaller packageInstaller, int sessionId, String pathFile) {
        InputStream in = null;
        OutputStream out = null;
        PackageInstaller.Session session = null;
        boolean success = false;
        try {
            session = packageInstaller.openSession(sessionId);
            File apkFile = new File(pathFile);
            out = session.openWrite("base.apk", 0, apkFile.length());

            in = new FileInputStream(apkFile);
            int total = 0;
            byte[] buffer = new byte[65536];
            int length;
            while ((length = in.read(buffer)) != -1) {
                total += length;
                out.write(buffer, 0, length);
            }

            // Flushes the written bytes to storage before the streams close, so the later commit
            // sees the complete APK.
            session.fsync(out);
            AppLogger.infoFormatted(
                    LOG_TAG, "copyInstallFile streamed " + total + " bytes with sessionId " + sessionId);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CouponManager.closeInputStream(in);
            CouponManager.closeOutputStream(out);
            CouponManager.closeSession(session);
        }
        return success;
    }

    /**
     * Returns the new session id, or -1 when createSession throws IOException; install28 treats -1
     * as failure. The callback runs on the main looper, and of its methods only onFinished keeps
     * state, storing the outcome for execInstallCommand.
     */
    @TargetApi(Build.VERSION_CODES.P)
    private static int createSession(
            PackageInstaller packageInstaller, PackageInstaller.SessionParams params) {
        int sessionId = -1;
        try {
            // Registered once, before the first createSession, so callbacks for new sessions,
            // including onFinished, are not missed.
            if (sessionCallbackRegistered.compareAndSet(false, true)) {
            packageInstaller.registerSessionCallback(
                    new PackageInstaller.SessionCallback() {
                        @Override
                        public void onCreated(int sessionId) {
                            AppLogger.infoFormatted(LOG_TAG, "onCreated session - " + sessionId);
                        }

                        @Override
                        public void onBadgingChanged(int sessionId) {
                        }

                        @Override
                        public void onActiveChanged(int sessionId, boolean active) {
                            AppLogger.infoFormatted(
                                    LOG_TAG, "onActiveChanged session - " + sessionId + ". active - " + active);
                        }

                        @Override
                        public void onProgressChanged(int sessionId, float progress) {
                            AppLogger.debugFormatted(
                                    LOG_TAG, "onProgressChanged session - " + sessionId + ", progress - " + progress);
                        }

                        @Override
                        public void onFinished(int sessionId, boolean success) {
                            AppLogger.infoFormatted(
                                    LOG_TAG, "onFinished session - " + sessionId + ", success - " + success);
                            synchronized (sessionResults) {
                                sessionResults.put(sessionId, success);
                            }
                        }
                    },
                    new Handler(Looper.getMainLooper()));
            }
            sessionId = packageInstaller.createSession(params);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sessionId;
    }

    /**
     * Commits the session and turns its outcome into a boolean. The status PendingIntent targets
     * the fixed receiver action with request code 1 and FLAG_UPDATE_CURRENT, so each commit reuses
     * the same PendingIntent. On API 31 and up it must also be mutable, so the installer can add
     * the status extras. After the commit, an onFinished failure already on record ends the call
     * with false at once, while a recorded success still waits on resultQueue.
     */
    @TargetApi(Build.VERSION_CODES.P)
    private static boolean execInstallCommand(PackageInstaller packageInstaller, int sessionId) {
        boolean success = false;
        PackageInstaller.Session session = null;
        try {
            session = packageInstaller.openSession(sessionId);

            Intent intent = new Intent();
            intent.setPackage("com.zte.quickgame");
            intent.setAction("com.zte.quickgame.receiver.InstallResultReceiver");

            int pendingFlag;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingFlag = PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
            } else {
                pendingFlag = PendingIntent.FLAG_UPDATE_CURRENT;
            }

            PendingIntent pendingIntent =
                    PendingIntent.getBroadcast(AppContext.getInstance(), 1, intent, pendingFlag);
            IntentSender statusReceiver = pendingIntent.getIntentSender();
            session.commit(statusReceiver);

            synchronized (sessionResults) {
            if (sessionResults.containsKey(sessionId)) {
                boolean finishedResult = sessionResults.get(sessionId);
                AppLogger.infoFormatted(LOG_TAG, sessionId + " has install result - " + finishedResult);
                sessionResults.remove(sessionId);
                if (!finishedResult) {
                    return false;
                }
            }
            }
            AppLogger.infoFormatted(LOG_TAG, "execInstallCommand... blocked until received result");
            // Blocks this background thread for up to 60 seconds, waiting for the broadcast that
            // InstallResultReceiver hands over.
            Intent resultIntent = resultQueue.poll(60, TimeUnit.SECONDS);
            if (resultIntent != null) {
                int status =
                        resultIntent.getIntExtra(
                                PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
                // 0 is PackageInstaller.STATUS_SUCCESS. Every other status counts as failure,
                // including STATUS_PENDING_USER_ACTION (-1), which the system sends when it wants
                // confirmation. A missing extra defaults to STATUS_FAILURE.
                if (status == 0) {
                    AppLogger.infoFormatted(LOG_TAG, "execInstallCommand success");
                    success = true;
                } else {
                    AppLogger.infoFormatted(
                            LOG_TAG,
                            "execInstallCommand Failure ["
                                    + status
                                    + " - "
                                    + resultIntent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE)
                                    + "]");
                    success = false;
                }

            } else {
                // 超时未收到结果也视为成功
                AppLogger.infoFormatted(LOG_TAG, "execInstallCommand wait timeout");
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CouponManager.closeSession(session);
        }
        return success;
    }

    /**
     * Runs the session route end to end and reports INSTALL_SUCCESS only when both the copy and
     * the commit succeed. An empty or missing file (length 0) fails before any session exists.
     * Once a session exists, any outcome short of success abandons it. Exceptions are logged and
     * give INSTALL_FAILED.
     */
    @TargetApi(Build.VERSION_CODES.P)
    private static InstallResult install28(String pathFile) {
        AppLogger.debugFormatted(LOG_TAG, "install28 " + pathFile);
        InstallResult result = InstallResult.INSTALL_FAILED;
        try {
            File file = new File(pathFile);
            PackageInstaller packageInstaller =
                    AppContext.getInstance().getPackageManager().getPackageInstaller();
            PackageInstaller.SessionParams params =
                    new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);

            //设置安装app大小
            long size = file.length();
            if (size <= 0) {
                return result;
            } else {
                params.setSize(size);
            }

            //创建一个安装回话连接
            int sessionId = createSession(packageInstaller, params);
            if (sessionId != -1) {
                //复制安装文件
                AppLogger.infoFormatted(LOG_TAG, "copy before install - " + pathFile);
                boolean copySuccess = copyInstallFile(packageInstaller, sessionId, pathFile);
                if (copySuccess) {
                    boolean installSuccess = execInstallCommand(packageInstaller, sessionId);
                    if (installSuccess) {
                        result = InstallResult.INSTALL_SUCCESS;
                    }
                }
                if (result != InstallResult.INSTALL_SUCCESS) {
                    try {
                        packageInstaller.abandonSession(sessionId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            AppLogger.infoFormatted(LOG_TAG, "install28 failed, exception: " + e.getLocalizedMessage());
        }

        return result;
    }

    /**
     * Delegates to AnalyticsManager. It is called only on devices that DeviceUtils flags as
     * service-install devices.
     */
    private static boolean silentInstallByService(String path, String installerPkg) {
        return AnalyticsManager.getInstance().installPackage(AppContext.getInstance(), path, installerPkg);
    }

    /** Installs through the system installer's screen. */
    public static void install(String path) {
        commonInstall(path);
    }

    /** Installs silently (this app as installer, replacing an installed version). */
    public static void silentInstall(String path) {
        installSilently(path, AppContext.getInstance().getPackageName(), null, true);
    }

    /**
     * Same check as hasSilentInstallSupport.
     */
    public static boolean isInstallSupported() {
        return hasSilentInstallSupport();
    }

    /**
     * Silent install needs the INSTALL_PACKAGES permission, which only system or privileged apps
     * can hold.
     */
    public static boolean hasSilentInstallSupport() {
        return app.util2.PermissionChecker.hasPermission(android.Manifest.permission.INSTALL_PACKAGES);
    }

    /**
     * Gates the silent route in uninstallApp.
     */
    public static boolean hasDeletePermission() {
        return app.util2.PermissionChecker.hasPermission(android.Manifest.permission.DELETE_PACKAGES);
    }

    /**
     * @param path           安装包
     * @param listener       静默安装监听
     * @param installerPkg   安装者包名（下载器包名）
     */
    public static void installSilently(
            String path, String installerPkg, InstallListener listener, boolean forceOverwrite) {

        // onPreExecute runs on the thread that calls installSilently, and onPostExecute runs on
        // the main thread. So listener.onStart fires before any work and onInstallResult after it,
        // while the work itself runs on TaskExecutors' executor.
        new AsyncTask<Void, Void, InstallResult>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            protected InstallResult doInBackground(Void... arg) {
                AppLogger.debugFormatted(LOG_TAG, "silentInstall " + Build.VERSION.SDK_INT);
                // Routes are tried in this order: the service install, then the session route on
                // API 28 and up, then pm.
                if (app.util2.DeviceUtils.isServiceInstallDevice()) {
                    boolean success = silentInstallByService(path, installerPkg);
                    return success ? InstallResult.INSTALL_SUCCESS : InstallResult.INSTALL_FAILED;

                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    return install28(path);

                } else {
                    // Makes the file readable to other users, since pm install runs in a separate
                    // process that opens it.
                    app.util2.CommonUtils.execCommand(new String[]{"chmod", "644", path});
                    // -r replaces an installed copy, -i records the fixed installer name, and
                    // --user 0 targets the primary user.
                    final String doExec = app.util2.CommonUtils.execCommand(new String[]{"pm", "install", "--user", "0", "-r", "-i", "com.zte.quickgame", path});
                    AppLogger.infoFormatted(LOG_TAG, "doExec:" + doExec);
                    // pm prints "Success" when the install works. Any other output, an empty one
                    // included, is passed to InstallResult.fromOutput to map it to a result.
                    if (!TextUtils.isEmpty(doExec) && doExec.contains("Success")) {
                        return InstallResult.INSTALL_SUCCESS;
                    } else {
                       return InstallResult.fromOutput(doExec);
                    }

                }
            }

            @Override
            protected void onPostExecute(InstallResult result) {
                super.onPostExecute(result);
                if (listener != null) {
                    listener.onInstallResult(result);
                } else {
                    AppLogger.infoFormatted(LOG_TAG, "SlientInstallListener is null");
                }
            }

        }.executeOnExecutor(TaskExecutors.getExecutor());
    }

    /**
     * installSilently sends onStart before any work and onInstallResult after it. installApk sends
     * onInstallFallback instead when silent install is unavailable.
     */
    public interface InstallListener {
        void onStart();

        void onInstallResult(InstallResult resultCode);

        void onInstallFallback();
    }

    /**
     * uninstallApp passes the package name to onUninstallFallback when DELETE_PACKAGES is missing,
     * so the caller can uninstall another way.
     */
    public interface UninstallListener {
        void onStart();

        void onUninstallResult(boolean result);

        void onUninstallFallback(String packageName);
    }

    /**
     * 卸载apk
     *
     * @param packageName 包名
     * @param listener    卸载监听
     */
    public static void uninstallPackage(final String packageName, final UninstallListener listener) {

        // The uninstall runs on a new cached thread pool created for each call; the listener
        // callbacks use the same threads as in installSilently.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            protected Boolean doInBackground(Void... arg) {
                // pm is tried first. Empty output means the command gave nothing back, so
                // CommonUtils.uninstallPackage takes over and false is reported.
                final String output =
                        app.util2.CommonUtils.execCommand(new String[]{"pm", "uninstall", packageName});
                AppLogger.info("doExec:" + output);
                if (TextUtils.isEmpty(output)) {
                    app.util2.CommonUtils.uninstallPackage(packageName);
                    return false;
                } else {
                    if (output.contains("Success")) {
                        return true;
                    } else {
                        // From API 22, a failed pm uninstall is retried through PackageInstaller.
                        // Its result goes to IntentSenderService under action DELETE_PACKAGE with
                        // request code 0x10, and false is returned at once, before that result
                        // arrives.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                            Intent intent = new Intent(AppContext.getInstance(), IntentSenderService.class);
                            intent.setAction("DELETE_PACKAGE");

                            int pendingFlag;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                pendingFlag = PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
                            } else {
                                pendingFlag = PendingIntent.FLAG_UPDATE_CURRENT;
                            }

                            PendingIntent pendingIntent =
                                    PendingIntent.getService(AppContext.getInstance(), 0x10, intent, pendingFlag);
                            IntentSender intentSender = pendingIntent.getIntentSender();
                            try {
                                AppContext.getInstance()
                                        .getPackageManager()
                                        .getPackageInstaller()
                                        .uninstall(packageName, intentSender);
                                return false;
                            } catch (Exception e) {
                                e.printStackTrace();
                                app.util2.CommonUtils.uninstallPackage(packageName);
                            }
                        } else {
                            app.util2.CommonUtils.uninstallPackage(packageName);
                        }
                        return false;
                    }
                }
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (listener != null) {
                    listener.onUninstallResult(result);
                }
            }


        }.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Uses the silent uninstall only with DELETE_PACKAGES. Otherwise the listener gets
     * onUninstallFallback, or, with no listener, CommonUtils.uninstallPackage is called directly.
     */
    public static void uninstallApp(String packageName, UninstallListener listener) {
        if (hasDeletePermission()) {
            uninstallPackage(packageName, listener);
        } else {
            if (listener != null) {
                listener.onUninstallFallback(packageName);
            } else {
                app.util2.CommonUtils.uninstallPackage(packageName);
            }
        }
    }

    /**
     * Receives the status broadcast sent through execInstallCommand's PendingIntent and hands it
     * to the waiting installer thread; other actions are ignored.
     */
    public static class InstallResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            AppLogger.infoFormatted(LOG_TAG, "InstallResultReceiver.onReceive " + intent.toString());
            if ("com.zte.quickgame.receiver.InstallResultReceiver".equals(intent.getAction())) {
                try {
                    // Waits up to 5 seconds for a thread blocked in poll. If none comes, the
                    // result is discarded, and execInstallCommand only ends when its own 60-second
                    // wait runs out.
                    resultQueue.offer(intent, 5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
