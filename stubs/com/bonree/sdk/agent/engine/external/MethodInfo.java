/*
 * Stand-in for the Bonree APM SDK (outside code, not served): click and page-selection trace
 * points. They record nothing.
 */
package com.bonree.sdk.agent.engine.external;

public final class MethodInfo {
    private MethodInfo() {
    }

    public static void onClickEventEnter(Object source, Class<?> owner) { }
    public static void onClickEventEnd() { }
    public static void onItemClickEnter(Object parent, int position, Class<?> owner) { }
    public static void onItemClickEnd() { }
    public static void onPageSelectedEnter(int position, Class<?> owner) { }
    public static void onPageSelectedEnd() { }
}
