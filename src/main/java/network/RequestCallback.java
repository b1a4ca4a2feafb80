package network;

import app.request.ResponseCallback;

import cn.dradaria.lorlavio.utils.AppException;

/**
 * A ResponseCallback whose failure method is named onError.
 */
public abstract class RequestCallback implements ResponseCallback<Object> {

    public abstract void onError(AppException e, String message);

    @Override
    public void onFailure(AppException exception, String id) {
        onError(exception, id);
    }
}
