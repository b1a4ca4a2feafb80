/*
 * Stand-in for the Bonree APM SDK (outside code, not served): page lifecycle trace points.
 * They record nothing.
 */
package com.bonree.sdk.agent.engine.external;

import android.app.Activity;

public final class ActivityInfo {
    private ActivityInfo() {
    }

    public static void startTraceActivity(String name) { }
    public static void endTraceActivity(String name) { }
    public static void onStartTrace(String name) { }
    public static void endStartTrace(String name) { }
    public static void onReStartTrace(String name) { }
    public static void endReStartTrace(String name) { }
    public static void resumeActivity(String name) { }
    public static void endResumeTrace(String name) { }
    public static void pauseActivity(String name) { }
    public static void endPauseActivity(String name) { }
    public static void stopActivity() { }
    public static void stopActivity(String name) { }
    public static void finishActivity(String name) { }
    public static void startTraceFragment(String name) { }
    public static void endTraceFragment(String name) { }
    public static void startCreateFragment(Activity activity, Object fragment) { }
    public static void endCreateFragment(Activity activity, Object fragment) { }
    public static void startOnStartFragment(Activity activity, Object fragment) { }
    public static void endOnStartFragment(Activity activity, Object fragment) { }
    public static void startOnResumeFragment(Activity activity, Object fragment) { }
    public static void endOnResumeFragment(Activity activity, Object fragment) { }
    public static void startOnPauseFragment(Activity activity, Object fragment) { }
    public static void endOnPauseFragment(Activity activity, Object fragment) { }
    public static void startUserVisibleHint(Activity activity, Object fragment, boolean visible) { }
    public static void endUserVisibleHint(Activity activity, Object fragment, boolean visible) { }
    public static void startOnHiddenChanged(Activity activity, Object fragment, boolean hidden) { }
    public static void endOnHiddenChanged(Activity activity, Object fragment, boolean hidden) { }
}
