/*
 * Drives the home screen: it reads download, update and account state from shared singletons,
 * pushes that state to the HomeView, and reacts to event-bus posts (matched by tag) to refresh the
 * avatar, the update badge, the search keywords and the patch apps. Search hints rotate through
 * two pieces. A KeyWordRefreshTask sends message 0 to a SearchHintHandler, and the handler shows
 * one hint and schedules the task again, until cancelKeywordRefresh removes both. The constructor
 * paints the initial state, and loadPopups shows an unread privacy dialog once before any popup
 * ad. clear releases the shared managers; subclasses choose the default manage tab and render the
 * keyword list.
 */
package cn.dradaria.lorlavio.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;
import android.view.View;

import listener.PrivacyDialogListener;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.model.AdSlot2;
import cn.dradaria.lorlavio.model.AppStore;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.model.CouponModel;
import cn.dradaria.lorlavio.model.InstallStatus;
import cn.dradaria.lorlavio.model.InstallationPackage;
import cn.dradaria.lorlavio.model.InstallationPackageManager;
import cn.dradaria.lorlavio.model.RecommendSource;
import cn.dradaria.lorlavio.presenter.BasePresenter2;
import cn.dradaria.lorlavio.ui.manage.ManageActivity;
import cn.dradaria.lorlavio.ui.usercenter.MyCouponActivity;
import cn.dradaria.lorlavio.utils.AppException;
import cn.dradaria.lorlavio.widget.PrivacyDialog;

import com.zte.quickgame.R;

import app.config2.InstanceProvider;
import app.config2.LoginInfo;
import app.config2.PagedList;
import app.config2.SearchApp;
import app.launcher.UnreadMarkManager;
import app.privacy.PrivacyCallback;
import app.request.PrivacyManager;
import app.util2.AppLogger;
import app.util2.AppUpdateManager;
import app.util2.CommonUtils;
import app.util2.LuckReporter;
import app.util2.PopupAdManager;
import app.util2.PreferenceUtils;

