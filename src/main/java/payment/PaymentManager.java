/*
 * Starts a payment through the pay component and turns its result code into one of three event-bus
 * posts: success, cancel or failed. doPay uses the caller's listener when one is given. Otherwise
 * the result goes to handlePayResult, which routes it by code. prepare() resets the pay client.
 */
package payment;

import android.app.Activity;

import app.svip2.PayParams;
import app.device.Logger;

import cn.dradaria.componentsdk.PayClientManager;
import cn.dradaria.componentsdk.PayComponentClient;
import cn.dradaria.componentsdk.pay.CallbackListener;

import org.simple.eventbus.EventBus;

public class PaymentManager {
    private static PaymentManager instance = null;

    /**
     * With a non-null listener the result goes only to that listener, and none of the pay-result
     * events are posted.
     */
    public static void doPay(Activity activity, PayParams payParams, CallbackListener<String> callbackListener){
        Logger.debugFormatted("PaymentMgr", "doPay");
        PayComponentClient.openPayComponent(activity, payParams.buildParams(),
                callbackListener != null ? callbackListener : new CallbackListener<String>() {
                    @Override
                    public void callback(int code, String result) {
                        Logger.infoFormatted("PaymentMgr", "doPay callBack code = " + code + "arg1 " + result);
                        handlePayResult(code);
                    }
                });
    }

    /**
     * Called before each doPay: drops a payment of the pay component that is still running, so
     * its late answer cannot reach the new payment's listener.
     */
    public static void prepare() {
        Logger.debugFormatted("PaymentMgr", "prepare");
        PayClientManager.reset();
    }

    /**
     * Lazily creates one shared instance; synchronized so that concurrent first calls cannot
     * create two.
     */
    public static synchronized PaymentManager getInstance(){
        if (instance == null) {
            instance = new PaymentManager();
        }
        return instance;
    }

    private static void handlePayCancel(int code) {
        Logger.infoFormatted("PaymentMgr", "handlePayCancel code " + code);
        EventBus.getDefault().post(code,"request_pay_result_cancel");
    }

    private static void handlePayFailed(int code) {
        Logger.errorFormatted("PaymentMgr", "handlePayFailed code " + code);
        EventBus.getDefault().post(code,"request_pay_result_failed");
    }

    /**
     * Routing: 0 and 10003 post success, 10001 posts cancel, and every other code posts failed.
     * Codes -1, 10002 and 10005 to 10008 reach the fall-through at the end, which also logs a
     * warning.
     */
    private static void handlePayResult(int code) {
        if (code != -1) {
            if (code != 0) {
                switch (code) {
                    case 10001:
                        handlePayCancel(code);
                        return;
                    case 10002:
                    // These codes only leave the switch; control then falls to the failure post
                    // below.
                    case 10005:
                    case 10006:
                    case 10007:
                    case 10008:
                        break;
                    case 10003:
                        handlePaySuccess(code);
                        return;
                    case 10004:
                        handlePayFailed(code);
                        Logger.warnFormatted("PaymentMgr", "handlePayResult service is upgrade, pay failed");
                        return;
                    // Unlisted codes post failure without the warning log.
                    default:
                        handlePayFailed(code);
                        return;
                }
            } else {
                handlePaySuccess(code);
                return;
            }
        }
        // Reached for -1 and for the codes that break out of the switch.
        handlePayFailed(code);
        Logger.warnFormatted("PaymentMgr", "handlePayResult pay failed, error code is " + code);
    }

    private static void handlePaySuccess(int code) {
        Logger.infoFormatted("PaymentMgr", "handlePaySuccess code " + code);
        EventBus.getDefault().post(code,"request_pay_result_success");
    }
}
