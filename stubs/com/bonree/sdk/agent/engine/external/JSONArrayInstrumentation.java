/*
 * Stand-in for the Bonree APM SDK (outside code, not served): serialises the array and records
 * nothing.
 */
package com.bonree.sdk.agent.engine.external;

import org.json.JSONArray;

public final class JSONArrayInstrumentation {
    private JSONArrayInstrumentation() {
    }

    public static String toString(JSONArray array) {
        return array.toString();
    }
}
