package install;

import app.contract.AppDetailView;
import app.contract.ClickListenerCallback;

import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.presenter.BasePresenter;
import cn.dradaria.lorlavio.view.InstallButtonView;

import state.ButtonState;

/**
 * Presenter behind an install button: the button hands it its view, redraws through it and passes
 * clicks on to it.
 */
public interface InstallPresenter extends BasePresenter, ButtonState {

    void setView(InstallButtonView view);

    InstallButtonView getView();

    void setAppInfo(AppInfoBean appInfo);

    void updateButton(boolean isUpdateProgress);

    void onProgressChanged(int progress);

    void handleClick(Hook hook);

    void setClickListener(ClickListenerCallback listener);

    void setChangeListener(AppDetailView changeListener);

    void setLoginRequired(boolean loginRequired);
}
