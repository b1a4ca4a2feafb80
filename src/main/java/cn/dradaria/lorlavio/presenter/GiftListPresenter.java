/*
 * Drives a paged gift list and the SVIP membership panel shown with it. The list comes from a
 * request built from launch arguments. Pages of ten gift models are unwrapped to beans, and a
 * changed total is broadcast on "refresh_count". fetchSvipStatus picks a nonce (none, freshly
 * initialised, or cached) and asks SvipManager for the status and the default card. Anything not
 * cached is requested and arrives later in the tagged event-bus subscribers, which run on the main
 * thread and update the view, as do login, logout, pay results and network-time sync.
 */
package cn.dradaria.lorlavio.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import app.config2.LoginInfo;
import app.config2.ObservableDataList;
import app.svip.dialog.SvipPayDialogFragment;
import app.request.ResponseCallback;
import app.svip2.SvipCard;
import app.svip2.SvipManager;
import app.svip2.SvipNonceManager;
import app.svip2.SvipStatus;
import app.util2.AccountUtils;
import app.util2.AppLogger;
import app.util2.CommonUtils;
import app.util2.EventPoster;

import cn.dradaria.lorlavio.data.GiftBean;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.model.BaseList;
import cn.dradaria.lorlavio.model.FilterSetModel;
import cn.dradaria.lorlavio.model.GiftModel;
import cn.dradaria.lorlavio.utils.AppException;
import cn.dradaria.lorlavio.view.ToastUtils;

