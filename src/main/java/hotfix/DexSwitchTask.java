/*
 * Fetches the hotfix switch and saves it as a boolean under dex_update_switch in the SDK shared
 * preferences. The JSON body must carry a string error_code, and only "0" leads on to reading the
 * integer status. Network and server errors are only logged.
 */
package hotfix;

import android.content.SharedPreferences;
import android.text.TextUtils;

import app.device.Logger;

import com.zendalia.ssp.base.utils.SdkUtils;

import org.json.JSONObject;

import network.BaseHotfixTask;
import network.HttpRequest;
import response.HttpResponse2;

public class DexSwitchTask extends BaseHotfixTask {

    /**
     * The preferences handle is obtained once, when the task object is created.
     */
    private SharedPreferences prefs = SdkUtils.getSpInfo();

    @Override
    protected HttpRequest createRequest() {
        return new DexSwitchRequest();
    }

    @Override
    public void onStateChanged(int state) {

    }

    @Override
    public void onNetworkError() {
        Logger.error("----- onNetworkError -----");
    }

    @Override
    public void onErrorReceived(String eroMsg, int eroCode) {
        Logger.error("----- onErrorReceived -----");
        Logger.error("----- eroCode : " + eroCode);
        Logger.error("----- eroMsg : " + eroMsg);
    }

    @Override
    public void onDataReceived(HttpResponse2 rs) throws Exception {

        String json = rs.getBody();
        Logger.debug("res_json: " + json);
        JSONObject jsonObject;
        SharedPreferences.Editor editor;

        if (TextUtils.isEmpty(json)) {
            Logger.warn("json is null");
        } else {
            jsonObject = new JSONObject(json);
            // getString and getInt throw a JSONException when the key is missing, and the
            // exception leaves onDataReceived without touching the preferences.
            String error_code = jsonObject.getString("error_code");
            if (!"0".equals(error_code)) {
                Logger.warn("返回数据出现错误");
                Logger.warn("error_code : " + error_code);
            
            }else {
                editor= prefs.edit();
                int status = jsonObject.getInt("status");
                Logger.debug("check hotfix switch status :"+status);
                // A status of 1 stores true. Any other value, for example 0 or 2, stores false.
                if(status == 1){
                    editor.putBoolean("dex_update_switch",true);
                }else {
                    editor.putBoolean("dex_update_switch",false);
                }
                // commit writes to storage synchronously on the calling thread.
                editor.commit();
                Logger.debug("qingqiu complete ");
            }
        }


    }

    @Override
    public void execute() {
        super.execute();
    }
}
