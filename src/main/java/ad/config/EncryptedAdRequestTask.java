/*
 * Builds the GET URL for an AdCloseRequest, which AdRequestProcessor creates.
 * ErrorReportJson.toJson serializes the parameters and the text is encrypted with the app key. The
 * result is URL-encoded into the ServerUrls.getCancelUrl template, and the shared query string is
 * appended.
 */
package ad.config;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

import ad.request.AdCloseRequest;
import ad.request.ErrorReportJson;
import ad.sdk.UrlParams;
import app.device.AppKeyProvider;
import com.zendalia.ssp.base.utils.CryptoHelper;
import config2.ServerUrls;
import network.HttpRequest;
import task.Task;

class EncryptedAdRequestTask extends HttpRequest {
    private AdCloseRequest params;

    EncryptedAdRequestTask(AdCloseRequest params) {
        super(HttpRequest.HttpMethod.Get);
        this.params = params;
    }

    @Override
    protected byte[] getRequestBody() {
        return new byte[0];
    }

    @Override
    protected String getUrl() throws UnsupportedEncodingException {
        String data;
        try {
            data = CryptoHelper.encryptAes(AppKeyProvider.getAppKey(), ErrorReportJson.toJson(params));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return String.format(ServerUrls.getCancelUrl(), URLEncoder.encode(data, "UTF-8"))
                + UrlParams.buildQueryString();
    }

    @Override
    protected void configureConnection(HttpURLConnection connection) {

    }

    @Override
    public String getName() {
        // The name carries the slot id, which AdRequestProcessor requires to be non-empty before
        // starting.
        return EncryptedAdRequestTask.class.getSimpleName() + "  :  " + this.params.adSlotId;
    }


    @Override
    public Task.ConflictPolicy getConflictPolicy() {
        return Task.ConflictPolicy.REPLACE_OLD;
    }








}
