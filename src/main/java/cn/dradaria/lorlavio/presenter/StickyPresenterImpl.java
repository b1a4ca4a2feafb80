/*
 * Runs a two-step load against AppStore for a StickyView: loadData asks for the necessary-install
 * topic, onTopicLoaded hands it to loadTopic, and loadTopic requests its sections. The two section
 * subscribers then turn the section map or the AppException into view states. The topic saved by
 * loadTopic supplies the header title later, so it must be set before the sections arrive for the
 * title to appear. Install-all and its count share one test of each app's download task, and
 * download state events only make the view redraw.
 */
package cn.dradaria.lorlavio.presenter;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import com.android.volley.NoConnectionError;
import com.zte.quickgame.R;

import app.util2.AppLogger;
import app.util2.CommonUtils;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.data.TopicBean;
import cn.dradaria.lorlavio.model.AppStore;
import cn.dradaria.lorlavio.model.AppVersionModel;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.model.InstallStatus;
import cn.dradaria.lorlavio.model.InstallationPackage;
import cn.dradaria.lorlavio.model.InstallationPackageManager;
import cn.dradaria.lorlavio.model.RecommendSource;
import cn.dradaria.lorlavio.presenter.appdetail.AppDetailPresenter2;
import cn.dradaria.lorlavio.utils.AppException;
import cn.dradaria.lorlavio.view.ToastUtils;

import mvp.StickyPresenter;
import mvp.StickyView;

/**
 * Presenter of StickyFragment. A topic's apps come by section (requestTopicDetail, the request
 * TopicDetailPresenter makes); the necessary-installation entry first asks for its topic by type
 * (INSTALL_NECESSARY, or NEWS_PHONE_NECESSARY for the new-start entry) and then loads it the same
 * way, handing all its apps to the install-all header. Results come back as EventBus events with
 * this presenter's toString() as tag suffix.
 */
public class StickyPresenterImpl extends BasePresenter2 implements StickyPresenter {
    private static final String TAG = "StickyPresenterImpl";
    /**
     * Both result tags are sent with toString() appended, so each request is labelled with this
     * instance.
     */
    private static final String TAG_TOPIC = "tag_sticky_topic";
    private static final String TAG_SECTIONS = "tag_sticky_sections";

    private final StickyView view;
    private final Hook hook;
    private final boolean fromNecessaryInstallation;
    /**
     * Set only by loadTopic; it stays null if sections arrive first, and the header title is then
     * null.
     */
    private TopicBean topic;

    public StickyPresenterImpl(StickyView view, Bundle args) {
        this.view = view;
        // Without args the hook is null, and it is passed on as null to the detail screen.
        this.hook = args == null ? null : (Hook) args.getParcelable("hook");
        // False when args are missing or lack the flag; only true builds the install-all header
        // from the loaded sections.
        this.fromNecessaryInstallation = args != null
                && args.getBoolean("is_from_necessary_installation", false);
    }

    @Override
    public void loadData(boolean isNewStart) {
        view.onStartLoadData();
        RecommendSource source = isNewStart ? RecommendSource.NEWS_PHONE_NECESSARY
                : RecommendSource.INSTALL_NECESSARY;
        AppStore.getInstance().loadTopicSoftWithEvent(null, source, TAG_TOPIC + toString(),
                TAG_SECTIONS + toString());
    }

    @Subscriber(tag = TAG_TOPIC, mode = ThreadMode.MAIN, singlePost = true)
    private void onTopicLoaded(TopicBean topicBean) {
        // A missing topic ends the load here, and no section request is sent.
        if (topicBean == null) {
            view.onDataLoadNoData();
            return;
        }
        loadTopic(topicBean);
    }

    @Override
    public void loadTopic(TopicBean topicBean) {
        // Stored before the request so that the section handler can read the title.
        this.topic = topicBean;
        view.onStartLoadData();
        AppStore.getInstance().requestTopicDetail(topicBean, TAG_SECTIONS + toString());
    }

    /**
     * A null or empty map is shown as no data.
     */
    @Subscriber(tag = TAG_SECTIONS, mode = ThreadMode.MAIN, singlePost = true)
    private void onSectionsLoaded(LinkedHashMap<String, List<CollectApp>> sections) {
        if (sections == null || sections.isEmpty()) {
            view.onDataLoadNoData();
            return;
        }
        view.onDataLoadSuccess(sections);
        // Flattens every section into one list in the map's insertion order, skipping null lists
        // and keeping duplicates: sections A=[a1,a2], B=null, C=[c1] give [a1,a2,c1].
        if (fromNecessaryInstallation) {
            List<CollectApp> all = new ArrayList<>();
            for (List<CollectApp> apps : sections.values()) {
                if (apps != null) {
                    all.addAll(apps);
                }
            }
            String title = topic == null ? null : topic.getTitle();
            view.onHeaderDataLoaded(title, all);
        }
    }

    /**
     * Type 1 from NoConnectionError is no network, type 5 code 0 no data, anything else an error.
     */
    @Subscriber(tag = TAG_SECTIONS, mode = ThreadMode.MAIN, singlePost = true)
    private void onSectionsFailed(AppException e) {
        AppLogger.errorFormatted(TAG, "load failed: " + e);
        // The no-connection test runs first, so a type 1 error with any other cause falls through
        // to the generic error message.
        if (e.getType() == 1 && e.getCause() instanceof NoConnectionError) {
            view.loadingNoNet();
        } else if (e.getType() == 5 && e.getCode() == 0) {
            view.onDataLoadNoData();
        } else {
            view.onDataLoadError(e.getDescription());
        }
    }

    /**
     * Download and install events change what install-all would do.
     */
    @Subscriber(tag = "download_state_changed", mode = ThreadMode.MAIN)
    private void onDownloadStateChanged(InstallationPackage pkg) {
        // Every event redraws the whole view, whichever package changed.
        view.refresh();
    }

    /**
     * An app counts only when it has a download task whose package info is present and not
     * STATUS_NEWEST, so any other status qualifies; a null app never does.
     */
    private static boolean isInstallable(CollectApp app) {
        if (app == null || app.getDownloadTask() == null) {
            return false;
        }
        InstallationPackage pkg = app.getDownloadTask().getAppInfo();
        return pkg != null && pkg.getAppStatus() != InstallStatus.STATUS_NEWEST;
    }

    @Override
    public int getInstallableCount(List<CollectApp> apps) {
        // A null list gives 0; three apps, one already newest and one without a download task,
        // give 1.
        int count = 0;
        if (apps != null) {
            for (CollectApp app : apps) {
                if (isInstallable(app)) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public void installAll(List<CollectApp> apps) {
        // Without a network a toast is shown and nothing is queued.
        if (!CommonUtils.isNetworkAvailable(AppContext.getInstance())) {
            ToastUtils.show(R.string.load_no_net, 0);
            return;
        }
        List<AppVersionModel> downloads = new ArrayList<>();
        if (apps != null) {
            for (CollectApp app : apps) {
                if (isInstallable(app)) {
                    downloads.add(app.getDownloadTask());
                }
            }
        }
        // The download manager is called only when at least one app qualifies.
        if (!downloads.isEmpty()) {
            InstallationPackageManager.getInstance().restorePackages(downloads);
        }
    }

    @Override
    public void openAppDetail(AppInfoBean app, Activity activity) {
        // A null app or activity is ignored, and no detail screen opens.
        if (app == null || activity == null) {
            return;
        }
        AppDetailPresenter2.startAppDetail(activity, app, hook);
    }
}
