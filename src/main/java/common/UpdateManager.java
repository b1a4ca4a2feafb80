package common;

import android.app.Activity;

import app.util2.AppUpdateManager;

/**
 * The store's self-upgrade as the pages drive it: one check per session unless it is forced by
 * the user, and the downloaded upgrade installs once the app has gone to the background. The work
 * itself is AppUpdateManager's.
 */
public class UpdateManager {
    private static UpdateManager instance;

    /** Set once a check was started; clearState() allows the next one. */
    public boolean checking;
    /** Set by a user's manual check; such a check always runs and reports its outcome. */
    public boolean forceCheck;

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
        forceCheck = false;
    }

    public void checkUpgrade(Activity activity, boolean userDetect) {
        if (checking && !forceCheck) {
            return;
        }
        checking = true;
        AppUpdateManager.getInstance().attachActivity(activity, userDetect || forceCheck);
        forceCheck = false;
    }

    public void checkUpdate(Activity activity, boolean userDetect) {
        checkUpgrade(activity, userDetect);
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
