/*
 * Builds the GET URL for the ServerUrls.getCacheAdUrl template. Only the slot id is encrypted with
 * the app key; the result is URL-encoded into the template and followed by the shared query
 * string. The body is empty.
 */
package ad.config;

import java.net.HttpURLConnection;
import java.net.URLEncoder;

import ad.sdk.UrlParams;
import app.device.AppKeyProvider;
import com.zendalia.ssp.base.utils.CryptoHelper;
import config2.ServerUrls;
import network.HttpRequest;
import task.Task;

public class AdSlotRequestTask extends HttpRequest {
    String adSlotId;

    public AdSlotRequestTask(HttpRequest.HttpMethod method, String adSlotId) {
        super(method);
        this.adSlotId = adSlotId;
    }

    @Override
    protected byte[] getRequestBody() {
        return new byte[0];
    }

    @Override
    protected String getUrl() throws Exception {
        // Encryption errors are not caught here, unlike in the other encrypting tasks; they leave
        // getUrl as exceptions, as its throws clause allows.
        String data = CryptoHelper.encryptAes(AppKeyProvider.getAppKey(), adSlotId);
        return String.format(ServerUrls.getCacheAdUrl(), URLEncoder.encode(data, "utf-8"))+ UrlParams.buildQueryString();
    }

    @Override
    protected void configureConnection(HttpURLConnection connection) {

    }

    @Override
    public String getName() {
        return AdSlotRequestTask.class.getSimpleName();
    }


    @Override
    public Task.ConflictPolicy getConflictPolicy() {
        return Task.ConflictPolicy.REPLACE_OLD;
    }


}
