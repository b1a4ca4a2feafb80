package util;

import android.content.Context;

import app.util2.HybridLauncher;

/** Opens a quick app (rpk) in the hybrid runtime, as HybridLauncher does. */
public class QuickAppLauncher extends HybridLauncher {

    public static void launch(String packageName, String path, Context context, String type) {
        launchHybrid(packageName, path, context, type);
    }
}
