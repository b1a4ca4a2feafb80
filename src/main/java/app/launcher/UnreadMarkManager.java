package app.launcher;

import static android.os.Process.THREAD_PRIORITY_BACKGROUND;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.ui.start.AppStartActivity;

import app.config2.InstanceProvider;

import app.util2.AppLogger;
import app.util2.CommonUtils;
import app.util2.ForceTouchShortcut;

import org.simple.eventbus.EventBus;

/**
 * Counts rows from the update provider and pushes that count to the launcher badge and EventBus.
 * Badge work runs on one background HandlerThread.
 */
public class UnreadMarkManager {
    private static volatile UnreadMarkManager instance;
    private UnreadHandler handler;

    private boolean enabled = true;

    private HandlerThread workerThread;

    private UnreadMarkManager() {
        // The thread is started here and never quit, so it lives as long as the singleton.
        workerThread = new HandlerThread("unreadMarkThread", THREAD_PRIORITY_BACKGROUND);
        workerThread.start();
        handler = new UnreadHandler(workerThread.getLooper());
    }

    public static UnreadMarkManager getInstance(){
        if(instance == null){
            synchronized(UnreadMarkManager.class){
                if(instance == null){
                    instance = new UnreadMarkManager();
                }
            }
        }
        return instance;
    }

    private int queryUnreadCount(){
        int unreadCount = 0;
        Cursor c = null;
        try {
            ContentResolver resolver =
                    AppContext.getInstance().getContentResolver();
            String packageName = "package_name";
            Uri uri = Uri.parse("content://com.zte.quickgame/updatesofts");
            String[] projections = new String[] { packageName };
            String newWhere = "is_ignore !=? and is_compatible =?";

            // Counts rows where is_ignore is not 1 and is_compatible is 0.
            String args[] = new String[] { String.valueOf(1), String.valueOf(0) };
            c = resolver.query(uri, projections, newWhere, args, null);
            if (c != null) {
                // A null cursor, for example when the provider is absent, yields 0.
                unreadCount = c.getCount();
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return unreadCount;
    }

    /**
     * 更新桌面图标未读数
     */
    private void updateBadge(int num){
        ForceTouchShortcut.updateShortcut(num);
        ContentResolver contentResolver = AppContext.getInstance().getContentResolver();
        ContentValues values = new ContentValues();
        String className = AppStartActivity.class.getName();
        values.put("packageName", "com.zte.quickgame");
        values.put("className",className);
        values.put("unreadNumber",num);

        try {
            Uri uri = Uri.parse("content://cn.dradaria.launcher.unreadMark/unreadMark");
            //=====执行更新
            int rows = contentResolver.update(uri, values, "packageName =? and className =? ",new String[]{"com.zte.quickgame",className});
            //=====更新日志
            AppLogger.debugFormatted("UnreadMarkProvider", "updateBadgerNumber: update "+rows+" number "+num);
            // update returns 0 when no row matches, so the row is inserted instead. Any exception
            // is printed, and the badge keeps its old value.
            if(rows == 0){
                //=====系统里没有和该pkg匹配的记录，插入一条
                contentResolver.insert(uri, values);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void notifyUnreadChanged(int unreadCount){
        // On API 33 and above, this badge update runs regardless of the enabled flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            CommonUtils.updateLauncherBadge(AppContext.getInstance(), unreadCount);
        }

        if(enabled){
            updateBadge(unreadCount);
        }
        EventBus.getDefault().post(unreadCount,"update_number");
    }

    public void registerObserver(){
        // The observer is bound to the worker handler, so onChange and its query run off the main
        // thread.
        UnreadObserver observer = new UnreadObserver(handler);
        Uri unreadUri = Uri.parse("content://com.zte.quickgame/updatesofts");
        // Descendant URIs also notify. Each call adds another observer.
        AppContext.getInstance().getContentResolver().registerContentObserver(
                unreadUri, true, observer);
        // Badge writes are allowed only if the instance provider is already ready.
        enabled = InstanceProvider.getInstance().isReady();
    }

    public void suspendUpdates(){
        // The flag is cleared before posting, so changes handled afterwards skip updateBadge.
        // Message 3 then zeroes the badge.
        enabled = false;
        handler.sendEmptyMessage(3);
    }

    public void resumeUpdates(){
        enabled = true;
        handler.sendEmptyMessage(2);
    }

    public void refreshCount(){
        handler.sendEmptyMessage(1);
    }

    private class UnreadHandler extends Handler{
        public UnreadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Message 1 only posts the count and never touches the badge. Message 2 re-queries
                // and redraws.
                case 1:
                    EventBus.getDefault().post(queryUnreadCount(),"update_number");
                    break;
                case 2:
                    updateBadge(queryUnreadCount());
                    break;
                case 3:
                    updateBadge(0);
                    break;
            }
        }
    }

    private class UnreadObserver extends ContentObserver {

        public UnreadObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            notifyUnreadChanged(queryUnreadCount());
        }
    }

}
