/*
 * Keeps a launcher shortcut for pending updates in step with a count by calling the content
 * provider at UNREAD_MARK_URI with method forceTouchShortcut. updateShortcut, the public entry,
 * runs on a BackgroundTask and first removes the shortcut with id sc_update_id, then adds it back
 * only when the count is positive, so the shown count is replaced rather than duplicated. Both
 * requests go through callForceTouch, which prints and swallows any exception from the provider
 * call.
 */
package app.util2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import task.BackgroundTask;
import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.ui.manage.ManageActivity;
import cn.dradaria.lorlavio.ui.start.AppStartActivity;

public class ForceTouchShortcut {
    private static final Uri UNREAD_MARK_URI = Uri.parse("content://cn.dradaria.launcher.unreadMark");

    private static void addUpdateShortcut(int count) {
        Bundle bundle = new Bundle();
        bundle.putString("packageName", AppContext.getInstance().getPackageName());
        bundle.putString("className", AppStartActivity.class.getName());
        bundle.putString("forcetouch_action", "add");
        bundle.putString("forcetouch_id", "sc_update_id");
        bundle.putString("forcetouch_icon_res_name", "sc_icon_update");
        bundle.putString("forcetouch_lable_res_name", "sc_update_txt");
        // Label suffix, for example a count of 3 gives "(3)".
        bundle.putString("forcetouch_msg", "(" + count + ")");
        Intent intent = new Intent();
        intent.setClass(AppContext.getInstance(), ManageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("monitor_service", true);
        intent.putExtra("is_update_all", true);
        // Tapping the shortcut starts ManageActivity in a new task with extras asking it to update
        // all.
        bundle.putParcelable("forcetouch_intent", intent);
        bundle.putInt("forcetouch_rank", 5);
        callForceTouch(bundle);
    }

    private static void callForceTouch(Bundle bundle) {
        try {
            // The bundle is sent as the call's extras; if the provider is absent or fails, the
            // exception is only printed.
            AppContext.getInstance().getContentResolver().call(UNREAD_MARK_URI, "forceTouchShortcut", null, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void removeUpdateShortcut() {
        Bundle bundle = new Bundle();
        bundle.putString("packageName", AppContext.getInstance().getPackageName());
        bundle.putString("className", AppStartActivity.class.getName());
        bundle.putString("forcetouch_action", "remove");
        bundle.putString("forcetouch_id", "sc_update_id");
        callForceTouch(bundle);
    }

    public static void updateShortcut(final int count) {
        new BackgroundTask(new Runnable() {
            @Override
            public void run() {
                ForceTouchShortcut.removeUpdateShortcut();
                // A count of zero or below leaves the shortcut removed.
                if (count > 0) {
                    ForceTouchShortcut.addUpdateShortcut(count);
                }
            }
        }).start();
    }
}
