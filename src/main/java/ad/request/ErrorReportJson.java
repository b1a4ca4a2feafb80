/*
 * Serializes an AdCloseRequest into a single JSON object for an error report, combining its
 * campaign id, slot id, reason and message with a fixed api version and the device IMEI and its
 * hash taken from SdkConfig2.
 */
package ad.request;

import ad.sdk.SdkConfig2;

import org.json.JSONException;
import org.json.JSONStringer;

public class ErrorReportJson {

    public static String toJson(AdCloseRequest report) {
        return buildJson(report);
    }


    private static String buildJson(AdCloseRequest reportItem) {

        JSONStringer js = new JSONStringer();

        // A JSONException is only printed; instead of throwing, the method returns the stringer's
        // text as it stands at that point.
        try {
            js.object()
                    .key("api_version").value("3.0.1")
                    .key("imei").value(SdkConfig2.getImei())
                    .key("imei_md5").value(SdkConfig2.getImeiHash())
                    .key("campaign_id").value(reportItem.campaignId)
                    .key("adslot_id").value(reportItem.adSlotId)
                    .key("reason").value(reportItem.reason)
                    .key("message").value(reportItem.message);

            js.endObject();

        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return js.toString();
    }
}
