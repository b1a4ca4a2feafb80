/*
 * Fetches an arbitrary URL with a plain GET through RawRequestTask and passes the body string to
 * the ResponseCallback. An error or a network failure passes null instead, so callers cannot tell
 * the two failure kinds apart.
 */
package ad.config;

import callback.ResponseCallback;
import network.BaseHotfixTask;
import network.HttpRequest;
import response.HttpResponse2;

public class RawRequestProcessor extends BaseHotfixTask {
    String url;
    ResponseCallback callback;

    public RawRequestProcessor(String url, ResponseCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    protected HttpRequest createRequest() {
        return new RawRequestTask(HttpRequest.HttpMethod.Get, url);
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
