package cn.dradaria.lorlavio.utils;

import android.os.SystemClock;

import app.device.Logger;

/** Logs the user actions of a page other apps open (the share page), timed from init(). */
public final class ActionLogger {

    private static final String TAG = "ActionLogger";
    private static long startTime;

    private ActionLogger() {
    }

    public static void init() {
        startTime = SystemClock.elapsedRealtime();
        Logger.info(TAG, "action log started");
    }

    public static void log(String action) {
        Logger.info(TAG, "%s at +%d ms", action, SystemClock.elapsedRealtime() - startTime);
    }
}
