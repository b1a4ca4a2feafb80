/*
 * Pushes two counts to the manage view. One is the number of packages waiting, connecting,
 * downloading or paused. The other is the number of compatible updates. init shows both once after
 * super.init. After that, the main-thread bus handlers keep the counts current: downloads are
 * recounted on each state change, and the update count is taken as sent.
 */
package impl;

import java.util.List;

import app.config2.UpdatePackageManager;
import app.presenter.RankPresenter;

import cn.dradaria.lorlavio.model.AppVersionModel;
import cn.dradaria.lorlavio.model.DownloadStatus;
import cn.dradaria.lorlavio.model.InstallationPackage;
import cn.dradaria.lorlavio.model.InstallationPackageManager;
import cn.dradaria.lorlavio.presenter.BasePresenter2;

import view.ManageView;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * Keeps the manage page's badges current: the downloads in progress, recounted on every download
 * state change, and the available updates.
 */
public class ManagePresenter extends BasePresenter2 implements RankPresenter {
    private final ManageView view;

    public ManagePresenter(ManageView view) {
        this.view = view;
    }

    @Override
    public void init() {
        super.init();
        showDownloadNumber();
        List<AppVersionModel> updates = UpdatePackageManager.getInstance().queryCompatibleUpdates().getList();
        // A null update list is shown as 0.
        view.showUpdateNumber(updates == null ? 0 : updates.size());
    }

    private void showDownloadNumber() {
        // Waiting and paused packages count alongside the active ones.
        List<InstallationPackage> downloading = InstallationPackageManager.getInstance().getPackagesByStatus(
                DownloadStatus.STATUS_WAITING, DownloadStatus.STATUS_CONNECT,
                DownloadStatus.STATUS_DOWNLOADING, DownloadStatus.STATUS_PAUSE);
        view.showDownloadNumber(downloading.size());
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "download_state_changed")
    private void onDownloadStateChanged(InstallationPackage task) {
        // The changed task itself is not read; the whole count is taken again from the package
        // manager.
        showDownloadNumber();
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "update_number")
    private void onUpdateNumber(int size) {
        view.showUpdateNumber(size);
    }
}
