/*
 * Feeds the essentials page. hideLoading() asks AppStore for the topic, and the answer reaches the
 * two event-bus subscribers under TAG_NECESSARY, which pick a view state and keep the loaded apps.
 * showRecommendIds() then matches the chosen ids against those kept apps and queues their download
 * tasks before the view leaves for home. The kept list is the only state that loading and
 * downloading share.
 */
package presenters;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import app.config2.PagedList;
import app.search.view.SearchRecommendView;

import cn.dradaria.lorlavio.model.AppStore;
import cn.dradaria.lorlavio.model.AppVersionModel;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.model.InstallationPackageManager;
import cn.dradaria.lorlavio.model.RecommendSource;
import cn.dradaria.lorlavio.presenter.BasePresenter2;
import cn.dradaria.lorlavio.ui.main.HomeActivity;
import cn.dradaria.lorlavio.utils.AppException;

import com.android.volley.NoConnectionError;

import listdata.AppListDataImpl;
import views.NecessaryView;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * Presenter of the first-run "new phone essentials" page: hideLoading() loads the essentials topic,
 * showRecommendIds() downloads the apps the user kept ticked, showLoading() opens the home screen.
 */
public class NecessaryPresenter extends BasePresenter2 implements SearchRecommendView {
    private static final String TAG_NECESSARY = "request_get_new_phone_necessary";
    private final NecessaryView view;
    /**
     * Set only by a non-empty load. An empty or failed load keeps the previous list; before any
     * load the list is null, so nothing is downloaded.
     */
    private List<CollectApp> apps;

    public NecessaryPresenter(NecessaryView view) {
        this.view = view;
    }

    /**
     * Loads the essentials list.
     */
    @Override
    public void hideLoading() {
        view.onStartLoading();
        AppStore.getInstance().loadTopicSoft(RecommendSource.NEWS_PHONE_NECESSARY, TAG_NECESSARY);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = TAG_NECESSARY)
    private void onNecessaryLoaded(PagedList<CollectApp> result) {
        // A null result and an empty item list both show the no-data state.
        List<CollectApp> items = result == null ? null : result.getItems();
        if (items == null || items.isEmpty()) {
            view.onLoadNoData();
            return;
        }
        apps = items;
        view.onLoadingFinished(new AppListDataImpl(items));
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = TAG_NECESSARY)
    private void onNecessaryFailed(AppException e) {
        // Type 1 caused by Volley's NoConnectionError means no network; every other failure shows
        // the generic error.
        if (e.getType() == 1 && e.getCause() instanceof NoConnectionError) {
            view.onDataLoadNoConnection();
        } else {
            view.onDataLoadFailed();
        }
    }

    /**
     * Downloads the ticked apps (by app id) and leaves for the home screen.
     */
    @Override
    public void showRecommendIds(List<Integer> ids) {
        List<AppVersionModel> downloads = new ArrayList<>();
        if (apps != null && ids != null) {
            for (CollectApp app : apps) {
                // Apps without app info are skipped, and each app is added at most once however
                // often its id repeats. With apps A(3) and B(7) and ids [7, 9], only B's task is
                // queued.
                if (app.getAppInfo() != null && ids.contains(app.getAppInfo().getAppId())) {
                    downloads.add(app.getDownloadTask());
                }
            }
        }
        if (!downloads.isEmpty()) {
            InstallationPackageManager.getInstance().addAllDownloading(downloads);
        }
        // The page is finished even when nothing was chosen.
        view.finishActivityAndGotoHome();
    }

    /**
     * Opens the home screen.
     */
    @Override
    public void showLoading(Context context) {
        context.startActivity(new Intent(context, HomeActivity.class));
    }
}
