/*
 * Holds one static listener for payment outcomes. Each setter replaces whatever listener was set
 * before, so the last call wins. finishPayCallback translates the raw code and forwards it, then
 * calls PayClientManager.reset.
 */
package cn.dradaria.componentsdk;

import cn.dradaria.componentsdk.pay.CallbackListener;
import cn.dradaria.componentsdk.until.TranslationErrorCode;

import java.util.ArrayList;

public class MiscCallbackListener {
    private static PayProcessListener mPayProcessListener;


    /**
     * With no listener set, the translated code is dropped and reset is not called.
     */
    public static void finishPayCallback(int code, String msg) {
        int errorCode = TranslationErrorCode.translate(code);
        if (null != mPayProcessListener) {
            mPayProcessListener.callback(errorCode, msg);
            PayClientManager.reset();
        }
    }

    public synchronized static void setChannelProcessListener(final CallbackListener<ArrayList<String>> listener) {
        mPayProcessListener = new PayProcessListener() {

            @Override
            public void callback(int errorCode, String message) {
                if (listener != null) {
                    // The message is discarded, and the listener gets a new empty list on every
                    // call.
                    listener.callback(errorCode, new ArrayList<String>());
                }
            }
        };
    }

    public synchronized static void setPayProcessListener(final CallbackListener<String> listener) {
        mPayProcessListener = new PayProcessListener() {

            @Override
            public void callback(int errorCode, String resluteInfo) {
                if (listener != null) {
                    listener.callback(errorCode, resluteInfo);
                }
            }
        };
    }

    public interface PayProcessListener {
        void callback(int errorCode, String resluteInfo);
    }
}
