package common;

/** Ends the timed page steps that BusManager started. */
public final class StatTracker {

    private StatTracker() {
    }

    public static long report(String key) {
        return BusManager.getInstance().finish(key);
    }
}
