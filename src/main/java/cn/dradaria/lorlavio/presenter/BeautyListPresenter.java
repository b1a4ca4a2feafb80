/*
 * Supplies pages of BeautyModel items to an AppListView and opens the detail screen for one bean.
 * The base list presenter gets its data source from AppStore, keyed by the integer parsed from the
 * "appType" bundle string. Its page size comes from InstanceProvider, and each result list reaches
 * the view unchanged.
 */
package cn.dradaria.lorlavio.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.dradaria.lorlavio.data.BeautyBean;
import cn.dradaria.lorlavio.model.AppStore;
import cn.dradaria.lorlavio.model.BeautyModel;
import cn.dradaria.lorlavio.ui.everyday.NeoEverydayBestBeautyDetailActivity;
import app.config2.InstanceProvider;
import app.config2.ObservableDataList;
import views.AppListView;

import java.util.List;

public class BeautyListPresenter extends
        BaseListPresenter<BeautyModel, List<BeautyModel>> implements IBeautyListPresenter {
    public BeautyListPresenter(AppListView<List<BeautyModel>> view,
            Bundle params) {
        super(view, params);
    }

    @Override
    protected ObservableDataList<BeautyModel> createDataSource(Bundle params) {
        try {
            // Any failure is caught below and yields null instead of a data source. For example,
            // Integer.parseInt throws NumberFormatException when "appType" is missing (null) or
            // not numeric.
            return AppStore.getInstance().newAppointmentRequest(
                    Integer.parseInt(params.getString("appType")));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected int getPageSize() {
        // The page size is whatever InstanceProvider's getSortOrder returns.
        return InstanceProvider.getInstance().getSortOrder();
    }

    @Override
    protected List<BeautyModel> wrapList(List<BeautyModel> result) {
        // Results need no wrapping, so each page list is handed back as is.
        return result;
    }

    @Override
    public void openBeautyDetail(Context context, BeautyBean beautyBean) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // BeautyBean travels as a Parcelable, and a receiver must read it back under the
        // "beauty_bean" key.
        bundle.putParcelable("beauty_bean",
                beautyBean);
        intent.putExtras(bundle);
        intent.setClass(context,NeoEverydayBestBeautyDetailActivity.class);
        context.startActivity(intent);
    }
}
