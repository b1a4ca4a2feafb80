package cn.dradaria.lorlavio.utils;

import app.device.Logger;

/** Logs the start of the user actions of a page other apps open (the share page). */
public final class ActionLogger {

    private static final String TAG = "ActionLogger";

    private ActionLogger() {
    }

    public static void init() {
        Logger.info(TAG, "action log started");
    }
}
