/*
 * Drives the screen listing all available updates and its update-all action. getData shows
 * loading, starts the update check service and queues message 5; the worker thread queries all
 * updates plus two totals and posts the list, which showUpdateSoftAll stores in updates and
 * renders. setLoading, after a confirmation dialog, either pauses the ready list or splits updates
 * into ordinary ones and ones flagged 32-bit-only, warning about the latter before startUpdates
 * hands the chosen list to the installation manager. Download state events refresh only the
 * all-updating flag, while a new list also refreshes the size summary.
 */
package app.update;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import version.VersionUpdateCallback;
import app.ui.UpdateView;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.data.VersionBean;
import cn.dradaria.lorlavio.model.AppVersionModel;
import cn.dradaria.lorlavio.model.BaseList;
import cn.dradaria.lorlavio.model.DownloadStatus;
import cn.dradaria.lorlavio.model.InstallationPackage;
import cn.dradaria.lorlavio.model.InstallationPackageManager;
import cn.dradaria.lorlavio.presenter.AbiStatus;
import cn.dradaria.lorlavio.service.CheckUpdateService;
import cn.dradaria.lorlavio.ui.usercenter.AutoUpdateSettingActivity;
import cn.dradaria.lorlavio.utils.AppException;
import cn.dradaria.lorlavio.view.ToastUtils;

import com.android.volley.NoConnectionError;
import com.zte.quickgame.R;

import app.config2.InstanceProvider;
import app.config2.UpdatePackageManager;

import app.launcher.UnreadMarkManager;

import app.util2.CommonUtils;
import app.device.Logger;

import permission.PermissionUtils;

