/*
 * A request to a fixed URL, using the method given at construction, with an empty body and no
 * extra connection settings; UrlTrackCallback uses it for GET fetches.
 */
package tracking;

import java.net.HttpURLConnection;

import network.HttpRequest;
import task.Task;

public class ReplaceTrackRequest extends HttpRequest {
    String url;
    public ReplaceTrackRequest(HttpMethod method,String url) {
        super(method);
        this.url = url;
    }



    @Override
    protected String getUrl() throws Exception {
        return this.url;
    }

    @Override
    protected byte[] getBody() {
        return new byte[0];
    }

    @Override
    protected void configureConnection(HttpURLConnection httpURLConnection) {
    }

    /**
     * REPLACE_OLD, unlike the ADD_NEW of TrackSendRequest, is the conflict policy the task layer
     * receives for this request.
     */
    @Override
    public Task.ConflictPolicy getSaveMode() {
        return Task.ConflictPolicy.REPLACE_OLD;
    }

    @Override
    public String getName() {
        return ReplaceTrackRequest.class.getSimpleName();
    }
}
