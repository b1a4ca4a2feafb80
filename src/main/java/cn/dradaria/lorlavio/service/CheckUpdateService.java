package cn.dradaria.lorlavio.service;

import android.content.Context;

/**
 * Starts a check of the installed apps for updates. The check runs on CheckUpdateWorkUtil's
 * worker thread and merges the result into content://com.zte.quickgame/updatesofts; checks asked
 * for while one runs are queued.
 */
public final class CheckUpdateService {
    private CheckUpdateService() {
    }

    public static void start(Context context) {
        if (context == null) {
            return;
        }
        CheckUpdateWorkUtil.getInstance().startCheckUpdate(context.getApplicationContext());
    }
}
