/*
 * Abstract receiver of a result code and payload. Once destroy is called, BaseAct.callBack stops
 * delivering to it. getMessage returns the Result text BaseAct set just before the last callback.
 */
package cn.dradaria.componentsdk.pay;

import java.io.Serializable;

public abstract class CallbackListener<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private String mMessage;

    public abstract void callback(int errorCode, T obj);

    private boolean destroy = false;

    public void destroy() {
        destroy = true;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isDestroy() {
        return destroy;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }
}
