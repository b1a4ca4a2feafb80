/*
 * Drives a GiftDetailView for one gift from results delivered to its @Subscriber methods, each
 * bound to a request tag and run on the main thread. getData either asks for app info by package
 * name, whose handler shows the app and then calls requestPay, or calls requestPay at once. Gift,
 * login and pay results are passed to the view, and errors go to the view's error or no-network
 * states. getSvipData syncs network time if needed and gets a nonce, then refreshes the membership
 * view and card. The view, the constructor values and the last online gift are shared by all the
 * handlers.
 */
package cn.dradaria.lorlavio.presenter;

import android.app.Activity;
import android.content.Context;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import cn.dradaria.lorlavio.data.GiftBean;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.model.AppStore;
import cn.dradaria.lorlavio.model.FilterSetModel;
import cn.dradaria.lorlavio.model.GiftModel;
import cn.dradaria.lorlavio.utils.AppException;
import cn.dradaria.lorlavio.view.ToastUtils;

import com.android.volley.NoConnectionError;
import com.zte.quickgame.R;

import contract.GiftDetailContract;
import app.svip.dialog.SvipPayDialogFragment;
import app.config2.GiftCouponClipboard;
import app.config2.GiftStatusEvent;
import app.config2.LoginInfo;
import app.config2.SearchPage;
import app.request.ResponseCallback;
import app.svip2.SvipCard;
import app.svip2.SvipManager;
import app.svip2.SvipNonceManager;
import app.svip2.SvipStatus;
import app.util2.AccountUtils;
import app.util2.AppLogger;
import app.util2.CommonUtils;
import app.util2.EventPoster;
import contract.GiftDetailView;

