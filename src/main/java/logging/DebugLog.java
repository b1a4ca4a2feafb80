package logging;

import app.device.Logger;

/**
 * Debug log of the push and account SDK parts: the app's Logger, plus a trace line.
 */
public class DebugLog extends Logger {

    /** A trace value; logged only when debug logging is on, as debug lines are. */
    public static void trace(String message) {
        debug("trace", "%s", message);
    }
}
