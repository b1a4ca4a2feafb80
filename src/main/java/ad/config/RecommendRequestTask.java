/*
 * Builds the GET URL for the recommendation request. AdRequest.buildAppListRequestJson serializes
 * the parameter maps and CryptoHelper.encryptRecommendAes encrypts them with the app key. The
 * result is URL-encoded into the ServerUrls.getRecommendUrl template and followed by the shared
 * query string.
 */
package ad.config;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import ad.request.AdRequest;
import ad.sdk.UrlParams;
import app.device.AppKeyProvider;
import app.device.Logger;
import com.zendalia.ssp.base.utils.CryptoHelper;
import config2.ServerUrls;
import network.HttpRequest;
import task.Task;

public class RecommendRequestTask extends HttpRequest {

    private List<Map<String, Object>> requestParams;


    public RecommendRequestTask(HttpRequest.HttpMethod method, List<Map<String, Object>> requestParams) {
        super(method);

        this.requestParams = requestParams;

    }

    @Override
    protected byte[] getRequestBody() {
        return new byte[0];
    }

    @Override
    protected String getUrl() throws Exception {

        String data;
        try {
            String strJson = AdRequest.buildAppListRequestJson(requestParams);
            Logger.debug("RequestAdTask params:" + strJson);


            data = CryptoHelper.encryptRecommendAes(AppKeyProvider.getAppKey(), strJson);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        // The template takes the current timestamp first and the encoded data second.
        return String.format(ServerUrls.getRecommendUrl(), System.currentTimeMillis(),URLEncoder.encode(data, "utf-8"))
                + UrlParams.buildQueryString();
    }

    @Override
    protected void configureConnection(HttpURLConnection connection) {

    }

    @Override
    public String getName() {
        return RecommendRequestTask.class.getSimpleName();
    }



    @Override
    public Task.ConflictPolicy getConflictPolicy() {
        return Task.ConflictPolicy.REPLACE_OLD;
    }
}
