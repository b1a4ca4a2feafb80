/*
 * Sends app log messages to logcat under one fixed tag and, for the info, warn and error levels,
 * also appends them to a text file. Debug and verbose calls only reach logcat, gated by
 * DeviceUtils flags. The other levels go through postLog, which lazily starts one background
 * HandlerThread and posts a LogWriteTask per message, so file writes run one at a time in post
 * order. On its first run a task resolves logPath and opens the shared RandomAccessFile.
 * writeToFile then checks free space, deletes and reopens the file once it grows past the size
 * cap, and appends UTF-8 bytes. The static handler, logFile and logPath are shared by every
 * caller.
 */
package app.util2;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import cn.dradaria.lorlavio.AppContext;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;

public class AppLogger {

    /**
     * The tag is fixed once at class load from DeviceUtils.isVendorBuild(), and every logcat line
     * and file line uses it.
     */
    private static final String TAG = DeviceUtils.isVendorBuild() ? "acmeGameCenter" : "neoGameCenter";

    /**
     * Size cap for the log file: 5242880 = 5 * 1024 * 1024 bytes (5 MiB). It is checked before
     * each append, so the file can exceed it by one message.
     */
    private static final int MAX_LOG_FILE_SIZE = 5242880;

    /**
     * File writes are skipped while the volume holding logPath has less than 31457280 = 30 * 1024
     * * 1024 bytes (30 MiB) free.
     */
    private static final int MIN_AVAILABLE_BYTES = 31457280;

    /**
     * Messages longer than this many characters are cut before they are written to the file;
     * logcat output is not cut.
     */
    private static final int MAX_DISPLAY_MESSAGE_LEN = 500;

    private static final ThreadLocal<SimpleDateFormat> threadLocal = new ThreadLocal<>();

    /**
     * Created lazily under the class lock in postLog; its single looper thread serialises all file
     * work.
     */
    private static Handler handler = null;


    /**
     * Opened by openLogFile and reset to null by closeLogFile; appendBytes returns -2 while it is
     * null.
     */
    private static RandomAccessFile logFile = null;

    /**
     * Set on the writer thread by the first LogWriteTask that finds AppContext available; it stays
     * null until then.
     */
    private static String logPath = null;

    /**
     * Cuts the message to 500 characters plus "...", so a 600-character message becomes 503
     * characters. The line then reads timestamp, "(pid/threadId)", tag and message, ending in a
     * newline. It is called from LogWriteTask.run, so the timestamp and thread id are taken on the
     * writer thread at write time.
     */
    private static String buildLogLine(String tag, String message) {
        if (message.length() > MAX_DISPLAY_MESSAGE_LEN) {
            message = message.substring(0, MAX_DISPLAY_MESSAGE_LEN) + "...";
        }
        return TextFormatter.currentLogTimestamp() + " (" + Process.myPid() + "/" + Thread.currentThread().getId() + ") " + tag + " " + message + "\n";
    }

    private static void postLog(String tag, String message) {

        // Null or empty tags and messages are dropped here, so no task is queued for them.
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(message)) {
            return;
        }

        // The lock makes concurrent first callers create only one thread; once set, the handler is
        // never replaced.
        synchronized (AppLogger.class) {
            if (handler == null) {
                HandlerThread handlerThread = new HandlerThread("thread-to-write-logs", Process.THREAD_PRIORITY_BACKGROUND);
                handlerThread.start();
                handler = new Handler(handlerThread.getLooper());
            }
        }

