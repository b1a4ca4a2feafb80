/*
 * Stand-in for the Bonree APM SDK (outside code, not served): serialises the object and records
 * nothing.
 */
package com.bonree.sdk.agent.engine.external;

import org.json.JSONObject;

public final class JSONObjectInstrumentation {
    private JSONObjectInstrumentation() {
    }

    public static String toString(JSONObject object) {
        return object.toString();
    }
}
