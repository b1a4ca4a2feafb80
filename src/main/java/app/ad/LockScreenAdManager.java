/*
 * Requests lock-screen ads from an SSP SDK whenever the screen turns on or connectivity changes.
 * doStart registers one broadcast receiver for both actions, stores the listener and creates the
 * SDK ad object for a slot. Each matching broadcast posts message 0 to a dedicated handler thread,
 * where checkRefresh checks the network and calls requestAd. netType is pushed to the SDK object
 * and also gates requests, since a value of 0 suppresses them.
 */
package app.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.zendalia.ssp.sdk.inf.AdInfFactory;
import com.zendalia.ssp.sdk.inf.LockScreenAd;
import com.zendalia.ssp.sdk.inf.LockScreenAdListener;

import app.device.DeviceInfo;
import app.device.Logger;

public class LockScreenAdManager {
    private String slotId;
    private LockScreenAd lockScreenAd;
    private Context context;
    private Handler handler;
    private BroadcastReceiver screenReceiver;
    private LockScreenAdListener adParams;
    /**
     * Set by doStart so that a second doStart returns early instead of registering the receiver
     * again.
     */
    public boolean started;

    private int netType = 1;

    public LockScreenAdManager(Context context) {
        this.context = context;
        screenReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Any exception from handling is swallowed so that the receiver callback itself
                // never throws.
                try{
                    handleReceive(intent);
                }catch (Exception e){
                }
            }
        };
        // Refresh work runs on this background looper, so the network check and ad request stay
        // off the thread that delivers broadcasts.
        HandlerThread sspHandlerThread = new HandlerThread("handler_thread_ssp_ad");
        sspHandlerThread.start();
        handler = new Handler(sspHandlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Every message triggers a refresh check, whatever its what value.
                checkRefresh();
                return true;
            }
        });
    }

    private void checkRefresh(){
        // Without a network the refresh is dropped rather than retried; a later screen-on or
        // connectivity broadcast starts a new attempt.
        if (!DeviceInfo.isNetworkConnected(context)){
            Logger.debug("---checkRefresh no network");
            return;
        }
        if (lockScreenAd != null){
            // Context and net type are applied again before each request, so the SDK sees the
            // latest setNetType value.
            lockScreenAd.setContext(context);
            lockScreenAd.setNetType(netType);
            Logger.debug("mRequestNetType:" + netType);
            if (netType != 0){
                lockScreenAd.requestAd(adParams);
            }
        }
    }

    private void handleReceive(Intent intent) {
        Logger.debug("---doReceive:" + intent);
        String action = intent.getAction();
        Logger.debug("---doReceive action:" + action);
        // Both actions reach this same receiver instance, because it is registered under two
        // filters.
        if (Intent.ACTION_SCREEN_ON.equals(action) || ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
            refreshAd();
        }
    }

    public void doStart(LockScreenAdListener lockScreenAdListener, String slotId, int netType, boolean von){
        if (started){
            Logger.printDebug("Has already started!");
            return;
        }
        // The receivers are registered before lockScreenAd is created. A broadcast that arrives in
        // between reaches checkRefresh with lockScreenAd still null, and checkRefresh skips it.
        registerConnectivityReceiver();
        registerScreenReceiver();
        adParams = lockScreenAdListener;
        started = true;
        this.slotId = slotId;
        this.netType = netType;
        AdInfFactory instance = AdInfFactory.getInstance();
        Logger.debug("---this:" + LockScreenAdManager.class.getClassLoader());
        lockScreenAd = instance.createLockScreenAd(slotId);
        lockScreenAd.setContext(context);
        lockScreenAd.setNetType(netType);
        Logger.debug("---start succ");
    }

    /**
     * Removing before sending collapses bursts: three connectivity changes in a row, with none
     * handled yet, leave only one pending refresh.
     */
    private void refreshAd(){
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);
    }

    private void registerConnectivityReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(screenReceiver, filter);
    }

    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        context.registerReceiver(screenReceiver, filter);
    }

    /**
     * Reuses the listener and slot that doStart saved. Before any doStart both are unset, so
     * nothing happens.
     */
    public void start() {
        if (adParams != null && !TextUtils.isEmpty(slotId)) {
            doStart(adParams, slotId, netType, true);
        }
    }

    /**
     * May be called before doStart; the value is stored and applied when the SDK object is
     * created.
     */
    public void setNetType(int netType) {
        Logger.printDebug("mLockAdManager  setmNetType  netType:" + netType);
        this.netType = netType;
        if (lockScreenAd != null) {
            lockScreenAd.setNetType(netType);
        }
    }
}
