/*
 * Callbacks for login-state outcomes: loaded, load error with message, failed login and logout.
 */
package app.usercenter;

/**
 * 登录状态  的view接口
 */
public interface LoginStateView {

    void onLoadSuccess();

    void onLoadError(String errorMsg);

    void onLoginFailed();

    void onLogout();
}
