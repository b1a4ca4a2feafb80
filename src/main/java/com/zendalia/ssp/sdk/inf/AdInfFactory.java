/*
 * Lazily created singleton that serves ad objects from a dynamically loaded module. attach must
 * run first: it stores the application context and settings and builds the ModuleFacade. Until
 * then every create or get method dereferences a null moduleManager and throws
 * NullPointerException. Each create method asks the facade for an implementation of one interface
 * under the "ssp" key, passing parameter types and a matching argument array. getAdManager caches
 * an AdManager and registers an upgrade listener. When that listener fires, the module is
 * installed and, on the handler's thread, the cached objects are dropped and rebuilt before
 * updateListener is told the new version.
 */
package com.zendalia.ssp.sdk.inf;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import androidx.annotation.Keep;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.JSONObjectInstrumentation;

import app.ad.LockScreenAdManager;

import app.device.Logger;

import dynamicmodule.ModuleFacade;

import java.util.Map;

import org.json.JSONObject;

@Instrumented
public class AdInfFactory {

    /**
     * Key that every getService call and installModule uses; setExcludes in attach passes the same
     * value as a literal, so the two must be changed together.
     */
    public static String moduleName = "ssp";
    /**
     * Cached result of getAdManager; it is null until the first successful lookup and is set back
     * to null by invalidateAdInf.
     */
    private AdManager adManager;
    /**
     * Cached result of getAdUtils; it is cleared by invalidateAdInf so the next call fetches it
     * again from the facade.
     */
    private AdUtils adUtils;
    /**
     * Passed to AdManager.init in getAdManager, so a change made through setmNetType after the
     * AdManager exists only reaches the next AdManager built after an upgrade.
     */
    private int netType;
    private static AdInfFactory instance;
    private Context appContext;
    private String appId;
    private boolean isDebug;
    /**
     * Stored by attach and passed as the last argument of AdManager.init; only the attach overload
     * with a boolean updateLimit sets it to anything but false.
     */
    private boolean updateLimit = false;
    private String providerName;
    /**
     * Notified only after an upgrade has rebuilt the AdManager; it may stay null, in which case
     * nothing is notified.
     */
    private AdInterfaceUpdateListener updateListener;

    /**
     * Created once in attach; every service lookup and module install goes through it.
     */
    private ModuleFacade moduleManager;
    /**
     * Created in attach, so upgrade work posted through it runs on the thread that called attach.
     */
    private Handler handler;

    /**
     * Built directly rather than through the facade, and kept across upgrades: invalidateAdInf
     * restarts it instead of dropping it.
     */
    private LockScreenAdManager lockAdManager;

    private AdInfFactory() {
        super();
    }

    /**
     * Synchronized so concurrent first calls still create only one instance; the instance is never
     * replaced afterwards.
     */
    @Keep
    public static synchronized AdInfFactory getInstance() {
        if (instance == null) {
            instance = new AdInfFactory();
            Logger.printDebug("AdInfFactory.getInstance: created new AdInfFactory ");
        }

        return instance;
    }

    /**
     * Delegates with providerName "" and updateLimit false, keeping the caller's netType.
     */
    @Keep
    public void attach(Context context, String appId, boolean debug, int netType) {
        Logger.debug("AdInfFactory.attach: netType: " + netType);
        attach(context, appId, debug, "", netType, false);
    }

    /**
     * Delegates with providerName "", netType 2 and updateLimit false.
     */
    @Keep
    public void attach(Context context, String appId, boolean debug) {
        attach(context, appId, debug, "", 2, false);
    }

    /**
     * Delegates with providerName "" and netType 2, keeping the caller's updateLimit.
     */
    @Keep
    public void attach(Context context, String appId, boolean debug, boolean updateLimit) {
        attach(context, appId, debug, "", 2, updateLimit);
    }

    /**
     * getLockAdManager creates the lock manager if needed. Before attach it is created with a null
     * appContext.
     */
    @Keep
    public void setmNetType(int netType) {
        this.netType = netType;
        Logger.error("AdInfFactory.getInstance: setmNetType  netType:" + netType);
        getLockAdManager().setNetType(netType);
    }

