/*
 * Drives the coupon centre screen. start() settles the clock offset, resetPage() loads the coupon
 * list, seckill() grabs a coupon and remind() sets a reminder. Each request goes out through
 * EventPoster or CouponRequestFactory. Its answer comes back through the event-bus subscribers
 * below, which are matched by tag and by the type of the posted object and call CouponSeckillView
 * on the main thread. Grabbing and reminding first renew the NiuNonceManager nonce when it has
 * expired, and a successful grab or reminder reloads the list through resetPage().
 */
package presenterimpl;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.NoConnectionError;
import com.zte.quickgame.R;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import app.config2.AppList;
import app.config2.SimpleModel;
import app.request.ResponseCallback;
import app.util2.CommonUtils;
import app.util2.EventPoster;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.model.CouponRequestFactory;
import cn.dradaria.lorlavio.model.NiuNonceManager;
import cn.dradaria.lorlavio.presenter.BasePresenter2;
import cn.dradaria.lorlavio.ui.usercenter.MyCouponActivity;
import cn.dradaria.lorlavio.utils.AppException;

import presenterapi.CouponPresenter;
import viewapi.CouponSeckillView;

/**
 * The coupon center (all coupons, request_get_niu_coupon_all). A logged-in user's requests carry
 * the coupon nonce, which is renewed when it has expired; grabbing and reminders need it.
 */
public class CouponPresenterImpl extends BasePresenter2 implements CouponPresenter {

    private final CouponSeckillView view;
    /**
     * Sends the network time request of start(); its answer arrives at the two
     * request_sync_net_time subscribers.
     */
    private final EventPoster eventPoster = new EventPoster();
    /**
     * Whether an expired nonce is renewed by force (the screen passes whether it may go online
     * now); the last value given to seckill, reused when the list renews the nonce.
     */
    private boolean forceRefresh;

