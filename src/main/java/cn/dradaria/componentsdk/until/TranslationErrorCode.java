package cn.dradaria.componentsdk.until;

import cn.dradaria.componentsdk.constant.ErrorCode;

/**
 * Turns the pay component's internal result codes into the codes its callers get
 * (payment.PaymentManager.handlePayResult): 0 paid, 10001 cancelled by the user, 10002 failed,
 * 10004 the pay service must be installed or upgraded, -1 any other error. Codes the pay back end
 * already answers in the caller's range (10001 to 10008) pass unchanged, so only the back end can
 * answer "paid".
 */
public final class TranslationErrorCode {
    public static final int PAY_SUCCESS = 0;
    public static final int PAY_CANCEL = 10001;
    public static final int PAY_FAILED = 10002;
    public static final int PAY_SERVICE_UPGRADE = 10004;
    public static final int PAY_ERROR = -1;

    private TranslationErrorCode() {
    }

    public static int translate(int code) {
        if (code == ErrorCode.SUCCESS) {
            return PAY_SUCCESS;
        }
        if (code >= 10001 && code <= 10008) {
            return code;
        }
        switch (code) {
            case ErrorCode.USER_CANCEL_PAY:
                return PAY_CANCEL;
            case ErrorCode.PAY_NOT_INSTALL:
            case ErrorCode.PACKAGE_INVALID:
            case ErrorCode.START_SILENT_INSTALL:
            case ErrorCode.START_NORMAL_INSTALL:
            case ErrorCode.START_FORCE_UPDATE:
            case ErrorCode.ASSETS_APK_READ_ERROR:
            case ErrorCode.INSTALL_FAILED:
                return PAY_SERVICE_UPGRADE;
            case ErrorCode.PAY_FAIL:
                return PAY_ERROR;
            default:
                return PAY_FAILED;
        }
    }
}
