package helper;

import app.device.Logger;

/** The app's Logger under the name the sign-in pages use. */
public class LogHelper extends Logger {
}
