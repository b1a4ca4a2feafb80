/*
 * Wraps PackageManager, ActivityManager and reflection lookups in static helpers that read facts
 * about installed packages (launch intent, ABI, version, signatures, installer), the device's SoC
 * model and this app's state, and that launch other apps. Every lookup goes through the AppContext
 * singleton, so callers need no Context of their own except where one is passed in.
 * getInstallStatus combines getPackageInfo, AbiStatus, isPermissionModelChanged and VersionUtil to
 * decide whether an offered update applies. getAbiFlag builds on getAbiType, and the SoC checks
 * build on getSocModel. Many helpers catch failures and return a neutral value (false, null, an
 * empty list or a fallback string) instead of throwing.
 */
package cn.dradaria.lorlavio.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.model.InstallStatus;
import cn.dradaria.lorlavio.presenter.AbiStatus;

import app.config2.InstanceProvider;

import app.util2.LuckReporter;
import app.util2.AppLogger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AppUtils {

    private static final String LOG_TAG = "AppUtils";

    /**
     * Fallback that getSocModel returns when Build.SOC_MODEL can't be read. It is public and not
     * final, so changing it also changes what isSpecificSoc and isSpecificBitType64Soc compare
     * against their lists.
     */
    public static String defaultSoc = "unKnow";

    /**
     * True only when PackageManager returns a launch intent for the package; an exception during
     * the lookup counts as not launchable.
     */
    public static boolean isAppLaunchable(String packageName) {
        Intent intent = null;
        try {
            intent = AppContext.getInstance().getPackageManager().getLaunchIntentForPackage(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent != null;
    }

    /**
     * Classifies the package's native ABI as "64", "32" or "unknown" by reading hidden
     * ApplicationInfo fields through reflection. primaryCpuAbi is tried first: "arm64-v8a"
     * contains "64" and gives "64", while "armeabi-v7a" gives "32". If that field is empty,
     * nativeLibraryDir decides by its suffix, so a path ending ".../lib/arm64" gives "64". Any
     * failure, such as an unknown package or a missing field, is logged and leaves "unknown".
     */
    public static String getAbiType(String packageName) {
        String abi = "unknown";
        if (TextUtils.isEmpty(packageName)) {
            return abi;
        }
        PackageManager pm = AppContext.getInstance().getPackageManager();
        if (pm != null) {
            try {
                ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
                if (ai != null) {
                    Field field = ai.getClass().getDeclaredField("primaryCpuAbi");
                    Object fieldValue = field.get(ai);
                    if (!TextUtils.isEmpty((String) fieldValue)) {
                        abi = ((String) fieldValue).contains("64") ? "64" : "32";
                    } else {
                        field = ai.getClass().getDeclaredField("nativeLibraryDir");
                        fieldValue = field.get(ai);
                        if (!TextUtils.isEmpty((String) fieldValue)) {
                            abi = ((String) fieldValue).endsWith("64") ? "64" : "32";
                        }
                    }
                }

            } catch (PackageManager.NameNotFoundException e) {
                AppLogger.errorFormatted(LOG_TAG, "getAbiInfo NameNotFoundException:" + e.getMessage());
            } catch (NoSuchFieldException e) {
                AppLogger.errorFormatted(LOG_TAG, "getAbiInfo NoSuchFieldException:" + e.getMessage());
            } catch (IllegalAccessException e) {
                AppLogger.errorFormatted(LOG_TAG, "getAbiInfo IllegalAccessException:" + e.getMessage());
            } catch (Exception e) {
                AppLogger.errorFormatted(LOG_TAG, "getAbiInfo Exception:" + e.getMessage());
            }
        }
        AppLogger.infoFormatted(LOG_TAG, "getAbiInfo packageName:" + packageName + ",abi:" + abi);
        return abi;
    }

    /**
     * Decides whether the installed copy needs the offered build. STATUS_NEWEST results from a
     * higher installed versionCode, from an equal versionCode that AbiStatus says needs no update,
     * or from a target SDK drop across the runtime-permission boundary. Otherwise the offered
     * digest must match the installed signature to give STATUS_NEED_UPDATE, else
     * STATUS_ILLEGAL_APPLICATION. Example: installed version 120 and offered 121, both targeting
     * 30, leaves the signature check to decide. A NameNotFoundException from getPackageInfo gives
     * STATUS_NO_INSTALLED.
     */
    public static InstallStatus getInstallStatus(
            String packageName, int newVersionCode, int targetSdkVersion, String digest, int flag) {
        InstallStatus installStatus;
        try {
            PackageInfo info = getPackageInfo(packageName);
            if (info.versionCode > newVersionCode) {
                installStatus = InstallStatus.STATUS_NEWEST;
            } else if (info.versionCode == newVersionCode
                    && !AbiStatus.needUpdate(packageName, flag, newVersionCode)) {
                installStatus = InstallStatus.STATUS_NEWEST;
            } else if (isPermissionModelChanged(
                    info.applicationInfo.targetSdkVersion, targetSdkVersion)) {
                installStatus = InstallStatus.STATUS_NEWEST;
            } else {
                if (VersionUtil.matchSignature(digest, packageName)) {
                    installStatus = InstallStatus.STATUS_NEED_UPDATE;
                } else {
                    installStatus = InstallStatus.STATUS_ILLEGAL_APPLICATION;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            installStatus = InstallStatus.STATUS_NO_INSTALLED;
        }
        return installStatus;
    }

    /** This app's version name. */
    public static String getVersionName() {
        return app.util2.CommonUtils.getAppVersionName(AppContext.getInstance());
    }

    /** Updates are checked for compatibility everywhere but on test builds. */
    public static boolean isCompatCheckEnabled() {
        return !app.util2.DeviceUtils.isTestDevice();
    }

    /**
     * Reads the id cached by AppContext instead of querying PackageManager.
     */
    public static int getCurrentVersionCode() {
        return AppContext.getInstance().getCachedId();
    }

    /**
     * Returns the same app version name as getVersionName.
     */
    public static String getDeviceInfo() {
        return app.util2.CommonUtils.getAppVersionName(AppContext.getInstance());
    }

    /**
     * Maps getAbiType to 1 for "64" and 0 for anything else, so "32" and "unknown" both give 0.
     */
    public static int getAbiFlag(String packageName) {
        return TextUtils.equals(AppUtils.getAbiType(packageName), "64") ? 1 : 0;
    }

    /**
     * Returns an empty list when InstanceProvider reports hidden mode or when the query throws.
     * Otherwise the list comes straight from PackageManager, queried with no extra flags.
     */
    public static List<PackageInfo> getInstalledPackages() {
        List<PackageInfo> pkgs = new ArrayList<>();
        if (InstanceProvider.getInstance().isHidden()) {
            AppLogger.infoFormatted(LOG_TAG, "In basic mode, cannot read installed packages");
            return pkgs;
        }
        try {
            Context context = AppContext.getInstance().getApplicationContext();
            PackageManager packageManager = context.getPackageManager();
            // The PackageInfoFlags overloads were added in TIRAMISU.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                pkgs = packageManager.getInstalledPackages(
                        PackageManager.PackageInfoFlags.of(0));
            } else {
                pkgs = packageManager.getInstalledPackages(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pkgs;
    }

    /**
     * Shared lookup for getInstallStatus, isPackageInstalled and isPackageAtLeastVersion. It
     * requests meta-data and throws NameNotFoundException for a package that isn't installed; each
     * caller maps that exception to its own "not installed" result.
     */
    public static PackageInfo getPackageInfo(String packageName) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = AppContext.getInstance().getPackageManager();
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? packageManager.getPackageInfo(
                packageName, PackageManager.PackageInfoFlags.of(PackageManager.GET_META_DATA))
                : packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
    }

    /**
     * Returns the APK content signers, or null on any failure. The check is strictly above P, so
     * API 29 and up read signingInfo, while API 28 and below use the legacy signatures field.
     */
    public static Signature[] getSigningSignatures(String packageName) {
        Signature[] signatures = null;
        PackageManager packageManager = AppContext.getInstance().getPackageManager();
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                PackageInfo packageInfo;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    packageInfo = packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags
                            .of(PackageManager.GET_SIGNING_CERTIFICATES));


                } else {
                    packageInfo = packageManager.getPackageInfo(
                            packageName, PackageManager.GET_SIGNING_CERTIFICATES);
                }

                signatures = packageInfo.signingInfo.getApkContentsSigners();

            } else {
                PackageInfo packageInfo =
                        packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                signatures = packageInfo.signatures;
            }
        } catch (Exception e) {
            AppLogger.errorFormatted(LOG_TAG, e.getMessage());
        }
        return signatures;
    }

    /**
     * Always uses the legacy GET_SIGNATURES query, whatever the API level. Returns null when the
     * package is missing or the query fails.
     */
    public static Signature[] getSignatures(String packageName) {
        Signature[] signatures = null;
        PackageManager packageManager = AppContext.getInstance().getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            signatures = packageInfo.signatures;

        } catch (Exception e) {
            AppLogger.errorFormatted(LOG_TAG, e.getMessage());
        }
        return signatures;
    }

    /**
     * Build.SOC_MODEL only exists from API 31, so it is looked up reflectively. On older systems
     * NoSuchFieldException leaves defaultSoc in place, and the result is logged either way.
     */
    public static String getSocModel() {
        String soc = AppUtils.defaultSoc;
        try {
            Field field = Build.class.getField("SOC_MODEL");
            if (field != null) {
                // SOC_MODEL is a static field, so Field.get ignores its argument.
                soc = (String) field.get(Build.class);
            }
        } catch (IllegalAccessException e) {
            AppLogger.info("getSoc IllegalAccessException " + e.getMessage());
        } catch (NoSuchFieldException e2) {
            AppLogger.info("getSoc NoSuchFieldException " + e2.getMessage());
        } catch (Exception e3) {
            AppLogger.info("getSoc Exception " + e3.getMessage());
        }
        AppLogger.info("getSoc:" + soc);
        return soc;
    }

    /**
     * Any exception from the lookup, NameNotFoundException included, gives false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {

            context.getPackageManager();
            PackageInfo packageInfo = getPackageInfo(packageName);
            if (packageInfo != null) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The comparison is inclusive: a required 5 with installed 5 gives true, and installed 4 gives
     * false. A missing package gives false through the catch.
     */
    public static boolean isPackageAtLeastVersion(Context context, String packageName, int versionCode) {
        try {
            context.getPackageManager();
            PackageInfo packageInfo = getPackageInfo(packageName);
            if (packageInfo != null && packageInfo.versionCode >= versionCode)
                return true;
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True only when the installer recorded for the package starts with one of the four fixed
     * prefixes. An empty package name, a lookup failure or no recorded installer (null) gives
     * false.
     */
    public static boolean isInstalledFromNubia(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        String installerPackageName;
        try {
            PackageManager packageManager = AppContext.getInstance().getPackageManager();
            installerPackageName = packageManager.getInstallerPackageName(packageName);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        AppLogger.debugFormatted(
                " packageName %s \uff0cinstallerPackageName %s", packageName, installerPackageName);
        return installerPackageName != null
                && (installerPackageName.startsWith("cn.dradaria")
                || installerPackageName.startsWith("com.nubia")
                || installerPackageName.startsWith("zte.com")
                || installerPackageName.startsWith("com.zte"));
    }

    /**
     * Scans the running processes for the one named after this app's package. Any importance other
     * than IMPORTANCE_FOREGROUND, such as IMPORTANCE_SERVICE, counts as background. If no process
     * matches, the result stays false.
     */
    public static boolean isAppInBackground(Context mContext) {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        boolean isBackground = false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            String processName = appProcess.processName;
            int impor = appProcess.importance;
            AppLogger.infoFormatted(" running process %s importance is %d ", processName, impor);
            if (TextUtils.equals(processName, mContext.getPackageName())) {
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    AppLogger.debug(" app in background");
                    isBackground = true;
                } else {
                    AppLogger.debug(" app not background");
                    isBackground = false;
                }
                break;
            }
        }
        return isBackground;
    }

    /**
     * A fragment counts as active only if it is attached, added and not being removed.
     * getResources is then probed because it throws when the fragment has no host, and that
     * exception also marks it inactive.
     */
    public static boolean isFragmentActive(Fragment fragment) {
        boolean isFragmentActive = true;
        if (fragment.isDetached()
                || !fragment.isAdded()
                || fragment.isRemoving()) {
            isFragmentActive = false;
        } else {
            try {
                fragment.getResources();
            } catch (Exception e) {
                isFragmentActive = false;
            }
        }
        return isFragmentActive;
    }


    /**
     * True when the current SoC model appears in InstanceProvider's favorite list. The "unKnow"
     * fallback is not empty, so it can match if that list contains it.
     */
    public static boolean isSpecificSoc() {
        String soc = getSocModel();
        List<String> socList = InstanceProvider.getInstance().getFavoriteList();
        return !TextUtils.isEmpty(soc) && socList.contains(soc);
    }

    /**
     * Same check as isSpecificSoc, but against the blocked list. A null context is logged as an
     * error and gives false.
     */
    public static boolean isSpecificBitType64Soc(Context context) {

        if (context == null) {
            AppLogger.errorFormatted(LOG_TAG, "isSpecificBiteType64Soc with null context,return false");
            return false;
        }
        String soc = getSocModel();
        List<String> socList = InstanceProvider.getInstance().getBlockedList();
        return !TextUtils.isEmpty(soc) && socList.contains(soc);
    }

    /**
     * All four conditions must hold: the offered target is known (above 0), the installed target
     * is at least M (23), the offered target is below M, and the device runs M or later. Example:
     * installed 28 and offered 22 on an API 30 device gives true; an offered target of 0 gives
     * false.
     */
    public static boolean isPermissionModelChanged(int lastSdkVersion, int nowSdkVersion) {
        return nowSdkVersion > 0
                && lastSdkVersion >= Build.VERSION_CODES.M
                && nowSdkVersion < Build.VERSION_CODES.M
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * A package with no launch entry yields a null intent. The exception from starting it is
     * swallowed, so nothing opens and the caller isn't told.
     */
    public static void launchApp(String packageName) {
        Intent intent = null;
        try {
            intent = AppContext.getInstance().getPackageManager().getLaunchIntentForPackage(packageName);
            AppContext.getInstance().startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Starts the app at the given launch activity; with no activity name it starts the app's
     * launch entry as launchApp does.
     */
    public static void openApp(String packageName, String launchActivity) {
        if (TextUtils.isEmpty(launchActivity)) {
            launchApp(packageName);
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setClassName(packageName, launchActivity);
            // Needed because the activity is started from the application context, not from an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getInstance().startActivity(intent);
        } catch (Exception e) {
            // The named activity may be gone after an update; the launch entry still opens it.
            launchApp(packageName);
        }
    }

    /**
     * The report is sent only after startActivity returns. If the launch throws, the report is
     * skipped as well.
     */
    public static void launchAppWithReport(String packageName, Bundle luckBundle) {
        Intent intent = null;
        try {
            intent = AppContext.getInstance().getPackageManager().getLaunchIntentForPackage(packageName);
            AppContext.getInstance().startActivity(intent);
            LuckReporter.reportLuckOrActivity("", 3, packageName, luckBundle);
        } catch (Exception ignored) {
        }
    }
}
