package cn.dradaria.componentsdk.pay;

import android.content.Context;

import cn.dradaria.componentsdk.until.PayLog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The pay request of an order (ACT_PAY): sends the order's parameters to the pay back end and
 * answers the back end's result code. Only the back end's answer can say "paid": an answer that
 * is not JSON is PARSE_ERROR, a JSON answer without "Result" gives its "code" (DATA_ERROR when
 * there is none); a network failure is NETWORK_FAIL.
 */
public class PayOrderAct extends BaseAct<String> {
    private static final String TAG = "PayOrderAct";
    private final HashMap<String, String> params;

    public PayOrderAct(Context context, HashMap<String, String> params, CallbackListener<String> listener) {
        super(context, (byte) 0, Constant.ACT_PAY);
        this.params = params == null ? new HashMap<String, String>() : params;
        this.mCallbackListener = listener;
    }

    /** Sends the request; the listener gets the result once. */
    public int start() {
        return beginReqData();
    }

    public void cancel() {
        // destroyed, not dropped: a cancel from inside the result callback (PayClientManager.reset)
        // returns into BaseAct.callBack, which has set the listener's message before the callback
        if (mCallbackListener != null) {
            mCallbackListener.destroy();
        }
        closeHTTP();
    }

    @Override
    protected HashMap<String, String> setReqParam() {
        return params;
    }

    @Override
    protected void responseHttp(int requestId) {
        BufferData data = mHashMap.get(requestId);
        mHashMap.remove(requestId);
        mResponse = new HttpResponse(data == null ? null : data.getByteBuffer());
        int code = saveResponse();
        try {
            callBack(mResponse, code, mResponse.getBodyString());
        } catch (NumberFormatException e) {
            PayLog.e(TAG, "bad Result in " + mResponse.getBodyString());
            if (mCallbackListener != null && !mCallbackListener.isDestroy()) {
                mCallbackListener.callback(ErrorCode.DATA_ERROR, null);
            }
        }
    }

    /** The code of the stored answer, before its "Result" (which BaseAct.callBack applies). */
    @Override
    protected int saveResponse() {
        JSONObject json = mResponse == null ? null : mResponse.getResponseJSONObject();
        if (json == null) {
            return ErrorCode.CONNET_DATA_ERROR;
        }
        if (json.has("Result")) {
            return json.optInt("Result", ErrorCode.DATA_ERROR);
        }
        return json.has("code") ? json.optInt("code", ErrorCode.DATA_ERROR) : ErrorCode.DATA_ERROR;
    }
}
