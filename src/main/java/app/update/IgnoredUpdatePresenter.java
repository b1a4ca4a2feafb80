/*
 * Loads one of two update lists on the shared worker thread and shows it on the main thread.
 * getData queues message 5, onMessage queries by mode and posts the list on the EventBus, and
 * showUpdateSoftAll stores and renders it. When a listed package starts downloading, the presenter
 * queues message 4 so that package's ignored flag is set to 0 off the main thread.
 */
package app.update;

import android.os.Message;

import app.ui.IgnoredUpdateView;

import cn.dradaria.lorlavio.data.VersionBean;
import cn.dradaria.lorlavio.model.AppVersionModel;
import cn.dradaria.lorlavio.model.BaseList;
import cn.dradaria.lorlavio.model.InstallationPackage;

import app.config2.UpdatePackageManager;

import app.util2.CommonUtils;

import version.VersionListener;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * presenter to process ignored updates
 */
public class IgnoredUpdatePresenter extends PackageUpdatePresenter
    implements VersionListener {
  private IgnoredUpdateView view;
  private List<AppVersionModel> updateList;
  private int mode;

  public IgnoredUpdatePresenter(IgnoredUpdateView view, int mode) {
    this.view = view;
    this.mode = mode;
  }

  @Override protected void onMessage(Message message) {
    switch (message.what) {
      case 5: {
        BaseList<AppVersionModel> versionList;
        // Mode 1 reads ignored updates; any other mode, including 2, reads compatible updates.
        if (mode == 1) {
          versionList = UpdatePackageManager.getInstance().queryIgnoredUpdates();
        } else {
          versionList = UpdatePackageManager.getInstance().queryCompatibleUpdates();
        }
        // onMessage runs on the worker thread, so the result is posted under this tag to reach the
        // main-thread subscriber below.
        EventBus.getDefault()
            .post(versionList.getList(), "tag_show_ignore_update_soft");
        break;
      }
      case 4: {
        String packageName = (String) message.obj;
        UpdatePackageManager.getInstance().setIgnored(packageName, 0);
        break;
      }
    }
  }

  @Override public void getData() {
    view.onDataLoading();
    postEmptyMessage(5);
  }

  @Subscriber(mode = ThreadMode.MAIN, tag = "tag_show_ignore_update_soft")
  private void showUpdateSoftAll(List<AppVersionModel> updates) {
    view.onLoadSuccess();
    // The stored list is what statusChange matches incoming download events against.
    updateList = updates;
    if (updateList.size() == 0) {
      view.showNoData();
    } else {
      view.showUpdateSoft(updateList);
    }
  }

  @Subscriber(mode = ThreadMode.ASYNC, tag = "download_state_changed")
  private void statusChange(InstallationPackage appInfo) {
    // Runs on an EventBus async thread; mode 2 never reacts, and nothing happens before the first
    // list arrives.
    if (mode == 2 || CommonUtils.isListEmpty(updateList)) {
      return;
    }

    for (AppVersionModel model : updateList) {
      VersionBean versionBean = model.getVersion();
      // Only the first matching package that is currently downloading is handled; events in other
      // states are ignored.
      if (appInfo.getPackageName().equals(versionBean.getPackageName()) && appInfo.isDownloading()) {
        onVersionChanged(versionBean);
        break;
      }
    }
  }

  @Override public void onVersionChanged(VersionBean version) {
    postMessage(4, version.getPackageName());
  }
}
