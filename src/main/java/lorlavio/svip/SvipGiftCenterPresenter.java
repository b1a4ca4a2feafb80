/*
 * Drives the gift-center screen. getData first asks for a network time sync when the auto time
 * checks fail. For a verified account it then gets a nonce sign and passes it to loadData, which
 * requests the gift list, the membership status and the default card. Results come back as bus
 * events on the main thread, and each handler pushes one state into the view. A null or empty sign
 * always ends in the not-joined state. Pay success re-runs the status check, while pay cancel and
 * pay failure only show a toast.
 */
package lorlavio.svip;

import android.app.Activity;
import android.content.Context;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;

import app.request.ApiClient;
import app.request.ResponseCallback;

import app.config2.LoginInfo;

import app.svip2.SvipCard;
import app.svip2.SvipManager;
import app.svip2.SvipNonceManager;
import app.svip2.SvipStatus;

import app.svip.dialog.SvipPayDialogFragment;

import app.util2.AccountUtils;
import app.util2.AppLogger;
import app.util2.CommonUtils;
import app.util2.EventPoster;

import app.view.SvipGiftCenterView;

import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.model.svip.ShowGameGiftBean;
import cn.dradaria.lorlavio.presenter.BasePresenter2;
import cn.dradaria.lorlavio.utils.AppException;
import cn.dradaria.lorlavio.view.ToastUtils;

import com.zte.quickgame.R;

import guide.presenter.GuidePresenter;

