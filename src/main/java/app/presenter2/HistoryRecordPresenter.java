/*
 * Drives a history list from local and cloud records. init registers a ContentObserver on the
 * provider's remoteuserapp URI, and its changes trigger queryRecords; that result arrives as
 * request_query_remote and replaces items. reloadData and refresh fetch or sync cloud records.
 * request_get_cloud_list reports either a failure or no more data. Login and logout events
 * re-query or resync. items stays null until the first query result, and most branches use a null
 * or empty items to choose first-page views over load-more views.
 */
package app.presenter2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import app.view2.HistoryListView;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.model.AppChildList;
import cn.dradaria.lorlavio.model.AppStore;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.presenter.BasePresenter2;
import cn.dradaria.lorlavio.presenter.appdetail.AppDetailPresenter2;
import cn.dradaria.lorlavio.utils.AppException;

import app.config2.LoginInfo;
import app.util2.AppLogger;
import app.util2.CommonUtils;

import com.android.volley.NoConnectionError;

import hook.HookSource;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class HistoryRecordPresenter extends BasePresenter2 {
    private HistoryListView view;
    private Context context;
    private ArrayList<CollectApp> items;
    private ContentResolver resolver;
    private RemoteAppObserver observer;

    private class RemoteAppObserver extends ContentObserver {
        public RemoteAppObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            AppStore.getInstance().getTopicData().queryRecords();
        }
    }

    public HistoryRecordPresenter(HistoryListView view, Context context) {
        this.view = view;
        this.context = context;
    }

    public void unregisterObserver() {
        resolver.unregisterContentObserver(observer);
    }

    public void recordItems(List<CollectApp> apps, int position) {
        for (CollectApp collectApp : apps) {
            // Every app is recorded with the same position.
            recordItem(collectApp, position);
        }
    }

    public void recordItem(CollectApp app, int position) {
        // Stores the package name, app name and position through AppStore's topic data.
        AppStore.getInstance().getTopicData().recordApp(app.getAppInfo().getPackageName(), app.getAppInfo().getAppName(), position);
    }


    public void openDetail(Context context, AppInfoBean appInfo) {
        AppDetailPresenter2.startAppDetail(context, appInfo, new Hook(HookSource.HISTORY.name()));
    }

    /**
     * 注册监听历史记录改变
     */
    public void registerObserver() {
        resolver = context.getContentResolver();
        observer = new RemoteAppObserver(new Handler());
        Uri uri = Uri.parse("content://com.zte.quickgame/" + "remoteuserapp");
        resolver.registerContentObserver(uri, true, observer);
    }

    public void reloadData() {
        // Null or empty items means nothing is on screen yet, so the first-page loading state is
        // shown.
        if (items == null || items.size() == 0) {
            view.firstPageLoading();
        }
        // The local query runs only before the first request_query_remote result, because that
        // handler makes items non-null.
        if (items == null) {
            AppStore.getInstance().getTopicData().queryRecords();
        }
        int listSize = items == null ? 0 : items.size();
        // Passes the current item count as the first argument: 12 items give loadCloudRecords(12,
        // userId), and a null list gives 0.
        AppStore.getInstance().getTopicData().loadCloudRecords(listSize, AccountManager2.getInstance().getUserId());
    }

    @Override
    public void clear() {
        super.clear();
        unregisterObserver();
    }

    @Override
    public void init() {
        super.init();
        registerObserver();
    }

    @Override
    public void refresh(String from) {
        super.refresh(from);
        // Syncs only when nothing is loaded; refresh leaves a filled list alone.
        if (items == null || items.size() == 0) {
            AppStore.getInstance().getTopicData().syncRecords();
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_get_cloud_list")
    public void getCloudDataListBackByException(AppException exception) {
        // This handler shares its tag with getCloudDataListBackNoMore; whether the posted object
        // is an AppException or a String decides which one runs. Type 1 with a NoConnectionError
        // cause counts as no network; anything else shows the exception's description as an error.
        if (exception.getType() == 1 && exception.getCause() instanceof NoConnectionError) {
            if (items != null && items.size() > 0) {
                view.loadMoreNoNet();
            } else {
                view.firstPageLoadingNoNet();
            }
        } else {
            if (items != null && items.size() > 0) {
                view.loadMoreError(exception.getDescription());
            } else {
                view.firstPageLoadingError(exception.getDescription());
            }
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_get_cloud_list")
    public void getCloudDataListBackNoMore(String noValue) {
        // With no items, the first page had nothing; otherwise loading more reached the end.
        if (items == null || items.size() == 0) {
            view.firstPageLoadingNoData();
        } else {
            view.loadMoreNoData();
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_query_remote")
    private void getQueryRemote(AppChildList list) {
        if (items == null) {
            items = new ArrayList<>();
        }
        view.loadMoreComplete();
        // Clearing before addAll means each query result replaces the list rather than adding to
        // it.
        items.clear();
        items.addAll(list.getList());
        // A current page of 0 is checked before the item count, so the view shows no data even if
        // items came back.
        if (list.getCurrentPage() == 0) {
            view.firstPageLoadingNoData();
        } else if (items.size() == 0) {
            // Because items is already non-null, reloadData shows first-page loading and asks the
            // cloud with 0, without querying local records again.
            reloadData();
        } else {
            view.onListLoaded(items, list.getCurrentPage());
        }
        // Runs after every branch. Five items with current page 5 show the list and also mark no
        // more data; page 0 with no items reaches this as well.
        if (items.size() >= list.getCurrentPage()) {
            view.loadMoreNoData();
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_check_logout")
    private void logOut(boolean success) {
        AppLogger.verboseFormatted("HistoryRecordPresenter", "logOut, logResult : " + success);
        // The fresh local result returns through getQueryRemote.
        AppStore.getInstance().getTopicData().queryRecords();
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_check_login")
    private void loginSuccess(LoginInfo info) {
        AppLogger.verboseFormatted("MyCollectionPresenter", "loginSuccess");
        // Syncing needs both a LoginInfo and a network; without them the event is only logged.
        if (info != null && CommonUtils.isNetworkAvailable(AppContext.getInstance())) {
            view.firstPageLoading();
            AppStore.getInstance().getTopicData().syncRecords();
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_check_login")
    private void loginFail(AppException info) {
        AppLogger.verbose("HistoryRecordPresenter loginFail:" + info.getDescription());
    }
}
