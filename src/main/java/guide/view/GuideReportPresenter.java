/*
 * Splash presenter variant whose exposure reports carry a list-page source with the splash-page
 * label. Banners report their id under the banner module; apps report app id, item id and an ad
 * flag taken from the version source.
 */
package guide.view;

import android.content.Context;

import app.contract.SplashView;

import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.model.Banner;

import app.ads.AdManagerProxy;

import java.util.HashMap;
import java.util.Map;

import app.presenter.SplashPresenter;

public class GuideReportPresenter extends SplashPresenter {
    public GuideReportPresenter(SplashView config, Context activity) {
        super(config, activity);
    }

    @Override
    protected void reportBannerExposure(Banner item) {
        Map<String, Object> map = new HashMap<String, Object>();
        DataAccessManager.putPageSource(map, "列表页", "闪屏页");
        // The banner id goes in as a string, e.g. id 42 becomes "42".
        DataAccessManager.putModuleInfo(map, "banner", String.valueOf(item.getBannerId()));
        DataAccessManager.reportLocationExposureSimple(map);
    }

    @Override
    protected void reportAppExposure(AppInfoBean bean) {
        Map<String, Object> map = new HashMap<String, Object>();
        DataAccessManager.putPageSource(map, "列表页", "闪屏页");
        map.put("softId", bean.getId());
        map.put("softItemId", bean.getVersionBean().getSoftItemId());
        // The isAd value is AdManagerProxy.adSourceValue applied to the version source, the same
        // source field the guide slots send as source.
        map.put("isAd", AdManagerProxy.adSourceValue(bean.getVersionBean().getSource()));
        DataAccessManager.reportLocationExposureSimple(map);
    }
}
