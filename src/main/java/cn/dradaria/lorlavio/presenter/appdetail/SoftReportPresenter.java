/*
 * Sends a report for one app version and relays the outcome: startDownload submits the chosen type
 * ids and note through AppStore, and the "request_report_soft" event then answers the callback
 * with 200 or -1.
 */
package cn.dradaria.lorlavio.presenter.appdetail;

import android.content.Context;
import android.os.Bundle;

import app.view.TagSelectView;

import contract.ReportCallback;

import cn.dradaria.lorlavio.model.AppStore;
import cn.dradaria.lorlavio.presenter.BasePresenter2;

import java.util.ArrayList;

import org.simple.eventbus.Subscriber;

public class SoftReportPresenter extends BasePresenter2 implements TagSelectView {
    private ReportCallback callback;
    private int versionId;

    public SoftReportPresenter(ReportCallback view, Bundle bundle) {
        callback = view;
        // getInt gives 0 when "version_id" is missing.
        versionId = bundle.getInt("version_id");
    }

    @Override
    public void startDownload(Context context, String note,
                              ArrayList<Integer> typeIds) {
        AppStore.getInstance().requestAppsByIds(versionId, typeIds, note);
    }

    @Subscriber(tag = "request_report_soft")
    private void getResult(Object result) {
        // Any Boolean result, true or false alike, counts as success (200), while any other
        // object, null included, gives -1. A null callback makes the event a no-op.
        if (result instanceof Boolean) {
            if (callback == null) {
                return;
            }
            callback.onCallBack(200, "");
        } else {
            if (callback == null) {
                return;
            }
            callback.onCallBack(-1, "");
        }
    }
}
