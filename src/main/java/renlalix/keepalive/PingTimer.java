/*
 * Schedules and cancels a wakeup alarm that broadcasts the package-scoped PING_TIMER action after
 * the configured ping or reping interval. Both methods build the same PendingIntent (same action,
 * package and request code 0), so each cancel matches the alarm set before, and at most one alarm
 * is pending.
 */
package renlalix.keepalive;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import logging.DebugLog;

import pushconfig.PingConfig;

public enum PingTimer {
    INSTACE;

    public void startPingAlarm(Context ctx, boolean reping) {
        // The config values are seconds: a ping interval of 240 becomes 240,000 ms. With reping
        // set, the reping interval is used instead.
        long interval = PingConfig.getInstance().getPingInterval(ctx) * 1000L;
        if(reping) {
            interval = PingConfig.getInstance().getRepingInterval(ctx) * 1000L;
        }
        DebugLog.logTag("hwn", "PingTimer startPingAlarm=" + ctx.getPackageName() + ";interval " + interval);
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("cn.dradaria.renlalix.PING_TIMER");
        intent.setPackage(ctx.getPackageName());
        // Android 12 and later require an explicit mutability flag, so FLAG_IMMUTABLE is used
        // there.
        PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? PendingIntent.FLAG_IMMUTABLE
                : PendingIntent.FLAG_UPDATE_CURRENT);
        // Cancelling first replaces any pending alarm, so a zero or negative interval just stops
        // pinging.
        am.cancel(pi);
        if(interval > 0) {
            // Before KitKat, set is already exact; from KitKat on, setExact keeps the system from
            // batching or delaying the alarm.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, pi);
            } else {
                am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, pi);
            }
        }
    }

    public void startRepingCheckAlarm(Context ctx) {
        DebugLog.logTag("hwn", "PongTimer startRepingCheckAlarm=" + ctx.getPackageName());
    }

    public void cancelPingAlarm(Context ctx) {
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("cn.dradaria.renlalix.PING_TIMER");
        intent.setPackage(ctx.getPackageName());
        PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? PendingIntent.FLAG_IMMUTABLE
                : PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(pi);
    }

    public void onStop(Context ctx) {
    }
}
