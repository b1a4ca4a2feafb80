/*
 * Drives the welfare page and reports results to a WelfareView: the coupon list, coupon reminders,
 * coupon seckill, network time sync, recommended gifts and a popup ad. Requests run elsewhere and
 * answer through EventBus tags. Each tag has paired handlers that EventBus tells apart by argument
 * type: an AppException for failure and a data type for success. For a logged-in user, coupon
 * requests need a nonce from NiuNonceManager. If the nonce has expired it is fetched first, and
 * its success handler calls loadCouponList again. setCouponReminder and seckillCoupon set the
 * forceRefresh field, and later nonce fetches in loadCouponList reuse it.
 */
package cn.dradaria.lorlavio.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;

import views.AppListView;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.model.AdSlot2;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.model.CouponRequestFactory;
import cn.dradaria.lorlavio.model.FilterSetModel;
import cn.dradaria.lorlavio.model.NiuNonceManager;
import cn.dradaria.lorlavio.presenter.ListPresenterBase;
import cn.dradaria.lorlavio.ui.coupon.CouponSeckillActivity;
import cn.dradaria.lorlavio.ui.usercenter.MyCouponActivity;
import cn.dradaria.lorlavio.utils.AppException;
import cn.dradaria.lorlavio.data.PermissionEvent;

import com.android.volley.NoConnectionError;
import com.zte.quickgame.R;

import app.config2.AppList;
import app.config2.KeyToken;
import app.config2.LoginInfo;
import app.config2.PagedList;
import app.config2.SimpleModel;

import app.request.ResponseCallback;

import app.util2.AppLogger;
import app.util2.CommonUtils;
import app.util2.EventPoster;
import app.util2.PopupAdManager;

import permission.PermissionUtils;

