/*
 * Callback contract for a Volley request's lifecycle, where each event receives the request.
 * Progress reports transferred and total counts, and onResponseWithCallback also hands over a
 * Runnable that delivers the response.
 */
package app.net;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 网络回调：封装开始、响应、错误与进度事件。
 */
public interface NetListener {
    void onStart(Request<?> request);
    void onResponse(Request<?> request, Response<?> response);
    void onError(Request<?> request, VolleyError error);
    void onProgress(Request<?> request, long transferred, long total);

    void onResponseWithCallback(Request<?> request, Response<?> response, Runnable deliveryRunnable);
}