import dialog.Dialog2;
import dialog.DialogCancelListener2;
import dialog.DialogClickListener;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class UpdateCheckPresenter extends PackageUpdatePresenter
    implements VersionUpdateCallback {

  private UpdateView view;
  /**
   * Set when setLoading is called before any list has been stored, and consumed by
   * showUpdateSoftAll once one arrives.
   */
  private boolean pendingAllUpdate;
  private List<AppVersionModel> updates;
  /**
   * True only while every listed update is active or installing; it decides whether the update-all
   * action pauses or starts.
   */
  private boolean allSelected;
  private int updateCount;
  private int ignoredCount;

  /**
   * Holds the list most recently chosen to start; setLoading refills it or pauses it, and the
   * warning dialog may replace it with all updates.
   */
  private List<AppVersionModel> readyList = new ArrayList<AppVersionModel>();

  public UpdateCheckPresenter(UpdateView view) {
    this.view = view;
  }

  /**
   * sum up the remaining sizes of the given updates
   *
   * @param modules list of app version model
   */
  private long getRemainingBytes(List<AppVersionModel> modules) {
    long remain = 0L;
    for (AppVersionModel appInfo : modules) {
      VersionBean bean = appInfo.getVersion();
      // Entries with size type 0 add nothing; for the rest, a total of 100 with 40 downloaded adds
      // 60.
      if (bean.getSizeType() == 0) {
        continue;
      }
      remain += (bean.getTotalSize() - bean.getDownloadedSize());
    }
    return remain;
  }

  /**
   * get number of updating items
   *
   * @return number of updates
   */
  private int getUpdatingCount() {
    int count = 0;
    for (int i = 0; i < updates.size(); i++) {
      InstallationPackage record = updates.get(i).getAppInfo();
      // An update counts as running when its package is active or in the installation status.
      if (record.isActive() || record.getStatus() == DownloadStatus.STATUS_IN_INSTALLTION) {
        ++count;
      }
    }
    Logger.debugFormatted("UpdatePresenterImp", "getUpdatingNumber: %d", count);
    return count;
  }

  /**
   * pause all updates
   */
  private void pauseUpdates(List<AppVersionModel> list) {
    List<InstallationPackage> records = new ArrayList<InstallationPackage>();
    for (AppVersionModel info : list) {
      records.add(info.getAppInfo());
    }
    InstallationPackageManager.getInstance().pauseAll(records);
  }

  private void updateView(boolean forceUpdate) {
    if (CommonUtils.isListEmpty(updates)) {
      return;
    }

    int total = updates.size();
    int updating = getUpdatingCount();
    // With 3 updates and 3 running the flag becomes true; with 2 of 3 running, or none running, it
    // is false.
    if (updating > 0 && updating == total) {
      allSelected = true;
    } else {
      allSelected = false;
    }

    view.setAllUpdating(allSelected);

    if (forceUpdate) {
      long remaingSize = getRemainingBytes(updates);
      // A positive byte total is shown with flag true; otherwise the summary falls back to the
      // update count with flag false, so 0 bytes left over 4 updates shows 4.
      if (remaingSize > 0L) {
        view.showUpdateSummary(remaingSize, true);
      } else {
        view.showUpdateSummary(total, false);
      }
    }
  }

  /**
   * show update warning
   *
   * @param list list of softs to update
   */
  private void showUpdateWarning(List<AppVersionModel> list) {
    // Without a current activity no dialog can be shown, so the ordinary updates already in
    // readyList start at once and the 32-bit-only ones are left out.
    if (AppContext.getInstance() == null || AppContext.getInstance().getCurrentActivity() == null) {
      Logger.errorFormatted("UpdatePresenterImp", "showUpdateWarningDialog with null activity");
      startUpdates(readyList);
      return;
    }

    String message = String.format(
        AppContext.getInstance().getString(R.string.dialog_update_abi_32_warning_content),
        list.size());

    CommonUtils.showDialog(AppContext.getInstance().getCurrentActivity(),
        AppContext.getInstance().getString(R.string.dialog_update_abi_32_warning_title), message,
        AppContext.getInstance().getString(R.string.dialog_update_abi_32_warning_cancel),
        AppContext.getInstance().getString(R.string.dialog_update_abi_32_warning_confirm),
        new DialogClickListener() {
          @Override public void onClick(final Dialog2 dialog, View view) {
            switch (view.getId()) {
              case R.id.footer_confirm_button:
                dialog.dismiss();
                // Confirming replaces readyList with every update, 32-bit-only ones included;
                // closing keeps only the ordinary ones, and both paths then reach startUpdates.
                readyList.clear();
                readyList.addAll(updates);
                break;

              case R.id.footer_close_button:
                dialog.dismiss();
                break;

              default:
                // Clicks on any other view leave the dialog open and start nothing.
                return;
            }
            startUpdates(readyList);
          }
        }, null, null);
  }

  /**
   * start updates
   */
  private void startUpdates(List<AppVersionModel> recordList) {
    // Without a network only a toast is shown and no update starts.
    if (!CommonUtils.isNetworkAvailable(AppContext.getInstance())) {
      ToastUtils.show(R.string.load_no_net, Toast.LENGTH_SHORT);
      return;
    }

    // A fresh copy is handed on, so later clear and addAll calls on readyList do not change the
    // list passed to the manager and to the hook.
    List<AppVersionModel> list = new ArrayList<AppVersionModel>();

    for (AppVersionModel info : recordList) {
      list.add(info);
    }

    InstallationPackageManager.getInstance().restorePackages(list);

    onUpdatesStarting(list);
  }

  @Subscriber(mode = ThreadMode.MAIN, tag = "tag_check_update_error")
  private void showError(AppException e) {
    // Only a type 1 error caused by a Volley no-connection error shows the offline state; every
    // other error shows its description.
    if (e.getType() == 1 && e.getCause() instanceof NoConnectionError) {
      view.showNoNetwork();
    } else {
      view.onLoadError(e.getDescription());
    }
  }

  @Subscriber(mode = ThreadMode.MAIN, tag = "tag_show_update_softs_all")
  private void showUpdateSoftAll(List<AppVersionModel> list) {
    Logger.infoFormatted("UpdatePresenterImp", "showUpdateSoftAll updateList.size: " + list.size());
    view.onLoadSuccess();
    updates = list;
    // The empty state needs the list and both stored totals to be zero; with an empty list but a
    // nonzero total, the list view is still shown.
    if (updates.size() == 0 && updateCount == 0 && ignoredCount == 0) {
      view.showNoData();
    } else {
      view.showUpdateList(this.updates, updateCount, ignoredCount);
      if (pendingAllUpdate) {
        // Replaying with true means the replayed request can only start updates, never pause them.
        setLoading(true);
        pendingAllUpdate = false;
      }
    }

    updateView(true);
  }

  @Subscriber(mode = ThreadMode.MAIN, tag = "download_state_changed")
  private void statusChange(InstallationPackage appInfo) {

    if (CommonUtils.isListEmpty(updates)) {
      return;
    }

    for (AppVersionModel model : updates) {
      VersionBean versionBean = model.getVersion();
      if (appInfo.getPackageName().equals(versionBean.getPackageName())) {
        // Only the all-updating flag is refreshed here; the size summary stays as it was until the
        // next list arrives.
        updateView(false);
        break;
      }
    }
  }

  @Override public void setLoading(boolean isFromNotification) {
    Logger.infoFormatted("UpdatePresenterImp",
        "clickAllUpdate isFromNotification:" + isFromNotification);
    if (updates == null) {
      // A request made before the first list is stored is remembered here for showUpdateSoftAll to
      // replay.
      pendingAllUpdate = true;
    }
    if (CommonUtils.isListEmpty(updates)) {
      Logger.infoFormatted("UpdatePresenterImp", "doAllUpdate() updateVersionBeans empty ");
      return;
    }
    Logger.infoFormatted("UpdatePresenterImp", "doAllUpdate() updateVersionBeans size :%d ",
        updates.size());
    // Updates are started or paused only inside the confirmation callback; a request from the
    // notification or the shortcut only starts them.
    if (PermissionUtils.shouldConfirm()) {
      PermissionUtils.confirm(null, new DialogCancelListener2() {
        @Override public void onAction(final Dialog2 dialog) {
          // With every update already running, a user request pauses readyList; a notification
          // request in that state does nothing.
          if (allSelected && !isFromNotification) {
            Logger.infoFormatted("UpdatePresenterImp", "doAllUpdate() " + "pauseAll");
            pauseUpdates(readyList);
          } else if (!allSelected) {
            Logger.infoFormatted("UpdatePresenterImp", "doAllUpdate() " + "updateAll or " +
                "show warning");

            readyList.clear();
            List<AppVersionModel> abi32List = new ArrayList<AppVersionModel>();
            for (AppVersionModel appInfo : updates) {
              // apps that need the 32-bit ABI warning are held back
              if (AbiStatus.isAbi32Only(appInfo.getVersion())) {
                abi32List.add(appInfo);
              } else {
                readyList.add(appInfo);
              }
            }
            if (abi32List.size() > 0) {
              showUpdateWarning(abi32List);
            } else {
              startUpdates(readyList);
            }
          }
        }
      });
    }
  }

  @Override protected void onMessage(Message message) {
    switch (message.what) {
      case 3: {
        String packageName = (String) message.obj;
        // Runs on the worker thread and passes 1 as the flag, where the ignored-list presenter
        // passes 0.
        UpdatePackageManager.getInstance().setIgnored(packageName, 1);
      }
      break;
      case 5: {
        BaseList<AppVersionModel> versionList =
            UpdatePackageManager.getInstance().queryAllUpdates();
        BaseList<AppVersionModel> ignoreList =
            UpdatePackageManager.getInstance().queryIgnoredUpdates();
        // Runs on the worker thread: updateCount takes the ignored-update total and ignoredCount
        // the compatible-update total, both read by showUpdateSoftAll after the post below.
        updateCount = ignoreList.getTotal();
        ignoredCount = UpdatePackageManager.getInstance().queryCompatibleUpdates().getTotal();

        EventBus.getDefault()
            .post(versionList.getList(), "tag_show_update_softs_all");
      }
      break;
      default:
        break;
    }
  }

  @Override public void onVersionReceived(VersionBean versionBean) {
    // The package name is queued as message 3 so the flag is written on the worker thread.
    postMessage(3, versionBean.getPackageName());
  }

  @Override public void onCancel() {
    InstanceProvider.getInstance().dismiss();
  }

  /**
   * Hook called with the copied list after packages are restored; the base reports one update-all
   * event, and subclasses add to it.
   */
  protected void onUpdatesStarting(List<AppVersionModel> list) {
    DataAccessManager.reportAllUpdate();
  }

  @Override public void getData() {
    view.onDataLoading();
    UnreadMarkManager.getInstance().refreshCount();
    postEmptyMessage(5);
    // Besides the local query, a fresh update check is started each time the data is requested.
    CheckUpdateService.start(AppContext.getInstance());
  }

  @Override public void refresh(String pageKey) {
    super.refresh(pageKey);
    CheckUpdateService.start(AppContext.getInstance());
  }

  @Override public void showUpdateDialog(Context context) {
    // Dismisses whatever InstanceProvider is showing, then opens the auto-update settings screen.
    InstanceProvider.getInstance().dismiss();
    Intent autoUpdateMethodIntent = new Intent();
    autoUpdateMethodIntent.setClass(context, AutoUpdateSettingActivity.class);
    context.startActivity(autoUpdateMethodIntent);
  }
}
