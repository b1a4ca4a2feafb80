package cn.dradaria.componentsdk;

import android.app.Activity;

import cn.dradaria.componentsdk.pay.CallbackListener;

import java.util.HashMap;

/**
 * Entry of the pay component: pays an order (the parameters of app.svip2.PayParams.buildParams:
 * token_id, uid, app_id, app_key, amount, price, number, product_*, cp_order_id, cp_order_sign,
 * data_timestamp, channel_dis, nubia_channel, pay_channel_tag_new). The listener gets the result
 * once: 0 paid, 10001 cancelled, 10002 failed (the back end answers unpaid), 10004 the pay
 * service must be upgraded, -1 other errors (see until.TranslationErrorCode).
 */
public final class PayComponentClient {
    private PayComponentClient() {
    }

    public static void openPayComponent(Activity activity, HashMap<String, Object> params,
                                        CallbackListener<String> listener) {
        MiscCallbackListener.setPayProcessListener(listener);
        PayClientManager.startPay(activity, params);
    }
}
