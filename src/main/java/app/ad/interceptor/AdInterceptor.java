/*
 * Declares two interception hooks over a URL and data: intercept returns a string, and onIntercept
 * also receives a map. Both may throw InterceptorClientException.
 */
package app.ad.interceptor;

import com.zendalia.ssp.base.utils.InterceptorClientException;

import java.util.Map;

public interface AdInterceptor {
    String intercept(String source, String hijackedUrl, String data)
            throws InterceptorClientException, InterceptorClientException;
    void onIntercept(Map<String, Object>map, String joinedUrl, String data) throws InterceptorClientException;

}
