/*
 * Tracks reconnect attempts after a missed ping reply in one counter. retryConnect first
 * reconnects directly through PushManager. On the next call it resets the counter and asks the
 * push service for a full reconnect. startReping asks the same service to run its TIMER action.
 */
package renlalix.keepalive;

import android.content.Context;
import android.content.Intent;

import pushcore.ConfigManager;
import logging.DebugLog;
import pushcore.PushManager;
import pushcore.PushServiceHelper;

import pushprotocol.ConnectConfig;

public class RepingTask {

    private static RepingTask instance;
    /**
     * The number of direct reconnects since the last clear; it goes 0 to 1, and the next
     * retryConnect puts it back to 0.
     */
    private int retryCount = 0;

    public RepingTask() {

    }

    /**
     * Lazily creates the shared instance under the class lock; the public constructor still allows
     * other instances, each with its own counter.
     */
    public static RepingTask getInstance() {
        synchronized (RepingTask.class) {
            if (instance == null) {
                synchronized (RepingTask.class) {
                    instance = new RepingTask();
                }
            }
        }
        return instance;
    }

    /**
     * Resets the counter so the next retryConnect tries a direct connect again.
     */
    public void clear(Context ctx) {
        PingTimer.INSTACE.onStop(ctx);
        retryCount = 0;
        DebugLog.log("RepingTask clear");
    }

    /**
     * Any exception from building or starting the service intent is logged and swallowed.
     */
    public void startReping(Context context) {
        try {
            DebugLog.log("RepingTask start reping");
            Intent intent = new Intent();
            intent.setComponent(PushServiceHelper.getServiceComponent(context));
            intent.setAction("cn.dradaria.renlalix.TIMER");
            context.startService(intent);
        } catch (Exception e) {
            DebugLog.log("RepingTask start reping failed: " + e);
        }
    }

    public void retryConnect(Context ctx) {
        try {
            DebugLog.log("reping task packageName=" + ctx.getPackageName());
            DebugLog.log("reping task times=" + this.retryCount);
            // after one unanswered reping, ask the service for a full reconnect
            if (this.retryCount >= 1) {
                // The reset comes first so that, after the service reconnect, the cycle starts
                // again with a direct connect.
                clear(ctx.getApplicationContext());
                Intent intent = new Intent();
                intent.setComponent(PushServiceHelper.getServiceComponent(ctx));
                intent.setAction("cn.dradaria.renlalix.RECONNECT");
                ctx.startService(intent);
                return;
            }
            // The counter is raised before connecting, so a connect that throws still counts as
            // the attempt.
            this.retryCount++;
            ConnectConfig manConfig = new ConnectConfig(ConfigManager.getPushConfig(ctx));
            PushManager.INSTANCE.connect(ctx, manConfig);
        } catch (Exception e) {
            DebugLog.log("RepingTask retry connect failed: " + e);
        }
    }

}
