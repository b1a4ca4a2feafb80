/*
 * Calls Context.startActivities without options, kept apart so that this API 11 call runs only
 * after a level check.
 */
package app.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
class StartActivitiesApi11 {
    static void startActivities(Context context, Intent[] intents) {
        context.startActivities(intents);
    }
}
