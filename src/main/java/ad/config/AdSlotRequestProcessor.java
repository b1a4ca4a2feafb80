/*
 * Requests data for an ad slot through AdSlotRequestTask and hands the response body string to a
 * ResponseCallback. Both failure overrides report null, so the callback sees either a body or
 * null. The callback must be non-null because it is used unchecked.
 */
package ad.config;

import callback.ResponseCallback;
import network.BaseHotfixTask;
import network.HttpRequest;
import response.HttpResponse2;

public class AdSlotRequestProcessor extends BaseHotfixTask {
    ResponseCallback callback;

    public AdSlotRequestProcessor(ResponseCallback callback, String adSlotId) {
        this.callback = callback;
        this.adSlotId = adSlotId;
    }

    String adSlotId;

    @Override
    protected HttpRequest createRequest() {
        return new AdSlotRequestTask(HttpRequest.HttpMethod.Get, adSlotId);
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
