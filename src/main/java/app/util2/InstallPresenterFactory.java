package app.util2;

import app.contract.ClickListenerCallback;

import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.data.VersionBean;
import cn.dradaria.lorlavio.presenter.InstallButtonPresenter;

/**
 * Makes the presenter behind an install button for one app (or one update), optionally with
 * the hook that records where it was shown and a listener for its clicks.
 */
public class InstallPresenterFactory {

    public InstallButtonPresenter create(AppInfoBean appInfo) {
        return new InstallButtonPresenter(appInfo);
    }

    public InstallButtonPresenter createPresenter(AppInfoBean appInfo) {
        return create(appInfo);
    }

    public InstallButtonPresenter createInstallPresenter(AppInfoBean appInfo) {
        return create(appInfo);
    }

    public InstallButtonPresenter getPresenter(AppInfoBean appInfo) {
        return create(appInfo);
    }

    public InstallButtonPresenter createWithHook(AppInfoBean appInfo, Hook hook) {
        return new InstallButtonPresenter(appInfo, hook);
    }

    public InstallButtonPresenter create(AppInfoBean appInfo, ClickListenerCallback listener) {
        InstallButtonPresenter presenter = new InstallButtonPresenter(appInfo);
        presenter.setClickListener(listener);
        return presenter;
    }

    public InstallButtonPresenter createInstallPresenterWithCallback(AppInfoBean appInfo, ClickListenerCallback listener) {
        return create(appInfo, listener);
    }

    public InstallButtonPresenter createWithListener(AppInfoBean appInfo, ClickListenerCallback listener) {
        return create(appInfo, listener);
    }

    /** The presenter of an update entry; the listener hears its clicks. */
    public InstallButtonPresenter create(VersionBean version, ClickListenerCallback listener) {
        return new InstallButtonPresenter(version, listener);
    }
}
