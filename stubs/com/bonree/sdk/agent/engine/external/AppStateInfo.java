/*
 * Stand-in for the Bonree APM SDK (outside code, not served): application start trace points.
 * They record nothing.
 */
package com.bonree.sdk.agent.engine.external;

import android.content.Context;

public final class AppStateInfo {
    private AppStateInfo() {
    }

    public static void attachBaseContextBegin(Object application, Context base) { }
    public static void attachBaseContextEnd(Object application) { }
    public static void onCreateAppBegin(String name) { }
    public static void onCreateAppEnd(String name) { }
}