import com.zte.quickgame.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class GiftListPresenter extends BaseListPresenter<GiftModel, List<GiftBean>> {

    /**
     * Kept with its gift-specific type so the SVIP, login and count callbacks can reach those view
     * methods.
     */
    private views.GiftView<List<GiftBean>> view;
    private BaseList<GiftModel> giftQuery;
    /**
     * giftId and giftCount are copied from args in createDataSource and reused by wrapList to
     * announce a changed count.
     */
    private int giftId;
    private int giftCount;
    /**
     * Set from args in createDataSource and passed into the list request.
     */
    private boolean isSvipGift = false;
    /**
     * Posts tagged requests; here it is used only for the network-time sync.
     */
    private EventPoster requestSender;

    public GiftListPresenter(views.GiftView<List<GiftBean>> view, Bundle args){
        super(view,args);
        this.view = view;
        requestSender = new EventPoster();
    }

    /**
     * Cancellation shows the same pay-failed toast as a failure; only the log line differs.
     */
    private void handlePayCancel(int code) {
        AppLogger.errorFormatted("GiftListPresenter", "handlePayCancel code " + code);
        ToastUtils.show(R.string.svip_pay_failed, Toast.LENGTH_SHORT);
    }

    private void handlePayFailed(int code) {
        AppLogger.errorFormatted("GiftListPresenter", "handlePayFailed code " + code);
        ToastUtils.show(R.string.svip_pay_failed, Toast.LENGTH_SHORT);
    }

    /**
     * After a successful payment the cached nonce sign is reused to refresh the membership view;
     * the card is not reloaded here.
     */
    private void handlePaySuccess() {
        AppLogger.infoFormatted("GiftListPresenter", "handlePaySuccess");
        String nonce = SvipNonceManager.getInstance().getNonceSign();
        updateSvipView(nonce);
    }

    /**
     * With no cached default card, the load is started and the card arrives later through the
     * "request_svip_query_one" subscribers. Otherwise the cached card is shown at once.
     */
    private void updateSvipCard(String nonce) {
        if (SvipManager.getInstance().getDefaultSvipCard() == null) {
            SvipManager.getInstance().loadDefaultSvipCard(null, nonce);
        } else {
            view.updateSvipCardView(SvipManager.getInstance().getDefaultSvipCard());
        }
    }

    /**
     * Status is refreshed before the card, both with the same nonce, which is null when logged
     * out.
     */
    private void loadSvipData(String nonce) {
        AppLogger.infoFormatted("GiftListPresenter", "loadSvipData ");
        updateSvipView(nonce);
        updateSvipCard(nonce);
    }

    /**
     * A null or empty nonce counts as logged out and shows the not-joined view directly. With a
     * nonce but no cached info, the load is started and the result comes back via
     * "request_svip_show_my_svip". Otherwise the three checks pick a view in order, the first true
     * one wins, and if none holds the view is left unchanged.
     */
    private void updateSvipView(String nonce) {
        boolean hasLogin = !TextUtils.isEmpty(nonce);
        if(hasLogin) {
            if (SvipManager.getInstance().getSvipInfo() == null) {
                SvipManager.getInstance().loadSvipInfo(nonce);
            } else {
                if (SvipManager.getInstance().isNotSubscribed()) {
                    view.updateSvipNotJoinView();
                } else if (SvipManager.getInstance().isSubscribed()) {
                    view.updateSvipOutOfDateView();
                } else if (SvipManager.getInstance().isSvipActive()) {
                    view.updateSvipJoinedView();
                }
            }
        }else {
            view.updateSvipNotJoinView();
        }
    }

    @Subscriber(tag = "request_check_logout", mode = ThreadMode.MAIN)
    private void logOut(boolean success) {
        AppLogger.debug("logout:" + success);
        view.onLogout();
    }

    /**
     * Both login handlers share one tag; the type of the posted object, an AppException or a
     * LoginInfo, decides which one runs.
     */
    @Subscriber(tag = "request_check_login", mode = ThreadMode.MAIN)
    private void loginFail(AppException e) {
        AppLogger.info("loginFail:" + (e == null ? null : e.toString()));
        view.onLoginFailed();
    }

    @Subscriber(tag = "request_check_login", mode = ThreadMode.MAIN)
    private void loginSuccess(LoginInfo loginInfo) {
        AppLogger.debugFormatted("GiftListPresenter", "onLoginSuccess" + isSvipGift);
        view.onLoginSuccess();
    }

    @Subscriber(tag = "request_svip_query_one", mode = ThreadMode.MAIN)
    private void onGetSvipCardlOneError(AppException e) {
        AppLogger.errorFormatted("GiftListPresenter", "onGetSvipCardlOneError error: " + e.toString());
        // An error clears the card view by passing null.
        view.updateSvipCardView(null);
    }

    @Subscriber(tag = "request_svip_query_one", mode = ThreadMode.MAIN)
    private void onGetSvipCardlOneSuccess(SvipCard card) {
        AppLogger.infoFormatted("GiftListPresenter", "onGetSvipCardlOneSuccess succeess" + card);
        view.updateSvipCardView(card);
    }


    @Subscriber(tag = "request_sync_net_time", mode = ThreadMode.MAIN)
    private void onNetTimeSyncFailed(AppException e) {
        AppLogger.errorFormatted("GiftListPresenter", "TimeSyncFailed-" + e);
    }

    @Subscriber(tag = "request_sync_net_time", mode = ThreadMode.MAIN)
    private void onNetTimeSyncSuccess(Long time) {
        // diff is server time minus local time. For example, a server time of 1,000,500 ms and a
        // local time of 1,000,000 ms give an offset of 500. A null or non-positive time leaves
        // diff at 0, and 0 is still stored as the offset.
        long diff = 0;
        if (time != null && time > 0) {
            diff = time - System.currentTimeMillis();
        }
        AppLogger.debugFormatted("GiftListPresenter", "TimeSyncSuccess-" + time + ", format=" + (time == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time)) + ", diff=" + diff);
        SvipNonceManager.getInstance().setTimeOffset(diff);
    }

    @Subscriber(tag = "request_pay_result_cancel", mode = ThreadMode.MAIN)
    private void onPayResultCancel(int code) {
        AppLogger.infoFormatted("GiftListPresenter", "onPayResultCancel" + code);
        handlePayCancel(code);
    }

    @Subscriber(tag = "request_pay_result_failed", mode = ThreadMode.MAIN)
    private void onPayResultFailed(int code) {
        AppLogger.infoFormatted("GiftListPresenter", "onPayResultFailed" + code);
        handlePayFailed(code);
    }

    @Subscriber(tag = "request_pay_result_success", mode = ThreadMode.MAIN)
    private void onPayResultSuccess(int code) {
        AppLogger.infoFormatted("GiftListPresenter", "onPayResultSuccess" + code);
        handlePaySuccess();
    }

    @Subscriber(tag = "request_svip_show_my_svip", mode = ThreadMode.MAIN)
    private void onShowMySvipError(AppException e) {
        AppLogger.errorFormatted("GiftListPresenter", "onShowMySvip error: " + e.toString());
        view.updateSvipNotJoinView();
    }

    @Subscriber(tag = "request_svip_show_my_svip", mode = ThreadMode.MAIN)
    private void onShowMySvipSuccess(SvipStatus svipInfo) {
        AppLogger.infoFormatted("GiftListPresenter", "onShowMySvip succeess");

		// The svipInfo argument is not read. The view is chosen from SvipManager's state, with the
		// same check order as updateSvipView.
		if (SvipManager.getInstance().isNotSubscribed()) {
			view.updateSvipNotJoinView();
		} else if (SvipManager.getInstance().isSubscribed()) {
			view.updateSvipOutOfDateView();
		} else if (SvipManager.getInstance().isSvipActive()) {
			view.updateSvipJoinedView();
		}
    }

    /**
     * Unverified users are sent to login instead of the dialog. The cast requires the activity to
     * be a FragmentActivity.
     */
    public void showGiftList(Activity activity){
        if (!AccountManager2.getInstance().isVerified()){
            openLogin(activity);
            return;
        }
        SvipPayDialogFragment dialogFragment = SvipPayDialogFragment.newInstance();
        dialogFragment.showWithSource(((FragmentActivity)activity).getSupportFragmentManager(), "礼包列表");
    }

    @Override
    protected ObservableDataList<GiftModel> createDataSource(Bundle args) {
        // Missing keys default to 0 or false. giftQuery is kept because wrapList reads its total
        // count.
        giftId = args.getInt("id", 0);
        int type = args.getInt("type", 0);
        giftCount = args.getInt("count", 0);
        isSvipGift = args.getBoolean("is_svip_gift", false);
        giftQuery = FilterSetModel.INSTANCE.newListRequest(giftId, type, isSvipGift);
        return giftQuery;
    }

    @Override
    protected int getPageSize() {
        return 10;
    }

    @Override
    protected List<GiftBean> wrapList(List<GiftModel> list) {
        List<GiftBean> giftBeanList = new ArrayList<>();
        if (list != null) {
            for (int i = 0, count = list.size(); i < count; i++) {
                giftBeanList.add(list.get(i).getGift());
            }
        }
        if (giftQuery != null) {
            // The query's total count is what is reported.
            view.setTotalCount(giftQuery.getTotal());
            // Example: args gave count 8 and the query total is 10, so {id, count 10} is posted on
            // "refresh_count"; equal values post nothing. giftCount itself is not updated, so
            // every later page with the same differing total posts again.
            if (giftCount != giftQuery.getTotal()) {
                Bundle args = new Bundle();
                args.putInt("id", giftId);
                args.putInt("count", giftQuery.getTotal());
                EventBus.getDefault().post(args, "refresh_count");
            }
        }
        return giftBeanList;
    }

    /**
     * Time sync is requested first. With no verified account the nonce is null. When isNonceValid
     * returns true, a nonce is initialised asynchronously and loading continues in the callback,
     * with the new sign on success or null on failure. Otherwise the cached sign is used right
     * away.
     */
    public void fetchSvipStatus() {
        syncNetTime();
        final String nonce;
        if(!AccountManager2.getInstance().isVerified()){
            AppLogger.infoFormatted("GiftListPresenter", "getSvipData not login");
            nonce = null;
        } else if (SvipNonceManager.getInstance().isNonceValid()) {
            AppLogger.infoFormatted("GiftListPresenter", "getSvipData isExpire");
            SvipNonceManager.getInstance().initNonce("request_svip_nonce_init", new ResponseCallback() {
                @Override
                public void onSuccess(Object data, String tag) {
                    AppLogger.debugFormatted("GiftListPresenter", "onNiuSvipNonceInitSuccess-" + data);
                    String nonce = SvipNonceManager.getInstance().getNonceSign();
                    loadSvipData(nonce);
                }

                @Override
                public void onFailure(AppException exception, String tag) {
                    AppLogger.errorFormatted("GiftListPresenter", "onNiuSvipNonceLoadFailed-" + exception.toString());
                    loadSvipData(null);
                }
            });
            // Returning here leaves loadSvipData to the callback, so it does not also run
            // synchronously with a stale nonce.
            return;
        } else {
            AppLogger.infoFormatted("GiftListPresenter", "getSvipData ");
            nonce = SvipNonceManager.getInstance().getNonceSign();
        }

        loadSvipData(nonce);
    }

    public void syncNetTime() {
        // A sync request is posted unless both automatic time and the China automatic time-zone
        // check pass. The result reaches onNetTimeSyncSuccess or onNetTimeSyncFailed.
        boolean autoTime = CommonUtils.isAutoTimeEnabled();
        boolean e8TimeZone = CommonUtils.isAutoTimeZoneChina();
        AppLogger.debugFormatted("GiftListPresenter", "autoTime=" + autoTime + ", e8TimeZone=" + e8TimeZone);
        if (!autoTime || !e8TimeZone) {
            requestSender.post("request_sync_net_time");
        }
    }

    public void openLogin(Context context) {
        AccountUtils.login(context);
    }

    public void openDateTimeSettings(Activity activity, boolean autoTimeZone) {
        CommonUtils.startSvipActivity(activity, autoTimeZone);
    }
}
