package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.common.LocalBroadcastHelper;

import org.simple.eventbus.EventBus;

/**
 * Hears apps being installed, replaced or removed and tells the pages: the install buttons listen
 * for the local broadcast "app_install_update", the notification and web pages for the EventBus
 * tag of the same name. Both carry the package name.
 */
public class PackageChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        String packageName = data == null ? null : data.getSchemeSpecificPart();
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        Intent update = new Intent("app_install_update");
        update.putExtra("packageName", packageName);
        LocalBroadcastHelper.getInstance(context).sendBroadcast(update);
        EventBus.getDefault().post(packageName, "app_install_update");
    }
}
