/*
 * Starts the hybrid runtime's launch activity for an app id, passing a JSON description of the
 * caller built by buildExtraJson.
 */
package app.util2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.JSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class HybridLauncher {
    public static void launchHybrid(String appId, String versionCode, Context context, String type) {
        try {
            Intent intent = new Intent("cn.dradaria.hybrid.action.LAUNCH");
            intent.putExtra("EXTRA_APP", appId);
            intent.putExtra("EXTRA_SOURCE", buildExtraJson(context, versionCode, type));
            // When no activity handles the action, the exception is swallowed and nothing is
            // launched.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Result shape: {"packageName": caller's package, "type": type, "extra": {"versionCode":
     * versionCode}}. On a JSONException the keys added so far are still serialized.
     */
    private static String buildExtraJson(Context context, String versionCode, String type) {
        JSONObject json = new JSONObject();
        try {
            json.put("packageName", context.getPackageName());
            json.put("type", type);
            JSONObject extra = new JSONObject();
            extra.put("versionCode", versionCode);
            json.put("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JSONObjectInstrumentation.toString(json);
    }
}
