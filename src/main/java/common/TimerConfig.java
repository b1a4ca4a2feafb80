package common;

/** Timings of the background service connections. */
public final class TimerConfig {

    /** How long an idle connection to the remote report service stays bound (ms). */
    public static final long UNBIND_DELAY_MS = 30_000L;

    private TimerConfig() {
    }
}
