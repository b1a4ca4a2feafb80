package cn.dradaria.lorlavio.view;

import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.InstallationPackage;
import cn.dradaria.lorlavio.presenter.AppDownloadState;

import install.InstallPresenter;

import state.ButtonState;

/** An install button as its presenter sees it. */
public interface InstallButtonView {

    /** Redraws the button for the presenter's state of the package. */
    void update(ButtonState presenter, AppDownloadState downloadState, InstallationPackage packageInfo,
                boolean isAward, boolean animate);

    void setInstallPresenter(InstallPresenter presenter);

    void setHook(Hook hook);

    void setTag(Object tag);

    Object getTag();
}