    /**
     * Can be set at any time; it is read only when the upgrade runnable executes.
     */
    @Keep
    public void setUpdateListener(AdInterfaceUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    /**
     * Only the first call with a non-null context has any effect. Every later call, and any call
     * with a null context, leaves all settings and the facade unchanged, so settings cannot be
     * changed by attaching again.
     */
    @Keep
    public void attach(Context context, String appId, boolean debug, String providerName, int netType, boolean updateLimit) {
        Logger.debug("AdInfFactory.attach: mContext " + appContext);
        if (appContext == null && context != null) {
            // The application context is kept instead of the passed one, so a caller's Activity is
            // not held by this long-lived singleton.
            this.appContext = context.getApplicationContext();
            this.appId = appId;
            this.isDebug = debug;
            this.updateLimit = updateLimit;
            this.providerName = providerName;
            this.netType = netType;
            // The no-argument Handler constructor binds to the calling thread's Looper and throws
            // if that thread has none, so attach must run on a thread with a Looper, such as the
            // main thread.
            handler = new Handler();

            moduleManager = new ModuleFacade(context);
            Logger.debug("AdInfFactory.attach: created new ModuleManager " + moduleManager);

            // Class names handed to the facade under the "ssp" key: this package's interfaces plus
            // several listener, response and base-module types.
            final String[] names = {
                    "com.zendalia.ssp.sdk.inf.AdManager",
                    "com.zendalia.ssp.sdk.inf.AdUpgradeListener",

                    "com.zendalia.ssp.sdk.inf.AdUtils",
                    "com.zendalia.ssp.sdk.inf.AdUtils$NetEnvironment",

                    "com.zendalia.ssp.sdk.inf.SplashAd",
                    "com.zendalia.ssp.sdk.inf.InsertAd",
                    "com.zendalia.ssp.sdk.inf.BannerAd",
                    "com.zendalia.ssp.sdk.inf.NativeAd",
                    "com.zendalia.ssp.sdk.inf.NativeAd$NativeResponse",
                    "com.zendalia.ssp.sdk.inf.NativeAd$BindDataProxy",
                    "com.zendalia.ssp.sdk.inf.NativeAdListener",
                    "com.zendalia.ssp.sdk.inf.SearchAd",
                    "com.zendalia.ssp.sdk.inf.SearchAd$SearcheResponse",
                    "com.zendalia.ssp.sdk.inf.SearchAd$BindDataProxy",

                    "com.zendalia.ssp.sdk.inf.SearchAdListener",

                    "com.zendalia.ssp.base.core.frame.listeners.AdShareClickListener",

                    "com.zendalia.ssp.base.core.sdk.CommonAd.CommonAd",

                    "com.zendalia.ssp.base.core.request.ad.listener.IGetDownLoadUrlListener",

                    "com.zendalia.ssp.sdk.listener.AdListener",
                    "com.zendalia.ssp.sdk.inf.LockScreenAd",
                    "com.zendalia.ssp.sdk.inf.LockScreenAdListener",
                    "com.zendalia.ssp.sdk.inf.LockScreenAd$LockScreenResponse",
            };
            moduleManager.setExcludes("ssp", names);
        }
    }

    @Keep
    public SplashAd createSplashAd(String adSlotId) {
        Logger.printDebug("AdInfFactory.createSplashAd adSlotId:" + adSlotId);
        // The Class array and the Object array must match in length and order; here one String
        // parameter carries adSlotId.
        SplashAd splashAd = moduleManager.getService(moduleName, SplashAd.class, null,
                new Class[]{String.class}, new Object[]{adSlotId});
        Logger.printDebug("AdInfFactory.createSplashAd: created " + splashAd);
        return splashAd;
    }

    @Keep
    public SplashAd createSplashAd(Activity activity, Class cls, String adSlotId) {
        Logger.printDebug("AdInfFactory.createSplashAd adSlotId:" + adSlotId);
        // This overload selects the implementation taking an Activity, a Class and a String, in
        // that order.
        SplashAd splashAd = moduleManager.getService(moduleName, SplashAd.class, null,
                new Class[]{Activity.class, Class.class, String.class},
                new Object[]{activity, cls, adSlotId});
        Logger.printDebug("AdInfFactory.createSplashAd: created " + splashAd);

        return splashAd;
    }

    @Keep
    public InsertAd createInsertAd(Activity activity, String adSlotId) {
        Logger.printDebug("AdInfFactory.createInsertAd adSlotId:" + adSlotId);
        InsertAd insertAd = moduleManager.getService(moduleName, InsertAd.class, null,
                new Class[]{Activity.class, String.class},
                new Object[]{activity, adSlotId});
        Logger.printDebug("AdInfFactory.createInsertAd: created " + insertAd);
        return insertAd;
    }

    @Keep
    public InsertAd createInsertAd(Activity activity, String adSlotId, int style) {
        Logger.printDebug("AdInfFactory.createInsertAd adSlotId:" + adSlotId);
        // The style parameter is declared as int.class while the argument array holds the
        // autoboxed Integer, so the primitive type is what is matched.
        InsertAd insertAd = moduleManager.getService(moduleName, InsertAd.class, null,
                new Class[]{Activity.class, String.class, int.class},
                new Object[]{activity, adSlotId, style});
        Logger.printDebug("AdInfFactory.createInsertAd: created " + insertAd);
        return insertAd;
    }

    @Keep
    public BannerAd createBannerAd(Activity activity, String adSlotId) {
        Logger.printDebug("AdInfFactory.createBannerAd " + activity + ", " + adSlotId);
        BannerAd bannerAd = moduleManager.getService(moduleName, BannerAd.class, null,
                new Class[]{Activity.class, String.class},
                new Object[]{activity, adSlotId});
        Logger.printDebug("AdInfFactory.createBannerAd: created " + bannerAd);
        return bannerAd;
    }


    @Keep
    public BannerAd createBannerAd(Activity activity, String adSlotId, boolean isProtected) {
        Logger.printDebug("AdInfFactory.createBannerAd " + activity + ", " + adSlotId + ", " + isProtected);
        BannerAd bannerAd = moduleManager.getService(moduleName, BannerAd.class, null,
                new Class[]{Activity.class, String.class, boolean.class},
                new Object[]{activity, adSlotId, isProtected});
        Logger.printDebug("AdInfFactory.createBannerAd: created " + bannerAd);
        return bannerAd;
    }


    @Keep
    public BannerAd createBannerAd(Activity activity, String adSlotId, boolean isProtected, String adMixedSize, Map<String, Object> extendedData) {
        Logger.printDebug("AdInfFactory.createBannerAd " + activity + ", " + adSlotId + ", " + isProtected);
        String info = "";
        // info stays "" for a null or empty map, if the conversion throws, or if the serializer
        // returns null; for example, a map holding k to 1 becomes the text {"k":1}.
        if (extendedData != null) {
            try {
                if (extendedData.size() > 0) {
                    JSONObject jsonObject = new JSONObject(extendedData);
                    info = JSONObjectInstrumentation.toString(jsonObject);
                    if (info == null) {
                        info = "";
                    }
                }
            } catch (Exception e) {
                // The failure is only printed; the banner is still created with info set to "".
                e.printStackTrace();
            }
        }

        if (adMixedSize == null) {
            adMixedSize = "";
        }
        // Five parameter types: Activity, String, primitive boolean, String and String, with
        // isProtected autoboxed in the argument array.
        BannerAd bannerAd = moduleManager.getService(moduleName, BannerAd.class, null,
                new Class[]{Activity.class, String.class, boolean.class, String.class, String.class},
                new Object[]{activity, adSlotId, isProtected, adMixedSize, info});
        Logger.printDebug("AdInfFactory.createBannerAd: created " + bannerAd);
        return bannerAd;
    }

    @Keep
    public NativeAd createNativeAd(Activity activity, String adSlotId) {
        Logger.printDebug("AdInfFactory.createNativeAd " + activity + ", " + adSlotId);
        NativeAd nativeAd = moduleManager.getService(moduleName, NativeAd.class, null,
                new Class[]{Activity.class, String.class},
                new Object[]{activity, adSlotId});
        Logger.printDebug("AdInfFactory.createNativeAd: created " + nativeAd);
        return nativeAd;
    }

    @Keep
    public NativeAd createNativeAd(Context context, String adSlotId) {
        Logger.printDebug("AdInfFactory.createNativeAd " + context + ", " + adSlotId);
        NativeAd nativeAd = moduleManager.getService(moduleName, NativeAd.class, null,
                new Class[]{Context.class, String.class},
                new Object[]{context, adSlotId});
        Logger.printDebug("AdInfFactory.createNativeAd: created " + nativeAd);
        return nativeAd;
    }

    @Keep
    public RewardVideoAd createRewardVideoAd(Activity activity, String adSlotId) {
        Logger.printDebug("AdInfFactory.createRewardVideoAd adSlotId:" + adSlotId);
        RewardVideoAd rewardVideoAd = moduleManager.getService(moduleName, RewardVideoAd.class, null,
                new Class[]{Activity.class, String.class},
                new Object[]{activity, adSlotId});
        Logger.printDebug("AdInfFactory.createSplashAd: created " + rewardVideoAd);
        return rewardVideoAd;
    }

    @Keep
    public SearchAd createSearchAd(Activity activity, String adSlotId, String words) {
        Logger.printDebug("AdInfFactory.createSearchAd " + activity + ", " + adSlotId + ", " + words);
        SearchAd searchAd = moduleManager.getService(moduleName, SearchAd.class, null,
                new Class[]{Activity.class, String.class, String.class},
                new Object[]{activity, adSlotId, words});
        Logger.printDebug("AdInfFactory.createSearchAd: created " + searchAd);
        return searchAd;
    }


    @Keep
    public LockScreenAd createLockScreenAd(String adSlotId) {
        Logger.debug("AdInfFactory.createInsertAd adSlotId:" + adSlotId + ",this:" + getClass().getClassLoader());
        LockScreenAd lockScreenAd = moduleManager.getService(moduleName, LockScreenAd.class, null,
                new Class[]{String.class},
                new Object[]{adSlotId});
        Logger.printDebug("AdInfFactory.createInsertAd: created " + lockScreenAd);
        return lockScreenAd;
    }

    /**
     * Lazy lookup with null parameter types and arguments. If the facade yields null, nothing is
     * cached and the next call tries again.
     */
    @Keep
    public AdUtils getAdUtils() {
        if (adUtils == null) {

            adUtils = moduleManager.getService(moduleName, AdUtils.class, null, null, null);
            Logger.printDebug("AdInfFactory.getAdUtils: created new AdUtils " + adUtils + " @ " + (adUtils != null ? adUtils.getClass().getClassLoader() : null));
        }
        return adUtils;
    }

    /**
     * Created on first use with whatever appContext holds at that moment; later calls return the
     * same object until the process ends.
     */
    @Keep
    public LockScreenAdManager getLockAdManager() {
        if (lockAdManager != null) {
            return lockAdManager;
        }
        lockAdManager = new LockScreenAdManager(appContext);
        return lockAdManager;
    }

    /**
     * Returns the cached manager, or looks it up, registers the upgrade listener, then initializes
     * it with the settings saved by attach. A null lookup result is returned as null and retried
     * on the next call.
     */
    @Keep
    public AdManager getAdManager() {
        Logger.debug("AdInfFactory.getAdManager: created new AdManager ");
        if (adManager == null) {
            Logger.debug("AdInfFactory.getAdManager: mMM " + moduleManager);
            adManager = moduleManager.getService(moduleName, AdManager.class, null, null, null);
            Logger.debug("AdInfFactory.getAdManager: created new AdManager " + adManager + " @ " + (adManager != null ? adManager.getClass().getClassLoader() : null));
            if (adManager != null) {
                // The listener must be set before init. AdManagerImpl.init passes its stored
                // upgrade listener to AdManagerFactory, so setting it afterwards would register
                // null.
                adManager.setAdUpgradeListener(new AdUpgradeListener() {

                    @Override
                    public void upgradeAvailable(final String name, final String version) {
                        Logger.printDebug("AdInfFactory.upgradeAvailable: install module " + name + " " + version);
                        // Runs on whichever thread delivers the callback. The install call
                        // finishes before the rebuild is posted, so the rebuild happens only after
                        // the module has been installed.
                        moduleManager.installModule(moduleName, version, name, null, false);

                        // The rebuild runs on the attach thread's Looper, after any work already
                        // queued there.
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                // invalidate
                                invalidateAdInf();

                                if (updateListener != null) {
                                    // Called after invalidateAdInf has built the new AdManager, so
                                    // the listener can already use the upgraded objects; version
                                    // is the string given to upgradeAvailable.
                                    updateListener.onUpdated(version);
                                }
                            }

                        });
                    }

                });

                // netType here may differ from the attach value if setmNetType was called before
                // this first lookup.
                adManager.init(appContext, appId, isDebug, providerName, netType, updateLimit);
            }
        }
        Logger.debug("getAdManager: " + adManager + " @ " + (adManager != null ? adManager.getClass().getClassLoader() : null));
        return adManager;
    }

    /**
     * Receives the version string of an installed module upgrade, on the handler's thread.
     */
    @Keep
    public interface AdInterfaceUpdateListener {
        void onUpdated(String newVersion);
    }

    /**
     * Destroys and forgets the old AdManager, forgets AdUtils, and restarts the lock manager.
     * getAdManager then builds a fresh AdManager at once, so it is never left null after an
     * upgrade unless the lookup itself yields null.
     */
    private void invalidateAdInf() {
        // release old instance
        if (adManager != null) {
            Logger.printDebug("AdInfFactory.invalidateAdInf: destroy old AdManager " + adManager);
            adManager.onDestroy();
            adManager = null;
        }
        if (adUtils != null) {
            adUtils = null;
        }
        if (lockAdManager != null) {
            // The started flag is reset first and then start() is called again on the same lock
            // manager object.
            lockAdManager.started = false;
            lockAdManager.start();
        }

        // The rebuilt manager gets a new upgrade listener and is initialized with the stored
        // settings, so later upgrades are handled the same way.
        getAdManager();
    }
}
