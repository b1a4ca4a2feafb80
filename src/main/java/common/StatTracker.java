package common;

/** Ends the timed page steps that BusManager started. */
public final class StatTracker {

    private StatTracker() {
    }

    public static long end(String key) {
        return BusManager.getInstance().finish(key);
    }

    public static long report(String key) {
        return end(key);
    }
}
