/*
 * Forwards onResult to a wrapped listener that is held only weakly, so it stays collectable. Once
 * the listener is collected, results are silently dropped, so the caller must keep a strong
 * reference elsewhere for callbacks to arrive.
 */
package app.ui;

import cn.dradaria.accountsdk.http.NetResponseListener;

import java.lang.ref.WeakReference;

/**
 * @ClassName: WeakResultListener
 * @Description: 网络请求回调弱引用
 */
public class WeakResultListener<T> implements NetResponseListener<T> {

    private WeakReference<NetResponseListener<T>> listenerRef;

    public WeakResultListener(NetResponseListener<T> listener) {
        listenerRef = new WeakReference<NetResponseListener<T>>(listener);
    }

    @Override
    public void onResult(T result) {
        NetResponseListener<T> listener = listenerRef.get();
        if(listener != null) {
            listener.onResult(result);
        }
    }
}
