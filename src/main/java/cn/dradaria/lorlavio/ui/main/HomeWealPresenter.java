package cn.dradaria.lorlavio.ui.main;

import android.app.Activity;

import cn.dradaria.lorlavio.presenter.ListPresenter;

/**
 * Presenter of the welfare page: the campaign list (getData / loadMore) and the coupon and gift
 * blocks above it. Results reach the page through HomeWealView.
 */
public interface HomeWealPresenter extends ListPresenter {

    /** Loads the campaign list from its first page. */
    void loadCampaignFirstPage();

    /** Loads the welfare (flash-sale) coupons. */
    void loadWelfareCoupons();

    /** Loads the common coupons. */
    void loadCommonCoupons();

    /** Loads the recommended gifts. */
    void loadGifts();

    /** Syncs the clock with the server, for the coupon countdowns. */
    void syncTime();

    /**
     * Grabs a coupon.
     *
     * @param forceRefresh whether an expired nonce is renewed by force
     * @param taskId the coupon's task id
     */
    void seckillCoupon(boolean forceRefresh, String taskId);

    /**
     * Asks to be reminded when a coupon's sale starts; false cancels the pending permission
     * request instead.
     */
    void remindCoupon(boolean enabled, String taskId);

    /** Shows the login prompt. */
    void login(Activity activity);

    /** Goes to where the user's coupons can be used. */
    void useCoupon(Activity activity);

    /** Opens the coupon center. */
    void openCouponCenter();
}
