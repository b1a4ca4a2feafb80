// Stand-in for the Pangle (bytedance) ad SDK, com.bytedance.sdk.openadsdk: only the members this app calls.
package com.bytedance.sdk.openadsdk;

import java.util.Map;

public interface ComplianceInfo {
    String getAppName();

    String getAppVersion();

    String getDeveloperName();

    String getPrivacyUrl();

    Map<String, String> getPermissionsMap();
}