import privacy.PrivacyInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public abstract class HomeActivityPresenter extends BasePresenter2 implements HomePresenterApi {
    private static final String TAG = "HomeActivityPresenter";
    private Activity activity;
    private HomeView view;
    /**
     * Position of the next hint in keywords; SearchHintHandler advances it and wraps it back to 0
     * once it reaches the list size.
     */
    private int keywordIndex = 0;
    private Handler handler;
    /**
     * Kept as a field so cancelKeywordRefresh can remove the exact runnable instance that
     * scheduleKeywordRefresh posted.
     */
    private KeyWordRefreshTask refreshKeyWordRun;
    /**
     * Stays null until the first request_default_word result arrives; while null,
     * scheduleKeywordRefresh posts nothing and refresh asks for the words again.
     */
    private ArrayList<SearchApp> keywords;
    /**
     * Set together with downloading by loadSettings; updateUpdateView checks downloading first,
     * then this flag, then updateCount.
     */
    private boolean hasUpdate;
    private boolean downloading;
    /**
     * Number from the update_number event; the badge shows it only when nothing is downloading and
     * no package is paused or appointed.
     */
    private int updateCount;
    private int updateState;//tab opened in ManageActivity
    /**
     * Last non-empty patch-topic list; an empty or null result leaves the previous list in place.
     */
    private List<CollectApp> patchApps;
    /**
     * Held so that clear can unregister the same instance that was passed to queryLastPrivacy.
     */
    private PrivacyCallback privacyCallback = null;

    public HomeActivityPresenter(Activity activity, HomeView view) {
        this.activity = activity;
        this.view = view;
        AppUpdateManager.getInstance().registerDownloadListener();
        AppUpdateManager.getInstance().toastEnabled = false;
        // Avatar is shown only for a verified account: Pptv-model devices get a bitmap, all others
        // a URL.
        if (AccountManager2.getInstance().isVerified()) {
            if (CommonUtils.isPptvModel()) {
                view.showUserHeadBitmap(AccountManager2.getInstance().getAvatarBitmap());
            } else {
                view.showUserHead(AccountManager2.getInstance().getAvatarUrl());
            }
        }
        handler = new SearchHintHandler(this);
        // Must run before updateUpdateView, or the badge would be drawn from the default false/0
        // values instead of the current package state.
        loadSettings();
        updateUpdateView();
        refreshKeyWordRun = new KeyWordRefreshTask(this);
    }

    @Override
    public void init() {
        super.init();
        initCacheManager();
        startPrivacyCheck();
    }

    public void startPrivacyCheck() {
        AppLogger.debugFormatted(TAG, "getLastPrivacyInfo");
        // A new callback replaces the field on each call, so clear removes only the latest one.
        initPrivacyCallback();
        PrivacyManager.getInstance().queryLastPrivacy(this.privacyCallback);
    }

    private void showPrivacyDialog(PrivacyInfo privacyInfo) {
        AppLogger.debugFormatted(TAG, "getLastPrivacyInfo onQuerySuccess");
        // A missing info object or missing content both end quietly with no dialog.
        if (privacyInfo==null||privacyInfo.getContent()==null){
            AppLogger.debugFormatted(TAG, "getLastPrivacyInfo onQuerySuccess privacy null ,return.");
            return;
        }
        final Activity topActivity = this.activity;
        // When the home activity is gone or finishing, the dialog is skipped and only an error is
        // logged.
        if (topActivity==null||topActivity.isFinishing()){
            AppLogger.errorFormatted(TAG, "getLastPrivacyInfo onQuerySuccess but HomeActivity is not top,do not show privacy dialog");
        }else
            PrivacyDialog.show(this.activity, new PrivacyDialogListener() {
                @Override
                public void onRefuse() {
                    AppLogger.debugFormatted(TAG, "getLastPrivacyInfo onQuerySuccess onRefuse");
                    // Refusing the privacy terms closes the home activity; confirming only logs.
                    activity.finish();
                }

                @Override
                public void onConfirm() {
                    AppLogger.debugFormatted(TAG, "getLastPrivacyInfo onQuerySuccess onConfirm");
                }
            },privacyInfo).showAndCountDown();
    }

    private void initPrivacyCallback() {
        privacyCallback = new PrivacyCallback() {
            @Override
            public void onLoaded(PrivacyInfo privacyInfo) {
                AppLogger.debugFormatted(TAG, "getLastPrivacyInfo onQuerySuccess");
            }

            @Override
            public void onFailed() {
                AppLogger.debugFormatted(TAG, "getLastPrivacyInfo onQueryFaild");
            }
        };
    }

    /**
     * Limits the unread-privacy check in loadPopups to the first call; every later call goes
     * straight to the popup ad.
     */
    private boolean privacyChecked = false;

    public void loadPopups(Activity activity, AdSlot2 slot) {
        AppLogger.infoFormatted(TAG, "loadPopups - " + activity);
        AppLogger.infoFormatted(TAG, "loadPopups 检查未读隐私协议 checked=" + privacyChecked);
        // If the dialog is shown, this call returns without an ad; because privacyChecked is
        // already true, the next call loads the ad.
        if (!privacyChecked) {
            privacyChecked = true;
            if (PrivacyManager.getInstance().hasUnreadPrivacy()) {
                AppLogger.infoFormatted(TAG, "loadPopups showPrivacyDialog");
                showPrivacyDialog(PrivacyManager.getInstance().getCachePrivacyInfo());
                return;
            }
        }
        AppLogger.infoFormatted(TAG, "loadPopups check already");
        // The ad manager takes a FragmentActivity, so other activities and finishing ones get no
        // popup ad.
        if (activity instanceof FragmentActivity && !activity.isFinishing()) {
            AppLogger.infoFormatted(TAG, "loadPopups - loadPopupAd " + slot);
            PopupAdManager.getInstance().loadPopupAd((FragmentActivity) activity, slot);
        }
    }

    /**
     * Picks the badge and the manage tab in priority order: downloading, then hasUpdate, then
     * updateCount, then the subclass. Example: downloading false, hasUpdate false, updateCount 3
     * gives updateState 1 and a visible badge reading "3"; with a count of 0 the subclass picks
     * the tab and the badge is hidden.
     */
    private void updateUpdateView() {
        if (downloading) {
            updateState = 0;
            view.startDownloadAnim();
            view.showUpdateTextVisibility(View.GONE);
        } else {
            view.stopDownloadAnim();
            if (hasUpdate) {
                updateState = 0;
                view.showUpdateTextVisibility(View.GONE);
            } else if (updateCount > 0) {
                updateState = 1;
                view.showUpdateTextVisibility(View.VISIBLE);
                view.showUpdateNumber(String.valueOf(updateCount));
            } else {
                updateState = computeUpdateState();
                view.showUpdateTextVisibility(View.GONE);
            }
        }
    }

    protected abstract void showSearchKeywords(ArrayList<String> titleList);

    protected abstract int computeUpdateState();

    private void loadSettings() {
        downloading = InstallationPackageManager.getInstance().hasActivePackage();
        hasUpdate = InstallationPackageManager.getInstance().hasPausedOrAppointed();
    }

    @Override
    public void openManageActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ManageActivity.class);
        // ManageActivity opens on the tab chosen by the most recent updateUpdateView.
        intent.putExtra("tab", updateState);
        context.startActivity(intent);
    }

    private void initCacheManager() {
        UnreadMarkManager.getInstance().refreshCount();
    }

    @Override
    public void loadDefaultKeywords() {
        // The result comes back as a request_default_word event, handled by onGetDefaultKeyWord or
        // by onGetDefaultKeyWordException.
        AppStore.getInstance().getRecommendData().requestDefaultWords();
    }

    public void scheduleKeywordRefresh() {
        if (keywords == null) {
            return;
        }
        if (handler != null) {
            // Posts refreshKeyWordRun once, after the interval configured in InstanceProvider; the
            // rotation continues only because handleMessage calls this again.
            handler.postDelayed(refreshKeyWordRun, InstanceProvider.getInstance().getKeywordRefreshInterval());
        }

    }

    public void cancelKeywordRefresh() {
        if (handler != null) {
            // Both removals are needed: at any moment the cycle is either waiting on the runnable
            // or holding a pending message 0.
            handler.removeMessages(0);
            handler.removeCallbacks(refreshKeyWordRun);
        }
    }

    @Override
    public void requestPatchTopic() {
        AppStore.getInstance().loadTopicSoft(RecommendSource.PATCH_TOPIC, "request_get_topic_by_type_patch" + toString());
    }

    @Override
    public void openWelfare(Context context) {
        if (AccountManager2.getInstance().isVerified()) {
            context.startActivity(new Intent(context, MyCouponActivity.class));
        } else {
            CommonUtils.showLoginDialog(context, AppContext.getAppResources().getString(R.string.look_after_login));
        }
        // The click is reported whether or not the user is logged in.
        HashMap<String, Object> map = new HashMap<>();
        map.put("wherePlace", "我的代金券");
        DataAccessManager.reportClick(map);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "download_state_changed")
    void getDownloadData(InstallationPackage task) {
        // Any download state change re-reads the package flags and redraws the badge.
        loadSettings();
        updateUpdateView();
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_update_avatar")
    private void updateAvatarSuccess(LoginInfo loginInfo) {
        if (view != null) {
            view.showUserHead(loginInfo.getAvatarUrl());
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, singlePost = true, tag = "request_get_topic_by_type_patch")
    private void getTopicSoft(PagedList<CollectApp> topicSoftPageList) {
        // A null list, null items and an empty list are all treated the same way: nothing is
        // stored.
        if (topicSoftPageList == null || topicSoftPageList.getItems() == null || topicSoftPageList.getItems().size() < 1) {
            AppLogger.infoFormatted(TAG, "the patch list is empty");
            return;
        }
        patchApps = topicSoftPageList.getItems();
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "tag_update_number")
    private void getUpdateSize(int size) {
        // An update count of zero clears the update notification; other sizes do nothing here.
        if (size == 0) {
            CommonUtils.cancelNotification();
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_default_word")
    private void onGetDefaultKeyWord(ArrayList<SearchApp> data) {
        if (data != null) {
            keywords = data;
            // Now that keywords is non-null, this starts the hint rotation.
            scheduleKeywordRefresh();
            // Labels are added in the same order as keywords, so index i in the view matches
            // keywords.get(i).
            ArrayList<String> titleList = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                titleList.add(data.get(i).getLabel());
            }
            AppContext.getInstance().setActivityInfos(data);
            showSearchKeywords(titleList);
        } else {
            // A null result clears AppContext's activity infos but keeps any keywords loaded
            // earlier.
            AppContext.getInstance().setActivityInfos(null);
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_default_word")
    private void onGetDefaultKeyWordException(AppException e) {
        AppContext.getInstance().setActivityInfos(null);
        AppLogger.warn("onGetDefaultKeyWordException:" + e.e());
    }

    @Subscriber(mode = ThreadMode.ASYNC, tag = "request_get_version_update")
    private void getVersionUpdate(boolean data) {
        // Runs on an async thread, not the main one; it hands the home activity to
        // AppUpdateManager.
        AppUpdateManager.getInstance().attachActivity(activity, false);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "update_number")
    private void getUpdatedSofts(int size) {
        AppLogger.infoArgs("main getUpdatedSofts:%s", size);
        this.updateCount = size;
        updateUpdateView();
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_get_expiring_coupon")
    private void onGetExpiringCoupon(int amount) {
        AppLogger.infoFormatted(TAG, "onGetExpiringCoupon:" + amount);
        // The amount is stored per user; for example, user id 42 gives the key "amount-42". It is
        // written before the view is asked to show the coupon.
        if (AccountManager2.getInstance().isVerified() && amount > 0 && amount > 0) {
            String key = String.format("amount-%d", Integer.valueOf(AccountManager2.getInstance().getUserId()));
            PreferenceUtils.putInt(activity, key, amount);
            view.checkAndShowExpiringCoupon(amount);
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_check_login")
    private void loginSuccess(LoginInfo data) {
        AppLogger.verboseFormatted(TAG, "login success, receive event");
        // A null login result leaves the avatar unchanged and skips both the luck report and the
        // coupon request.
        if (data == null) {
            return;
        }
        if (data.isBitmapAvatar()) {
            view.showUserHeadBitmap(data.getAvatarBitmap());
        } else {
            view.showUserHead(data.getAvatarUrl());
        }
        LuckReporter.reportPendingLucks();
        // the user's coupons that expire soon come back as request_get_expiring_coupon (below)
        CouponModel.INSTANCE.requestExpiringCoupons();
    }


    @Subscriber(mode = ThreadMode.MAIN, tag = "request_check_logout")
    private void logOut(boolean data) {
        AppLogger.warn("manage log Out:" + data);
        // Clears the avatar the same way the constructor set it: a null bitmap on Pptv models, an
        // empty URL everywhere else.
        if (CommonUtils.isPptvModel()) {
            view.showUserHeadBitmap(null);
        } else {
            view.showUserHead("");
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_check_login")
    private void loginFail(AppException data) {
        AppLogger.warn("loginFail:" + data.e());
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "get_redirect_avatar_url")
    private void redirectAvatarUrlSuccess(LoginInfo info) {
        AppLogger.verboseFormatted(TAG, "redirectAvatarUrlSuccess, receive event");
        if (info != null) {
            view.showUserHead(info.getAvatarUrl());
        }
    }
    /**
     * Returns null when no patch list has been received yet. Otherwise it returns a new list of
     * the apps whose status is STATUS_NO_INSTALLED, in the original order; for example, 5 patch
     * apps with 2 installed give 3.
     */
    public  List<CollectApp> getUninstalledPatchApps(){
        List<CollectApp> result=null;
        if (patchApps!=null){
            int patchsize = patchApps.size();
            AppLogger.infoFormatted(TAG," 接口返回补量应用个数：%d",patchsize);
            result = new ArrayList<>();
            for (int i = 0; i < patchsize; i++) {
                CollectApp app = patchApps.get(i);
                InstallStatus installStatus = app.getDownloadTask().getAppInfo().getAppStatus();
                if (installStatus == InstallStatus.STATUS_NO_INSTALLED) {
                    result.add(app);
                }else {
                    AppLogger.infoFormatted(TAG," 补量包中已经安装的应用:"+app.getAppInfo().getAppName());
                }
            }
            AppLogger.debugFormatted(TAG," 接口返回补量应用过滤之后还有个数 ："+result.size());
        }
        return result;
    }

    @Override
    public void clear() {
        super.clear();
        // Stops the hint cycle before the shared managers are released and the privacy callback is
        // unregistered.
        cancelKeywordRefresh();
        AppUpdateManager.getInstance().release();
        com.github.johnpersano.supertoasts.library.SuperToast.cancelAllSuperToasts();
        PopupAdManager.getInstance().destroy();
        PrivacyManager.getInstance().removeCallback(privacyCallback);
    }

    @Override
    public void refresh(String extra) {
        super.refresh(extra);
        // Asks for keywords again only when none are loaded, so a refresh does not restart a
        // rotation that is already running.
        if (keywords == null || keywords.size() == 0) {
            loadDefaultKeywords();
        }
    }

    @Override
    public void onStatusChanged(boolean isNetworkAvailable) {

    }

    // Shows the next search hint in turn and schedules the following one
    private static class SearchHintHandler extends Handler {
        /**
         * A weak reference lets the presenter be collected while messages are still queued; a
         * message that arrives after that is dropped.
         */
        private WeakReference<HomeActivityPresenter> presenterWeakReference;

        public SearchHintHandler(HomeActivityPresenter presenter) {
            presenterWeakReference = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WeakReference<HomeActivityPresenter> presenterRef = presenterWeakReference;
            if (presenterRef == null) {
                return;
            }
            HomeActivityPresenter presenter = presenterRef.get();
            if (presenter == null) {
                return;
            }
            int size = presenter.keywords.size();
            if (presenter.keywords != null && presenter.keywordIndex < size) {
                // Shows the hint at the current index, then moves the index forward.
                presenter.view.showSearchHint(presenter.keywords.get(presenter.keywordIndex++));
            }
            // Wraps the index back to the start. Example: with 3 keywords and index 2, the third
            // hint is shown, the index becomes 3, and it is reset to 0.
            if (presenter.keywords != null && presenter.keywordIndex >= size) {
                presenter.keywordIndex = 0;
            }
            // Rescheduling here is what keeps the cycle going; cancelKeywordRefresh is the only
            // thing that stops it.
            presenter.scheduleKeywordRefresh();
        }
    }

    /**
     * Runnable half of the hint cycle: after the delay it turns into message 0 on the handler,
     * which does the actual work.
     */
    private static class KeyWordRefreshTask implements Runnable {
        private WeakReference<HomeActivityPresenter> presenterWeakReference;

        public KeyWordRefreshTask(HomeActivityPresenter presenter) {
            presenterWeakReference = new WeakReference<>(presenter);
        }

        @Override
        public void run() {
            if (presenterWeakReference == null || presenterWeakReference.get() == null) {
                AppLogger.infoFormatted(TAG, "RefreshKeyWordRun, presenter is recycled");
                return;
            }
            if (presenterWeakReference.get().handler != null) {
                // Message what is 0, which is the value cancelKeywordRefresh removes.
                presenterWeakReference.get().handler.sendEmptyMessage(0);
            }
        }
    }
}
