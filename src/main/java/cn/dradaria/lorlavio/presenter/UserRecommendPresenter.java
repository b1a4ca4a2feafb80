/*
 * BaseAppPresenter drives the app list from the config's user recommendation request. On top of
 * that, getData adds a separate label request through ApiClient, whose result goes to the same
 * view object. Item clicks go straight to the shared openAppDetail.
 */
package cn.dradaria.lorlavio.presenter;

import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.Map;

import app.config2.ObservableDataList;
import app.request.ApiClient;
import app.request.ResponseCallback;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.AppStore;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.utils.AppException;
import contract.AdRequestTask;
import views.ResponseMapper;

/**
 * Presenter of the personal recommendation page: the apps recommended to this device
 * (RecommendRequestFactory.createUserRecommendRequest) and, with each first page, the user's
 * interest labels.
 */
public class UserRecommendPresenter extends BaseAppPresenter implements AdRequestTask {
    /**
     * The same object as the list view, kept under its ResponseMapper type for the label
     * callbacks.
     */
    private final ResponseMapper labelsView;

    public UserRecommendPresenter(ResponseMapper view, Bundle args) {
        super(view, args);
        labelsView = view;
    }

    @Override
    protected ObservableDataList<CollectApp> createDataSource(Bundle args) {
        return AppStore.getInstance().getConfig().createUserRecommendRequest();
    }

    @Override
    public void setParams(Bundle params) {
        // Replaces the args field outright; any previous params are dropped.
        args = params;
    }

    @Override
    public void getData() {
        // The list load starts first; the label request follows on every getData call and succeeds
        // or fails independently of it.
        super.getData();
        ApiClient.getInstance().requestUserLabels(new ResponseCallback<Map<String, List<String>>>() {
            @Override
            public void onSuccess(Map<String, List<String>> labels, String tag) {
                labelsView.onUserLabelsLoadSuccess(labels);
            }

            @Override
            public void onFailure(AppException error, String tag) {
                // Only the error's message reaches the view.
                labelsView.onUserLabelsLoadError(error.getMessage());
            }
        });
    }

    @Override
    public void onAppItemClick(Context context, AppInfoBean app, Hook hook) {
        openAppDetail(context, app, hook);
    }
}
