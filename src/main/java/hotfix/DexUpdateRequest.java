/*
 * GET request to the SDK version address, formed by filling the ServerUrls template with the
 * signed parameters from SdkUtils.
 */
package hotfix;

import com.zendalia.ssp.base.utils.SdkUtils;

import config2.ServerUrls;

import task.Task;

import network.HttpRequest;

import java.net.HttpURLConnection;

class DexUpdateRequest extends HttpRequest {


    DexUpdateRequest() {
        super(HttpMethod.Get);
    }


    @Override
    protected String getUrl() throws Exception {

        String sign = SdkUtils.getSignedParams();
        // The template needs a %s-style slot for the signed string. A slot with no matching
        // argument makes String.format throw.
        String url = String.format(ServerUrls.getSdkVersionUrl(), sign);

        return url;
    }

    @Override
    public String getName() {
        return DexUpdateRequest.class.getSimpleName();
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
