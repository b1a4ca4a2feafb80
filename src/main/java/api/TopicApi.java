package api;

import app.parser.BaseParser;
import app.request.VolleyApi;

import cn.dradaria.lorlavio.utils.AppException;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;

import download.FormPostRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store requests of the Kotlin screens (new-game hub, mini games). Each call posts the form
 * fields with the given headers on VolleyApi's queue, as the app's other requests, and waits for
 * the answer, so it must run off the main thread. A StateCode other than 1 or a failed request is
 * thrown as AppException.
 */
public class TopicApi {
    private static final long TIMEOUT_SECONDS = 30;

    public ApiResponse getTopicByType(String url, Map<String, String> header, Map<String, ?> params)
            throws AppException {
        return post(url, header, params);
    }

    public ApiResponse getHubTopicByType(String url, Map<String, String> header, Map<String, ?> params)
            throws AppException {
        return post(url, header, params);
    }

    public ApiResponse getCategoryTopicAppList(String url, Map<String, String> header, Map<String, ?> params)
            throws AppException {
        return post(url, header, params);
    }

    public ApiResponse getTopicAppList(String url, Map<String, String> header, Map<String, ?> params)
            throws AppException {
        return post(url, header, params);
    }

    public ApiResponse getAppointmentList(String url, Map<String, String> header, Map<String, ?> params)
            throws AppException {
        return post(url, header, params);
    }

    public ApiResponse getWxGameList(String url, Map<String, String> header, Map<String, ?> params)
            throws AppException {
        return post(url, header, params);
    }

    public ApiResponse getAdvertisement(String url, Map<String, String> header, Map<String, ?> params)
            throws AppException {
        return post(url, header, params);
    }

    private ApiResponse post(String url, Map<String, String> header, Map<String, ?> params) throws AppException {
        final Map<String, Object> fields = new HashMap<String, Object>(params);
        RequestFuture<BaseParser> future = RequestFuture.newFuture();
        FormPostRequest request = new FormPostRequest(Request.Method.POST, url, future, future,
                new EnvelopeParser(), header) {
            @Override
            protected Map<String, Object> getFormParams() throws AuthFailureError {
                return fields;
            }
        };
        future.setRequest(request);
        VolleyApi.getInstance().enqueueLowPriority(request);
        try {
            return (ApiResponse) future.get(TIMEOUT_SECONDS, TimeUnit.SECONDS).getItems();
        } catch (ExecutionException e) {
            // FormPostRequest hands a parser error (the StateCode) over as the VolleyError's cause.
            Throwable cause = e.getCause();
            if (cause != null && cause.getCause() instanceof AppException) {
                throw (AppException) cause.getCause();
            }
            if (cause instanceof VolleyError) {
                throw AppException.fromVolleyError((VolleyError) cause);
            }
            throw AppException.fromException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            request.cancel();
            throw AppException.fromException(e);
        } catch (TimeoutException e) {
            request.cancel();
            throw AppException.fromException(e);
        }
    }

    /**
     * Keeps the whole envelope; BaseParser has checked StateCode and read Total before the header
     * hook runs.
     */
    private static class EnvelopeParser extends BaseParser {
        private ApiResponse response;

        @Override
        protected void parseHeader(JSONObject obj) throws JSONException {
            Object data = obj.isNull("Data") ? null : obj.opt("Data");
            response = new ApiResponse(code, message, total, data);
        }

        @Override
        public Object getItems() {
            return response;
        }
    }
}
