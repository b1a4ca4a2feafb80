package common;

import android.app.Activity;

import app.util2.AppUpdateManager;

/**
 * The store's self-upgrade as the pages drive it: one check per session, and the downloaded
 * upgrade installs once the app has gone to the background. The work itself is AppUpdateManager's.
 */
public class UpdateManager {
    private static UpdateManager instance;

    /** Set once a check was started; clearState() allows the next one. */
    public boolean checking;

    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    public void init() {
        AppUpdateManager.getInstance().initConfig();
    }

    public void clearState() {
        checking = false;
    }

    public void checkUpgrade(Activity activity, boolean userDetect) {
        if (checking) {
            return;
        }
        checking = true;
        AppUpdateManager.getInstance().attachActivity(activity, userDetect);
    }

    /**
     * The app went to the background: a downloaded upgrade waiting for it is installed now.
     */
    public void onBackground() {
        AppUpdateManager.getInstance().installSilently();
    }

    public void release() {
        AppUpdateManager.getInstance().release();
    }
}
