package cn.dradaria.lorlavio.ui.activity;

import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.data.CampaignBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;

import app.util2.AppLogger;

import java.util.HashMap;
import java.util.Map;

public class CampaignDetailActivity extends NeoCampaignDetailActivity {
    @Override
    protected void bindCampaign(CampaignBean bean) {
        // A null bean reports nothing.
        if (bean != null) {
            AppLogger.debugFormatted(TAG, "campaignId:" + bean.getId() + " url:" + bean.getUrl());
            // Only TYPE_ORIGIN and TYPE_LINK get the 普通活动 label; every other value, including
            // unknown ones, is reported as H5活动.
            String type = bean.getType() != TYPE_LINK
                    && bean.getType() != TYPE_ORIGIN ? "H5活动" : "普通活动";
            Map<String, Object> params = new HashMap<>();
            DataAccessManager.putWhereInfo(params, "详情页", "活动详情页", CommonRouteActivityUtils.orDefaultHook(hook).getName());
            DataAccessManager.putLocation(params, "activity", String.valueOf(bean.getId()));
            params.put("activityType", type);
            params.put("activityTypeInt", bean.getType());
            params.put("URL", bean.getUrl());
            params.put("campaignId", bean.getId());
            DataAccessManager.reportLocationExposureSimple(params);
        }
    }

    @Override
    protected Hook createHook(Hook originHook, int campaignId, String loadUrlText) {
        // Only a missing hook is replaced. The campaign id and URL are not used here.
        return originHook == null ? CommonRouteActivityUtils.createHook("活动详情页") : originHook;
    }
}
