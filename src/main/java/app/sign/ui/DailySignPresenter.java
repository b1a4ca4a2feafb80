/*
 * Drives the daily sign dialog. getData shows loading, arms a 3000 ms timeout (message 12288),
 * requests score-zone apps, and clears the score through onManageStart. Responses arrive in
 * event-bus subscribers on the main thread, picked by tag and by parameter type: an AppException
 * for failures, data otherwise. A failed or empty score-zone result falls back to the recommend
 * request, and the first app that arrives cancels the timeout. If the timeout fires first,
 * timedOut is set, the view shows its default card, and later apps are ignored. The sign button
 * reaches onManageEnd, and the "request_sign" result updates the button.
 */
package app.sign.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import app.config2.LoginInfo;
import app.config2.PagedList;
import app.request.ApiClient;
import app.util2.AppLogger;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.model.ModelItem;
import cn.dradaria.lorlavio.model.ScoreManager;
import cn.dradaria.lorlavio.presenter.BasePresenter2;
import cn.dradaria.lorlavio.utils.AppException;
import cn.dradaria.lorlavio.utils.AppUtils;
import cn.dradaria.lorlavio.view.ToastUtils;

import com.zte.quickgame.R;

import app.bean.ExpandResult;
import signdata.SignTaskData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class DailySignPresenter extends BasePresenter2 implements ManageCallback {
    /**
     * Holds the presenter only weakly, so a pending delayed message does not keep it or its view
     * alive; a message that arrives after the presenter has been collected is dropped.
     */
    private static class PresenterHandler extends Handler {
        private WeakReference<DailySignPresenter> presenterRef;

        public PresenterHandler(DailySignPresenter presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            DailySignPresenter presenter = (DailySignPresenter) this.presenterRef.get();
            if (presenter != null) {
                presenter.handleTimeoutMessage(msg);
            }
        }
    }

    private final UserSignView view;
    /**
     * Set once in the constructor from the dialog argument and passed to onSignResult as its
     * isSuccess flag.
     */
    private boolean signed;
    private final PresenterHandler handler;
    /**
     * Set by the timeout message; once true, showRecommendApp ignores any app that arrives later.
     * Nothing here resets it.
     */
    private boolean timedOut;

    public DailySignPresenter(UserSignView view, boolean signed) {
        this.view = view;
        this.signed = signed;
        this.handler = new PresenterHandler(this);
    }

    /**
     * Fallback request; both its outcomes come back on the "request_get_recommend_sign"
     * subscribers.
     */
    private void requestRecommendSign() {
        ApiClient.getInstance().requestRecommendSofts("request_get_recommend_sign");
    }

    /**
     * Does nothing once the timeout has fired. Otherwise it cancels the timeout, hides loading,
     * tags the stat params with pageType DailySign, and hands the app to the view. The third
     * argument reaches updateSignItem as its index.
     */
    private void showRecommendApp(CollectApp app, boolean isScoreFrom, int size) {
        if (!this.timedOut) {
            this.handler.removeMessages(12288);
            this.view.onLoadSuccess();
            app.putStatParam("pageType", "DailySign");
            app.commitStatParams();
            this.view.updateSignItem(app, isScoreFrom, size);
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_sign")
    private void getRecordUserScoreResult(AppException e) {
        AppLogger.infoFormatted("DailySignPresenter", "sign error  %s ", e.toString());
        ToastUtils.show(R.string.sign_failed, Toast.LENGTH_SHORT);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_sign")
    private void getRecordUserScoreResult(ExpandResult result) {
        if (result.getResultCode() == 0) {
            this.view.setSignEnabled(true);
            ScoreManager.INSTANCE.clearScore();
            ToastUtils.show(R.string.sign_successed, Toast.LENGTH_SHORT);
            HashMap<String, Object> params = new HashMap<>();
            params.put("uId", AccountManager2.getInstance().getUserId());
            DataAccessManager.reportSign(params);
            return;
        }
        ToastUtils.show(R.string.sign_failed, Toast.LENGTH_SHORT);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_check_login")
    private void loginSuccess(LoginInfo loginInfo) {
        AppLogger.debugFormatted("DailySignPresenter", " info %s ", loginInfo.getNickname());
        ScoreManager.INSTANCE.clearScore();
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_get_recommend_sign")
    private void onGetRecommendResponse(AppException e) {
        AppLogger.infoFormatted("DailySignPresenter", "onGetRecommendResponse  %s ", e.toString());
        this.view.onLoadSuccess();
        this.view.onSignStart();
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_get_recommend_sign")
    private void onGetRecommendResponse(Map<String, List<CollectApp>> map) {
        for (List<CollectApp> childItem : map.values()) {
            if (childItem != null && !childItem.isEmpty()) {
                showRecommendApp(childItem.get(0), false, 0);
                break;
            }
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_get_socrezone_sign")
    private void onGetScoreAppResponse(AppException e) {
        AppLogger.infoFormatted("DailySignPresenter", "onGetScoreAppResponse  %s ", e.toString());
        requestRecommendSign();
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_get_socrezone_sign")
    private void onGetScoreAppResponse(PagedList<ModelItem> pagedList) {
        List<ModelItem> appList = pagedList.getItems();
        if (appList == null || appList.isEmpty()) {
            requestRecommendSign();
            return;
        }
        List<ModelItem> installApps = new ArrayList<>();
        for (ModelItem item : appList) {
            AppInfoBean appInfoBean = item.getOwner().getAppInfo();
            if (!AppUtils.isPackageInstalled(AppContext.getInstance(), appInfoBean.getPackageName())) {
                installApps.add(item);
            }
        }
        int count = installApps.size();
        if (count == 0) {
            requestRecommendSign();
            return;
        }
        int index = new Random().nextInt(count);
        ModelItem app = installApps.get(index);
        int realPosition = appList.indexOf(app);
        AppLogger.infoFormatted("DailySignPresenter", "Daily sign recommend app from score index is %d  realPosition is %s  ", Integer.valueOf(index), Integer.valueOf(realPosition));
        showRecommendApp(app.getOwner(), true, realPosition);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_get_sign_task")
    private void onGetSignTaskResponse(AppException e) {
        AppLogger.debugFormatted("DailySignPresenter", "onGetSignTaskResponse : %s", e);
        this.view.showSignContent();
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_get_sign_task")
    private void onGetSignTaskResponse(SignTaskData data) {
        int currentIndex = data.getCurrentIndex();
        if (currentIndex > 0) {
            currentIndex--;
        } else {
            currentIndex = 0;
        }
        ArrayList<String> scoreList = data.getNameList();
        if (scoreList != null && !scoreList.isEmpty()) {
            int size = scoreList.size();
            if (currentIndex >= size) {
                currentIndex = size - 1;
            }
            this.view.onSignResult(scoreList.get(currentIndex), this.signed);
            this.view.setUserSignTask(data);
        }
        // Reached even when the name list is null or empty; the content is then shown without score text.
        this.view.onSignSuccess();
    }

    @Override
    public void onManageStart() {
        ScoreManager.INSTANCE.clearScore();
        view.onSignFailed();
    }

    @Override
    public void onManageEnd() {
        ScoreManager.INSTANCE.submitScore("request_sign", null);
    }

    /**
     * Only message 12288 is acted on; it marks the timeout, hides loading and falls back to the
     * default card.
     */
    public void handleTimeoutMessage(Message msg) {
        AppLogger.debugFormatted("DailySignPresenter", "handleMessage: message.what = %s", Integer.valueOf(msg.what));
        if (12288 == msg.what) {
            this.timedOut = true;
            this.view.onLoadSuccess();
            this.view.onSignStart();
        }
    }

    @Override
    public void clear() {
        super.clear();
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void getData() {
        this.view.onDataLoading();
        this.handler.sendEmptyMessageDelayed(12288, 3000);
        ApiClient.getInstance().requestWithTag(AccountManager2.getInstance().getTokenId(), "request_get_socrezone_sign");
        onManageStart();
    }
}
