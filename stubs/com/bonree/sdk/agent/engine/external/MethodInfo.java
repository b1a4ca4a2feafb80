/*
 * Stand-in for the Bonree APM SDK (outside code, not served): click and page-selection trace
 * points. They record nothing.
 */
package com.bonree.sdk.agent.engine.external;

public final class MethodInfo {
    private MethodInfo() {
    }

    public static void onClickEventEnter(Object source, Object owner) { }
    public static void onClickEventEnd() { }
    public static void onItemClickEnter(Object parent, int position, Object owner) { }
    public static void onItemClickEnd() { }
    public static void onPageSelectedEnter(int position, Object owner) { }
    public static void onPageSelectedEnd() { }
}
