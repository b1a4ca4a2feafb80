/*
 * Builds the signed form parameters and JSON bodies that TencentAppReporter posts. The recommend
 * request carries a plain JSON array of package names (toJsonArray, then buildAppListParams).
 * Report requests carry an object of the form {head, body:{appList}} (buildSingleAppBody or
 * buildAppListBody, then buildReportParams). Both parameter paths end in addTimeAndSign, which has
 * to be the last step because the signature covers only the parameters already present.
 */
package app.tracking;

import android.text.TextUtils;

import app.request.RequestParams;

import cn.dradaria.lorlavio.model.InstallPackageExternal;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.JSONArrayInstrumentation;
import com.bonree.sdk.agent.engine.external.JSONObjectInstrumentation;

import app.util2.CommonUtils;
import app.util2.DevicesUtil;
import app.util2.DeviceIds;

import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
class ReportJsonBuilder {

    /**
     * Time is added before Sign so that it is part of the signed string. Sign is
     * CommonUtils.md5Sign over CommonUtils.mapToSortedQueryString(params), so it covers AppList,
     * or Type and ReportData, plus Time. A parameter added after this call is not covered.
     */
    static RequestParams addTimeAndSign(RequestParams params) {
        params.addParam("Time", CommonUtils.currentTimeSeconds());
        params.addParam("Sign", CommonUtils.md5Sign(CommonUtils.mapToSortedQueryString(params)));
        return params;
    }

    /**
     * Only package names are kept. An empty list yields "[]".
     */
    static String toJsonArray(List<InstallPackageExternal> items) {
        JSONArray packageList = new JSONArray();
        for (InstallPackageExternal external : items) {
            packageList.put(external.getPackageName());
        }

        return JSONArrayInstrumentation.toString(packageList);
    }

    /**
     * nextInt(3) makes callbackPara one of "callbackPara0", "callbackPara1" or "callbackPara2".
     * nonce is an int from 0 to 9999, and timestamp is in seconds. A JSONException stops filling
     * at the failing field, and the partly filled head is still returned.
     */
    static JSONObject buildHeader() {
        JSONObject head = new JSONObject();
        JSONObject terminal = new JSONObject();
        try {
            head.put("businessId", "YOUR_BUSINESS_ID");
            head.put("callbackPara", "callbackPara" + new Random().nextInt(3));
            head.put("nonce", (int) (Math.random() * 10000));
            terminal.put("androidId", DeviceIds.androidId());
            terminal.put("imei", DeviceIds.imei());
            terminal.put("macAddress", DevicesUtil.getMacAddress());
            terminal.put("mode", DevicesUtil.getModel());
            terminal.put("manufacture", DevicesUtil.getManufacturer());
            terminal.put("oaid", DevicesUtil.getOaidForTencent());
            head.put("terminal", terminal);
            head.put("timestamp", (int) (System.currentTimeMillis() / 1000));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return head;

    }

    static RequestParams buildAppListParams(String json) {
        RequestParams params = new RequestParams();
        params.addParam("AppList", json);
        params = addTimeAndSign(params);
        return params;
    }

    /**
     * On JSONException this returns null, which reportExternal treats as empty, so nothing is
     * posted.
     */
    static String buildSingleAppBody(InstallPackageExternal item) {
        JSONObject data = new JSONObject();
        JSONObject body = new JSONObject();
        JSONArray appList = new JSONArray();

        try {
            data.put("head", buildHeader());
            appList.put(item.toJson());
            body.put("appList", appList);
            data.put("body", body);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return JSONObjectInstrumentation.toString(data);
    }

    /**
     * Unlike buildSingleAppBody, a JSONException here is only printed, and whatever data holds at
     * that point is still serialised and returned.
     */
    static String buildAppListBody(List<InstallPackageExternal> items) {
        JSONObject data = new JSONObject();
        JSONObject body = new JSONObject();
        JSONArray appList = new JSONArray();
        try {
            data.put("head", buildHeader());
            for (InstallPackageExternal external : items) {
                // Items whose getExternalInfo() is empty are left out. If none remain, null is returned and
                // nothing is posted.
                if (!TextUtils.isEmpty(external.getExternalInfo())) {
                    appList.put(external.toJson());
                }
            }
            if (appList.length() == 0) {
                return null;
            }
            body.put("appList", appList);
            data.put("body", body);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return JSONObjectInstrumentation.toString(data);
    }

    /**
     * The event code becomes a decimal string; for example, type 3 gives Type "3". The body goes
     * into ReportData unchanged.
     */
    static RequestParams buildReportParams(String body, int type) {
        RequestParams params = new RequestParams();
        params.addParam("Type", String.valueOf(type)).addParam("ReportData", body);
        return addTimeAndSign(params);
    }
}
