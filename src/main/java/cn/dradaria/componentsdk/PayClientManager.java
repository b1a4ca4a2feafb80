package cn.dradaria.componentsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.dradaria.componentsdk.constant.ErrorCode;
import cn.dradaria.componentsdk.pay.CallbackListener;
import cn.dradaria.componentsdk.pay.ConstantProgram;
import cn.dradaria.componentsdk.pay.PayOrderAct;
import cn.dradaria.componentsdk.pay.SendPayResult;
import cn.dradaria.componentsdk.pay.ShowActivity;
import cn.dradaria.componentsdk.until.PayLog;
import cn.dradaria.componentsdk.until.TranslationErrorCode;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs one payment at a time: checks the order's parameters, shows the pay component's busy
 * screen and sends the order to the pay back end (PayOrderAct). The back end's result goes to
 * {@link MiscCallbackListener#finishPayCallback}, which answers the caller and then calls
 * {@link #reset()}.
 */
public final class PayClientManager {
    private static final String TAG = "PayClientManager";
    private static PayOrderAct current;
    /** True from showBusy to hideBusy; a busy screen that starts after the result closes at once. */
    private static boolean busy;
    private static Application watched;
    /** True while the caller is being answered; {@link #answered} is the payment current then. */
    private static boolean answering;
    private static PayOrderAct answered;

    private PayClientManager() {
    }

    /** Starts the payment of an order; a payment still running is dropped first. */
    public static synchronized void startPay(Activity activity, HashMap<String, Object> params) {
        cancelCurrent();
        HashMap<String, String> request = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                request.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
        }
        if (activity == null
                || TextUtils.isEmpty(request.get(ConstantProgram.TOKEN_ID))
                || TextUtils.isEmpty(request.get(ConstantProgram.ORDER_ID))
                || TextUtils.isEmpty(request.get(ConstantProgram.APP_ID))) {
            PayLog.w(TAG, "pay parameters missing");
            answer(ErrorCode.PRAM_ERROR, "missing parameters");
            return;
        }
        showBusy(activity);
        final Context app = activity.getApplicationContext();
        final PayOrderAct act = new PayOrderAct(app, request,
                new CallbackListener<String>() {
                    @Override
                    public void callback(int errorCode, String result) {
                        PayLog.d(TAG, "pay result " + errorCode + " " + result);
                        hideBusy();
                        // the result also goes to the paying app as the pay broadcast
                        SendPayResult.sendPayResultBroadcast(app.getPackageName(),
                                TranslationErrorCode.translate(errorCode), result, app);
                        answer(errorCode, result);
                    }
                });
        current = act;
        act.start();
    }

    /** Forgets the payment that ran; one still running is cancelled without an answer. */
    public static synchronized void reset() {
        if (answering && current != answered) {
            return; // a payment started from within the answer keeps running
        }
        cancelCurrent();
    }

    private static void answer(int errorCode, String result) {
        boolean wasAnswering = answering;
        PayOrderAct wasAnswered = answered;
        answering = true;
        answered = current;
        try {
            MiscCallbackListener.finishPayCallback(errorCode, result);
        } finally {
            answering = wasAnswering;
            answered = wasAnswered;
        }
    }

    private static void cancelCurrent() {
        if (current != null) {
            current.cancel();
            current = null;
            hideBusy();
        }
    }

    private static void showBusy(Activity activity) {
        busy = true;
        watchBusyScreen(activity.getApplication());
        try {
            Intent intent = new Intent(activity, ShowActivity.class);
            intent.putExtra("msg", "");
            activity.startActivity(intent);
        } catch (Exception e) {
            PayLog.e(TAG, "busy screen not shown: " + e);
        }
    }

    /** The result can come before the started busy screen exists (a fast back end): it closes then. */
    private static void watchBusyScreen(Application app) {
        if (watched == app || app == null) {
            return;
        }
        watched = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle state) {
            }

            @Override
            public void onActivityStarted(Activity a) {
                if (a instanceof ShowActivity && !busy) {
                    a.finish();
                }
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
            }
        });
    }

    private static void hideBusy() {
        busy = false;
        ShowActivity screen = ShowActivity.sInstance;
        if (screen != null && !screen.isFinishing()) {
            screen.finish();
        }
        ShowActivity.sInstance = null;
    }
}
