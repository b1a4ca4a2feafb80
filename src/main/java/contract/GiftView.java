package contract;

import cn.dradaria.lorlavio.presenter.ExchangeState;

/**
 * A gift button as GiftPresenter drives it. The presenter's calls (updateState, showCaptcha,
 * onCaptchaUnavailable, showForbidden, showLoginHint, showSuccessDialog) are the button's own
 * methods under other names; each of them hands on to the one the button implements.
 */
public interface GiftView {

    void showByStatus(ExchangeState status);

    /** Asks for the picture code (the captcha image, as base64 or url). */
    void showVerificationDialog(int codeType, String code, boolean displayTip);

    void showCheckFailedDialog();

    void showMessageDialog(String content);

    /** Asks the user to sign in with the message. */
    void showToast(String message);

    /** The exchange worked: shows the gift code to copy. */
    void showCouponDialog(String content, String couponSn);

    default void updateState(ExchangeState status) {
        showByStatus(status);
    }

    default void showCaptcha(int codeType, String code, boolean displayTip) {
        showVerificationDialog(codeType, code, displayTip);
    }

    default void onCaptchaUnavailable() {
        showCheckFailedDialog();
    }

    default void showForbidden(String content) {
        showMessageDialog(content);
    }

    default void showLoginHint(String message) {
        showToast(message);
    }

    default void showSuccessDialog(String content, String couponSn) {
        showCouponDialog(content, couponSn);
    }
}
