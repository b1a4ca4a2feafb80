package viewapi;

/**
 * The coupon center page (flash-sale coupons), as presenterapi.CouponPresenter drives it.
 */
public interface CouponSeckillView {

    void onTimeSyncSuccess(long serverTimeOffset);

    void onTimeSyncFailed();

    /** data is the coupon list (app.config2.AppList), null when there is none. */
    void onLoadSuccess(Object data);

    void onLoadError(String message);

    void onLoadNoNet();

    void onSeckillSuccess();

    void onSeckillFailed(String message);

    void onRemindSuccess();

    void onRemindFailed(String message);
}
