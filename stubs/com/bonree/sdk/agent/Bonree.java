/*
 * Stand-in for the Bonree APM SDK entry point (outside code, not served): the app only stops it,
 * and with nothing recorded there is nothing to stop.
 */
package com.bonree.sdk.agent;

public final class Bonree {
    private Bonree() {
    }

    public static void stopSDK() {
    }
}
