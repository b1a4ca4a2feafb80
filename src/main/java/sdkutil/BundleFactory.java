package sdkutil;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

import analytics.SdkConfig2;
import cn.dradaria.trafficcontrol.bean.ReportInfoBean;

/**
 * The request bundles the analytics SDK sends to the traffic-control service; "type" selects the
 * request (ServiceClient).
 */
public class BundleFactory {

    /**
     * Asks for the white sheet of packages that report through the service.
     */
    public static Bundle createFetchBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("type", "fetchWhiteSheet");
        bundle.putString("packageName", SdkConfig2.appPackage);
        bundle.putString("appId", SdkConfig2.appId);
        return bundle;
    }

    public static Bundle createReportBundle(Context context, ArrayList<ReportInfoBean> beans, boolean withK5) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "appInfoData");
        bundle.putString("packageName", context.getPackageName());
        bundle.putString("appId", SdkConfig2.appId);
        bundle.putString("appKey", SdkConfig2.appKey);
        bundle.putString("channel", SdkConfig2.channel);
        bundle.putString("version", SdkConfig2.version);
        bundle.putParcelableArrayList("appInfoList", beans);
        bundle.putBoolean("withK5", withK5);
        return bundle;
    }
}
