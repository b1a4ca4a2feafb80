/*
 * Stand-in for the Bonree APM SDK (outside code, not served): the handler trace points record
 * nothing.
 */
package com.bonree.sdk.agent.engine.external;

import android.os.Message;

public final class AsynchronousInstrumentation {
    private AsynchronousInstrumentation() {
    }

    public static void handlerMessageBegin(Object handler, Message msg) { }
    public static void handlerMessageEnd() { }
}
