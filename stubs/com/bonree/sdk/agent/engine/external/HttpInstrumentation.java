/*
 * Stand-in for the Bonree APM SDK (outside code, not served): hands the connection back
 * unchanged.
 */
package com.bonree.sdk.agent.engine.external;

import java.net.URLConnection;

public final class HttpInstrumentation {
    private HttpInstrumentation() {
    }

    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
