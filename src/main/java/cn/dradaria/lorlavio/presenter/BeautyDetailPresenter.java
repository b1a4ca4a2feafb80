/*
 * Drives a detail screen for one item: loads its data through BeautyModel, shows it in a
 * BeautyDetailView, opens a share dialog on click and toggles the collected state. Collection work
 * runs on a background HandlerThread through StatusHandler. MSG_UPDATE refreshes the state there
 * and posts it on the event bus, and updateCollectFromDatabase shows it on the main thread. Data
 * arriving under request_beauty_detail sets detailModel, which sharing, collecting and the handler
 * need. clear stops the thread, after which handler is null and no more messages are sent.
 */
package cn.dradaria.lorlavio.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.view.View;
import android.widget.Toast;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.data.BeautyBean;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.model.BeautyModel;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.utils.AppException;
import cn.dradaria.lorlavio.view.ToastUtils;

import com.android.volley.NoConnectionError;
import com.zte.quickgame.R;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import app.config2.LoginInfo;
import cn.dradaria.share.api.ui.ShareDialog;
import ad.provider.AdProviderSettings;
import app.util2.CommonUtils;
import views.BeautyDetailView;

public class BeautyDetailPresenter extends BasePresenter2 implements ActivityResultView {

    /**
     * Starts from the bean in the launch Bundle and is replaced by each loaded result.
     */
    protected BeautyModel beautyModel;
    private BeautyDetailView view;
    private ShareDialog shareHelper;
    private CollectApp detailModel;
    private HandlerThread handlerThread;
    private StatusHandler handler;
    private Activity activity;
    /**
     * Last id given to onTextInput, reused by refresh to reload.
     */
    private String currentId;

    public BeautyDetailPresenter(BeautyDetailView view, Bundle data,
                                 Activity activity) {
        super();
        this.view = view;
        BeautyBean beauty = getBeauty(data);
        this.beautyModel = new BeautyModel(beauty);
        this.activity = activity;
        // Always true here; the thread runs until clear.
        if (handlerThread == null) {
            handlerThread = new HandlerThread("EverydayBeauty",
                    Process.THREAD_PRIORITY_BACKGROUND);
            handlerThread.start();
            handler = new StatusHandler(handlerThread.getLooper());
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "update_collect_status")
    private void updateCollectFromDatabase(boolean isCollected) {
        view.showCollectStatus(isCollected);
    }

    @Override
    public void onViewClick(View v) {
        // Repeated quick clicks are dropped.
        if (CommonUtils.isDoubleClick()) {
            return;
        }
        // Reads name, share URL and icon from detailModel, so the detail must be loaded first; the
        // description fills the share_content format with the name.
        if (!activity.isFinishing()) {
            String title = detailModel.getAppInfo().getName();
            String linkUrl = detailModel.getAppInfo().getDetail().getShareUrl();
            String description = String.format(
                    AppContext.getInstance().getString(R.string.share_content),
                    title);
            String picUrl = detailModel.getAppInfo().getDetail().getIcon().getUrl();
            AdProviderSettings shareContent = new AdProviderSettings(title, description,
                    linkUrl, picUrl);
            shareHelper = new ShareDialog(activity, shareContent);
            shareHelper.show();
        }
    }

    @Override
    public void clear() {
        super.clear();
        if (handlerThread != null) {
            // Pending messages are dropped before the thread quits so none run afterwards.
            handler.removeCallbacksAndMessages(null);
            handler = null;
            handlerThread.quit();
            handlerThread = null;
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_beauty_detail")
    void getData(Object data) {
        // A loaded model updates the view and asks the background thread to refresh the collect
        // state.
        if (data instanceof BeautyModel) {
            beautyModel = (BeautyModel) data;
            BeautyBean beauty = beautyModel.getBeauty();
            detailModel = beautyModel.getParams();
            view.setViewData(beauty, detailModel.getAppInfo());
            if (handler != null) {
                handler.sendEmptyMessage(StatusHandler.MSG_UPDATE);
            }
        } else if (data instanceof AppException) {
            AppException e = (AppException) data;
            // Type 1 with a NoConnectionError cause shows the no-network state; any other error
            // shows the generic error.
            if (e.getType() == 1 && (e.getCause() instanceof NoConnectionError)) {
                view.loadDataNoNet();
            } else {
                view.loadError();
            }
        }
    }

    @Override
    public void onTextInput(String appId) {
        this.currentId = appId;
        view.dataLoading();
        beautyModel.loadDetail(appId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void refresh(String tag) {
        super.refresh(tag);
        onTextInput(currentId);
    }

    //collect and cancel collect
    @Override
    public void onContextReady(Context context) {
        // Collecting requires a verified account; otherwise a login dialog is shown and nothing
        // changes.
        if (!AccountManager2.getInstance().isVerified()) {
            CommonUtils.showLoginDialog(context, context.getString(R.string.collect_after_login));
            return;
        }
        if (detailModel == null) {
            return;
        }
        // The toast and local flag change at once, before the background message does the actual
        // collect or cancel.
        if (detailModel.getDownloadTask().getVersionBean().isCollected()) {//cancel collect
            if (handler != null) {
                handler.sendEmptyMessage(StatusHandler.MSG_CANCEL_COLLECT);
            }
            ToastUtils.show(R.string.un_collect_success, Toast.LENGTH_LONG);
            detailModel.getDownloadTask().getVersionBean().setCollected(false);
        } else {
            if (handler != null) {
                handler.sendEmptyMessage(StatusHandler.MSG_COLLECT);
            }
            ToastUtils.show(R.string.collect_success, Toast.LENGTH_LONG);
            detailModel.getDownloadTask().getVersionBean().setCollected(true);//collect
        }
        onDetailLoaded(detailModel); // call reportCollectClick in SoftDetailPresenter
    }

    /**
     * Empty hook run after each collect toggle.
     */
    protected void onDetailLoaded(CollectApp app) {
    }

    @Subscriber(tag = "request_check_login")
    void updateCollect(LoginInfo info) {
        // On login, view data is re-bound if loaded and the collect state refreshed.
        if (view != null && beautyModel != null && detailModel != null) {
            view.setViewData(beautyModel.getBeauty(), detailModel.getAppInfo());
        }
        if (handler != null) {
            handler.sendEmptyMessage(StatusHandler.MSG_UPDATE);
        }
    }

    @Subscriber(tag = "request_check_logout")
    void updateCollect(boolean logout) {
        if (handler != null) {
            handler.sendEmptyMessage(StatusHandler.MSG_UPDATE);
        }
    }

    private BeautyBean getBeauty(Bundle data) {
        // Expects a BeautyBean parcelable under the key beauty_bean.
        return data.getParcelable("beauty_bean");
    }

    /**
     * Runs on handlerThread's looper; every message is ignored until detailModel is loaded.
     */
    private class StatusHandler extends Handler {
        private static final int MSG_UPDATE = 1;
        private static final int MSG_CANCEL_COLLECT = 2;
        private static final int MSG_COLLECT = 3;

        public StatusHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (detailModel == null) {
                return;
            }
            switch (msg.what) {
                case MSG_UPDATE:
                    detailModel.refreshCollectState();
                    // Posting the state lets updateCollectFromDatabase update the view on the main
                    // thread.
                    EventBus.getDefault().post(detailModel.getAppInfo().getDetail().isCollected(), "update_collect_status");
                    break;
                case MSG_COLLECT:
                    detailModel.collect();
                    break;
                case MSG_CANCEL_COLLECT:
                    detailModel.cancelCollect();
                    break;
                default:
                    break;
            }
        }
    }
}
