package app.util2;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.SvipDetailActivity;
import cn.dradaria.lorlavio.ui.usercenter.MyCouponActivity;
import cn.dradaria.lorlavio.utils.NetworkType2;
import cn.dradaria.lorlavio.view.RoundedCornerDisplayer;
import cn.dradaria.lorlavio.view.ToastUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zte.quickgame.R;

import dialog.Dialog2;
import dialog.DialogCancelListener;
import dialog.DialogCancelListener2;
import dialog.DialogClickListener;
import dialog.DialogContentView;
import dialog.DialogDismissListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Shared helpers of the app: request signing, formatting, network state, image options, status
 * bar, dialogs and a few device and app checks. Several helpers are known to callers under more
 * than one name; those names are kept side by side here.
 */
public class CommonUtils {

    /** Taps closer together than this count as one (a double click). */
    private static final long DOUBLE_CLICK_INTERVAL = 500;

    private static long lastClickTime = 0;

    private static String lastClickValue = null;

    private static boolean downloadRunning = false;

    private static boolean floatingEnabled = true;

    private static boolean listScrolling = false;

    private static DisplayImageOptions emptyImageOptions;
    private static DisplayImageOptions defaultImageOptions;
    private static DisplayImageOptions iconOptions;
    private static DisplayImageOptions bannerOptions;
    private static DisplayImageOptions whiteImageOptions;
    private static DisplayImageOptions circleImageOptions;

    // ---------------------------------------------------------------- signing

    /** Current time in whole seconds, the "Time" field of a signed request. */
    public static String currentTimeSeconds() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * The parameters as "key=value" pairs joined with '&', in ascending key order. Null values
     * are sent as empty text. This string is what Sign covers.
     */
    public static String mapToSortedQueryString(Map<String, ?> params) {
        StringBuilder builder = new StringBuilder();
        if (params == null) {
            return "";
        }
        TreeMap<String, Object> sorted = new TreeMap<>(params);
        for (Map.Entry<String, Object> entry : sorted.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=');
            if (entry.getValue() != null) {
                builder.append(entry.getValue());
            }
        }
        return builder.toString();
    }

    public static String buildSignContent(Map<String, ?> params) {
        return mapToSortedQueryString(params);
    }

    /** Lowercase hex MD5 of the UTF-8 text; empty text for null. */
    public static String md5Sign(String content) {
        if (content == null) {
            return "";
        }
        return Md5Utils.md5Hex(content.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    public static String encrypt(String content) {
        return md5Sign(content);
    }

    /** MD5 of the content followed by the salt (the SVIP nonce key). */
    public static String md5WithSalt(String content, String salt) {
        return md5Sign((content == null ? "" : content) + (salt == null ? "" : salt));
    }

    // ---------------------------------------------------------------- formatting

    public static String formatFileSize(long byteCount) {
        return TextFormatter.formatFileSize(byteCount);
    }

    public static String formatCount(long byteCount) {
        return TextFormatter.formatFileSize(byteCount);
    }

    public static String formatSize(long byteCount) {
        return TextFormatter.formatFileSize(byteCount);
    }

    /** A byte count per second, e.g. "1.5M". */
    public static String formatRate(long byteCount) {
        return TextFormatter.formatFileSize(byteCount);
    }

    /** A publish time (seconds, as the version's PushTime) as a date, e.g. "2024-03-01". */
    public static String formatSpeed(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(seconds * 1000L));
    }

    /** A time in milliseconds as "yyyy.MM.dd HH:mm". */
    public static String formatTime(long timeMillis) {
        return new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault()).format(new Date(timeMillis));
    }

