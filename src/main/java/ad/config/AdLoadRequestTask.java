/*
 * Builds the GET URL for an ad load request from an AdMaterial; the body is always empty. getUrl
 * serializes the material with AdRequest.buildAdRequestJsonCompact and encrypts it with the app
 * key. It URL-encodes the result into the ServerUrls.getAdUrl template and appends the shared
 * query string.
 */
package ad.config;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

import ad.request.AdMaterial;
import ad.request.AdRequest;
import ad.sdk.UrlParams;
import app.device.AppKeyProvider;
import app.device.Logger;
import com.zendalia.ssp.base.utils.CryptoHelper;
import config2.ServerUrls;
import network.HttpRequest;
import task.Task;

class AdLoadRequestTask extends HttpRequest {
    private AdMaterial params;

    AdLoadRequestTask(AdMaterial params) {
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
            String strJson = AdRequest.buildAdRequestJsonCompact(this.params);
            Logger.debug("RequestAdTask params:" + strJson);
            data = CryptoHelper.encryptAes(AppKeyProvider.getAppKey(), strJson);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return String.format(ServerUrls.getAdUrl(), URLEncoder.encode(data, "UTF-8"))
                + UrlParams.buildQueryString();
    }

    @Override
    protected void configureConnection(HttpURLConnection connection) {
    }

    @Override
    public String getName() {
        // The name includes the material's imageUrl, which AdResponseProcessor requires to be
        // non-empty and records as the request tag.
        return AdLoadRequestTask.class.getSimpleName() + "  :  " + this.params.imageUrl;
    }


    @Override
    public Task.ConflictPolicy getConflictPolicy() {
        return Task.ConflictPolicy.REPLACE_OLD;
    }





}
