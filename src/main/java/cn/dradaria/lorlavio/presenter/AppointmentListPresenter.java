/*
 * Shows the paged list of appointment items. BaseListPresenter loads the pages from the list that
 * AppointmentListFactory creates, and the view gets the loaded items unchanged. Taps on an item or
 * on its video go to CommonRouteActivityUtils.
 */
package cn.dradaria.lorlavio.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.List;

import app.config2.ObservableDataList;

import cn.dradaria.lorlavio.model.AppointmentItem;
import cn.dradaria.lorlavio.model.AppointmentListFactory;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;

import views.AppListView;

/**
 * The list of upcoming games that can be pre-registered, as shown under an appointment's detail
 * and on the appointment list.
 */
public class AppointmentListPresenter extends BaseListPresenter<AppointmentItem, List<AppointmentItem>> {

    public AppointmentListPresenter(Context context, AppListView<List<AppointmentItem>> view) {
        // An empty Bundle is passed because createDataSource reads no page arguments.
        super(view, new Bundle());
    }

    @Override
    protected ObservableDataList<AppointmentItem> createDataSource(Bundle args) {
        // getData calls this only while no data list exists. The list it returns is then observed
        // and reused for every later page.
        return AppointmentListFactory.INSTANCE.createAppointmentList();
    }

    @Override
    protected List<AppointmentItem> wrapList(List<AppointmentItem> list) {
        return list;
    }

    public void openAppointment(Activity activity, AppointmentItem item, String whereSource) {
        CommonRouteActivityUtils.openAppointmentDetail(activity, item, whereSource);
    }

    public void openVideo(Activity activity, String name, String url) {
        CommonRouteActivityUtils.openVideoPlayer(activity, name, url);
    }
}
