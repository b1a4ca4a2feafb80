/*
 * Builds an Intent that opens a given component as the app's main launcher entry. A static block
 * picks one implementation by SDK level when the class loads. From API 11 it delegates to
 * Intent.makeMainActivity through a helper; below that it builds an ACTION_MAIN intent with
 * CATEGORY_LAUNCHER by hand. The public method only forwards to whichever implementation was
 * chosen.
 */
package app.common;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

/**
 * 创建Launcher的Intent
 * 通常根据系统Api判断使用哪个实现接口
 */
public final class LauncherIntentFactory {

    interface Impl {
        Intent createLauncherIntent(ComponentName componentName);
    }

    static class BaseImpl implements Impl {

        @Override
        public Intent createLauncherIntent(ComponentName componentName) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(componentName);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            return intent;
        }
    }

    static class Api11Impl extends BaseImpl {
        @Override
        public Intent createLauncherIntent(ComponentName componentName) {
            return MainActivityIntentApi11.createMainActivityIntent(componentName);
        }
    }

    /**
     * Adds nothing to Api11Impl, so API 15 and above behave exactly as API 11.
     */
    static class Api15Impl extends Api11Impl {

    }

    private static final Impl IMPL;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            IMPL = new Api15Impl();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            IMPL = new Api11Impl();
        } else {
            IMPL = new BaseImpl();
        }
    }

    public static Intent createLauncherIntent(ComponentName componentName) {
        return IMPL.createLauncherIntent(componentName);
    }
}
