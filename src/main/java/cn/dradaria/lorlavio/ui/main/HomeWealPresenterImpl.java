package cn.dradaria.lorlavio.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import com.android.volley.NoConnectionError;
import com.zte.quickgame.R;

import app.config2.AppList;
import app.config2.KeyToken;
import app.config2.LoginInfo;
import app.config2.ObservableDataList;
import app.config2.PagedList;
import app.config2.SimpleModel;
import app.request.ResponseCallback;
import app.util2.AppLogger;
import app.util2.CommonUtils;
import app.util2.EventPoster;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.data.PermissionEvent;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.model.AppStore;
import cn.dradaria.lorlavio.model.CampaignModel;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.model.CouponRequestFactory;
import cn.dradaria.lorlavio.model.FilterSetModel;
import cn.dradaria.lorlavio.model.NiuNonceManager;
import cn.dradaria.lorlavio.presenter.BaseListPresenter;
import cn.dradaria.lorlavio.ui.coupon.CouponSeckillActivity;
import cn.dradaria.lorlavio.ui.usercenter.MyCouponActivity;
import cn.dradaria.lorlavio.utils.AppException;

import permission.PermissionUtils;

import views.AppListView;

/**
 * Presenter of the welfare page. The campaign list is the paged hot-campaign list
 * (AppStore.newHotRequest); the coupon, reminder, grab, clock and gift results come back as
 * EventBus events keyed by tag strings, usually one handler taking AppException for the failure
 * and one taking the result. The coupon logic is that of WelfarePresenterImpl (same log tag).
 */
