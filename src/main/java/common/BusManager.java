package common;

import android.os.SystemClock;

import java.util.concurrent.ConcurrentHashMap;

import app.device.Logger;

/**
 * Times page steps by key: start/register/dispatch start the clock of a key, mark logs the time
 * since then, StatTracker.report logs the total and stops it.
 */
public class BusManager {

    private static final String TAG = "PageTiming";
    private static final BusManager INSTANCE = new BusManager();

    private final ConcurrentHashMap<String, Long> startTimes = new ConcurrentHashMap<>();

    public static BusManager getInstance() {
        return INSTANCE;
    }

    public void start(String key) {
        startTimes.put(key, SystemClock.elapsedRealtime());
    }

    public void register(String key) {
        start(key);
    }

    public void dispatch(String key) {
        start(key);
    }

    /** Logs the time since the key started; -1 when it did not. */
    public long mark(String key) {
        Long start = startTimes.get(key);
        if (start == null) {
            return -1;
        }
        long elapsed = SystemClock.elapsedRealtime() - start;
        Logger.debug(TAG, "%s +%d ms", key, elapsed);
        return elapsed;
    }

    /** Logs the total time of the key and stops its clock; -1 when it did not start. */
    long finish(String key) {
        Long start = startTimes.remove(key);
        if (start == null) {
            return -1;
        }
        long elapsed = SystemClock.elapsedRealtime() - start;
        Logger.info(TAG, "%s done in %d ms", key, elapsed);
        return elapsed;
    }
}
