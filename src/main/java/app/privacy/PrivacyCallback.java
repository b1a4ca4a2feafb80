package app.privacy;

import privacy.PrivacyInfo;

/**
 * @ClassName: PrivacyCallback
 * @Description: 隐私协议回调
 */
public interface PrivacyCallback {
    /**
     * Called with the loaded info on success.
     */
    void onLoaded(PrivacyInfo info);

    /**
     * Failure carries no cause.
     */
    void onFailed();
}
