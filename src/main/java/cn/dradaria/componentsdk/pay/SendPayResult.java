/*
 * Reports a payment outcome back to the caller by broadcasting the response code and result text
 * under a fixed action.
 */
package cn.dradaria.componentsdk.pay;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.dradaria.componentsdk.until.PayLog;

/**
 * 用于向调用方返回结果
 */

public class SendPayResult {


    public static void sendPayResultBroadcast(String payPkg, int responseCode, String result, Context context) {
        Intent resultIntent = new Intent();
        resultIntent.setAction("nubia.pay.broadcast.action");
        resultIntent.putExtra("response_code", responseCode);
        resultIntent.putExtra("result", result);
        PayLog.d("pay", "send package:" + payPkg);
        // With an empty or null package the broadcast is not restricted to one app, so every
        // receiver registered for the action gets it.
        if (!TextUtils.isEmpty(payPkg)) {
            resultIntent.setPackage(payPkg);
        }
        context.sendBroadcast(resultIntent);

    }
}
