/*
 * Calls Intent.makeMainActivity, available from API 11, which gives an ACTION_MAIN,
 * CATEGORY_LAUNCHER intent for the component.
 */
package app.common;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
class MainActivityIntentApi11 {

    public static Intent createMainActivityIntent(ComponentName componentName) {
        return Intent.makeMainActivity(componentName);
    }
}
