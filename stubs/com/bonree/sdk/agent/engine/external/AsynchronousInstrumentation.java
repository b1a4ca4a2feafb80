/*
 * Stand-in for the Bonree APM SDK (outside code, not served): handler wrappers. sendMessage
 * sends the message; the trace points record nothing.
 */
package com.bonree.sdk.agent.engine.external;

import android.os.Handler;
import android.os.Message;

public final class AsynchronousInstrumentation {
    private AsynchronousInstrumentation() {
    }

    public static boolean sendMessage(Handler handler, Message msg) {
        return handler.sendMessage(msg);
    }

    public static void handlerMessageBegin(Object handler, Message msg) { }
    public static void handlerMessageEnd() { }
}