    /**
     * The forceRefresh given here is only the starting value: seckill() overwrites it, and
     * resetPage() reads it when it must renew an expired nonce.
     */
    public CouponPresenterImpl(CouponSeckillView view, boolean forceRefresh) {
        this.view = view;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public void start() {
        // With automatic time in the China time zone the device clock is taken as right.
        if (CommonUtils.isAutoTime() && CommonUtils.isE8TimeZone()) {
            // A zero offset means the device time is used as it is, and no time request is sent.
            view.onTimeSyncSuccess(0L);
        } else {
            eventPoster.post("request_sync_net_time");
        }
    }

    /**
     * Receives the Long answer. A null or non-positive time leaves the offset at 0. For a server
     * time of 1,000,500 ms and a device time of 1,000,000 ms, the offset is 500.
     */
    @Subscriber(tag = "request_sync_net_time", mode = ThreadMode.MAIN)
    private void onNetTimeSyncSuccess(Long timeMill) {
        long offset = 0L;
        if (timeMill != null && timeMill > 0) {
            offset = timeMill - System.currentTimeMillis();
        }
        NiuNonceManager.getInstance().setTimeOffset(offset);
        view.onTimeSyncSuccess(offset);
    }

    /**
     * Shares the tag of the success subscriber; an AppException answer comes here instead, and no
     * offset is stored.
     */
    @Subscriber(tag = "request_sync_net_time", mode = ThreadMode.MAIN)
    private void onNetTimeSyncFailed(AppException exception) {
        view.onTimeSyncFailed();
    }

    @Override
    public void resetPage() {
        // There are three cases. An unverified account asks with a null nonce. A verified account
        // with an expired nonce renews it first, forcing as the forceRefresh field says. Otherwise
        // the nonce already held is used at once.
        if (!AccountManager2.getInstance().isVerified()) {
            CouponRequestFactory.INSTANCE.createNiuCouponRequest(null).execute(Integer.MAX_VALUE);
        } else if (NiuNonceManager.getInstance().isExpired()) {
            // The list request is sent only from inside the callback, after the renewal has
            // answered.
            NiuNonceManager.getInstance().initNonce(null, forceRefresh, new ResponseCallback() {
                @Override
                public void onSuccess(Object data, String tag) {
                    CouponRequestFactory.INSTANCE.createNiuCouponRequest(NiuNonceManager.getInstance().getNonce())
                            .execute(Integer.MAX_VALUE);
                }

                @Override
                public void onFailure(AppException exception, String tag) {
                    // Without a nonce the list is shown as to a logged-out user.
                    CouponRequestFactory.INSTANCE.createNiuCouponRequest(null).execute(Integer.MAX_VALUE);
                }
            });
        } else {
            CouponRequestFactory.INSTANCE.createNiuCouponRequest(NiuNonceManager.getInstance().getNonce())
                    .execute(Integer.MAX_VALUE);
        }
    }

    @Subscriber(tag = "request_get_niu_coupon_all", mode = ThreadMode.MAIN)
    private void onCouponListLoaded(AppList coupons) {
        view.onLoadSuccess(coupons);
    }

    @Subscriber(tag = "request_get_niu_coupon_all", mode = ThreadMode.MAIN)
    private void onCouponListFailed(AppException exception) {
        // The choice goes by AppException type and code. Type 1 caused by Volley's
        // NoConnectionError shows the no-network state. Type 5 with code 0 goes to onLoadSuccess
        // with null. Any other error shows getMessage().
        if (exception.getType() == 1 && exception.getCause() instanceof NoConnectionError) {
            view.onLoadNoNet();
        } else if (exception.getType() == 5 && exception.getCode() == 0) {
            // the server has no coupons: an empty list
            view.onLoadSuccess(null);
        } else {
            view.onLoadError(exception.getMessage());
        }
    }

    @Override
    public void seckill(boolean forceRefresh, final String tid) {
        // Kept so that a later resetPage() renews an expired nonce the same way this grab did.
        this.forceRefresh = forceRefresh;
        // A valid nonce sends the grab at once; otherwise the grab waits for renewal, and a failed
        // renewal reports a fixed string rather than the exception text.
        if (NiuNonceManager.getInstance().isExpired()) {
            NiuNonceManager.getInstance().initNonce(null, forceRefresh, new ResponseCallback() {
                @Override
                public void onSuccess(Object data, String tag) {
                    CouponRequestFactory.INSTANCE.receiveCoupon(NiuNonceManager.getInstance().getNonce(), tid,
                            "request_niu_coupon_seckill", null);
                }

                @Override
                public void onFailure(AppException exception, String tag) {
                    view.onSeckillFailed(AppContext.getAppResources().getString(R.string.coupon_seckill_failed));
                }
            });
        } else {
            CouponRequestFactory.INSTANCE.receiveCoupon(NiuNonceManager.getInstance().getNonce(), tid,
                    "request_niu_coupon_seckill", null);
        }
    }

    @Subscriber(tag = "request_niu_coupon_seckill", mode = ThreadMode.MAIN)
    private void onSeckillSuccess(SimpleModel result) {
        // The list is reloaded before the view hears of the success, so the grabbed coupon's new
        // state is fetched.
        resetPage();
        view.onSeckillSuccess();
    }

    @Subscriber(tag = "request_niu_coupon_seckill", mode = ThreadMode.MAIN)
    private void onSeckillFailed(AppException exception) {
        // Seckill and reminder failures show getDescription(), while list failures show
        // getMessage().
        view.onSeckillFailed(exception.getDescription());
    }

    @Override
    public void remind(boolean forceRefresh, final String tid) {
        if (NiuNonceManager.getInstance().isExpired()) {
            // Renewal here always forces (true) and leaves the forceRefresh field unchanged.
            NiuNonceManager.getInstance().initNonce(null, true, new ResponseCallback() {
                @Override
                public void onSuccess(Object data, String tag) {
                    CouponRequestFactory.INSTANCE.requestCouponCode(NiuNonceManager.getInstance().getNonce(), tid,
                            "request_set_niu_coupon_remind", null);
                }

                @Override
                public void onFailure(AppException exception, String tag) {
                    view.onRemindFailed(AppContext.getAppResources().getString(R.string.coupon_set_reminder_failed));
                }
            });
        } else {
            CouponRequestFactory.INSTANCE.requestCouponCode(NiuNonceManager.getInstance().getNonce(), tid,
                    "request_set_niu_coupon_remind", null);
        }
    }

    @Subscriber(tag = "request_set_niu_coupon_remind", mode = ThreadMode.MAIN)
    private void onRemindSuccess(String message) {
        resetPage();
        view.onRemindSuccess();
    }

    @Subscriber(tag = "request_set_niu_coupon_remind", mode = ThreadMode.MAIN)
    private void onRemindFailed(AppException exception) {
        view.onRemindFailed(exception.getDescription());
    }

    @Override
    public void login(Activity activity) {
        // A null activity does nothing, as in useCoupon().
        if (activity != null) {
            CommonUtils.showLoginDialog(activity, AppContext.getAppResources().getString(R.string.look_after_login));
        }
    }

    @Override
    public void useCoupon(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, MyCouponActivity.class));
        }
    }
}
