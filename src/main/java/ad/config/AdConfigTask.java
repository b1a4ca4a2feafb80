/*
 * Builds the GET URL for the ad configuration request; the body is always empty, so all data
 * travels in the URL. getUrl gathers app, slot and device fields into a JSONObject, encrypts its
 * text with the app key and fills the ServerUrls.getConfigUrl template. It then appends the shared
 * query string from UrlParams.
 */
package ad.config;

import android.text.TextUtils;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.JSONObjectInstrumentation;

import java.net.HttpURLConnection;
import java.net.URLEncoder;

import org.json.JSONObject;

import ad.sdk.SdkConfig2;
import ad.sdk.UrlParams;
import app.device.AppKeyProvider;
import app.device.DeviceInfo2;
import app.device.Logger;
import com.zendalia.ssp.base.utils.CryptoHelper;
import com.zendalia.ssp.base.utils.SdkUtils;
import config2.ServerUrls;
import network.HttpRequest;
import task.Task;

@Instrumented
public class AdConfigTask extends HttpRequest {
    private String adSlotId = "";
    String bundleName;

    public AdConfigTask(HttpRequest.HttpMethod method, String adSlotId,String bundleName) {
        super(method);
        this.adSlotId = adSlotId;
        this.bundleName = bundleName;
    }

    @Override
    protected byte[] getRequestBody() {
        return new byte[0];
    }

    @Override
    protected String getUrl() throws Exception {
        JSONObject object = new JSONObject();
        object.put("api_version", "1.3.2");
        String bundle = bundleName;
        // A null or empty bundleName falls back to the host app's package name; without an app
        // context the given value is kept as it is.
        if (TextUtils.isEmpty(bundle) && SdkUtils.getAppContext() != null) {
            bundle = SdkUtils.getAppContext().getPackageName();
        }
        object.put("bundle", bundle);
        object.put("adslot_id", this.adSlotId);
        // One timestamp is written into the encrypted JSON and also passed as the first URL format
        // argument, so both carry the same value.
        long timestamp = System.currentTimeMillis();
        object.put("timestamp", timestamp);
        object.put("model", SdkConfig2.getModel());
        object.put("device_type", SdkConfig2.getScreenWidth());
        object.put("os_version", SdkConfig2.getOsVersion());
        object.put("vendor", SdkConfig2.getVendor());
        object.put("android_id", SdkConfig2.getAndroidId());
        object.put("vaid", SdkConfig2.getVaid());
        object.put("oaid", SdkConfig2.getOaid());
        object.put("udid", SdkConfig2.getUdid());
        object.put("imei", SdkConfig2.getImei());
        object.put("app_version", SdkConfig2.getDeviceBrand());
        object.put("cpu_abi", DeviceInfo2.getCpuAbi());
        Logger.debug("getAdConfig reqjson:" + JSONObjectInstrumentation.toString(object));
        String data = CryptoHelper.encryptAes(AppKeyProvider.getAppKey(), JSONObjectInstrumentation.toString(object));
        // The template must take three arguments in order: timestamp, secret and encoded data.
        // URL-encoding with UTF-8 stops reserved characters in the encrypted string from breaking
        // the query.
        return String.format(ServerUrls.getConfigUrl(), timestamp, "YOUR_APP_SECRET", URLEncoder.encode(data, "utf-8"))+UrlParams.buildQueryString();


    }

    @Override
    protected void configureConnection(HttpURLConnection connection) {

    }

    @Override
    public String getName() {
        // Every instance returns the same bare class name and asks for REPLACE_OLD as its conflict
        // policy.
        return AdConfigTask.class.getSimpleName();
    }


    @Override
    public Task.ConflictPolicy getConflictPolicy() {
        return Task.ConflictPolicy.REPLACE_OLD;
    }








}
