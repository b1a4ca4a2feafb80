/*
 * Adds collect-click reporting to BeautyDetailPresenter: after each collect toggle it gathers ad
 * source, item ids, the collected flag and user id into a map and passes it to DataAccessManager.
 */
package cn.dradaria.lorlavio.presenter;

import android.app.Activity;
import android.os.Bundle;

import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.model.CollectApp;

import java.util.HashMap;

import app.ads.AdManagerProxy;
import views.BeautyDetailView;

public class SoftDetailPresenter extends BeautyDetailPresenter {

    public SoftDetailPresenter(BeautyDetailView view, Bundle data,
                               Activity activity) {
        super(view,data,activity);
    }

    @Override
    protected void onDetailLoaded(CollectApp appInfo) {
        super.onDetailLoaded(appInfo);
        HashMap<String, Object> whereInfo = new HashMap<>();
        whereInfo.put("isAd", AdManagerProxy.adSourceValue(appInfo.getDownloadTask().getVersionBean().getAdSource()));
        whereInfo.put("softItemId", appInfo.getDownloadTask().getVersionBean().getSoftItemId());
        whereInfo.put("softId", appInfo.getAppInfo().getSoftId());
        // Read after the toggle, so this is the new state.
        whereInfo.put("is_collect", appInfo.getDownloadTask().getVersionBean().isCollected());
        whereInfo.put("uId", AccountManager2.getInstance().getUserId());
        // Adds two fixed page labels to the map before reporting.
        DataAccessManager.putWhereInfoShort(
                whereInfo, "\u8be6\u60c5\u9875", "\u8bc4\u6d4b\u8be6\u60c5\u9875");
        DataAccessManager.reportCollectClick(whereInfo);
    }
}
