/*
 * Wraps a caller-supplied URL as a GET HttpRequest with an empty body. getUrl returns the URL
 * unchanged, with no encryption and no shared query string, unlike the other tasks in this
 * package.
 */
package ad.config;

import java.net.HttpURLConnection;

import network.HttpRequest;
import task.Task;

public class RawRequestTask extends HttpRequest {
    String url;

    public RawRequestTask(HttpRequest.HttpMethod method, String url) {
        super(method);
        this.url = url;
    }

    @Override
    protected byte[] getRequestBody() {
        return new byte[0];
    }

    @Override
    protected String getUrl() throws Exception {
        return url;
    }

    @Override
    protected void configureConnection(HttpURLConnection connection) {

    }

    @Override
    public String getName() {
        return RawRequestTask.class.getSimpleName();
    }


    @Override
    public Task.ConflictPolicy getConflictPolicy() {
        return Task.ConflictPolicy.REPLACE_OLD;
    }




}