    /** A duration in seconds as "HH:mm:ss" when an hour or more is left, "mm:ss" otherwise. */
    public static String formatTimeText(long seconds) {
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, secs);
    }

    /** A play position in milliseconds as "mm:ss" (or "H:mm:ss" from one hour on). */
    public static String formatDuration(long millis) {
        long totalSeconds = millis / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    public static String formatDateWithYear(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(timeMillis));
    }

    public static String formatDateWithoutYear(long timeMillis) {
        return new SimpleDateFormat("MM-dd", Locale.getDefault()).format(new Date(timeMillis));
    }

    /** The text cut to maxLength characters, with "..." when it was longer. */
    public static String truncate(String text, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength) + "...";
    }

    /** The label followed by the value, the value drawn in the given text appearance. */
    public static CharSequence highlightText(Context context, String label, String value, int styleResId) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(label == null ? "" : label);
        int start = builder.length();
        builder.append(value == null ? "" : value);
        builder.setSpan(new TextAppearanceSpan(context, styleResId), start, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    // ---------------------------------------------------------------- lists and json

    public static boolean isListEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * Copies every key of the second object (and then the third) into the first one, keeping the
     * first object's own value where both have a key, and returns the first object.
     */
    public static JSONObject mergeJson(JSONObject target, JSONObject source) {
        return mergeJson(target, source, null);
    }

    public static JSONObject mergeJson(JSONObject target, JSONObject source, JSONObject extra) {
        if (target == null) {
            target = new JSONObject();
        }
        copyMissing(target, source);
        copyMissing(target, extra);
        return target;
    }

    private static void copyMissing(JSONObject target, JSONObject source) {
        if (source == null) {
            return;
        }
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!target.has(key)) {
                try {
                    target.put(key, source.opt(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fills the last, incomplete group of the list with installed apps, so that every group of
     * groupSize is full while installed apps remain.
     */
    public static List<CollectApp> fillList(List<CollectApp> list, List<CollectApp> installedApps, int groupSize) {
        List<CollectApp> result = new ArrayList<>(list);
        int index = 0;
        while (groupSize > 0 && result.size() % groupSize != 0 && installedApps != null
                && index < installedApps.size()) {
            result.add(installedApps.get(index++));
        }
        return result;
    }

    /** Up to max apps of the list that are not installed, in list order. */
    public static List<CollectApp> pickNotInstalled(List<CollectApp> apps, int max) {
        List<CollectApp> result = new ArrayList<>();
        if (apps == null) {
            return result;
        }
        for (CollectApp app : apps) {
            if (result.size() >= max) {
                break;
            }
            if (app != null && !app.isPackageInstalled()) {
                result.add(app);
            }
        }
        return result;
    }

    // ---------------------------------------------------------------- clicks

    /** True when this tap follows the previous one within 500 ms. */
    public static synchronized boolean isDoubleClick() {
        long now = System.currentTimeMillis();
        long interval = now - lastClickTime;
        lastClickTime = now;
        return interval >= 0 && interval < DOUBLE_CLICK_INTERVAL;
    }

    public static boolean isFastClick() {
        return isDoubleClick();
    }

    /** True when the value equals the one passed the previous time; remembers this value. */
    public static synchronized boolean isSameAsLastValue(String value) {
        boolean same = TextUtils.equals(value, lastClickValue);
        lastClickValue = value;
        return same;
    }

    // ---------------------------------------------------------------- network

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        try {
            return cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    /** TYPE_NONE without a connection, TYPE_WIFI on Wi-Fi (or ethernet), TYPE_MOBILE otherwise. */
    public static NetworkType2 getNetworkTypeCategory(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return NetworkType2.TYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return NetworkType2.TYPE_WIFI;
        }
        return NetworkType2.TYPE_MOBILE;
    }

    /** Like getNetworkTypeCategory, with the mobile generation (NET_2G to NET_5G) where known. */
    public static NetworkType2 getNetworkType(Context context) {
        NetworkType2 category = getNetworkTypeCategory(context);
        if (category != NetworkType2.TYPE_MOBILE) {
            return category;
        }
        NetworkInfo info = getActiveNetwork(context);
        if (info == null) {
            return NetworkType2.TYPE_NONE;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType2.NET_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetworkType2.NET_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType2.NET_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkType2.NET_5G;
            default:
                return NetworkType2.TYPE_MOBILE;
        }
    }

    // ---------------------------------------------------------------- app and device

    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersionName(Context context) {
        return getAppVersionName(context);
    }

    /** This app's version code. */
    public static int getSelfVersionCode() {
        Context context = AppContext.getInstance();
        return getVersionCode(context.getPackageName());
    }

    /** The installed version code of the package, or -1 when it is not installed. */
    public static int getVersionCode(String packageName) {
        try {
            PackageInfo info = AppContext.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    public static boolean isAppInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            AppContext.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isPackageInstalled(String packageName) {
        return isAppInstalled(packageName);
    }

    /** The system language with its country, e.g. "zh_CN". */
    public static String getSystemLanguage() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static boolean isAndroidAboveP() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    }

    /** True when the device takes its time from the network. */
    public static boolean isAutoTimeEnabled() {
        try {
            return Settings.Global.getInt(AppContext.getInstance().getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isAutoTime() {
        return isAutoTimeEnabled();
    }

    /** True when the device's time zone is UTC+8 (China standard time). */
    public static boolean isAutoTimeZoneChina() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) == 8 * 3600 * 1000;
    }

    public static boolean isE8TimeZone() {
        return isAutoTimeZoneChina();
    }

    /** PPTV TV models, which show the account avatar from a bitmap. */
    public static boolean isPptvModel() {
        return Build.MODEL != null && Build.MODEL.toUpperCase(Locale.ROOT).contains("PPTV");
    }

    /** True for the quick-game build of the store. */
    public static boolean isQuickVersion() {
        return AppContext.getInstance().getPackageName().contains("quickgame");
    }

    /** True when the store runs as the game space build. */
    public static boolean isGameSpace() {
        return AppContext.getInstance().getPackageName().contains("gamespace");
    }

    /** Sign-in is offered everywhere but on TV devices. */
    public static boolean isAccountSupported() {
        return !DeviceUtils.isTvDevice();
    }

    /** Apps from the store carry an app id; ads carry their ad info. */
    public static boolean isNubiaOrAdSource(AppInfoBean appInfo) {
        return appInfo != null && (appInfo.getAdInfo() != null || appInfo.getAppId() > 0);
    }

    /** Only store apps (with an app id) go into the browsing history. */
    public static boolean shouldSaveHistory(AppInfoBean appInfo) {
        return appInfo != null && appInfo.getAppId() > 0;
    }

    /** A download that the activity asks to report ("IsNeedReport" 1) may win a luck draw. */
    public static boolean canReportLuck(Bundle activityBundle) {
        return activityBundle != null && activityBundle.getInt("IsNeedReport") == 1;
    }

    /** Downloads are skipped while the device has no connection. */
    public static boolean shouldSkipDownload() {
        return !isNetworkAvailable(AppContext.getInstance());
    }

    /** A prompt is due when a download starts on a mobile connection. */
    public static boolean needsPrompt() {
        return getNetworkTypeCategory(AppContext.getInstance()) == NetworkType2.TYPE_MOBILE;
    }

    /** Tells the user that the download uses mobile data. */
    public static void showPrompt() {
        ToastUtils.showToast(R.string.download_change_to_mobile, Toast.LENGTH_SHORT);
    }

    /** Remembers whether a download is running (read by the notification and widget code). */
    public static void updateDownloadRunningStatus(boolean running) {
        downloadRunning = running;
        prefs().edit().putBoolean("download_running", running).apply();
    }

    public static void setFloatingEnabled(boolean enabled) {
        floatingEnabled = enabled;
    }

    public static void setListScrolling(boolean scrolling) {
        listScrolling = scrolling;
    }

    /** Records the package and apk path of a self install, with the time it started. */
    public static void recordInstall(String packageName, String apkPath) {
        prefs().edit().putString("install_" + packageName, apkPath)
                .putLong("install_time_" + packageName, System.currentTimeMillis()).apply();
    }

    private static SharedPreferences prefs() {
        return AppContext.getInstance().getSharedPreferences("common_utils", Context.MODE_PRIVATE);
    }

    /** Applies the system account's avatar and nickname to the login info. */
    public static void setBitmapAndUrl(app.config2.LoginInfo loginInfo, Bitmap headImage, String nickname) {
        if (loginInfo == null) {
            return;
        }
        if (headImage != null) {
            loginInfo.setAvatarImage(headImage);
        }
        if (!TextUtils.isEmpty(nickname)) {
            loginInfo.setNickname(nickname);
        }
    }

    // ---------------------------------------------------------------- files and notifications

    /** A content uri through this app's file provider, or a file uri where that is not set up. */
    public static Uri getFileUri(Context context, File file) {
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (Exception e) {
            return Uri.fromFile(file);
        }
    }

    public static Uri getFileUri(Context context, String filePath) {
        return getFileUri(context, new File(filePath));
    }

    public static void scanMediaFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        MediaScannerConnection.scanFile(AppContext.getInstance(), new String[]{filePath}, null, null);
    }

    public static void clearNotifications() {
        NotificationManager manager = (NotificationManager) AppContext.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    public static void cancelNotification() {
        clearNotifications();
    }

    /** Asks the launcher to show the count on the app's icon (0 clears it). */
    public static void setBadgeCount(Context context, int count) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        if (launch != null && launch.getComponent() != null) {
            intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
        }
        context.sendBroadcast(intent);
    }

    public static void updateLauncherBadge(Context context, int count) {
        setBadgeCount(context, count);
    }

    /** Finishes the activity (when one is given) and ends the process. */
    public static void killApp(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).finishAffinity();
        }
        Process.killProcess(Process.myPid());
    }

    // ---------------------------------------------------------------- activities

    /** Starts the activity; a missing target is logged and ignored. */
    public static boolean startActivitySafely(Context context, Intent intent) {
        try {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            AppLogger.error("startActivitySafely failed: " + e.getMessage());
            return false;
        }
    }

    /** Opens this app's page in the system settings. */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        startActivitySafely(context, intent);
    }

    public static void startSvipActivity(Context context, boolean fromSign) {
        Intent intent = new Intent(context, SvipDetailActivity.class);
        intent.putExtra("isSign", fromSign);
        startActivitySafely(context, intent);
    }

    public static void startCouponListActivity(Context context, boolean fromPush) {
        Intent intent = new Intent(context, MyCouponActivity.class);
        intent.putExtra("fromPush", fromPush);
        startActivitySafely(context, intent);
    }

    // ---------------------------------------------------------------- status bar

    public static void setStatusBarColor(Activity activity, int color) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public static void setStatusBarColorCompat(Activity activity, int color) {
        setStatusBarColor(activity, color);
    }

    /** Sets the colour and picks dark icons on a light colour, light icons on a dark one. */
    public static void setStatusBarColorWithIcon(Activity activity, int color) {
        setStatusBarColor(activity, color);
        if (activity == null) {
            return;
        }
        boolean light = Color.alpha(color) < 128 || isLightColor(color);
        setLightStatusBarIcons(activity, light);
    }

    private static boolean isLightColor(int color) {
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.5;
    }

    private static void setLightStatusBarIcons(Activity activity, boolean darkIcons) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (darkIcons) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /** A light status bar: white background, dark icons. */
    public static void setStatusBarLight(Activity activity) {
        setStatusBarColor(activity, Color.WHITE);
        setLightStatusBarIcons(activity, true);
    }

    /** Content drawn behind a transparent status bar. */
    public static void setTransparentStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setStatusBarColor(activity, Color.TRANSPARENT);
    }

    /** Transparent status and navigation bars with the content drawn behind both. */
    public static void setTransparentBars(Activity activity) {
        setTransparentStatusBar(activity);
        if (activity != null) {
            activity.getWindow().setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    public static void initStatusBar(Activity activity) {
        setStatusBarColorWithIcon(activity, activity.getResources().getColor(R.color.window_background));
    }

    // ---------------------------------------------------------------- image options

    private static DisplayImageOptions buildOptions(int placeholderResId, RoundedCornerDisplayer displayer) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
        if (placeholderResId != 0) {
            builder.showImageOnLoading(placeholderResId)
                    .showImageForEmptyUri(placeholderResId)
                    .showImageOnFail(placeholderResId);
        }
        if (displayer != null) {
            builder.displayer(displayer);
        }
        return builder.build();
    }

    /** Cached options with the given placeholder (0: none). */
    public static DisplayImageOptions createImageOptions(int placeholderResId) {
        return buildOptions(placeholderResId, null);
    }

    /** Cached options with the placeholder and a corner radius in pixels. */
    public static DisplayImageOptions createImageOptions(int placeholderResId, int cornerRadius) {
        float radius = cornerRadius;
        return buildOptions(placeholderResId, cornerRadius > 0
                ? new RoundedCornerDisplayer(radius, radius, radius, radius) : null);
    }

    public static DisplayImageOptions getImageOptions(int placeholderResId) {
        return createImageOptions(placeholderResId);
    }

    public static DisplayImageOptions getDisplayOptions(int placeholderResId) {
        return createImageOptions(placeholderResId);
    }

    /** Options without a placeholder. */
    public static synchronized DisplayImageOptions getEmptyImageOptions() {
        if (emptyImageOptions == null) {
            emptyImageOptions = buildOptions(0, null);
        }
        return emptyImageOptions;
    }

    /** Options with the default picture as placeholder. */
    public static synchronized DisplayImageOptions getDefaultImageOptions() {
        if (defaultImageOptions == null) {
            defaultImageOptions = buildOptions(R.drawable.bg_app_icon_default, null);
        }
        return defaultImageOptions;
    }

    public static DisplayImageOptions getDefaultOptions() {
        return getDefaultImageOptions();
    }

    public static DisplayImageOptions getDisplayOptions() {
        return getDefaultImageOptions();
    }

    public static DisplayImageOptions getImageOptions() {
        return getDefaultImageOptions();
    }

    public static DisplayImageOptions getCoverOptions() {
        return getDefaultImageOptions();
    }

    public static DisplayImageOptions getAvatarImageOptions() {
        return createImageOptions(R.drawable.ns_default_head);
    }

    /** App icon options: icon placeholder and the icon corner radius. */
    public static synchronized DisplayImageOptions getIconOptions() {
        if (iconOptions == null) {
            float radius = AppContext.getAppResources().getDimensionPixelOffset(R.dimen.app_icon_corner_radius);
            iconOptions = buildOptions(R.drawable.bg_app_icon_default,
                    new RoundedCornerDisplayer(radius, radius, radius, radius));
        }
        return iconOptions;
    }

    public static DisplayImageOptions getIconDisplayOptions() {
        return getIconOptions();
    }

    public static DisplayImageOptions getIconImageOptions() {
        return getIconOptions();
    }

    public static DisplayImageOptions getAppIconOptions() {
        return getIconOptions();
    }

    /** Banner options: banner placeholder and the common corner radius. */
    public static synchronized DisplayImageOptions getBannerOptions() {
        if (bannerOptions == null) {
            float radius = AppContext.getAppResources().getDimensionPixelOffset(R.dimen.common_corner_radius);
            bannerOptions = buildOptions(R.drawable.ns_default_img,
                    new RoundedCornerDisplayer(radius, radius, radius, radius));
        }
        return bannerOptions;
    }

    public static DisplayImageOptions getBannerImageOptions() {
        return getBannerOptions();
    }

    /** Options over a white placeholder. */
    public static synchronized DisplayImageOptions getWhiteImageOptions() {
        if (whiteImageOptions == null) {
            whiteImageOptions = buildOptions(R.color.color_white_100, null);
        }
        return whiteImageOptions;
    }

    /** Options that draw the picture as a circle. */
    public static synchronized DisplayImageOptions getCircleImageOptions() {
        if (circleImageOptions == null) {
            float radius = Float.MAX_VALUE / 4;
            circleImageOptions = buildOptions(0, new RoundedCornerDisplayer(radius, radius, radius, radius));
        }
        return circleImageOptions;
    }

    /** Options with each corner rounded by its own radius (clockwise from top left). */
    public static DisplayImageOptions getRoundedImageOptions(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        return buildOptions(0, new RoundedCornerDisplayer(topLeft, topRight, bottomRight, bottomLeft));
    }

    public static DisplayImageOptions roundCorners(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        return getRoundedImageOptions(topLeft, topRight, bottomRight, bottomLeft);
    }

    // ---------------------------------------------------------------- toasts and dialogs

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a centred dialog: an optional title, the content text and two footer buttons
     * (R.id.footer_close_button, R.id.footer_confirm_button; a null text hides a button). The
     * click listener gets both buttons; without one, either button just closes the dialog.
     */
    public static Dialog2 showDialogWithTitle(Context context, String title, String content, String cancelText,
                                              String confirmText, boolean cancelable, DialogClickListener clickListener,
                                              DialogCancelListener cancelListener, DialogDismissListener dismissListener) {
        return showTextDialog(context, title, content, cancelText, confirmText, cancelable, clickListener,
                cancelListener, null, dismissListener);
    }

    private static Dialog2 showTextDialog(Context context, String title, String content, String cancelText,
                                          String confirmText, boolean cancelable, DialogClickListener clickListener,
                                          DialogCancelListener cancelListener, DialogCancelListener2 outcomeListener,
                                          DialogDismissListener dismissListener) {
        if (context == null) {
            return null;
        }
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding / 2);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setId(R.id.title);
            titleView.setText(title);
            titleView.setTextSize(18);
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(0, 0, 0, padding / 2);
            root.addView(titleView);
        }
        TextView contentView = new TextView(context);
        contentView.setId(R.id.content);
        contentView.setText(content);
        contentView.setTextSize(15);
        root.addView(contentView);

        LinearLayout footer = new LinearLayout(context);
        footer.setOrientation(LinearLayout.HORIZONTAL);
        footer.setPadding(0, padding / 2, 0, 0);
        Button cancelButton = new Button(context);
        cancelButton.setId(R.id.footer_close_button);
        Button confirmButton = new Button(context);
        confirmButton.setId(R.id.footer_confirm_button);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        if (cancelText != null) {
            cancelButton.setText(cancelText);
            footer.addView(cancelButton, params);
        }
        if (confirmText != null) {
            confirmButton.setText(confirmText);
            footer.addView(confirmButton, new LinearLayout.LayoutParams(params));
        }
        root.addView(footer);

        int margin = (int) (24 * density);
        final DialogClickListener listener = clickListener;
        Dialog2.Builder builder = new Dialog2.Builder(context)
                .setContentHolder(new DialogContentView(root))
                .setGravity(Dialog2.DialogGravity.CENTER)
                .setMargin(margin, margin, margin, margin)
                .setCancelable(cancelable)
                .setContentBackgroundResource(android.R.color.transparent)
                .setOnClickListener(new DialogClickListener() {
                    @Override
                    public void onClick(Dialog2 dialog, View view) {
                        if (listener != null) {
                            listener.onClick(dialog, view);
                        } else if (view.getId() == R.id.footer_close_button
                                || view.getId() == R.id.footer_confirm_button) {
                            dialog.dismiss();
                        }
                    }
                });
        if (cancelListener != null) {
            builder.setOnCancelListener(cancelListener);
        }
        if (outcomeListener != null) {
            builder.setOnCancelListener(outcomeListener);
        }
        if (dismissListener != null) {
            builder.setOnDismissListener(dismissListener);
        }
        Dialog2 dialog = builder.create();
        dialog.show();
        return dialog;
    }

    public static Dialog2 showConfirmDialog(Context context, String title, String content, String cancelText,
                                            String confirmText, boolean cancelable, DialogClickListener clickListener,
                                            DialogCancelListener cancelListener, DialogDismissListener dismissListener) {
        return showDialogWithTitle(context, title, content, cancelText, confirmText, cancelable, clickListener,
                cancelListener, dismissListener);
    }

    public static Dialog2 showConfirmDialog(Context context, String content, String cancelText, String confirmText,
                                            DialogClickListener clickListener, DialogCancelListener cancelListener,
                                            DialogDismissListener dismissListener) {
        return showDialogWithTitle(context, null, content, cancelText, confirmText, true, clickListener,
                cancelListener, dismissListener);
    }

    public static Dialog2 showConfirmDialog(Context context, String content, DialogClickListener clickListener) {
        return showSimpleDialog(context, content, clickListener);
    }

    public static Dialog2 showDialog(Context context, String title, String content, String cancelText, String confirmText,
                                     DialogClickListener clickListener, DialogCancelListener cancelListener,
                                     DialogDismissListener dismissListener) {
        return showDialogWithTitle(context, title, content, cancelText, confirmText, true, clickListener,
                cancelListener, dismissListener);
    }

    /** The content dialog; the outcome listener hears of a cancel (back key, outside touch). */
    public static Dialog2 showContentDialog(Context context, String content, String cancelText, String confirmText,
                                            DialogClickListener clickListener, DialogCancelListener cancelListener,
                                            final DialogCancelListener2 outcomeListener) {
        return showTextDialog(context, null, content, cancelText, confirmText, true, clickListener,
                cancelListener, outcomeListener, null);
    }

    /** Cancel and confirm buttons under the content text. */
    public static Dialog2 showSimpleDialog(Context context, String content, DialogClickListener clickListener) {
        Context app = AppContext.getInstance();
        return showDialogWithTitle(context, null, content, app.getString(R.string.cancel),
                app.getString(R.string.comfirm), true, clickListener, null, null);
    }

    /** Asks the user to sign in; confirm opens the login page. */
    public static Dialog2 showLoginDialog(final Context context, String message) {
        Context app = AppContext.getInstance();
        return showDialogWithTitle(context, null, message, app.getString(R.string.cancel), app.getString(R.string.login),
                true, new DialogClickListener() {
                    @Override
                    public void onClick(Dialog2 dialog, View view) {
                        if (view.getId() == R.id.footer_confirm_button) {
                            dialog.dismiss();
                            AccountUtils.startLogin(context);
                        } else if (view.getId() == R.id.footer_close_button) {
                            dialog.dismiss();
                        }
                    }
                }, null, null);
    }

    /** The login dialog for a tap on an app's button (the app is the one the tap was for). */
    public static Dialog2 showLoginDialog(Context context, String message, Object appItem) {
        return showLoginDialog(context, message);
    }

    public static Dialog2 promptLogin(Context context, String message) {
        return showLoginDialog(context, message);
    }

    public static Dialog2 showLoginTip(Context context, String message) {
        return showLoginDialog(context, message);
    }

    /** Tells the user that the account needs real-name verification, with a link to do it. */
    public static Dialog2 showRealNameDialog(final Context context) {
        Context app = AppContext.getInstance();
        return showDialogWithTitle(context, null, app.getString(R.string.svip_real_name_tip),
                app.getString(R.string.cancel), app.getString(R.string.comfirm), true, new DialogClickListener() {
                    @Override
                    public void onClick(Dialog2 dialog, View view) {
                        dialog.dismiss();
                        if (view.getId() == R.id.footer_confirm_button) {
                            AccountUtils.startLogin(context);
                        }
                    }
                }, null, null);
    }

    // ---------------------------------------------------------------- packages

    /**
     * Runs the command and returns what it printed (output and errors), or null when it could
     * not be run.
     */
    public static String execCommand(String[] command) {
        java.lang.Process process = null;
        try {
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
            java.io.InputStream in = process.getInputStream();
            byte[] output = app.device.IoUtils.readBytes(in);
            process.waitFor();
            return output == null ? "" : new String(output, java.nio.charset.StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            AppLogger.error("execCommand failed: " + e.getMessage());
            return null;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    /** Opens the system's uninstall screen for the package. */
    public static void uninstallPackage(String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", packageName, null));
        startActivitySafely(AppContext.getInstance(), intent);
    }

    /**
     * Installs the package silently when this app holds the install permission (a system build);
     * otherwise does nothing.
     */
    public static void installInBackgroundIfPermitted(String installerPackage, String apkPath) {
        if (PermissionChecker.hasPermission(android.Manifest.permission.INSTALL_PACKAGES)) {
            cn.dradaria.lorlavio.utils.InstallUtil.installSilently(apkPath,
                    TextUtils.isEmpty(installerPackage) ? AppContext.getInstance().getPackageName() : installerPackage,
                    null, true);
        }
    }
}
