package app.contract;

import cn.dradaria.lorlavio.data.VersionBean;
import cn.dradaria.lorlavio.presenter.AppDownloadState;

/**
 * Told when the user presses an install button, with the state the button was in.
 */
public interface ClickListenerCallback {

    void onClick(AppDownloadState state, VersionBean versionBean);
}
