package presenterapi;

import android.app.Activity;

import cn.dradaria.lorlavio.presenter.BasePresenter;

/**
 * Presenter of the coupon center page.
 */
public interface CouponPresenter extends BasePresenter {

    /** Syncs the clock with the server, for the flash-sale countdowns. */
    void start();

    /** Loads the coupon list again from its start. */
    void resetPage();

    /**
     * Grabs the coupon with the given task id; forceRefresh renews an expired nonce by force (the
     * screen passes whether it may go online now).
     */
    void seckill(boolean forceRefresh, String tid);

    /** Asks to be reminded when the coupon's sale starts; an expired nonce is renewed by force. */
    void remind(boolean forceRefresh, String tid);

    void login(Activity activity);

    /** Goes to where the user's coupons can be used. */
    void useCoupon(Activity activity);
}