import java.text.SimpleDateFormat;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class GiftDetailPresenter extends BasePresenter2
        implements GiftDetailContract {
    private GiftDetailView view;
    /**
     * userId holds the tokenId passed to the constructor. A non-empty packageName makes getData
     * fetch app info before calling requestPay.
     */
    private String packageName, userId;
    private int giftId, payType;
    /**
     * Used only to post the network-time sync request.
     */
    private EventPoster eventPoster;

    /**
     * Set only by getOnline. getMyGift shows its gift without storing it here.
     */
    private GiftBean giftBean;

    /**
     * payType picks the request made in requestPay. A non-empty tokenId is used instead of the
     * account's own token.
     */
    public GiftDetailPresenter(GiftDetailView view, int giftId, int payType,
                               String tokenId, String packageName) {
        this.view = view;
        this.giftId = giftId;
        this.payType = payType;
        userId = tokenId;
        this.packageName = packageName;
        eventPoster = new EventPoster();
    }

    /**
     * Uses the constructor's tokenId when it is non-empty and the account's current token
     * otherwise. payType 1 calls markRead with that token and the gift id; every other value, 0
     * included, calls reportItem.
     */
    private void requestPay() {
        String tokenId;
        if (TextUtils.isEmpty(userId)) {
            tokenId = AccountManager2.getInstance().getTokenId();
        } else {
            tokenId = userId;
        }
        if (payType == 1) {
            FilterSetModel.INSTANCE.markRead(tokenId, giftId);
        } else {
            FilterSetModel.INSTANCE.reportItem(tokenId, giftId);
        }
    }

    /**
     * Logs the result code and shows the same failure toast as handlePayFailed, so the user sees
     * no difference between a cancel and a failure.
     */
    private void handlePayCancel(int resultCode) {
        AppLogger
                .errorFormatted("GiftDetailPresenter", "handlePayCancel code " + resultCode);
        ToastUtils.show(R.string.svip_pay_failed, Toast.LENGTH_SHORT);
    }

    private void handlePayFailed(int resultCode) {
        AppLogger.errorFormatted("GiftDetailPresenter", "handlePayFailed code " + resultCode);
        ToastUtils.show(R.string.svip_pay_failed, Toast.LENGTH_SHORT);
    }

    /**
     * Reads the current nonce sign and refreshes only the membership view, not the card.
     */
    private void handlePaySuccess() {
        AppLogger.infoFormatted("GiftDetailPresenter", "handlePaySuccess");
        String nonce = SvipNonceManager.getInstance().getNonceSign();
        updateSvipView(nonce);
    }

    /**
     * When no default card is cached, this asks SvipManager to load it with the nonce and leaves
     * the view unchanged in this call. Otherwise it shows the cached card.
     */
    private void updateSvipCard(String nonce) {
        SvipCard svipCard = SvipManager.getInstance().getDefaultSvipCard();
        if (svipCard == null) {
            SvipManager.getInstance().loadDefaultSvipCard(null, nonce);
        } else {
            view.updateSvipCardView(SvipManager.getInstance().getDefaultSvipCard());
        }
    }

    /**
     * Refreshes the membership view first and then the card, both with the same nonce. The nonce
     * is null when not logged in or when nonce init failed.
     */
    private void loadSvipData(String nonce) {
        AppLogger.debugFormatted("GiftDetailPresenter", "loadSvipData ");
        updateSvipView(nonce);
        updateSvipCard(nonce);
    }

    /**
     * A null or empty nonce always shows the not-joined view. With a nonce but no cached svip
     * info, this starts loading the info and returns without touching the view. Otherwise the
     * first matching check wins: not subscribed shows not-joined, subscribed shows out-of-date,
     * and active shows joined. If none match, the view is left as it is.
     */
    private void updateSvipView(String nonce) {
        if (!TextUtils.isEmpty(nonce)) {
            if (SvipManager.getInstance().getSvipInfo() == null) {
                SvipManager.getInstance().loadSvipInfo(nonce);
                return;
            }
            if (SvipManager.getInstance().isNotSubscribed()) {
                view.updateSvipNotJoinView();
            } else if (SvipManager.getInstance().isSubscribed()) {
                view.updateSvipOutOfDateView();
            } else if (SvipManager.getInstance().isSvipActive()) {
                view.updateSvipJoinedView();
            }
        } else {
            view.updateSvipNotJoinView();
        }
    }

    @Subscriber(tag = "request_gift_exchage", mode = ThreadMode.MAIN)
    private void exchangeSuccess(GiftCouponClipboard giftCouponClipboard) {
        view.showMyExchangeDetail(giftCouponClipboard.getCoupon());
    }

    /**
     * When packageName is set, requestPay runs only here, after the app info arrives, not in
     * getData.
     */
    @Subscriber(tag = "request_application_by_packagename", mode = ThreadMode.MAIN)
    private void getAppInfoByPackageName(SearchPage searchPage) {
        view.showAppInfo(searchPage.getInfo().getAppInfo());
        requestPay();
    }

    /**
     * The extras are put and applied before getAppInfo is read. App info is shown only when both
     * the params and their app info are non-null.
     */
    @Subscriber(tag = "request_usergift_detail", mode = ThreadMode.MAIN)
    private void getMyGift(GiftModel giftModel) {
        view.onLoadSuccess();
        view.showGiftInfo(giftModel.getGift());
        if (giftModel.getParams() != null && giftModel.getParams().getAppInfo() != null) {
            giftModel.getParams().putExtra("pageType", "GiftDetail");
            giftModel.getParams().putExtra("gameIsDetail", 1);
            giftModel.getParams().applyExtras();
            view.showAppInfo(giftModel.getParams().getAppInfo());
        }
    }

    /**
     * Only an exception of type 1 whose cause is Volley's NoConnectionError shows the no-network
     * view. Any other error shows its message, which may be null.
     */
    @Subscriber(tag = "request_usergift_detail", mode = ThreadMode.MAIN)
    private void getMyGiftException(AppException appException) {
        if (appException.getType() == 1 &&
                appException.getCause() instanceof NoConnectionError) {
            view.loadingNoNet();

        } else {
            view.onLoadError(appException.getMessage());
        }
    }

    /**
     * Unlike getMyGift, this checks only the params for null, so showAppInfo can receive a null
     * app info.
     */
    @Subscriber(tag = "request_online_gift_detail", mode = ThreadMode.MAIN)
    private void getOnline(GiftModel giftModel) {
        view.onLoadSuccess();
        giftBean = giftModel.getGift();
        view.showGiftInfo(giftBean);
        if (giftModel.getParams() != null) {
            giftModel.getParams().putExtra("pageType", "GiftDetail");
            giftModel.getParams().putExtra("gameIsDetail", 1);
            giftModel.getParams().applyExtras();
            view.showAppInfo(giftModel.getParams().getAppInfo());
        }
    }

    /**
     * Uses the same split as getMyGiftException: type 1 with a NoConnectionError cause means no
     * network; any other error shows its message.
     */
    @Subscriber(tag = "request_online_gift_detail", mode = ThreadMode.MAIN)
    private void getOnlineException(AppException appException) {
        if (appException.getType() == 1 &&
                appException.getCause() instanceof NoConnectionError) {
            view.loadingNoNet();

        } else {
            view.onLoadError(appException.getMessage());
        }
    }

    /**
     * Calls onLogout whatever the value of isLogout, which is only logged.
     */
    @Subscriber(tag = "request_check_logout", mode = ThreadMode.MAIN)
    private void logOut(boolean isLogout) {
        AppLogger.infoFormatted("GiftDetailPresenter", "logout:" + isLogout);
        view.onLogout();
    }

    /**
     * The exception may be null; the log line prints null in that case.
     */
    @Subscriber(tag = "request_check_login", mode = ThreadMode.MAIN)
    private void loginFail(AppException e) {
        AppLogger.errorFormatted("GiftDetailPresenter", "loginFail:" + (e == null ? null : e
                .toString()));
        view.onLoginFailed();
    }

    @Subscriber(tag = "request_check_login", mode = ThreadMode.MAIN)
    private void loginSuccess(LoginInfo loginInfo) {
        AppLogger.infoFormatted("GiftDetailPresenter", "onLoginSuccess");
        view.onLoginSuccess();
    }

    /**
     * On error, null is passed to updateSvipCardView.
     */
    @Subscriber(tag = "request_svip_query_one", mode = ThreadMode.MAIN)
    private void onGetSvipCardlOneError(AppException e) {
        AppLogger.errorFormatted("GiftDetailPresenter", "onGetSvipCardlOneError error: " + e.toString());
        view.updateSvipCardView(null);
    }

    @Subscriber(tag = "request_svip_query_one", mode = ThreadMode.MAIN)
    private void onGetSvipCardlOneSuccess(SvipCard status) {
        AppLogger.infoFormatted("GiftDetailPresenter", "onGetSvipCardlOneSuccess");
        view.updateSvipCardView(status);
    }

    /**
     * A failed sync only logs, so the offset from any earlier sync stays in place.
     */
    @Subscriber(tag = "request_sync_net_time", mode = ThreadMode.MAIN)
    private void onNetTimeSyncFailed(AppException e) {
        AppLogger.errorFormatted("GiftDetailPresenter", "TimeSyncFailed-" + e);
    }

    /**
     * The offset is netTime minus the local clock. For example, netTime 1,000,500 with a local
     * time of 1,000,000 gives +500 ms. A null or non-positive netTime gives 0, which also clears
     * any earlier offset.
     */
    @Subscriber(tag = "request_sync_net_time", mode = ThreadMode.MAIN)
    private void onNetTimeSyncSuccess(Long netTime) {
        long timeDiff = 0;
        if (netTime != null && netTime > 0) {
            timeDiff = netTime - System.currentTimeMillis();
        }
        AppLogger.debugFormatted("GiftDetailPresenter", "TimeSyncSuccess-" + netTime + ", " +
                "format=" + (netTime == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(netTime)) + ", " +
                "diff=" + timeDiff);
        SvipNonceManager.getInstance().setTimeOffset(timeDiff);
    }

    @Subscriber(tag = "request_pay_result_cancel", mode = ThreadMode.MAIN)
    private void onPayResultCancel(int resultCode) {
        AppLogger.infoFormatted("GiftDetailPresenter", "onPayResultCancel" + resultCode);
        handlePayCancel(resultCode);
    }

    @Subscriber(tag = "request_pay_result_failed", mode = ThreadMode.MAIN)
    private void onPayResultFailed(int resultCode) {
        AppLogger.infoFormatted("GiftDetailPresenter", "onPayResultFailed" + resultCode);
        handlePayFailed(resultCode);
    }

    /**
     * The result code is only logged. Success re-reads the nonce and refreshes the membership
     * view.
     */
    @Subscriber(tag = "request_pay_result_success", mode = ThreadMode.MAIN)
    private void onPayResultSuccess(int resultCode) {
        AppLogger.infoFormatted("GiftDetailPresenter", "onPayResultSuccess" + resultCode);
        handlePaySuccess();
    }

    @Subscriber(tag = "request_svip_show_my_svip", mode = ThreadMode.MAIN)
    private void onShowMySvipError(AppException e) {
        AppLogger.errorFormatted("GiftDetailPresenter", "onShowMySvip error: " + e.toString());
        view.updateSvipNotJoinView();
    }

    /**
     * Ignores the status argument and uses the same three-way check on SvipManager as
     * updateSvipView. If no branch matches, the view is unchanged.
     */
    @Subscriber(tag = "request_svip_show_my_svip", mode = ThreadMode.MAIN)
    private void onShowMySvipSuccess(SvipStatus status) {
        AppLogger.infoFormatted("GiftDetailPresenter", "onShowMySvip succeess");
        if (SvipManager.getInstance().isNotSubscribed()) {
            view.updateSvipNotJoinView();
        } else if (SvipManager.getInstance().isSubscribed()) {
            view.updateSvipOutOfDateView();
        } else if (SvipManager.getInstance().isSvipActive()) {
            view.updateSvipJoinedView();
        }
    }

    @Subscriber(tag = "request_gift_pick_up", mode = ThreadMode.MAIN)
    private void pickUpSuccess(GiftCouponClipboard giftCouponClipboard) {
        view.showMyPickUpDetail(giftCouponClipboard.getCoupon());
    }

    /**
     * An account that is not verified gets the login page instead of the dialog. The dialog path
     * casts the activity to FragmentActivity, so a plain Activity throws ClassCastException.
     */
    public void showSvipPayDialog(Activity activity) {
        AppLogger.errorFormatted("GiftDetailPresenter", "showSvipPayDialog");
        if (!AccountManager2.getInstance().isVerified()) {
            openLoginPage(activity);
        } else {
            SvipPayDialogFragment fragment = SvipPayDialogFragment.newInstance();
            fragment.showWithSource(((FragmentActivity) activity).getSupportFragmentManager(),
                    "\u793c\u5305\u8be6\u60c5\u9875");
        }
    }

    /**
     * There are three paths. A user who is not verified falls through with a null nonce, so the
     * view shows not-joined and the card loads with null. When isNonceValid() returns true, the
     * nonce is initialised asynchronously and loadSvipData runs in the callback, with the new sign
     * or with null on failure. Otherwise the current nonce sign is used at once.
     */
    public void getSvipData() {
        syncNetTimeIfNeeded();
        String nonce = null;
        if (!AccountManager2.getInstance().isVerified()) {
            AppLogger.infoFormatted("GiftDetailPresenter", "getSvipData not login");
        } else if (SvipNonceManager.getInstance().isNonceValid()) {
            AppLogger.infoFormatted("GiftDetailPresenter", "getSvipData isExpire");
            SvipNonceManager.getInstance().initNonce("request_svip_nonce_init", new ResponseCallback() {

                @Override
                public void onSuccess(Object rsp, String source) {
                    AppLogger.debugFormatted("GiftDetailPresenter", "onNiuSvipNonceInitSuccess-" + rsp);
                    String nonce = SvipNonceManager.getInstance().getNonceSign();
                    loadSvipData(nonce);
                }

                @Override
                public void onFailure(AppException e, String source) {
                    AppLogger.errorFormatted("GiftDetailPresenter", "onNiuSvipNonceLoadFailed-" + e.toString());
                    loadSvipData(null);
                }
            });
            // Returning here stops a second, synchronous loadSvipData with a null nonce from
            // running before the async init finishes.
            return;
        } else {
            AppLogger.infoFormatted("GiftDetailPresenter", "getSvipData normal");
            nonce = SvipNonceManager.getInstance().getNonceSign();
        }
        loadSvipData(nonce);
    }

    public void openLoginPage(Context context) {
        AccountUtils.openLogin(context);
    }

    // Sync with network time unless both automatic time and the expected time zone are set
    public void syncNetTimeIfNeeded() {
        boolean autoTime = CommonUtils.isAutoTimeEnabled();
        boolean e8TimeZone = CommonUtils.isAutoTimeZoneChina();
        AppLogger.debugFormatted("GiftDetailPresenter", "autoTime=" + autoTime + ", e8TimeZone=" + e8TimeZone);
        // Posts when either check fails. For example, automatic time on but a different zone still
        // triggers a sync.
        if (!autoTime || !e8TimeZone) {
            eventPoster.post("request_sync_net_time");
        }
    }

    @Override
    public void getData() {
        // The loading state is shown first. The result handlers later replace it with success,
        // error or no-network.
        view.onDataLoading();
        if (!TextUtils.isEmpty(packageName)) {
            // The request is asynchronous; getAppInfoByPackageName handles the result under the
            // same tag.
            AppStore.getInstance().getConfig().
                    requestAppByPackageName(packageName, null, "request_application_by_packagename");

        } else {
            requestPay();
        }
    }

    @Subscriber(tag = "get_gift_success")
    public void onBundleStatusChanged(GiftStatusEvent event) {
        if (!TextUtils.isEmpty(packageName)) {
            throw null;
        }
    }

    /**
     * Runs the base refresh and then reloads, which puts the view back into its loading state.
     */
    @Override
    public void refresh(String refresh) {
        super.refresh(refresh);
        getData();
    }

    /**
     * Forwards to CommonUtils together with the caller's automatic-time flag.
     */
    public void openDateSettings(Activity activity, boolean isAutoTime) {
        CommonUtils.startSvipActivity(activity, isAutoTime);
    }
}
