package dynamicmodule;

import android.content.Context;

import com.zendalia.ssp.sdk.inf.AdUpgradeListener;

import java.lang.ref.WeakReference;

import app.ad.controller.AdController;
import engine.AdManager;

/**
 * Hands out the ad engine (an AdController per ad view) and keeps the module-upgrade listener
 * that AdManagerImpl passes on at init.
 */
public class AdManagerFactory {

    private static AdManagerFactory instance;

    private AdUpgradeListener upgradeListener;

    private AdManagerFactory() {
    }

    public static synchronized AdManagerFactory getInstance(Context context) {
        if (instance == null) {
            instance = new AdManagerFactory();
        }
        return instance;
    }

    public AdManager getAdManager(WeakReference<Context> contextRef) {
        return new AdController(contextRef);
    }

    public synchronized void setUpgradeListener(AdUpgradeListener listener) {
        this.upgradeListener = listener;
    }

    /**
     * Drops what the module holds; a later init sets the listener again.
     */
    public synchronized void release() {
        upgradeListener = null;
    }
}
