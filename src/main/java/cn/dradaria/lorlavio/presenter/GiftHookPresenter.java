/*
 * Adds a gift-get report to the gift presenter's exchange flow. After the base hook runs, it
 * collects the gift id, soft id, ad-source value, soft item id and user id into a map. It then
 * adds a list-page location built from the hook, and hands the map to DataAccessManager.
 */
package cn.dradaria.lorlavio.presenter;

import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.GiftBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.model.GiftModel;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;

import app.ads.AdManagerProxy;

import java.util.HashMap;
import java.util.Map;

public class GiftHookPresenter extends GiftPresenter {
    /**
     * Null unless the five-argument constructor is used; it goes through
     * CommonRouteActivityUtils.orDefaultHook before its value is read.
     */
    private Hook hook;

    /**
     * Leaves hook null; mode is forwarded to the base presenter, where it chooses between the
     * pick-up and change-another states.
     */
    public GiftHookPresenter(GiftBean gift, AppInfoBean appInfo, int mode) {
        super(gift, appInfo, mode);
    }

    /**
     * Passes the page tag and id on for the base presenter's status reports; mode stays at the
     * base default of 0.
     */
    public GiftHookPresenter(GiftBean gift, AppInfoBean appInfo,
                             Hook hook,
                             String pageTag, String pageId) {
        super(gift, appInfo, pageTag, pageId);
        this.hook = hook;
    }

    @Override
    protected void onGiftUpdated(GiftModel gift, AppInfoBean appInfo) {
        // onActionClick calls this hook right after the exchange request is sent, so the report
        // goes out on every sent exchange, whatever its result.
        super.onGiftUpdated(gift, appInfo);
        // appInfo.getSoftItem() must also be non-null, since it is read for both the ad source and
        // the soft item id.
        if (gift != null && appInfo != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("giftId",
                    gift.getGift().getGiftId());
            params.put("softId",
                    appInfo.getSoftId());
            params.put("isAd",
                    AdManagerProxy.adSourceValue(appInfo.getSoftItem().getAdSource()));
            params.put("softItemId",
                    appInfo.getSoftItem().getSoftItemId());
            params.put("uId",
                    AccountManager2.getInstance().getUserId());
            // The location fields are filled in before the report is sent, so both end up in the
            // same params map.
            DataAccessManager.putWhereInfoShort(params,
                    "\u5217\u8868\u9875",
                CommonRouteActivityUtils.orDefaultHook(hook).getValue());
            DataAccessManager.reportGiftGet(params);
        }
    }
}
