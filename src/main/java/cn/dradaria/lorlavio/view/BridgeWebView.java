/*
 * Turns campaign events from the JavaScript bridge web view into a click report for the
 * data-access layer.
 */
package cn.dradaria.lorlavio.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import cn.dradaria.lorlavio.DataAccessManager;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends NeoJsBridgeWebView {

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void reportCampaign(int state, String packageName, String campaignId, int softId) {
        // An empty campaign id or package name is omitted, and the package name goes under the URL
        // key. The place and type labels are fixed, and state 1 is passed as true to the reporting
        // call.
        Map<String, Object> eventInfo = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(campaignId)) {
            eventInfo.put("campaignId", campaignId);
        }
        if (!TextUtils.isEmpty(packageName)) {
            eventInfo.put("URL", packageName);
        }
        eventInfo.put("wherePlace", "活动详情页");
        eventInfo.put("activityType", "H5活动");
        eventInfo.put("softItemId", String.valueOf(softId));
        DataAccessManager.reportUpdateOrDownloadClick(eventInfo, state == 1);
    }

}
