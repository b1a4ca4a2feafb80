/*
 * A ManagePresenter that also reports each openManage click to DataAccessManager with a wherePlace
 * label. The list behaviour is inherited unchanged.
 */
package app.presenter2;

import android.content.Context;
import android.os.Bundle;

import views.AppListView;

import app.config2.AppInfo;

import cn.dradaria.lorlavio.DataAccessManager;

import java.util.HashMap;
import java.util.List;

public class CouponPresenter extends ManagePresenter {

    public CouponPresenter(AppListView<List<AppInfo>> appListView, Bundle bundle) {
        super(appListView, bundle);
    }

    @Override
    public void openManage(Context context) {
        super.openManage(context);
        // The report is sent after the activity starts, with a new map for each click.
        HashMap<String, Object> map = new HashMap<>();
        map.put("wherePlace", "我的代金券");
        DataAccessManager.reportClick(map);
    }
}