import java.text.SimpleDateFormat;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class SvipGiftCenterPresenter extends BasePresenter2 implements GuidePresenter {
    private SvipGiftCenterView view;
    /**
     * Used only by syncNetTime to post the time sync request; the two request_sync_net_time
     * subscribers below take the reply.
     */
    private EventPoster eventPoster;

    public SvipGiftCenterPresenter(SvipGiftCenterView view) {
        this.view = view;
        this.eventPoster = new EventPoster();
    }

    /**
     * Cancel is logged with its code but shows the same pay-failed toast as a real failure, so the
     * user sees no difference between the two.
     */
    private void handlePayCancel(int i2) {
        AppLogger.errorFormatted("SvipGiftCenterPresenter", "handlePayCancel code " + i2);
        ToastUtils.show(R.string.svip_pay_failed, 0);
    }

    private void handlePayFailed(int i2) {
        AppLogger.errorFormatted("SvipGiftCenterPresenter", "handlePayFailed code " + i2);
        ToastUtils.show(R.string.svip_pay_failed, 0);
    }

    /**
     * Reuses the stored nonce sign; if that sign is empty, the view drops to the not-joined state
     * instead of refreshing.
     */
    private void handlePaySuccess() {
        AppLogger.infoFormatted("SvipGiftCenterPresenter", "handlePaySuccess");
        updateSvipStatus(SvipNonceManager.getInstance().getNonceSign());
    }

    /**
     * Sends three independent requests with the same sign. The gift list answers through the
     * request_svip_show_game_gift subscribers, while status and card are set at once when
     * SvipManager already has them cached.
     */
    private void loadData(String sign) {
        AppLogger.debugFormatted("SvipGiftCenterPresenter", "loadData");
        ApiClient.getInstance().requestShowGameGift(sign, "request_svip_show_game_gift", null);
        updateSvipStatus(sign);
        updateCardView(sign);
    }

    /**
     * A cached default card is shown immediately; otherwise only a load is started and the view is
     * not touched on this path.
     */
    private void updateCardView(String sign) {
        if (SvipManager.getInstance().getDefaultSvipCard() == null) {
            SvipManager.getInstance().loadDefaultSvipCard(null, sign);
        } else {
            this.view.updateSvipCardView(SvipManager.getInstance().getDefaultSvipCard());
        }
    }

    /**
     * The first matching check picks the view: empty sign, then missing info (which only starts a
     * load and leaves the view unchanged), then isNotSubscribed, isSubscribed and isSvipActive. If
     * none of the three status checks holds, nothing changes. onShowMySvipSuccess repeats those
     * three checks in the same order, so the mapping must be kept the same in both places.
     */
    private void updateSvipStatus(String str) {
        if (TextUtils.isEmpty(str)) {
            this.view.updateSvipNotJoinView();
        } else if (SvipManager.getInstance().getSvipInfo() == null) {
            SvipManager.getInstance().loadSvipInfo(str);
        } else if (SvipManager.getInstance().isNotSubscribed()) {
            this.view.updateSvipNotJoinView();
        } else if (SvipManager.getInstance().isSubscribed()) {
            this.view.updateSvipOutOfDateView();
        } else if (SvipManager.getInstance().isSvipActive()) {
            this.view.updateSvipJoinedView();
        } 
    }

    /**
     * Any logout event resets the view to not-joined, whatever the boolean carries.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "request_check_logout")
    private void logOut(boolean z) {
        AppLogger.infoFormatted("SvipGiftCenterPresenter", "logout:" + z);
        this.view.updateSvipNotJoinView();
    }

    /**
     * Shares its tag with loginSuccess; the bus matches on payload type, so an AppException lands
     * here and a LoginInfo lands in loginSuccess.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "request_check_login")
    private void loginFail(AppException appException) {
        AppLogger.infoFormatted("SvipGiftCenterPresenter", "loginFail:" + (appException == null ? null : appException.toString()));
        this.view.updateSvipNotJoinView();
    }

    /**
     * A successful login reruns the whole getData flow, including the time sync and the nonce
     * handling.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "request_check_login")
    private void loginSuccess(LoginInfo loginInfo) {
        AppLogger.infoFormatted("SvipGiftCenterPresenter", "onLoginSuccess");
        getData();
    }

    /**
     * appException is dereferenced for the log, so a non-null error is required; passing null to
     * the card view is how the failure reaches the screen.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "request_svip_query_one")
    private void onGetSvipCardlOneError(AppException appException) {
        AppLogger.errorFormatted("SvipGiftCenterPresenter", "onGetSvipCardlOneError error: " + appException.toString());
        this.view.updateSvipCardView(null);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_svip_query_one")
    private void onGetSvipCardlOneSuccess(SvipCard svipCard) {
        AppLogger.infoFormatted("SvipGiftCenterPresenter", "onGetSvipCardlOneSuccess");
        this.view.updateSvipCardView(svipCard);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_svip_show_game_gift")
    private void onLoadDataFailed(AppException appException) {
        AppLogger.errorFormatted("SvipGiftCenterPresenter", "onLoadDataFailed-" + appException.toString());
        this.view.onLoadError(appException.getMessage());
    }

    /**
     * A null list and an empty list both count as no data.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "request_svip_show_game_gift")
    private void onLoadDataSuccess(List<ShowGameGiftBean> list) {
        AppLogger.debugFormatted("SvipGiftCenterPresenter", "onLoadDataSuccess");
        if (list != null && !list.isEmpty()) {
            this.view.onLoadSuccess(list);
        } else {
            this.view.onLoadNoData();
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_sync_net_time")
    private void onNetTimeSyncFailed(AppException appException) {
        AppLogger.errorFormatted("SvipGiftCenterPresenter", "TimeSyncFailed-" + appException);
    }

    /**
     * The offset is server time minus local time. For example, a server value of 10,500 against a
     * local clock of 10,000 stores 500. A null or non-positive value stores 0 rather than keeping
     * the earlier offset.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "request_sync_net_time")
    private void onNetTimeSyncSuccess(Long l) {
        long j = 0L;
        if (l != null && l.longValue() > 0) {
            j = l.longValue() - System.currentTimeMillis();
        }
        AppLogger.debugFormatted("SvipGiftCenterPresenter", "TimeSyncSuccess-" + l + ", format=" + (l == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(l)) + ", diff=" + j);
        SvipNonceManager.getInstance().setTimeOffset(j);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_pay_result_cancel")
    private void onPayResultCancel(int i2) {
        AppLogger.infoFormatted("SvipGiftCenterPresenter", "onPayResultCancel" + i2);
        handlePayCancel(i2);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_pay_result_failed")
    private void onPayResultFailed(int i2) {
        AppLogger.infoFormatted("SvipGiftCenterPresenter", "onPayResultFailed" + i2);
        handlePayFailed(i2);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_pay_result_success")
    private void onPayResultSuccess(int i2) {
        AppLogger.infoFormatted("SvipGiftCenterPresenter", "onPayResultSuccess" + i2);
        handlePaySuccess();
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_svip_show_my_svip")
    private void onShowMySvipError(AppException appException) {
        AppLogger.errorFormatted("SvipGiftCenterPresenter", "onShowMySvip error: " + appException.toString());
        this.view.updateSvipNotJoinView();
    }

    /**
     * The posted SvipStatus is not read. The decision comes from SvipManager's state, and if none
     * of the three checks holds, the view keeps its current state.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "request_svip_show_my_svip")
    private void onShowMySvipSuccess(SvipStatus SvipStatus) {
        AppLogger.infoFormatted("SvipGiftCenterPresenter", "onShowMySvip succeess");
        if (SvipManager.getInstance().isNotSubscribed()) {
            this.view.updateSvipNotJoinView();
        } else if (SvipManager.getInstance().isSubscribed()) {
            this.view.updateSvipOutOfDateView();
        } else if (SvipManager.getInstance().isSvipActive()) {
            this.view.updateSvipJoinedView();
        }
    }

    /**
     * An unverified account gets the login screen instead of the pay dialog. The activity must be
     * a FragmentActivity, or the cast throws ClassCastException.
     */
    @Override
    public void setActivity(Activity activity) {
        if (!AccountManager2.getInstance().isVerified()) {
            openLogin(activity);
        } else {
            SvipPayDialogFragment.newInstance().showWithSource(((FragmentActivity) activity).getSupportFragmentManager(), "超级会员礼包中心");
        }
    }

    public void openLogin(Context context) {
        AccountUtils.login(context);
    }

    /**
     * Server time is requested only when automatic time is off or the time zone check fails;
     * otherwise the stored offset is left as it is.
     */
    public void syncNetTime() {
        boolean autoTimeEnabled = CommonUtils.isAutoTimeEnabled();
        boolean isAutoTimeZoneChina = CommonUtils.isAutoTimeZoneChina();
        AppLogger.debugFormatted("SvipGiftCenterPresenter", "autoTime=" + autoTimeEnabled + ", e8TimeZone=" + isAutoTimeZoneChina);
        if (!autoTimeEnabled || !isAutoTimeZoneChina) {
            this.eventPoster.post("request_sync_net_time");
        }
    }

    /**
     * There are three paths. If the account is not verified, str stays null and loadData shows the
     * not-joined state. When isNonceValid() returns true, a nonce init runs first and loadData is
     * called from its callback, with the new sign or with null on failure. Otherwise the stored
     * sign is used directly.
     */
    @Override
    public void getData() {
        syncNetTime();
        String str = null;
        if (!AccountManager2.getInstance().isVerified()) {
            AppLogger.infoFormatted("SvipGiftCenterPresenter", "getData not login");
        } else if (SvipNonceManager.getInstance().isNonceValid()) {
            AppLogger.infoFormatted("SvipGiftCenterPresenter", "getData isExpire");
            SvipNonceManager.getInstance().initNonce("request_svip_nonce_init", new ResponseCallback() {
                @Override
                public void onSuccess(Object result, String requestTag) {
                    AppLogger.debugFormatted("SvipGiftCenterPresenter", "onNiuSvipNonceInitSuccess-" + result);
                    SvipGiftCenterPresenter.this.loadData(SvipNonceManager.getInstance().getNonceSign());
                }

                @Override
                public void onFailure(AppException e, String requestTag) {
                    AppLogger.errorFormatted("SvipGiftCenterPresenter", "onNiuSvipNonceLoadFailed-" + e.toString());
                    SvipGiftCenterPresenter.this.loadData(null);
                }

            });
            // Returning here makes loadData run only once, from the callback, and not also at once
            // with a null sign.
            return;
        } else {
            AppLogger.infoFormatted("SvipGiftCenterPresenter", "getData normal");
            str = SvipNonceManager.getInstance().getNonceSign();
        }
        loadData(str);
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    /**
     * The base init runs before the first data load; getData runs again on each login success
     * event.
     */
    @Override
    public void init() {
        super.init();
        getData();
    }
}
