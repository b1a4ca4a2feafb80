/*
 * Presents pages of appointment items through BaseListPresenter. createDataSource picks a list
 * from AppointmentListFactory by the bundle's type, wrapList passes each page through unchanged,
 * and each page holds 10 items. Two event-bus handlers run on the main thread after cancel and
 * report results; both call setCurrentPosition on that same list object. The open methods only
 * route to detail screens through CommonRouteActivityUtils.
 */
package app.presenter2;

import android.content.Context;
import android.os.Bundle;

import views.AppListView;

import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.AppointmentItem;
import cn.dradaria.lorlavio.model.AppointmentListFactory;
import cn.dradaria.lorlavio.model.BaseList;
import cn.dradaria.lorlavio.presenter.BaseListPresenter;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;

import app.config2.ObservableDataList;

import java.util.List;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class AppointmentPresenter extends BaseListPresenter<AppointmentItem, List<AppointmentItem>> {
    private BaseList<AppointmentItem> loader;


    @Override
    protected int getPageSize() {
        return 10;
    }

    public AppointmentPresenter(AppListView<List<AppointmentItem>> appListView, Bundle bundle) {
        super(appListView, bundle);
    }

    @Override
    protected List<AppointmentItem> wrapList(List<AppointmentItem> models) {
        return models;
    }

    @Override
    protected ObservableDataList<AppointmentItem> createDataSource(Bundle args) {
        // Bundle.getInt returns 0 when the key is absent, which selects the full list.
        int type = args.getInt("type");
        // loader is kept for the reload subscribers below, which need createDataSource to have run first.
        // Type 0 is the list of all appointment games; types from 1 on are the user's own
        // appointments of that type.
        loader = type <= 0 ? AppointmentListFactory.INSTANCE.createAppointmentList()
                : AppointmentListFactory.INSTANCE.createAppointmentListByType(type);
        return loader;
    }

    public void openAppointments(Context context, AppointmentItem item) {
        // The detail screen receives the item together with a fixed label string.
        CommonRouteActivityUtils.openAppointmentDetail(context, item, "我的预约");
    }

    public void openAppDetail(Context context, AppInfoBean bean, Hook hook) {
        CommonRouteActivityUtils.openAppDetailSimple(context, bean, hook);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_cancel_appointment")
    private void cancelAppointSuccess(Object object) {
        // Both handlers ignore the posted object and pass getPageSize(), which is 10.
        loader.setCurrentPosition(getPageSize());
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_report_appointment")
    private void reportAppointSuccess(Object object) {
        loader.setCurrentPosition(getPageSize());
    }
}
