/*
 * Forwards results to the wrapped ResponseCallback only while a weakly held owner is still
 * reachable. Once the owner is collected, or if the wrapped callback is null, both onSuccess and
 * onFailure are dropped silently. The weak reference keeps the wrapper from holding the owner
 * alive.
 */
package app.request;

import cn.dradaria.lorlavio.utils.AppException;

import java.lang.ref.WeakReference;

public class WeakResponseCallback<T,V> implements ResponseCallback<T> {
    private WeakReference<V> owner;
    private ResponseCallback<T> callback;
    public WeakResponseCallback(V owner, ResponseCallback<T> callback) {
        this.owner = new WeakReference<>(owner);
        this.callback = callback;
    }

    @Override
    public void onSuccess(T t, String id) {
        if (owner.get() == null || callback == null) {
            return;
        }

        callback.onSuccess(t, id);
    }

    @Override
    public void onFailure(AppException exception, String id) {
        if (owner.get() == null || callback == null) {
            return;
        }
        callback.onFailure(exception, id);
    }
}
