/*
 * Declares the home screen presenter: loading user info, refreshing banner and home content,
 * visibility and network-state callbacks, opening management and welfare screens, default keywords
 * and patch topics.
 */
package cn.dradaria.lorlavio.ui.main;

import android.content.Context;

import cn.dradaria.lorlavio.presenter.BasePresenter;

public interface HomePresenterApi extends BasePresenter {

    public void loadUserInfo(Context context);

    /**
     * 刷新banner
     *
     */
    public void refreshBanner();

    public void refreshHome();

    public void onContextReady(Context context);

    public void setVisible(boolean isVisible);

    public void openManageActivity(Context context);

    public void openWelfare(Context context);

    public void loadDefaultKeywords();

    public void requestPatchTopic();

    public void onStatusChanged(boolean isNetworkAvailable);
}
