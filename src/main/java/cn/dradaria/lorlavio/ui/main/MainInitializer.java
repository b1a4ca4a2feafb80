package cn.dradaria.lorlavio.ui.main;

import cn.dradaria.lorlavio.model.AppVersionModel;

import app.util2.AppLogger;

/**
 * The automatic update as the application starts it: once init() has registered it, it hears the
 * update checks and download state changes; each further app it starts is marked as an automatic
 * update.
 */
public class MainInitializer extends AutoUpdatePresenter {

    @Override
    protected void startUpdateTask(AppVersionModel appVersion) {
        AppLogger.infoFormatted("MainInitializer", "startUpdateTask " + appVersion.getVersion().getName());
        appVersion.putExtra("updateType", "autoUpdate");
    }
}
