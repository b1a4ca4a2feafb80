package common;

import app.util2.AppCleaner;

/** Start-up work that waits until the first screen is up (run from its idle handler). */
public final class StartupTasks {

    private StartupTasks() {
    }

    /** Clears downloaded packages left over from earlier days. */
    public static void run() {
        AppCleaner.startCleanup();
    }
}
