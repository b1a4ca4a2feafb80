/*
 * A request reports either onSuccess with its typed result or onFailure with an AppException, each
 * with an id string.
 */
package app.request;

import cn.dradaria.lorlavio.utils.AppException;

public interface ResponseCallback<T> {
    void onSuccess(T result, String id);

    void onFailure(AppException exception, String id);
}
