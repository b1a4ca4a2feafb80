package permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.util2.CommonUtils;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.UserCenterPermissionCheckActivity;

import com.zte.quickgame.R;

import dialog.Dialog2;
import dialog.DialogCancelListener2;
import dialog.DialogClickListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Runtime permission checks and requests. Requests that need an answer later go through
 * UserCenterPermissionCheckActivity, which posts a PermissionEvent (tag
 * "cn.dradaria.lorlavio.RunningPermissionAction") carrying the requester's source.
 */
public class PermissionUtils {

    private static final String PREFS = "permission_requests";

    private static final String STORAGE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /** Sources of requests that were cancelled; their late answers are ignored by the caller. */
    private static final Set<String> cancelledRequests = new HashSet<>();

    private static Context app() {
        return AppContext.getInstance();
    }

    private static SharedPreferences prefs(Context context) {
        return (context != null ? context : app()).getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // ---------------------------------------------------------------- checks

    public static boolean hasPermission(Context context, String permission) {
        Context base = context != null ? context : app();
        return ContextCompat.checkSelfPermission(base, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /** The phone-state permission, which the device id (IMEI) needs. */
    public static boolean hasPermission(Context context) {
        return hasPhonePermission(context);
    }

    public static String getPhonePermission() {
        return Manifest.permission.READ_PHONE_STATE;
    }

    public static boolean hasPhonePermission(Context context) {
        return hasPermission(context, getPhonePermission());
    }

    public static boolean hasPhoneStatePermission(Context context) {
        return hasPhonePermission(context);
    }

    public static boolean checkPhonePermission(Context context) {
        return hasPhonePermission(context);
    }

    public static boolean hasCameraPermission(Context context) {
        return hasPermission(context, Manifest.permission.CAMERA);
    }

    /** From Android 10 on the app writes only to its own storage and needs no permission. */
    public static boolean hasStoragePermission(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || hasPermission(context, STORAGE_PERMISSION);
    }

    /** Downloads need storage access that is not yet granted. */
    public static boolean needRequestPermission() {
        return !hasStoragePermission(app());
    }

    public static boolean hasRequiredPermission() {
        return hasStoragePermission(app());
    }

    /** A user's update-all goes through confirm (app/update/UpdateCheckPresenter), which acts. */
    public static boolean shouldConfirm() {
        return true;
    }

    public static boolean shouldShowDialog() {
        return needRequestPermission();
    }

    // ---------------------------------------------------------------- request bookkeeping

    public static boolean hasRequested(Context context, String permission) {
        return prefs(context).getBoolean(permission, false);
    }

    public static void markRequested(Context context, String permission) {
        prefs(context).edit().putBoolean(permission, true).apply();
    }

    public static boolean hasRequestedPhonePermission(Context context) {
        return hasRequested(context, getPhonePermission());
    }

    public static void onPhonePermissionRequested(Context context) {
        markRequested(context, getPhonePermission());
    }

    public static void cancelRequest(String source) {
        synchronized (cancelledRequests) {
            cancelledRequests.add(source);
        }
    }

    // ---------------------------------------------------------------- requests

    /**
     * Asks for the permission through UserCenterPermissionCheckActivity; the answer arrives as a
     * PermissionEvent whose source is the given one.
     */
    public static void requestPermissionFor(String permission, String source) {
        synchronized (cancelledRequests) {
            cancelledRequests.remove(source);
        }
        Intent intent = new Intent(app(), UserCenterPermissionCheckActivity.class);
        intent.putExtra("necessary_permission_acquire", permission);
        intent.putExtra("permission_acquire_source", source);
        CommonUtils.startActivitySafely(app(), intent);
    }

    public static void requestStoragePermission(String source) {
        requestPermissionFor(STORAGE_PERMISSION, source);
    }

    /**
     * Explains that downloads need storage access. Confirm asks the system for it and then
     * continues through the listener; cancel closes the dialog. Without an activity to show the
     * dialog on, the listener is told at once.
     */
    public static void requestPermission(Activity activity, final DialogCancelListener2 listener) {
        final Activity host = activity != null ? activity : AppContext.getInstance().getCurrentActivity();
        if (host == null) {
            if (listener != null) {
                listener.onCancel(null);
            }
            return;
        }
        Context app = app();
        CommonUtils.showDialogWithTitle(host, app.getString(R.string.app_permission_title),
                app.getString(R.string.accquire_sd_permission), app.getString(R.string.cancel),
                app.getString(R.string.comfirm), true, new DialogClickListener() {
                    @Override
                    public void onClick(Dialog2 dialog, View view) {
                        if (view.getId() == R.id.footer_confirm_button) {
                            dialog.dismiss();
                            ActivityCompat.requestPermissions(host, new String[]{STORAGE_PERMISSION}, 0);
                            if (listener != null) {
                                listener.onCancel(dialog);
                            }
                        } else if (view.getId() == R.id.footer_close_button) {
                            dialog.dismiss();
                        }
                    }
                }, null, null);
    }

    /** Goes on (onAction) at once where storage access is granted, else asks for it first. */
    public static void confirm(Activity activity, DialogCancelListener2 listener) {
        if (needRequestPermission()) {
            requestPermission(activity, listener);
        } else if (listener != null) {
            listener.onAction(null);
        }
    }

    public static void showDialog(Activity activity, DialogCancelListener2 listener) {
        requestPermission(activity, listener);
    }

    /** Asks for the phone and storage permissions that are not granted yet. */
    public static void requestRuntimePermissions(Activity activity) {
        List<String> missing = new ArrayList<>();
        if (!hasPhonePermission(activity)) {
            missing.add(getPhonePermission());
        }
        if (!hasStoragePermission(activity)) {
            missing.add(STORAGE_PERMISSION);
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 0);
        }
    }

    /** Android 13 and later ask before showing notifications. */
    public static void requestNotificationPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !hasPermission(activity, Manifest.permission.POST_NOTIFICATIONS)) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0);
        }
    }

    public static void openSettings() {
        CommonUtils.openAppSettings(app());
    }

    // ---------------------------------------------------------------- network gate

    /**
     * Whether requests may go out now (the device is online). Screens pass this as their
     * "refresh" flag when they ask for coupons and popups.
     */
    public static boolean getDeviceId(Context context) {
        return CommonUtils.isNetworkAvailable(context != null ? context : app());
    }

    public static boolean getAuthInfo(Context context) {
        return getDeviceId(context);
    }
}
