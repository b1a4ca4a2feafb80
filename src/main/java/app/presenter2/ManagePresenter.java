/*
 * Lists AppInfo entries from CouponModel requests in pages of 200 through BaseListPresenter, with
 * the bundle's type choosing the request. Type 3 chains two requests: it starts on type 2, and
 * when the base class asks hasMore it swaps dataList for the type 1 request. Because wrapList
 * reads tabType at wrap time, type 3 items carry rank 2 and then rank 1.
 */
package app.presenter2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import views.AppListView;

import cn.dradaria.lorlavio.model.CouponModel;
import cn.dradaria.lorlavio.presenter.BaseListPresenter;
import cn.dradaria.lorlavio.ui.manage.ManageActivity;

import app.config2.AppInfo;
import app.config2.ObservableDataList;

import java.util.List;

public class ManagePresenter extends BaseListPresenter<AppInfo, List<AppInfo>> {

    private int type = 0;
    private int tabType = 0;

    @Override
    protected int getPageSize() {
        return 200;
    }

    public ManagePresenter(AppListView<List<AppInfo>> appListView, Bundle bundle) {
        super(appListView, bundle);
        // bundle must be non-null here. type is kept for hasMore, separate from the value
        // createDataSource reads from its own args.
        type = bundle.getInt("type");
        // Type 3 starts on the type 2 list, so tabType is 2; wrapList stamps tabType on each
        // item as its rank.
        tabType = type == 3 ? 2 : type;
    }

    @Override
    protected List<AppInfo> wrapList(List<AppInfo> models) {
        if (models != null && models.size() > 0) {
            for (AppInfo model : models) {
                model.setRank(tabType);
            }
        }
        return models;
    }

    @Override
    protected ObservableDataList<AppInfo> createDataSource(Bundle args) {
        int type = args.getInt("type");
        if (type == 3) {
            return CouponModel.INSTANCE.newCouponRequest(2);
        }
        return CouponModel.INSTANCE.newCouponRequest(type);
    }

    @Override
    protected boolean hasMore() {
        // type 3 loads the type 2 list first, then continues with the type 1 list
        if (type == 3 && tabType == 2) {
            // Moving tabType to 1 first makes this branch run only once; later calls fall through
            // to super.hasMore.
            tabType = 1;
            dataList = CouponModel.INSTANCE.newCouponRequest(1);
            if (dataList != null) {
                // The new list gets this presenter as its observer and its page index set to 200;
                // even if the request is null, the method still returns true.
                dataList.addObserver(this);
                dataList.setPageIndex(getPageSize());
            }
            return true;
        } else {
            return super.hasMore();
        }
    }

    public void openManage(Context context) {
        Intent intent = new Intent(context, ManageActivity.class);
        intent.putExtra("tab", 1);
        context.startActivity(intent);
    }
}
