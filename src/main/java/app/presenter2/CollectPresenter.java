/*
 * Backs the collected-apps screen. init registers a ContentObserver on the provider's collect URI,
 * and clear removes it. Each change the observer sees, and each refreshCollect call, asks AppStore
 * to reload the collection list. The reloaded list comes back as a request_collect_list event, and
 * onResponseCollectList then shows either the empty state or the items.
 */
package app.presenter2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import app.view2.CollectView;

import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.AppChildList;
import cn.dradaria.lorlavio.model.AppStore;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.presenter.BasePresenter2;
import cn.dradaria.lorlavio.presenter.appdetail.AppDetailPresenter2;

import hook.HookSource;

import java.util.List;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class CollectPresenter extends BasePresenter2 {
    private ContentResolver resolver;
    private Context context;
    private CollectObserver observer;
    private CollectView view;

    public CollectPresenter(CollectView view, Context context) {
        this.view = view;
        this.context = context;
    }

    /**
     * Built with a Handler, so onChange is delivered on that handler's thread.
     */
    private class CollectObserver extends ContentObserver {
        public CollectObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            AppStore.getInstance().loadCollectList();
        }
    }

    public void unregisterObserver() {
        // resolver stays null until registerObserver runs, so this call needs init to have run
        // first.
        resolver.unregisterContentObserver(observer);
    }

    public void openDetail(Context context, AppInfoBean bean) {
        AppDetailPresenter2.startAppDetail(context, bean, new Hook(HookSource.COLLECT.name()));
    }

    /**
     * 注册监听收藏改变
     */
    public void registerObserver() {
        resolver = context.getContentResolver();
        // new Handler() binds to the calling thread's Looper, so registerObserver must run on a
        // thread that has one, such as the main thread.
        observer = new CollectObserver(new Handler());
        Uri uri = Uri.parse("content://com.zte.quickgame/" + "collect");
        // Passing true also reports changes to URIs below the collect path.
        resolver.registerContentObserver(uri, true, observer);
    }

    public void removeCollected(Context context, List<CollectApp> apps) {
        for (CollectApp app : apps) {
            app.cancelCollect();
            // Besides cancelling, it marks the app model held by the app's download task as not
            // collected.
            app.getDownloadTask().getAppModel().setCollected(false);
        }
    }

    public void refreshCollect() {
        // The loading state is cleared only when the request_collect_list event arrives.
        view.showLoading();
        AppStore.getInstance().loadCollectList();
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

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_collect_list")
    private void onResponseCollectList(AppChildList list) {
        List<CollectApp> apps = list.getItems();
        // A null list counts as empty, so the view shows its empty state.
        if (isEmpty(apps)) {
            view.showEmpty();
            return;
        } else {
            view.showCollections(apps);
        }
    }

    private boolean isEmpty(List<CollectApp> apps) {
        return apps == null || apps.isEmpty();
    }
}