        handler.post(new LogWriteTask(tag, message));
    }

    /**
     * Relies on handler already existing. Its only caller here is writeToFile, which normally runs
     * inside a task that postLog already posted through that handler.
     */
    private static void postDeviceHeader() {
        handler.post(new LogWriteTask(buildDeviceInfo()));
    }

    /**
     * Logcat only, shown when either the verbose or the debug flag is on; debug output never goes
     * to the file.
     */
    public static void debug(String message) {
        if (DeviceUtils.isVerboseLogEnabled() || DeviceUtils.isDebugLogEnabled()) {
            Log.d(TAG, message);
        }
    }

    public static void d(String message) {
        debug(message);
    }

    /**
     * The format string is only expanded when the debug or verbose flag is on, so disabled calls
     * cost no formatting.
     */
    public static void debugArgs(String msgFormat, Object... args) {
        if (DeviceUtils.isVerboseLogEnabled() || DeviceUtils.isDebugLogEnabled()) {
            Log.d(TAG, formatArgs(msgFormat, args));
        }
    }

    /**
     * Uses formatMessage, so the output is prefixed with "[tag]" unless tag itself holds a format
     * pattern.
     */
    public static void debugFormatted(String tag, String msgFormat, Object... args) {
        if (DeviceUtils.isVerboseLogEnabled() || DeviceUtils.isDebugLogEnabled()) {
            Log.d(TAG, formatMessage(tag, msgFormat, args));
        }
    }

    /**
     * Needs the verbose flag alone; the debug flag does not enable it.
     */
    public static void verbose(String message) {
        if (DeviceUtils.isVerboseLogEnabled()) {
            Log.v(TAG, message);
        }
    }

    public static void verboseArgs(String msgFormat, Object... args) {
        if (DeviceUtils.isVerboseLogEnabled()) {
            Log.v(TAG, formatArgs(msgFormat, args));
        }
    }

    public static void verboseFormatted(String tag, String msgFormat, Object... args) {
        if (DeviceUtils.isVerboseLogEnabled()) {
            Log.v(TAG, formatMessage(tag, msgFormat, args));
        }
    }

    /**
     * The logcat write and the file write are decided separately: isFileLogEnabled always returns
     * true, so the message is queued for the file even when logcat output is off.
     */
    public static void info(String message) {
        if (DeviceUtils.isLogEnabled()) {
            Log.i(TAG, message);
        }
        if (isFileLogEnabled()) {
            postLog(TAG, message);
        }
    }

    /**
     * The message is formatted at most once when logcat is on and reused for the file; otherwise
     * it is formatted only for the file.
     */
    public static void infoArgs(String msgFormat, Object... args) {
        String message = null;
        if (DeviceUtils.isLogEnabled()) {
            message = formatArgs(msgFormat, args);
            Log.i(TAG, message);
        }
        if (isFileLogEnabled()) {
            if (TextUtils.isEmpty(message)) {
                message = formatArgs(msgFormat, args);
            }
            postLog(TAG, message);
        }
    }

    /**
     * The file line is written under TAG; the caller's tag only appears in the "[tag]" prefix that
     * formatMessage builds.
     */
    public static void infoFormatted(String tag, String msgFormat, Object... args) {
        String message = null;
        if (DeviceUtils.isLogEnabled()) {
            message = formatMessage(tag, msgFormat, args);
            Log.i(TAG, message);
        }
        if (isFileLogEnabled()) {
            if (TextUtils.isEmpty(message)) {
                message = formatMessage(tag, msgFormat, args);
            }
            postLog(TAG, message);
        }
    }

    public static void warn(String message) {
        if (DeviceUtils.isLogEnabled()) {
            Log.w(TAG, message);
        }
        if (isFileLogEnabled()) {
            postLog(TAG, message);
        }
    }

    /**
     * Same flow as infoFormatted, logged at warn level.
     */
    public static void warnFormatted(String tag, String msgFormat, Object... args) {
        String message = null;
        if (DeviceUtils.isLogEnabled()) {
            message = formatMessage(tag, msgFormat, args);
            Log.w(TAG, message);
        }
        if (isFileLogEnabled()) {
            if (TextUtils.isEmpty(message)) {
                message = formatMessage(tag, msgFormat, args);
            }
            postLog(TAG, message);
        }
    }

    public static void error(String message) {
        if (DeviceUtils.isLogEnabled()) {
            Log.e(TAG, message);
        }
        if (isFileLogEnabled()) {
            postLog(TAG, message);
        }
    }

    /**
     * formatMessage gets no arguments, so a msgFormat containing "%" with a conversion throws
     * inside String.format and the result falls back to tag. For example ("Net", "timeout") gives
     * "[Net]timeout".
     */
    public static void errorFormatted(String tag, String msgFormat) {
        String message = null;
        if (DeviceUtils.isLogEnabled()) {
            message = formatMessage(tag, msgFormat);
            Log.e(TAG, message);
        }
        if (isFileLogEnabled()) {
            if (TextUtils.isEmpty(message)) {
                message = formatMessage(tag, msgFormat);
            }
            postLog(TAG, message);
        }
    }

    /**
     * Same flow as infoFormatted, logged at error level.
     */
    public static void errorFormattedArgs(String tag, String msgFormat, Object... args) {
        String message = null;
        if (DeviceUtils.isLogEnabled()) {
            message = formatMessage(tag, msgFormat, args);
            Log.e(TAG, message);
        }
        if (isFileLogEnabled()) {
            if (TextUtils.isEmpty(message)) {
                message = formatMessage(tag, msgFormat, args);
            }
            postLog(TAG, message);
        }
    }

    /**
     * Has two modes. If tag contains "%", tag is the format and msgFormat becomes its first
     * argument: ("%s: %d", "load", 3) gives "load: 3". Otherwise the result is "[tag]" followed by
     * msgFormat, which is expanded only when it contains "%". Any exception, including a null
     * msgFormat, is logged at debug level and the bare tag is returned.
     */
    private static String formatMessage(String tag, String msgFormat, Object... args) {
        try {
            if (tag.contains("%")) {
                Object[] objects = new Object[args.length + 1];
                objects[0] = msgFormat;
                for (int i = 0; i < args.length; i++) {
                    objects[i + 1] = args[i];
                }
                return String.format(tag, objects);
            } else {
                StringBuilder format = new StringBuilder();
                format.append("[");
                format.append(tag);
                format.append("]");
                if (msgFormat.contains("%")) {
                    format.append(String.format(msgFormat, args));
                } else {
                    format.append(msgFormat);
                }
                return format.toString();
            }
        } catch (Exception e) {
            Log.d(TAG, "format exception " + e.toString());
            return tag;
        }
    }

    /**
     * On a format failure the raw pattern is returned. For example ("%d", "x") throws a conversion
     * exception and yields "%d".
     */
    private static String formatArgs(String msgFormat, Object... args) {
        String ret = null;
        try {
            ret = String.format(msgFormat, args);
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage());
            Log.e(TAG, "format exception " + msgFormat + "" + args);
            ret = msgFormat;
        }
        return ret;
    }

    /**
     * Logs the device header to logcat on every call, but only opens the file when logFile is
     * null. Mode "rw" creates the file if it is missing.
     */
    private static void openLogFile() {

        String info = buildDeviceInfo();
        Log.e("buildHeaders ", info);

        if (logFile == null) {
            try {
                // create the log file on disk if it does not exist yet
                File file = createLogFile();
                if (file == null) {
                    Log.w(TAG, "Neolog creating logs file fail...");
                }

                logFile = new RandomAccessFile(file, "rw");
            } catch (Exception e) {
                // Resets logFile to null, so later appends return -2 rather than writing to a
                // half-opened handle.
                closeLogFile();
                Log.w(TAG, "Neolog open logs file fail, msg : " + e.getMessage());
            }
        }
    }

    /**
     * The finally block nulls logFile even when close throws, so openLogFile's null check lets a
     * later call reopen it.
     */
    private static void closeLogFile() {
        try {
            if (logFile != null) {
                logFile.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "Neolog close logs file fail, msg : " + e.getMessage());
        } finally {
            logFile = null;
        }
    }

    /**
     * During rotation this runs before closeLogFile, so the path is unlinked while the handle is
     * still open; openLogFile then creates a new empty file at the same path.
     */
    private static void deleteLogFile() {
        try {
            File f = new File(logPath);
            if (f.exists()) {
                f.delete();
            }
        } catch (Exception e) {
            Log.w(TAG, "Neolog delete logs file fail, msg : " + e.getMessage());
        }
    }

    /**
     * createNewFile does not create missing parent directories; on any exception this returns
     * null.
     */
    private static File createLogFile() {
        try {
            File f = new File(logPath);
            if (!f.exists()) {
                f.createNewFile();
            }
            return f;
        } catch (Exception e) {
            Log.w(TAG, "Neolog creating logs file fail, msg : " + e.getMessage());
        }

        return null;
    }

    /**
     * Builds a block framed by two dashed lines: build fields with the app version name on one
     * line, then the current network category. Both values are read from AppContext.getInstance().
     */
    private static String buildDeviceInfo() {
        String buildInfo = Build.BRAND + " " + Build.MODEL + "/ "
                + Build.MANUFACTURER + "/ " + Build.DISPLAY + "/ "
                + Build.PRODUCT + "/" + Build.VERSION.INCREMENTAL + " "
                + Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")";
        String appVerName = CommonUtils.getAppVersionName(AppContext.getInstance());
        String buildHeaders = "--------------------------------------------------------------\n";
        buildHeaders += buildInfo + " " + appVerName + "\n";
        String CurrentNetwork = "Current network : " + CommonUtils.getNetworkTypeCategory(AppContext.getInstance()).name();
        buildHeaders += CurrentNetwork + "\n";
        buildHeaders += "--------------------------------------------------------------\n";
        return buildHeaders;
    }

    /**
     * Return codes: 0 for null bytes, -2 when no file is open, -1 on an I/O error, otherwise the
     * number of bytes written.
     */
    private static int appendBytes(RandomAccessFile raf, byte[] bytes) {
        if (bytes == null) {
            return 0;
        } else if (raf == null) {
            return -2;
        } else {
            try {
                // Seeking to the current length before every write makes each write an append,
                // whatever the file pointer was.
                raf.seek(raf.length());
                raf.write(bytes);
            } catch (IOException e) {
                Log.w(TAG, "Neolog writing logs file fail, msg : " + e.getMessage());
                return -1;
            }
            return bytes.length;
        }
    }

    private static boolean isFileLogEnabled() {
        return true;
    }

    //  write file method

    public static void writeToFile(String message) {
        try {
            File root = StorageUtil.getStorageRootFor(logPath);
            long spaceSize = StorageUtil.getAvailableBytes(root);
            // Uses the free space of the volume that holds logPath, as measured by
            // getAvailableBytes with its reserved blocks.
            if (spaceSize < MIN_AVAILABLE_BYTES) {
                return;
            }

            // When the size cap is exceeded, the file is deleted, closed, reopened empty and a
            // device header is posted. The method returns without appending this message.
            if (logFile != null && logFile.length() > MAX_LOG_FILE_SIZE) {
                Log.w(TAG, "Neolog write logs, but logs file overflows, delete and reopening...");
                deleteLogFile();
                closeLogFile();
                openLogFile();
                postDeviceHeader();
                return;
            }

            // Encoded as UTF-8; a negative result is one of appendBytes' error codes.
            int result = appendBytes(logFile, message.getBytes("utf-8"));
            if (result < 0) {
                Log.w(TAG, "write logs fail, len : " + result);
            }
        } catch (Exception e) {
            Log.w(TAG, "write logs fail, msg : " + e.getMessage());
        }
    }

    /**
     * Holds one queued write: either a tag and message, formatted when the task runs, or prebuilt
     * text such as the device header.
     */
    static class LogWriteTask implements Runnable {

        // prebuilt text that is written as it is
        private String text;

        private String tag;

        private String message;

        LogWriteTask(String tag, String message) {
            this.tag = tag;
            this.message = message;
        }

        LogWriteTask(String text) {
            this.text = text;
        }

        @Override
        public void run() {
            // Lazy setup happens on the writer thread. If AppContext is not yet available, logPath
            // stays null and the next task tries again. The resolved path is the files location
            // for "/log" followed by "log.txt".
            if (logPath == null && AppContext.getInstance() != null) {
                logPath = StorageUtil.getFilesPath(AppContext.getInstance(), "/log") + File.separator + "log.txt";
                openLogFile();
            }
            // Non-empty prebuilt text wins; otherwise the line is built from tag and message.
            writeToFile(TextUtils.isEmpty(text) ? buildLogLine(tag, message) : text);

        }
    }

}
