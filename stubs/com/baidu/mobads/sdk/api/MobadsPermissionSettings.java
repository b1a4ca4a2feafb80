// Stand-in for the Baidu mobile ads SDK, com.baidu.mobads.sdk.api: only the members this app calls.
package com.baidu.mobads.sdk.api;

public final class MobadsPermissionSettings {

    private static volatile boolean readDeviceId;

    private MobadsPermissionSettings() {
    }

    public static void setPermissionReadDeviceID(boolean allowed) {
        readDeviceId = allowed;
    }
}
