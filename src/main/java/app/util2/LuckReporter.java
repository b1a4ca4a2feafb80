/*
 * Reports luck events to the server, or stores them in a local content provider while the account
 * is unverified, and advertises campaign activities with an in-app toast. reportLuckOrActivity
 * splits calls into an activity path and a plain luck path; both use background tasks and
 * ApiClient.reportLuck. A successful report deletes the stored row keyed by luck id, type and
 * package, and posts the luck id on the EventBus tag luck_report_success. reportPendingLucks later
 * replays stored rows whose status is 0.
 */
package app.util2;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.ui.activity.CampaignDetailActivity;
import cn.dradaria.lorlavio.utils.AppException;
import cn.dradaria.lorlavio.view.ToastUtils;

import app.config2.InstanceProvider;
import dialog.Dialog2;
import dialog.DialogClickListener;
import app.device.Logger;
import app.request.ApiClient;
import app.request.ResponseCallback;
import task.BackgroundTask;

import com.github.johnpersano.supertoasts.library.Style;
import com.github.johnpersano.supertoasts.library.SuperActivityToast;
import com.zte.quickgame.R;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class LuckReporter {
    /**
     * Tag for every log line in this class except the click log in showSuperToast.
     */
    public static final String logTag = "j3.j0";
    static List<String> pendingItems = new ArrayList<>();

    /**
     * Row for the luck table; no status column is set here.
     */
    private static ContentValues buildLuckValues(String luckId, String type, String packageName) {
        ContentValues values = new ContentValues();
        values.put("luck_id", luckId);
        values.put("package_name", packageName);
        values.put("type", type);
        return values;
    }

    private static void deleteLuck(final String luckId, final String type, final String packageName) {
        // The delete runs on a separate background task, off the callback's thread, matching rows
        // on the same three columns that hasLuckRecord queries.
        new BackgroundTask(new Runnable() {

            @Override
            public void run() {
                AppContext.getInstance().getContentResolver().delete(Uri.parse("content://com.zte.quickgame/luck"), "luck_id = ? AND type = ? AND package_name =? ",
                        new String[]{String.valueOf(luckId), type, packageName});
            }
        }).start();
    }

    /**
     * showToastWhenSuccess is true for replays and direct luck reports and false on the activity
     * path.
     */
    private static void doReportLuck(final String luckId, final String type, final String packageName, final boolean showToastWhenSuccess) {
        Logger.infoFormatted(logTag, "doReportInternal, showToastWhenSuccess:" + showToastWhenSuccess);

        try {
            ApiClient.getInstance().reportLuck(luckId, type, packageName, new ResponseCallback() {
                @Override
                public void onSuccess(Object data, String extra) {
                    Logger.infoFormatted(logTag, "reportLuck Success ");
                    // Only a success removes the stored row; on failure it is left in place.
                    deleteLuck(luckId, type, packageName);
                    if (showToastWhenSuccess) {
                        ToastUtils.showToast(R.string.luck_success, Toast.LENGTH_SHORT);
                    }
                    EventBus.getDefault().post(luckId, "luck_report_success");
                }

                @Override
                public void onFailure(AppException exception, String msg) {
                    Logger.infoFormatted(logTag, "reportLuck()  Report Fail  exceptionaction : %s ", exception.toString());
                }

            });
        } catch (Exception e) {
            // Exceptions thrown while issuing the request are printed and dropped, leaving any
            // stored row untouched.
            e.printStackTrace();
        }
    }

    private static boolean isCampaignDetailActivityShown() {
        // Used both to suppress the activity toast while the campaign detail screen is showing and
        // to decide whether to prompt for login.
        Activity currentActivity = AppContext.getInstance().getCurrentActivity();
        if ((currentActivity == null) || (!(currentActivity instanceof CampaignDetailActivity))) {
            Logger.infoFormatted(logTag, "Current activity is NOT CampaignDetailActivity");
            return false;
        }

        Logger.infoFormatted(logTag, "Current activity is CampaignDetailActivity");
        return true;
    }

    /**
     * The query runs on the calling thread, and its callers invoke it from background tasks; a
     * null cursor counts as no record, and the cursor is closed in finally.
     */
    private static boolean hasLuckRecord(String luckId, String type, String packageName) {
        Cursor cursor = null;
        ContentResolver contentResolver = AppContext.getInstance().getContentResolver();
        try {
            cursor = contentResolver.query(Uri.parse("content://com.zte.quickgame/luck"), null, "luck_id = ? AND type = ? AND package_name =? ",
                    new String[]{String.valueOf(luckId), type, packageName}, null);
            if ((cursor != null) && (cursor.getCount() >= 1)) {
                return true;
            }
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static void notifySuperToast(Bundle activityBeanBundle) {
        Logger.debugFormatted(logTag, "notifySuperToast");
        if ((activityBeanBundle == null) || (activityBeanBundle.isEmpty())) {
            return;
        }
        // Bundle.getInt yields 0 for a missing Id, Type or Status key, so those values reach the
        // toast as 0.
        if (!TextUtils.isEmpty(activityBeanBundle.getString("WebUrl"))) {
            showActivityToast(activityBeanBundle.getString("WebUrl"), activityBeanBundle.getInt("Id"), activityBeanBundle.getInt("Type"),
                    activityBeanBundle.getInt("Status"));
        }
    }

    private static void showActivityToast(String webUrl, int activityId, int activityType, int activityStatus) {
        // A URL containing the text ActivityId anywhere gets no toast.
        if (TextUtils.isEmpty(webUrl) || webUrl.contains("ActivityId")) {
            return;
        }
        // Appends three query parameters: for a WebUrl of page with id 5, type 2 and status 1, the
        // result is page?ActivityId=5&type=2&state=1.
        String url = Uri.parse(webUrl).buildUpon().appendQueryParameter("ActivityId", String.valueOf(activityId)).appendQueryParameter("type",
                String.valueOf(activityType)).appendQueryParameter("state", String.valueOf(activityStatus)).build().toString();
        // The whole URL is percent-encoded so it can travel as the value of the linkUrl parameter
        // in the scheme link built on button click.
        showSuperToast(Uri.encode(url), activityId);
    }

    public static void reportPendingLucks() {
        new BackgroundTask(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                ContentResolver contentResolver = AppContext.getInstance().getContentResolver();
                try {
                    // Selects rows whose status column equals the string 0; each is reported with
                    // a success toast and stays in the table until its report succeeds.
                    cursor = contentResolver.query(Uri.parse("content://com.zte.quickgame/luck"), null, "status = ? ", new String[]{String.valueOf(0)}, null);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            String luckId = cursor.getString(cursor.getColumnIndex("luck_id"));
                            String type = cursor.getString(cursor.getColumnIndex("type"));
                            String packageName = cursor.getString(cursor.getColumnIndex("package_name"));
                            doReportLuck(luckId, type, packageName, true);
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }).start();
    }

    /**
     * luckId here is the bundle's Id integer as text, not a caller-supplied luck id.
     */
    private static void reportActivity(final int activityType, final String packageName, final Bundle activityBeanBundle) {
        if ((activityBeanBundle == null)) {
            return;
        }
        final String type = String.valueOf(activityType);
        final String luckId = String.valueOf(activityBeanBundle.getInt("Id"));
        // canReportLuck gates only the reporting; the toast check below runs either way, on the
        // calling thread.
        if (CommonUtils.canReportLuck(activityBeanBundle)) {
            Logger.infoFormatted(logTag, "mayHaveChanceLuck, now report...");
            new BackgroundTask(new Runnable() {

                @Override
                public void run() {
                    // Unverified accounts store the luck once, skipping a duplicate row; verified
                    // ones report at once without the success toast.
                    if (!AccountManager2.getInstance().isVerified()) {
                        if (!hasLuckRecord(luckId, type, packageName)) {
                            AppContext.getInstance().getContentResolver().insert(Uri.parse("content://com.zte.quickgame/luck"), buildLuckValues(luckId, type, packageName));
                        }
                    } else {
                        doReportLuck(luckId, type, packageName, false);
                    }
                }
            }).start();
        }

        // The toast is suppressed while CampaignDetailActivity is current, on top of
        // notifySuperToast's own WebUrl check.
        if (!isCampaignDetailActivityShown()) {
            notifySuperToast(activityBeanBundle);
        }
    }

    private static void reportLuck2(final String luckId, int luckType, final String packageName) {
        if (TextUtils.isEmpty(luckId)) {
            return;
        }

        // The login prompt appears only when the account is unverified and the campaign detail
        // screen is showing, and it does not stop the luck from being stored below.
        if (!AccountManager2.getInstance().isVerified() && isCampaignDetailActivityShown()) {
            Logger.infoFormatted(logTag, "reportLuck not login");
            showLoginDialog();
        }

        final String type = String.valueOf(luckType);
        new BackgroundTask(new Runnable() {

            @Override
            public void run() {
                // Without login the luck is stored locally and reported later
                if (!AccountManager2.getInstance().isVerified()) {
                    if (!hasLuckRecord(luckId, type, packageName)) {
                        AppContext.getInstance().getContentResolver().insert(Uri.parse("content://com.zte.quickgame/luck"), buildLuckValues(luckId, type, packageName));
                    }
                } else {
                    doReportLuck(luckId, type, packageName, true);
                }
            }
        }).start();

    }

    /**
     * Routing examples: a bundle with a WebUrl goes to reportActivity; a null or empty bundle with
     * luckId 7 goes to reportLuck2; an empty luckId with a non-empty bundle lacking WebUrl still
     * goes to reportActivity; an empty luckId with a null or empty bundle does nothing.
     */
    public static void reportLuckOrActivity(String luckId, int luckType, String packageName, Bundle activityBeanBundle) {
        // Nothing is reported or shown when InstanceProvider reports the hidden state.
        if(InstanceProvider.getInstance().isHidden()){
            return;
        }
        Logger.infoFormatted(logTag, "reportLuckOrActivitty, luckId:" + luckId + ", activityBeanBundle:" + activityBeanBundle);

        if (((activityBeanBundle != null) && (!activityBeanBundle.isEmpty()) && (!TextUtils.isEmpty(activityBeanBundle.getString("WebUrl")))) || TextUtils.isEmpty(luckId)) {
            if ((activityBeanBundle != null) && !activityBeanBundle.isEmpty()) {
                Logger.infoFormatted(logTag, "reportLuckOrActivitty ---> reportActivity");
                reportActivity(luckType, packageName, activityBeanBundle);
            }
            return;
        } else {
            Logger.infoFormatted(logTag, "reportLuckOrActivitty ---> reportLuck");
            reportLuck2(luckId, luckType, packageName);
        }
    }

    private static void showLoginDialog() {
        // Without a foreground activity no dialog can be shown, so the prompt is skipped.
        if (AppContext.getInstance().getCurrentActivity() == null) {
            return;
        }

        CommonUtils.showContentDialog(AppContext.getInstance().getCurrentActivity(),
                AppContext.getAppResources().getString(R.string.luck_no_login), AppContext.getAppResources().getString(R.string.cancel),
                AppContext.getAppResources().getString(R.string.login), new DialogClickListener() {
                    @Override
                    public void onClick(Dialog2 dialog, View view) {
                        // Clicks on any other view leave the dialog open.
                        switch (view.getId()) {
                            case R.id.footer_close_button: {
                                dialog.dismiss();
                                break;
                            }
                            case R.id.footer_confirm_button: {
                                dialog.dismiss();
                                // Login is started with the application context from AppContext.
                                AccountUtils.startLogin(AppContext.getInstance());
                                break;
                            }
                        }
                    }
                }, null, null);
    }

    private static void showSuperToast(String url, int activityId) {
        final Activity currentActivity = AppContext.getInstance().getCurrentActivity();
        // The toast is skipped in landscape and when there is no current activity.
        if ((currentActivity == null) || (currentActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            return;
        }
        FrameLayout contentView = ((FrameLayout) currentActivity.findViewById(android.R.id.content));
        // The toast is attached to the activity's android.R.id.content frame.
        SuperActivityToast super_toast = SuperActivityToast.create(currentActivity, new Style(), 2, contentView.getId());

        super_toast.setButtonText(AppContext.getAppResources().getString(R.string.exchange))
                .setOnButtonClickListener("good_tag_name", null, new SuperActivityToast.OnButtonClickListener() {

                    @Override
                    public void onClick(View view, Parcelable token) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        String uriString = AppContext.getAppResources().getString(R.string.scheme) + "://campaign?linkUrl=" + url;
                        Uri data = Uri.parse(uriString);

                        Logger.debugFormatted("morgan", "showSuperToast onClick: %s ", data.toString());
                        intent.setData(data);
                        currentActivity.startActivity(intent);
                        ActivityStats.reportActivityClick(activityId);
                    }
                }).setTextColor(Color.WHITE).setText(AppContext.getAppResources().getString(R.string.toast_activity)).setDuration(6000).setFrame(1)
                .setColor(AppContext.getAppResources().getColor(android.R.color.black)).show();

    }
}
