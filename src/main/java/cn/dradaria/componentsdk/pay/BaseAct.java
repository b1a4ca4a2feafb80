/*
 * Base for one request and response exchange with the backend, with subclasses supplying
 * parameters, response handling and storage. beginReqData first builds a MessageHandler and
 * registers its listeners. doReqData then encodes setReqParam through HttpRequest and posts it to
 * the backend URL. The returned request ID goes into mReqData, and the buffer is stored in
 * mHashMap under that ID. Every listener ignores events for any other ID. Failures and HTTP errors
 * go through callBack to mCallbackListener, while success goes to responseHttp.
 */
package cn.dradaria.componentsdk.pay;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import cn.dradaria.componentsdk.constant.ErrorCode;
import cn.dradaria.componentsdk.until.PayLog;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class BaseAct<T> {
    protected byte mEncryptType;
    protected short mAct;
    /**
     * This class never assigns it, so the listeners pass null unless a subclass sets it. With
     * null, callBack skips body parsing.
     */
    protected HttpResponse mResponse;
    protected Context mContext;
    protected MessageHandler mMessageHandler;
    /**
     * Holds the ID of the most recent request only; it is overwritten on each doReqData.
     */
    protected int mReqData;
    protected String mSessionId;
    /**
     * Buffers keyed by request ID, added in doReqData and removed in closeHTTP.
     */
    protected SparseArray<BufferData> mHashMap = new SparseArray<BufferData>();
    protected CallbackListener<T> mCallbackListener;
    private String TAG = "BaseAct";

    public BaseAct(Context context, byte encryptType, short act) {
        mContext = context;
        mEncryptType = encryptType;
        mAct = act;
    }

    /**
     * 创建消息处理器并添加网络监听器
     */
    private void netListener() {
        //添加网络成功回调函数
        mMessageHandler = new MessageHandler();
        mMessageHandler.setOnProcessCompleteListener(new MessageHandler.OnProcessCompleteListener() {

            @Override
            public void onProcessComplete(int requestID, int returnResult) {
                // Only this path reaches responseHttp, and returnResult is not examined here.
                if (requestID == mReqData) {
                    responseHttp(requestID);
                }
            }
        });
        //网络连接状态监听
        mMessageHandler.setOnBuildConnectListener(new MessageHandler.OnBuildConnectListener() {
            @Override
            public void onBuildConnect(int requestID, int connectResult) {
                // Any non-zero connectResult counts as a failure; zero produces no callback.
                if (connectResult != 0) {
                    if (requestID == mReqData) {
                        callBack(mResponse, ErrorCode.NETWORK_FAIL, null);
                    }
                }
            }
        });
        //请求错误时回调
        mMessageHandler.setOnProcessErrorListener(new MessageHandler.OnProcessErrorListener() {
            @Override
            public void onProcessError(int requestId, int rspCode, Exception e) {
                if (requestId == mReqData) {
                    // An error event carrying SUCCESS is ignored, and the exception is never
                    // passed on.
                    if (rspCode != ErrorCode.SUCCESS) {
                        callBack(mResponse, rspCode, null);
                    }
                }
            }
        });
        //请求失败时回调
        mMessageHandler.setOnHTTPStatusListener(new MessageHandler.OnHTTPStatusListener() {

            @Override
            public void onHTTPStatus(int request, int status) {
                if (request == mReqData) {
                    // Only statuses below 200 or from 400 up are reported. For example, 404 becomes
                    // NETWORK_FAIL, while 302 is not reported.
                    if (status < 200 || status >= 400) {
                        callBack(mResponse, ErrorCode.NETWORK_FAIL, null);
                    }
                }
            }
        });
    }

    /**
     * netListener must run first, because doReqData hands mMessageHandler to the transfer. Each
     * call builds a fresh handler, so the listeners of an earlier one are no longer registered
     * here.
     */
    protected int beginReqData() {
        netListener();
        return doReqData();
    }

    /**
     * A non-empty "Result" in the body replaces errorCode. It must be numeric, or parseInt throws
     * NumberFormatException. Destroyed or null listeners get nothing. The message is set before the
     * callback, so the callback sees the current message.
     */
    protected void callBack(HttpResponse rsp, int errorCode, T obj) {
        if (rsp != null) {
            PayLog.d(TAG,"HttpResponse: " + rsp.getBodyString());
        }
        // For example, a body of {"Result":"102"} leads to 102 whatever errorCode was. A body
        // without Result leaves str empty, so errorCode is passed through.
        int code = errorCode;
        String str = "";
        if (rsp != null) {
            JSONObject object = rsp.getResponseJSONObject();
            if (object != null) {
                str = object.optString("Result", "");
            }
            else if (errorCode == 124) {
                code = 124;
            }
        }
        if (mCallbackListener != null && !mCallbackListener.isDestroy()) {
            mCallbackListener.setMessage(str);
            if (TextUtils.isEmpty(str)) {
                mCallbackListener.callback(code, obj);
            }
            else {
                mCallbackListener.callback(Integer.parseInt(str), obj);
            }
        }
    }

    /**
     * Cancels only the request in mReqData and drops its buffer. Any exception is printed and
     * swallowed, so this never throws.
     */
    protected void closeHTTP() {
        try {
            CNetHttpTransfer.getInstance().netCancelTransfer(mReqData, mMessageHandler);
            mHashMap.remove(mReqData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected int doReqData() {
        BufferData data = new BufferData();
      //从CNetHttpTransfer中获取请求ID
        int requestID = CNetHttpTransfer.getInstance().netPostGetData(Urls.getsBackendUrl(), setReqData(), data, null,
                mMessageHandler, mContext);
        // Overwriting the ID means events from an earlier request no longer match in the
        // listeners.
        mReqData = requestID;
        //将缓存数据按请求ID存到map
        mHashMap.put(requestID, data);
        return mReqData;
    }
    //获取请求参数
    protected byte[] setReqData() {
        //真正请求的时候，获取请求参数
        return new HttpRequest(mEncryptType, mAct, mContext, mSessionId)
                .getHttpRequestData(setReqParam());
    }
    //设置请求参数
    protected abstract HashMap<String, String> setReqParam();
    //响应请求
    protected abstract void responseHttp(int requestId);
    //存储响应的数据
    protected abstract int saveResponse();

}
