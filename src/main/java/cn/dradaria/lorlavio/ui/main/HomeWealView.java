package cn.dradaria.lorlavio.ui.main;

import java.util.List;

import cn.dradaria.lorlavio.model.CollectApp;

import coupon.CouponInfo;

/**
 * The welfare page (HomeWealFragment) as HomeWealPresenterImpl reports to it: the clock sync, the
 * welfare coupons (onLoad*), grabbing and reminders, the common coupons and the recommended gifts.
 * The campaign list itself goes through the page's list callbacks (ListDataView).
 */
public interface HomeWealView {

    /** Network time minus device time in ms; 0 when the device clock is taken as right. */
    void onTimeSyncSuccess(long timeOffset);

    void onTimeSyncFailed();

    /** The welfare coupons (an app.config2.AppList). */
    void onLoadSuccess(Object data);

    void onLoadError(String msg);

    void onLoadNoData();

    void onLoadNoNet();

    void showRemindSuccess();

    /** A reminder could not be set; msg is the reason. */
    void showToast(String msg);

    void showSeckillSuccess();

    /** A coupon could not be grabbed; msg is the reason. */
    void showErrorToast(String msg);

    /** null or empty hides the common-coupon block. */
    void showCommonCoupons(List<CouponInfo> coupons);

    /** At most 8 apps with gifts. */
    void showGifts(List<CollectApp> gifts);

    void onNoGiftData();
}
