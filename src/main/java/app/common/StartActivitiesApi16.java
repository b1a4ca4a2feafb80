/*
 * Calls the Context.startActivities overload that takes an options Bundle, available from API 16;
 * callers check the SDK level before using it.
 */
package app.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
class StartActivitiesApi16 {
    public static void startActivities(Context context, Intent[] intent, Bundle options) {
        context.startActivities(intent, options);
    }
}