public class HomeWealPresenterImpl extends BaseListPresenter<CampaignModel, List<CampaignModel>>
        implements HomeWealPresenter {
    private static final String TAG = "HomeWealPresenter";

    private final HomeWealView wealView;
    private Activity activity;
    /**
     * The last flag given to remindCoupon or seckillCoupon; loadWelfareCoupons reuses it when the
     * nonce has to be set up again.
     */
    private boolean forceRefresh;
    private final EventPoster eventPoster = new EventPoster();

    public HomeWealPresenterImpl(FragmentActivity activity, AppListView<List<CampaignModel>> view,
            HomeWealView wealView, Bundle args, boolean forceRefresh) {
        super(view, args);
        this.activity = activity;
        this.wealView = wealView;
        this.forceRefresh = forceRefresh;
    }

    @Override
    protected ObservableDataList<CampaignModel> createDataSource(Bundle args) {
        return AppStore.getInstance().newHotRequest();
    }

    @Override
    protected List<CampaignModel> wrapList(List<CampaignModel> list) {
        return list;
    }

    @Override
    public void loadCampaignFirstPage() {
        getData();
    }

    @Override
    public void clear() {
        super.clear();
        activity = null;
    }

    // ---------------------------------------------------------------- clock

    @Override
    public void syncTime() {
        // With automatic time in the E8 zone the device clock is taken as right and no request is
        // sent; otherwise the answer arrives on the "request_sync_net_time" handlers.
        if (CommonUtils.isAutoTime() && CommonUtils.isE8TimeZone()) {
            wealView.onTimeSyncSuccess(0L);
        } else {
            eventPoster.post("request_sync_net_time");
        }
    }

    @Subscriber(tag = "request_sync_net_time", mode = ThreadMode.MAIN)
    private void onNetTimeSyncSuccess(Long timeMill) {
        // 0 for a null or non-positive time, so the device clock is used unchanged.
        long offset = 0L;
        if (timeMill != null && timeMill > 0) {
            offset = timeMill - System.currentTimeMillis();
        }
        AppLogger.infoFormatted(TAG, "onNetTimeSyncSuccess-" + timeMill + ", diff=" + offset);
        // Stored before the view is told, so coupon requests made from the callback see it.
        NiuNonceManager.getInstance().setTimeOffset(offset);
        wealView.onTimeSyncSuccess(offset);
    }

    @Subscriber(tag = "request_sync_net_time", mode = ThreadMode.MAIN)
    private void onNetTimeSyncFailed(AppException exception) {
        AppLogger.errorFormatted(TAG, "TimeSyncFailed-" + exception);
        wealView.onTimeSyncFailed();
    }

    // ---------------------------------------------------------------- welfare coupons

    @Override
    public void loadWelfareCoupons() {
        // Logged out: load without a nonce. Expired nonce: set it up under
        // "request_get_niu_nonce_for_list", whose success handler comes back here. Otherwise load
        // with the current nonce.
        if (!AccountManager2.getInstance().isVerified()) {
            AppLogger.infoFormatted(TAG, "loadWelfareCoupons not login");
            CouponRequestFactory.INSTANCE.createCouponRequest(null, "request_get_niu_coupon_for_welfare")
                    .execute(Integer.MAX_VALUE);
        } else if (NiuNonceManager.getInstance().isExpired()) {
            AppLogger.infoFormatted(TAG, "loadWelfareCoupons - init");
            NiuNonceManager.getInstance().initNonce("request_get_niu_nonce_for_list", forceRefresh, null);
        } else {
            CouponRequestFactory.INSTANCE.createCouponRequest(NiuNonceManager.getInstance().getNonce(),
                    "request_get_niu_coupon_for_welfare").execute(Integer.MAX_VALUE);
        }
    }

    @Subscriber(tag = "request_get_niu_nonce_for_list", mode = ThreadMode.MAIN)
    private void onNonceInitFailed(AppException exception) {
        AppLogger.errorFormatted(TAG, "CouponInitFailed-" + exception);
        // Only a type 5 / code -1 nonce failure falls back to the list without a nonce.
        if (exception.getType() == 5 && exception.getCode() == -1) {
            CouponRequestFactory.INSTANCE.createCouponRequest(null, "request_get_niu_coupon_for_welfare")
                    .execute(Integer.MAX_VALUE);
        }
    }

    @Subscriber(tag = "request_get_niu_nonce_for_list", mode = ThreadMode.MAIN)
    private void onNonceInitSuccess(KeyToken keyToken) {
        AppLogger.infoFormatted(TAG, "CouponInitSuccess-" + keyToken);
        loadWelfareCoupons();
    }

    @Subscriber(tag = "request_get_niu_coupon_for_welfare", mode = ThreadMode.MAIN)
    private void onCouponsFailed(AppException exception) {
        AppLogger.errorFormatted(TAG, "CouponLoadFailed-" + exception);
        // Type 1 from NoConnectionError is no network, type 5 code 0 an empty list, anything
        // else passes the message on.
        if (exception.getType() == 1 && exception.getCause() instanceof NoConnectionError) {
            wealView.onLoadNoNet();
        } else if (exception.getType() == 5 && exception.getCode() == 0) {
            wealView.onLoadNoData();
        } else {
            wealView.onLoadError(exception.getMessage());
        }
    }

    @Subscriber(tag = "request_get_niu_coupon_for_welfare", mode = ThreadMode.MAIN)
    private void onCouponsLoaded(AppList couponList) {
        AppLogger.infoFormatted(TAG, "CouponLoadSuccess-" + couponList);
        wealView.onLoadSuccess(couponList);
    }

    @Subscriber(tag = "request_niu_coupon_update", mode = ThreadMode.MAIN)
    private void onCouponUpdate(Object msg) {
        AppLogger.infoFormatted(TAG, "CouponUpdate: " + msg);
        loadWelfareCoupons();
    }

    /**
     * After login the coupons are loaded again, now on the nonce path.
     */
    @Subscriber(tag = "request_check_login", mode = ThreadMode.MAIN)
    private void onLoginSuccess(LoginInfo loginInfo) {
        loadWelfareCoupons();
    }

    /**
     * A granted permission asked for under this TAG loads the coupons again.
     */
    @Subscriber(tag = "cn.dradaria.lorlavio.RunningPermissionAction", mode = ThreadMode.MAIN)
    private void onRequestPermissionsReturn(PermissionEvent event) {
        if (event == null || !TextUtils.equals(event.getTag(), TAG) || !event.isGranted()) {
            return;
        }
        loadWelfareCoupons();
    }

    // ---------------------------------------------------------------- reminder

    @Override
    public void remindCoupon(boolean enabled, final String taskId) {
        this.forceRefresh = enabled;
        if (!enabled) {
            PermissionUtils.cancelRequest(TAG);
            return;
        }
        final String tag = "request_set_niu_coupon_remind" + HomeWealPresenterImpl.this.toString();
        if (NiuNonceManager.getInstance().isExpired()) {
            // An expired nonce is always renewed by force here.
            NiuNonceManager.getInstance().initNonce(null, true, new ResponseCallback() {
                @Override
                public void onSuccess(Object data, String cacheKey) {
                    CouponRequestFactory.INSTANCE.requestCouponCode(
                            NiuNonceManager.getInstance().getNonce(), taskId, tag, null);
                }

                @Override
                public void onFailure(AppException exception, String cacheKey) {
                    AppLogger.errorFormatted(TAG, "remind initNonce error: " + exception);
                    EventBus.getDefault().post(true, "request_niu_coupon_update");
                    wealView.showToast(AppContext.getAppResources()
                            .getString(R.string.coupon_set_reminder_failed));
                }
            });
        } else {
            CouponRequestFactory.INSTANCE.requestCouponCode(NiuNonceManager.getInstance().getNonce(),
                    taskId, tag, null);
        }
    }

    @Subscriber(tag = "request_set_niu_coupon_remind", mode = ThreadMode.MAIN, singlePost = true)
    private void onRemindFailed(AppException exception) {
        AppLogger.errorFormatted(TAG, "CouponRemindFailed-" + exception);
        wealView.showToast(exception.getDescription());
    }

    @Subscriber(tag = "request_set_niu_coupon_remind", mode = ThreadMode.MAIN, singlePost = true)
    private void onRemindSuccess(String msg) {
        // The coupons are loaded again first, so they show the new reminder state.
        loadWelfareCoupons();
        wealView.showRemindSuccess();
    }

    // ---------------------------------------------------------------- grabbing

    @Override
    public void seckillCoupon(boolean forceRefresh, final String taskId) {
        this.forceRefresh = forceRefresh;
        final String tag = "request_niu_coupon_seckill" + HomeWealPresenterImpl.this.toString();
        // The nonce is renewed only when expired; forceRefresh matters only on that path.
        if (NiuNonceManager.getInstance().isExpired()) {
            NiuNonceManager.getInstance().initNonce(null, forceRefresh, new ResponseCallback() {
                @Override
                public void onSuccess(Object data, String cacheKey) {
                    CouponRequestFactory.INSTANCE.receiveCoupon(
                            NiuNonceManager.getInstance().getNonce(), taskId, tag, null);
                }

                @Override
                public void onFailure(AppException exception, String cacheKey) {
                    AppLogger.errorFormatted(TAG, "seckill initNonce error: " + exception);
                    EventBus.getDefault().post(true, "request_niu_coupon_update");
                    wealView.showErrorToast(AppContext.getAppResources()
                            .getString(R.string.coupon_seckill_failed));
                }
            });
        } else {
            CouponRequestFactory.INSTANCE.receiveCoupon(NiuNonceManager.getInstance().getNonce(),
                    taskId, tag, null);
        }
    }

    @Subscriber(tag = "request_niu_coupon_seckill", mode = ThreadMode.MAIN, singlePost = true)
    private void onSeckillFailed(AppException exception) {
        AppLogger.errorFormatted(TAG, "CouponSeckillFailed-" + exception);
        wealView.showErrorToast(exception.getDescription());
    }

    @Subscriber(tag = "request_niu_coupon_seckill", mode = ThreadMode.MAIN, singlePost = true)
    private void onSeckillSuccess(SimpleModel result) {
        loadWelfareCoupons();
        wealView.showSeckillSuccess();
    }

    // ---------------------------------------------------------------- common coupons, gifts

    /**
     * No request serves the common-coupon cards (CouponInfo lists come only from parsed
     * ExpandInfo results), so the block is told there is nothing and stays hidden.
     */
    @Override
    public void loadCommonCoupons() {
        wealView.showCommonCoupons(null);
    }

    @Override
    public void loadGifts() {
        FilterSetModel.INSTANCE.loadFeatured();
    }

    @Subscriber(tag = "request_recommend_gift")
    private void onGiftsLoaded(PagedList<CollectApp> appList) {
        // A list still loading, without items or empty ends in onNoGiftData; at most 8 are shown.
        if (appList == null || appList.isLoading() || appList.getItems() == null
                || appList.getItems().isEmpty()) {
            wealView.onNoGiftData();
            return;
        }
        List<CollectApp> apps = appList.getItems();
        wealView.showGifts(apps.size() > 8 ? apps.subList(0, 8) : apps);
    }

    @Subscriber(tag = "request_recommend_gift")
    private void onGiftsFailed(AppException e) {
        wealView.onNoGiftData();
    }

    // ---------------------------------------------------------------- navigation

    @Override
    public void login(Activity activity) {
        if (activity != null) {
            CommonUtils.showLoginDialog(activity,
                    AppContext.getAppResources().getString(R.string.look_after_login));
        }
    }

    @Override
    public void useCoupon(Activity activity) {
        if (activity == null) {
            return;
        }
        if (AccountManager2.getInstance().isVerified()) {
            activity.startActivity(new Intent(activity, MyCouponActivity.class));
        } else {
            login(activity);
        }
    }

    @Override
    public void openCouponCenter() {
        Intent intent = new Intent();
        intent.setClass(AppContext.getInstance(), CouponSeckillActivity.class);
        CommonUtils.startActivitySafely(AppContext.getInstance(), intent);
    }
}
