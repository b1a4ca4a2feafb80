/*
 * Sends an AdCloseRequest through EncryptedAdRequestTask, reports the outcome to an optional
 * AdCallback, and records timing and ids in an AdReporter. prepare checks the network and slot id
 * before delegating to the base class and stamping the request time. The failure overrides stamp
 * returnTime and call notifyError. onDataReceived reads request_id and error_code and calls
 * onSuccess only for code 0.
 */
package ad.config;

import android.text.TextUtils;

import org.json.JSONObject;

import ad.request.AdCloseRequest;
import app.device.DeviceInfo;
import app.device.Logger;
import network.BaseHotfixTask;
import network.HttpRequest;
import report.AdReporter;
import response.HttpResponse2;
import sharing.AdCallback;

public class AdRequestProcessor extends BaseHotfixTask {
    private AdCloseRequest requestParams;
    private AdReporter stats;
    private AdCallback listener;

    public AdRequestProcessor(AdCloseRequest requestParams, AdReporter stats, AdCallback listener) {
        this.listener = listener;
        this.requestParams = requestParams;
        this.stats = stats;
    }

    @Override
    protected HttpRequest createRequest() {
        return new EncryptedAdRequestTask(requestParams);
    }

    @Override
    public void onStatusChanged(int status) {

    }

    @Override
    public void onError(String message, int code) {
        stats.returnTime = System.currentTimeMillis();
        notifyError(message, code);
    }

    @Override
    public void onNetworkError() {
        stats.returnTime = System.currentTimeMillis();
        notifyError("网络异常", -1280);
    }

    @Override
    public void onDataReceived(HttpResponse2 httpResponse) throws Exception {
        String str = httpResponse.getBody();
        // An empty body is only logged, so neither onSuccess nor onError reaches the listener.
        if (TextUtils.isEmpty(str)) {
            Logger.error("json 为空！");
        } else {
            JSONObject sourceData = new JSONObject(str);
            // getString and getInt throw JSONException when a key is missing, so such a body
            // leaves this method with an exception before any listener call.
            stats.requestId = sourceData.getString("request_id");
            int errorCode = sourceData.getInt("error_code");
            if (0 != errorCode) {
                notifyError("business_error_code:" + errorCode, errorCode);
            } else {
                if (listener != null)
                    listener.onSuccess();
            }
        }
    }


    @Override
    public void prepare() {
        // These checks run before super.prepare. No network (kind -1) reports -1280 and an empty
        // slot id reports -1281, and in both cases the request never starts and stats stays
        // unchanged.
        if (DeviceInfo.getNetworkKind() == -1) {
            notifyError("无网络", -1280);
            return;
        }
        if (TextUtils.isEmpty(requestParams.adSlotId)) {
            notifyError("广告 id 为空", -1281);
            return;
        }
        super.prepare();
        stats.requestTime = System.currentTimeMillis();
        stats.reqTag = requestParams.adSlotId;
        stats.requestMode = String.valueOf(requestParams.reason);
        Logger.debug("广告开始请求:" + Logger.formatTime(stats.requestTime));
    }





    public void notifyError(String errorMsg, int errorCode) {
        if (listener != null) {
            listener.onError(errorMsg, errorCode);
        }
    }
}