import java.text.SimpleDateFormat;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class WelfarePresenterImpl extends ListPresenterBase implements WelfarePresenter {
    /**
     * Also the key for permission requests: cancelPermissionRequest cancels by it, and
     * onRequestPermissionsReturn ignores events carrying any other tag.
     */
    private static final String TAG = "HomeWealPresenter";
    private WelfareView view;
    private Activity activity;
    /**
     * Guards loadPopupAd so the popup is requested at most once until clear resets it.
     */
    protected boolean popupLoaded = false;
    /**
     * Passed as the force flag to NiuNonceManager.initNonce in loadCouponList; setCouponReminder
     * and seckillCoupon overwrite it.
     */
    private boolean forceRefresh = false;
    /**
     * 发送同步网络时间请求
     */
    private EventPoster eventPoster;


    public WelfarePresenterImpl(FragmentActivity activity, AppListView view,
                                WelfareView welfareView, Bundle dependency, boolean forceRefresh) {
        super(view, dependency);
        this.activity = activity;
        this.view = welfareView;
        this.forceRefresh = forceRefresh;
        // Used only by syncNetTime to post the time-sync request.
        eventPoster = new EventPoster();
    }

    public void loadPopupAd() {
        AppLogger.debugFormatted(TAG, "loadPopupAd - loaded" + popupLoaded);
        if (!popupLoaded) {
            popupLoaded = true;
            // The check is also false once clear has set activity to null, so a cleared presenter
            // never shows the popup.
            if (activity instanceof FragmentActivity) {
                AppLogger.infoFormatted(TAG, "loadPopupAd");
                PopupAdManager.getInstance().showPopupAd((FragmentActivity) activity, AdSlot2.GAME_WEALFARE_AD_POPUP);
            }
        }
    }

    public void cancelPermissionRequest() {
        PermissionUtils.cancelRequest(TAG);
    }

    /**
     * Failure and success of the time sync share this tag; EventBus picks the handler by the type
     * of the posted object.
     */
    @Subscriber(tag = "request_sync_net_time",
            mode = ThreadMode.MAIN)
    private void onNetTimeSyncFailed(AppException exception) {
        AppLogger.errorFormatted(TAG, "TimeSyncFailed-" + exception);
        view.onTimeSyncError();
    }

    /**
     * 获取网络时间成功返回
     *
     * @param timeMill 网络时间(单位毫秒)
     */
    @Subscriber(tag = "request_sync_net_time",
            mode = ThreadMode.MAIN)
    private void onNetTimeSyncSuccess(Long timeMill) {
        long netTimeOffset = 0L;
        // A null or non-positive server time leaves the offset at 0.
        if (timeMill != null && timeMill > 0) {
            // The offset is server time minus local time; a server clock 1500 ms ahead of the
            // device gives 1500, and a server behind gives a negative value.
            netTimeOffset = timeMill - System.currentTimeMillis();
        }

        AppLogger.infoFormatted(TAG, "onNetTimeSyncSuccess-" + timeMill + ", format=" + (timeMill == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(timeMill)) + ", diff=" + netTimeOffset);

        // The nonce manager receives the offset before the view is told.
        NiuNonceManager.getInstance().setTimeOffset(netTimeOffset);
        view.onTimeSynced(netTimeOffset);
    }

    @Override
    public void syncNetTime() {
        boolean autoTime = CommonUtils.isAutoTime();
        boolean e8TimeZone = CommonUtils.isE8TimeZone();
        AppLogger.debugFormatted(TAG, "autoTime=" + autoTime + ", e8TimeZone=" + e8TimeZone);

        // With automatic time and e8TimeZone both true, the local clock is used as is: the offset
        // is 0 and no request is sent.
        if (autoTime && e8TimeZone) {
            view.onTimeSynced(0L);
        } else {
            eventPoster.post("request_sync_net_time");
        }
    }

    @Override
    public void clear() {
        super.clear();
        this.activity = null;
        popupLoaded = false;
        // Resetting popupLoaded and releasing PopupAdManager drops the popup state held for this
        // page.
        PopupAdManager.getInstance().release();
    }

    /**
     * 领券初始化失败
     *
     * @param exception 失败异常
     */
    @Subscriber(tag = "request_get_niu_nonce_for_list",
            mode = ThreadMode.MAIN)
    private void onNiuCouponInitFailed(AppException exception) {
        AppLogger.errorFormatted(TAG, "CouponInitFailed-" + exception);
        // Only a failure of type 5 with code -1 falls back to the list request without a nonce;
        // any other init failure gives the view no callback.
        if (exception.getType() == 5 && exception.getCode() == -1) {
            CouponRequestFactory.INSTANCE.createCouponRequest(null, "request_get_niu_coupon_for_welfare").execute(Integer.MAX_VALUE);
        }
    }

    /**
     * 领券初始化成功
     *
     * @param keyToken 初始化返回结果
     */
    @Subscriber(tag = "request_get_niu_nonce_for_list",
            mode = ThreadMode.MAIN)
    private void onNiuCouponInitSuccess(KeyToken keyToken) {
        AppLogger.infoFormatted(TAG, "CouponInitSuccess-" + keyToken);
        // Retries loadCouponList now that the nonce fetch has succeeded.
        loadCouponList();
    }



    /**
     * 加载优惠券列表错误
     *
     * @param exception 加载优惠券列表错误的异常
     */
    @Subscriber(tag = "request_get_niu_coupon_for_welfare",
            mode = ThreadMode.MAIN)
    private void onNiuCouponLoadFailed(AppException exception) {
        AppLogger.errorFormatted(TAG, "CouponLoadFailed-" + exception.toString());
        // Maps failures to three states: type 1 caused by NoConnectionError shows no network, type
        // 5 with code 0 shows no data, and anything else shows the exception message.
        if (exception.getType() == 1
                && (exception.getCause() instanceof NoConnectionError)) {
            view.onLoadNoNet();
        } else if (exception.getType() == 5 && exception.getCode() == 0) {
            view.onLoadNoData();
        } else {
            view.onLoadError(exception.getMessage());
        }
    }

    /**
     * 加载优惠券列表成功
     *
     * @param couponList 优惠券列表
     */
    @Subscriber(tag = "request_get_niu_coupon_for_welfare",
            mode = ThreadMode.MAIN)
    private void onNiuCouponLoadSuccess(AppList couponList) {
        AppLogger.infoFormatted(TAG, "CouponLoadSuccess-" + couponList);
        view.onLoadSuccess(couponList);
    }

    /**
     * 设置优惠券到达提醒失败
     *
     * @param exception 失败的异常
     */
    @Subscriber(tag = "request_set_niu_coupon_remind",
            mode = ThreadMode.MAIN, singlePost = true)
    private void onNiuCouponRemindFailed(AppException exception) {
        AppLogger.errorFormatted(TAG, "CouponRemindFailed-" + exception);
        view.onRemindFailed(exception.getDescription());
    }

    /**
     * 设置优惠券到达提醒成功
     *
     * @param msg 操作信息
     */
    @Subscriber(tag = "request_set_niu_coupon_remind",
            mode = ThreadMode.MAIN, singlePost = true)
    private void onNiuCouponRemindSuccess(String msg) {
        AppLogger.infoFormatted(TAG, "CouponRemindSuccess-" + msg);
        // Reloads the coupon list first, then tells the view the reminder was set.
        loadCouponList();
        view.onRemindSuccess();
    }

// ----------------------秒杀----------------------------------------

    /**
     * 秒杀优惠券失败
     *
     * @param exception 失败的异常
     */
    @Subscriber(tag = "request_niu_coupon_seckill",
            mode = ThreadMode.MAIN, singlePost = true)
    private void onNiuCouponSeckillFailed(AppException exception) {
        AppLogger.errorFormatted(TAG, "CouponSeckillFailed-" + exception);
        view.onSeckillFailed(exception.getDescription());
    }

    /**
     * 秒杀优惠券成功
     *
     * @param couponData 秒杀返回结果
     */
    @Subscriber(tag = "request_niu_coupon_seckill",
            mode = ThreadMode.MAIN, singlePost = true)
    private void onNiuCouponSeckillSuccess(SimpleModel couponData) {
        AppLogger.infoFormatted(TAG, "CouponSeckillSuccess-" + couponData);

        // Reloads the coupon list first, then reports the seckill success.
        loadCouponList();
        view.onSeckillSuccess();
    }

    /**
     * 优惠券更新通知
     *
     * @param msg 更新信息
     */
    @Subscriber(tag = "request_niu_coupon_update",
            mode = ThreadMode.MAIN)
    private void onNiuCouponUpdate(Object msg) {
        AppLogger.infoFormatted(TAG, "CouponUpdate: " + msg);
        // The nonce failure callbacks below post here with a true payload; since the parameter is
        // Object, any payload triggers a reload.
        loadCouponList();
    }

    /**
     * 动态权限申请结果返回
     *
     * @param event 动态权限申请结果
     */
    @Subscriber(tag = "cn.dradaria.lorlavio.RunningPermissionAction",
            mode = ThreadMode.MAIN)
    private void onRequestPermissionsReturn(PermissionEvent event) {

        AppLogger.debugFormatted(TAG, "onRequestPermissionsReturn");
        // Null events, events tagged for other requests and denied results are all ignored; only a
        // granted result for TAG reloads the coupons.
        if (event == null) {
            return;
        }
        if (!TextUtils.equals(event.getTag(), TAG)) {
            return;
        }

        if (!event.isGranted()) {
            return;
        }

        AppLogger.debugFormatted(TAG, "onRequestPermissionsReturn permission " + event.getPermission() + " result " + event.getResult());
        loadCouponList();
    }

    @Override
    public void setCouponReminder(boolean forceRefresh, final String source) {
        // Stored even when false, so the next nonce fetch in loadCouponList uses it.
        this.forceRefresh = forceRefresh;

        // True sets a reminder; false only cancels the pending permission request keyed by TAG.
        if (forceRefresh) {
            if (NiuNonceManager.getInstance().isExpired()) {
                // With an expired nonce, a fresh one is fetched with force set, and the reminder
                // request is sent from its success callback.
                NiuNonceManager.getInstance().initNonce(null, true, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object data, String cacheKey) {
                        CouponRequestFactory.INSTANCE.requestCouponCode(NiuNonceManager.getInstance().getNonce(), source,
                                "request_set_niu_coupon_remind" + this.toString(), null);
                    }

                    @Override
                    public void onFailure(AppException exception, String cacheKey) {
                        AppLogger.errorFormatted(TAG, "remind initNonce error: " + exception);
                        // On nonce failure, posting on the update tag makes onNiuCouponUpdate
                        // reload the list, and the view gets a fixed failure string.
                        EventBus.getDefault().post(true, "request_niu_coupon_update");
                        WelfarePresenterImpl.this.view.onRemindFailed(AppContext.getAppResources().getString(R.string.coupon_set_reminder_failed));
                    }
                });
            } else {
                CouponRequestFactory.INSTANCE.requestCouponCode(NiuNonceManager.getInstance().getNonce(), source,
                        "request_set_niu_coupon_remind" + this.toString(), null);
            }
        } else {
            cancelPermissionRequest();
        }
    }

    @Override
    public void openSeckillPage() {
        Intent intent = new Intent();

        // jump to new activity
        intent.setClass(AppContext.getInstance(), CouponSeckillActivity.class);
        // Started from the application context through startActivitySafely.
        CommonUtils.startActivitySafely(AppContext.getInstance(), intent);
    }

    @Override
    public void openMyWelfare(Activity activity) {
        // A user who is not verified gets a login dialog instead of the coupon screen.
        if (AccountManager2.getInstance().isVerified()) {
            activity.startActivity(new Intent(activity,MyCouponActivity.class));
        } else {
            CommonUtils.showLoginDialog(activity, AppContext.getAppResources().getString(R.string.look_after_login));
        }
    }

    @Override
    public void promptLogin(Activity activity) {
        // A null activity is ignored.
        if (activity != null) {
            CommonUtils.showLoginDialog(activity, AppContext.getAppResources().getString(R.string.look_after_login));
        }
    }

    @Override
    public void getData() {
        // Runs the base load first, then requests the featured list.
        super.getData();
        AppLogger.debugFormatted(TAG, "getData");
        loadFeaturedList();
    }

    @Override
    public void seckillCoupon(boolean forceRefresh, final String source) {
        this.forceRefresh = forceRefresh;
        if (NiuNonceManager.getInstance().isExpired()) {
            // Unlike setCouponReminder, this forwards the caller's forceRefresh flag to initNonce.
            NiuNonceManager.getInstance().initNonce(null, forceRefresh, new ResponseCallback() {
                @Override
                public void onSuccess(Object data, String cacheKey) {
                    CouponRequestFactory.INSTANCE.receiveCoupon(NiuNonceManager.getInstance().getNonce(), source,
                            "request_niu_coupon_seckill" + this.toString(), null);
                }

                @Override
                public void onFailure(AppException exception, String cacheKey) {
                    AppLogger.errorFormatted(TAG, "seckill initNonce error: " + exception);
                    // Same fallback as the reminder path: the update tag triggers a list reload,
                    // and the view gets a fixed seckill failure string.
                    EventBus.getDefault().post(true, "request_niu_coupon_update");
                    WelfarePresenterImpl.this.view.onSeckillFailed(AppContext.getAppResources().getString(R.string.coupon_seckill_failed));
                }
            });
        } else {
            CouponRequestFactory.INSTANCE.receiveCoupon(NiuNonceManager.getInstance().getNonce(), source,
                    "request_niu_coupon_seckill" + this.toString(), null);
        }
    }

    @Override
    public void loadCouponList() {
        // Three paths: not verified requests the list without a nonce, an expired nonce fetches
        // one first, and otherwise the list is requested with the current nonce.
        boolean isLogin = AccountManager2.getInstance().isVerified();
        if (!isLogin) {
            AppLogger.infoFormatted(TAG, "loadCouponList not login");
            CouponRequestFactory.INSTANCE.createCouponRequest(null, "request_get_niu_coupon_for_welfare").execute(Integer.MAX_VALUE);
        } else if (NiuNonceManager.getInstance().isExpired()) {
            AppLogger.infoFormatted(TAG, "loadCouponList - init");
            // No callback is passed; the result arrives on the nonce tag, where
            // onNiuCouponInitSuccess or onNiuCouponInitFailed continues.
            NiuNonceManager.getInstance().initNonce("request_get_niu_nonce_for_list", forceRefresh, null);
        } else {
            AppLogger.infoFormatted(TAG, "loadCouponList for login");
            CouponRequestFactory.INSTANCE.createCouponRequest(NiuNonceManager.getInstance().getNonce(), "request_get_niu_coupon_for_welfare").execute(Integer.MAX_VALUE);
        }
    }

    @Override
    public void loadFeaturedList() {
        FilterSetModel.INSTANCE.loadFeatured();
    }

    /**
     * 礼包返回
     */
    @Subscriber(tag = "request_recommend_gift")
    private void onGetRecommendGiftResponse(PagedList<CollectApp> appList) {
        // A null result, a list still loading, or null items all show the empty gift state.
        if (appList != null) {
            boolean isLoading = appList.isLoading();
            List<CollectApp> apps = appList.getItems();
            boolean isShow = !isLoading;
            AppLogger.debugFormatted(TAG, "get gift rec success! isShow:%s", isShow);
            if (apps != null && isShow) {
                // Caps the list at 8: 12 items show the first 8 as a subList view, 3 items show
                // all 3, and 0 shows the empty state.
                if (apps.size() > 8) {
                    view.showGiftList(apps.subList(0, 8));
                } else if (apps.size() != 0) {
                    view.showGiftList(apps);
                } else {
                    view.onGiftEmpty();
                }
            } else {
                view.onGiftEmpty();
            }
        } else {
            AppLogger.debugFormatted(TAG, "get gift rec success! but data is exception!");
            view.onGiftEmpty();
        }
    }


    /**
     * 礼包请求返回错误时
     */
    @Subscriber(tag = "request_recommend_gift")
    private void onGetRecommendGiftResponse(AppException e) {
        // Any gift request error shows the empty gift state.
        view.onGiftEmpty();
    }

    @Subscriber(tag = "request_check_login", mode = ThreadMode.MAIN)
    private void onLoginSuccess(LoginInfo loginInfo) {
        AppLogger.infoFormatted(TAG, "onLoginSuccess");
        // After login, the coupon list is reloaded along the verified-user path.
        loadCouponList();
    }

}
