/*
 * Fetches a URL with a GET through ReplaceTrackRequest and passes the response body to the
 * ResponseCallback. On error or cancel the callback gets null instead, so the caller also hears
 * back when the fetch fails.
 */
package tracking;

import callback.ResponseCallback;
import network.BaseHotfixTask;
import network.HttpRequest;
import response.HttpResponse2;

public class UrlTrackCallback extends BaseHotfixTask{

    String url;
   ResponseCallback callback;
    public UrlTrackCallback(String url,ResponseCallback callback){
        this.url = url;
        this.callback = callback;
    }
    @Override
    public void onProgress(int completed) {

    }

    @Override
    public void onError(String errorMessage, int errorCode) {
        callback.onResponse(null);
    }

    @Override
    public void onCancel() {
        callback.onResponse(null);
    }

    @Override
    public void onResponse(HttpResponse2 response) throws Exception {
        callback.onResponse(response.getBody());
    }
    @Override
    protected HttpRequest createRequest() {
        // A new request is built from the stored URL on each call, with the REPLACE_OLD conflict
        // policy.
        return new ReplaceTrackRequest(HttpRequest.HttpMethod.Get, url);
    }
}
