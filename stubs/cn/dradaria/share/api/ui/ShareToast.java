// Stand-in for the share SDK (cn.dradaria.share.api): shares through the system share sheet (ACTION_SEND) instead of the social network SDKs.
package cn.dradaria.share.api.ui;

import android.content.Context;
import android.widget.Toast;

public final class ShareToast {

    private ShareToast() {
    }

    public static void show(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }
}
