/*
 * Describes a GET request to the hotfix switch address from ServerUrls. It has no extra connection
 * settings and an empty body, and its name is the simple class name.
 */
package hotfix;

import config2.ServerUrls;

import task.Task;

import network.HttpRequest;

import java.net.HttpURLConnection;

class DexSwitchRequest extends HttpRequest {

    DexSwitchRequest() {
        super(HttpMethod.Get);
    }

    @Override
    protected String getUrl() throws Exception {
        return ServerUrls.getHotfixUrl();
    }

    @Override
    public String getName() {
        return DexSwitchRequest.class.getSimpleName();
    }

    @Override
    public Task.ConflictPolicy getConflictPolicy() {
        return Task.ConflictPolicy.REPLACE_OLD;
    }

    @Override
    protected void configureConnection(HttpURLConnection urlConnection) {

    }

    @Override
    protected byte[] getRequestBody() {
        return new byte[0];
    }

}
