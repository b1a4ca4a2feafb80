// Stand-in for the host-name check of the Pangle (bytedance) SDK plugin loader's https client (plugin.mb.b_2).
package com.bytedance.sdk.openadsdk.api.plugin.mb;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class mb {

    /**
     * Verifies host names as the platform's default verifier does.
     */
    public static final HostnameVerifier mb = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };
}
