package download;

import com.android.volley.VolleyError;

/**
 * Callbacks of a download request, delivered on the main thread: progress as (first, second)
 * byte counts in the order the request reports them, the result, the start on a network thread,
 * and the error.
 */
public interface TransferListener<T> {
    void onProgress(long first, long second);

    void onSuccess(T response);

    void onPreExecute();

    void onError(VolleyError error);
}
