package contract;

import app.svip2.SvipCard;

import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.GiftBean;
import cn.dradaria.lorlavio.data.GiftCouponBean;

/**
 * The gift detail screen as GiftDetailPresenter drives it.
 */
public interface GiftDetailView {

    void onDataLoading();

    void onLoadSuccess();

    void onLoadError(String message);

    void loadingNoNet();

    void showAppInfo(AppInfoBean appInfo);

    void showGiftInfo(GiftBean gift);

    /** The code the user got by exchanging points for the gift. */
    void showMyExchangeDetail(GiftCouponBean coupon);

    /** The code the user picked up. */
    void showMyPickUpDetail(GiftCouponBean coupon);

    void onLoginSuccess();

    void onLoginFailed();

    void onLogout();

    /** The SVIP card offered to join, null when there is none. */
    void updateSvipCardView(SvipCard card);

    void updateSvipJoinedView();

    void updateSvipNotJoinView();

    void updateSvipOutOfDateView();
}
