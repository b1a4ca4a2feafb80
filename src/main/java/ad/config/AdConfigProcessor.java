/*
 * Fetches an ad configuration for one slot through an AdConfigTask built from the stored slot id
 * and bundle name, and reports to a single ResponseCallback. On success the response body string
 * is passed on; both failure overrides pass null instead, so callers must treat null as failure
 * and supply a non-null callback.
 */
package ad.config;

import callback.ResponseCallback;
import network.BaseHotfixTask;
import network.HttpRequest;
import response.HttpResponse2;

public class AdConfigProcessor extends BaseHotfixTask {
    ResponseCallback callback;
    String adSlotId;
    String bundleName;

    public AdConfigProcessor(ResponseCallback callback, String adSlotId,String bundleName) {
        this.callback = callback;
        this.adSlotId = adSlotId;
        this.bundleName = bundleName;
    }

    @Override
    protected HttpRequest createRequest() {
        return new AdConfigTask(HttpRequest.HttpMethod.Get, adSlotId,bundleName);
    }



    @Override
    public void onStatusChanged(int status) {

    }

    @Override
    public void onError(String message, int code) {
        callback.onResponse(null);
    }

    @Override
    public void onNetworkError() {
        callback.onResponse(null);
    }

    @Override
    public void onDataReceived(HttpResponse2 httpResponse) throws Exception {
        callback.onResponse(httpResponse.getBody());
    }




}
