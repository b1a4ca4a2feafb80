package app.device;

import android.util.Log;

import app.util2.AppLogger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's logger under its short names. Everything goes through AppLogger (same tag, same
 * logcat switches, same log file); the two-and-more argument forms take a tag and a message that
 * may be a format, as AppLogger's *Formatted methods do.
 */
public class Logger extends AppLogger {

    /** Levels at or below this one are loggable; 0 turns the level check off. */
    private static int logLevel = 5;

    private static final Logger INSTANCE = new Logger();

    public static Logger logger() {
        return INSTANCE;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static boolean isLoggable(int level) {
        return level <= logLevel;
    }

    /**
     * Logs at the given level (android.util.Log priorities; anything above ERROR counts as a
     * warning), with the throwable's stack trace appended when there is one.
     */
    public void log(String tag, int level, String message, Throwable throwable) {
        String text = throwable == null ? message : message + "\n" + Log.getStackTraceString(throwable);
        if (level <= Log.VERBOSE) {
            verboseFormatted(tag, text);
        } else if (level == Log.DEBUG) {
            debugFormatted(tag, text);
        } else if (level == Log.INFO) {
            infoFormatted(tag, text);
        } else if (level == Log.ERROR) {
            errorFormatted(tag, text);
        } else {
            warnFormatted(tag, text);
        }
    }

    public static void debug(String message) {
        AppLogger.debug(message);
    }

    public static void debug(String tag, String msgFormat, Object... args) {
        debugFormatted(tag, msgFormat, args);
    }

    public static void printDebug(String message) {
        AppLogger.debug(message);
    }

    public static void debugFormat(String tag, String msgFormat, Object... args) {
        debugFormatted(tag, msgFormat, args);
    }

    public static void debugObject(String tag, Object object) {
        debugFormatted(tag, String.valueOf(object));
    }

    public static void d(String tag, String msgFormat, Object... args) {
        debugFormatted(tag, msgFormat, args);
    }

    public static void log(String message) {
        AppLogger.debug(message);
    }

    public static void log(String tag, String msgFormat, Object... args) {
        debugFormatted(tag, msgFormat, args);
    }

    public static void verbose(String message) {
        AppLogger.verbose(message);
    }

    public static void verbose(String tag, String msgFormat, Object... args) {
        verboseFormatted(tag, msgFormat, args);
    }

    public static void info(String message) {
        AppLogger.info(message);
    }

    public static void info(String tag, String msgFormat, Object... args) {
        infoFormatted(tag, msgFormat, args);
    }

    public static void i(String tag, String msgFormat, Object... args) {
        infoFormatted(tag, msgFormat, args);
    }

    public static void warn(String message) {
        AppLogger.warn(message);
    }

    public static void warn(String tag, String msgFormat, Object... args) {
        warnFormatted(tag, msgFormat, args);
    }

    public static void w(String tag, String msgFormat, Object... args) {
        warnFormatted(tag, msgFormat, args);
    }

    public static void warnThrowable(Throwable throwable) {
        AppLogger.warn(Log.getStackTraceString(throwable));
    }

    public static void error(String message) {
        AppLogger.error(message);
    }

    public static void error(String tag, String msgFormat, Object... args) {
        errorFormattedArgs(tag, msgFormat, args);
    }

    public static void e(String tag, String msgFormat, Object... args) {
        errorFormattedArgs(tag, msgFormat, args);
    }

    /** A time in milliseconds as "yyyy-MM-dd HH:mm:ss.SSS". */
    public static String formatTime(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date(timeMillis));
    }

    /** The throwable's stack trace with all its causes, as text. */
    public static String buildErrorReport(Throwable throwable) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        printWriter.close();
        return writer.toString();
    }
}
