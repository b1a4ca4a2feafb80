/*
 * Shows an upgrade prompt over a transparent, otherwise empty screen, built from the VersionData
 * and APK path passed in the launching intent, and finishes the activity from the dialog's dismiss
 * listener. The install button records the install for a fixed package name and hands the APK path
 * to InstallUtil. On ZTE devices an observer on the system setting navigation_bar_state is
 * registered before the dialog is built. The initial build and each later setting change both set
 * the footer strip's bottom margin to the navigation bar height and show or hide that strip.
 * onDestroy clears the handler's queue and unregisters the observer.
 */
package cn.dradaria.lorlavio;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.utils.InstallUtil;
import cn.dradaria.upgrade.model.VersionData;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import app.util2.AppLogger;
import app.util2.CommonUtils;
import app.util2.DeviceUtils;
import app.util2.ScreenUtils;

import java.lang.ref.WeakReference;

import dialog.Dialog2;
import dialog.DialogCancelListener2;
import dialog.DialogClickListener;
import dialog.DialogContentView;

/**
 * Most lifecycle overrides wrap their super call in paired ActivityInfo trace calls keyed by the
 * class name, so those calls must stay on either side of the super call.
 */
@Instrumented
public class UpgradeActivity extends BaseFragmentActivity {

  /**
   * Set from the "data" extra in onCreate and passed straight to showUpdateDialog.
   */
  private VersionData versionData;
  /**
   * Set from the "path" extra; the install button's click handler reads it later, so it must be
   * set before the dialog is shown.
   */
  private String apkPath;
  /**
   * Created lazily and only on ZTE devices, so it stays null elsewhere; that is why unregistering
   * checks it first.
   */
  private ZteNavigationBarObserver mNavigationObserver;
  /**
   * Supplies the looper that delivers the observer's onChange calls; it is created while onCreate
   * runs, so changes arrive on that thread.
   */
  private ActivityWeakHandler mHandler;
  /**
   * Shared by showUpdateDialog and the observer, and null until the footer is inflated, so the
   * observer checks it before use.
   */
  private LinearLayout mFooterUpdateLayout;

  @Override
  protected void onCreate(Bundle savedInstance) {
    ActivityInfo.startTraceActivity(this.getClass().getName());
    super.onCreate(savedInstance);
    // A bare transparent root keeps the activity itself invisible, so only the dialog is seen.
    LinearLayout rootLayout = new LinearLayout(this);
    int color = UpgradeActivity.this.getResources().getColor(R.color.transparent);
    rootLayout.setBackgroundColor(color);
    setContentView(rootLayout);

    Intent intent = getIntent();
    if (null != intent) {
      versionData = intent.getParcelableExtra("data");
      apkPath = intent.getStringExtra("path");
      // The observer is registered before the dialog is built, so a change notification arriving
      // this early finds mFooterUpdateLayout still null and is skipped by the observer's guard.
      registerZteNavigationBarObserver();
      showUpdateDialog(versionData);
    } else {
      finish();
    }
    ActivityInfo.endTraceActivity(this.getClass().getName());
    }

  @Override
  public void finish() {
    super.finish();
    ActivityInfo.finishActivity(this.getClass().getName());
  }


  /**
   * Gives the observer a looper; it defines no message handling of its own.
   */
  private static class ActivityWeakHandler extends Handler {
    public ActivityWeakHandler(Activity activity) {
      new WeakReference<Activity>(activity);
    }
  }

  @Override
  public void onStart(){
    ActivityInfo.onStartTrace(this.getClass().getName());
    super.onStart();
    ActivityInfo.endStartTrace(this.getClass().getName());
  }
  @Override
  public void onRestart(){
    ActivityInfo.onReStartTrace(this.getClass().getName());
    super.onRestart();
    ActivityInfo.endReStartTrace(this.getClass().getName());
  }
  @Override
  public void onResume() {
    ActivityInfo.resumeActivity(this.getClass().getName());
    super.onResume();
    ActivityInfo.endResumeTrace(this.getClass().getName());
  }

  @Override
  public void onPause() {
    ActivityInfo.pauseActivity(this.getClass().getName());
    super.onPause();
    ActivityInfo.endPauseActivity(this.getClass().getName());
  }
  @Override
  public void onStop() {
    super.onStop();
    ActivityInfo.stopActivity();
  }


  /**
   * Builds the content view and footer, wires the click and dismiss listeners, then shows the
   * dialog; the dismiss listener's finish() is what ends the activity.
   */
  private void showUpdateDialog(VersionData newVersionData) {
    AppLogger.debugFormatted("UpgradeActivity", "showDialog");
    String description = newVersionData.getDescription();

    View contentView = XMLParseInstrumentation.inflate(LayoutInflater.from(this), R.layout.update_content_dialog, null);
    TextView titleText = (TextView) contentView.findViewById(R.id.content_title);
    titleText.setText(R.string.str_update_title);
    final TextView contentText = (TextView) contentView.findViewById(R.id.content_c);
    contentText.setText(description);
    final View rootView = contentView;
    // The line count is only known after layout, so sizing is deferred with post. A 3-line
    // description gets WRAP_CONTENT, while 6 or more lines pin the content area to the ns_100_dp
    // dimension's height.
    contentText.post(new Runnable() {
      @Override
      public void run() {
        int lineCount = contentText.getLineCount();
        View contentListView = rootView.findViewById(R.id.layout_content_id);
        LinearLayout.LayoutParams params = null;
        if (lineCount < 6) {
          params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
          int height = AppContext.getAppResources().getDimensionPixelOffset(R.dimen.ns_100_dp);
          params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        contentListView.setLayoutParams(params);
      }
    });

    final TextView codeText = (TextView) contentView.findViewById(R.id.content_a);
    String vc = newVersionData.getVersionName();
    // An empty or null version name hides the line and clears its text instead of formatting an
    // empty value.
    if (!TextUtils.isEmpty(vc)) {
      codeText.setText(String.format(AppContext.getContext().getString(R.string.str_update_code), vc));
      codeText.setVisibility(View.VISIBLE);
    } else {
      codeText.setText("");
      codeText.setVisibility(View.GONE);
    }
    final TextView readyText = (TextView) contentView.findViewById(R.id.ready_tx);
    String ready= AppContext.getAppResources().getString(R.string.ready_update);
    readyText.setText(ready);
    readyText.setVisibility(View.GONE);
    final TextView timeText = (TextView) contentView.findViewById(R.id.content_b);
    String date = newVersionData.getPublishDate();
    // Only values longer than 10 characters are used, cut to their first 10. "-0" is replaced
    // before "-", so a leading zero in the month or day is dropped: month 07 and day 15 become
    // ".7.15". A value of 10 characters or fewer leaves the line empty, and the line is hidden
    // afterwards either way.
    if (!TextUtils.isEmpty(date) && date.length() > 10) {
      date = date.substring(0, 10);
      date = date.replace("-0", ".").replace("-", ".");
      timeText.setText(String.format(AppContext.getContext().getString(R.string.str_update_time), date));
    } else {
      timeText.setText("");
    }
    timeText.setVisibility(View.GONE);

    View footerView = XMLParseInstrumentation.inflate(LayoutInflater.from(UpgradeActivity.this), R.layout.footer_update, null);
    Button closeButton = (Button) footerView.findViewById(R.id.button_cancel);
    // A forced update only relabels the close button; the click handler still just cancels the
    // dialog.
    if (newVersionData.isForceUpdate()) {
      closeButton.setText(getString(R.string.exit));
    }
    Button actionButton = (Button) footerView.findViewById(R.id.button_do);
    actionButton.setText(getString(R.string.update_right_now_install));
    int bottomPadding = ScreenUtils.getBottomPadding(this);
    Dialog2.Builder builder = new Dialog2.Builder(UpgradeActivity.this).setContentHolder(new DialogContentView(contentView)).setBackgroundColor(R.color.transparent).setCancelable(true).setPadding(0, 0, 0, bottomPadding).setFooter(footerView).setOnClickListener(new DialogClickListener() {
      @Override
      public void onClick(Dialog2 dialog, View v) {
        switch (v.getId()) {
          case R.id.button_cancel:
            dialog.cancel();
            break;
          case R.id.button_do:
            dialog.dismiss();
            // The package name is fixed rather than taken from versionData, and the install is
            // recorded before InstallUtil is called.
            String packageName = "com.zte.quickgame";
            CommonUtils.recordInstall(packageName, apkPath);
            InstallUtil.install(apkPath);
            break;
          default:
            return;
        }
      }
    });

    // Uses the same margin and visibility rule as the observer's onChange, applied once at build
    // time, so the two must be changed together. With the bar closed, the margin is 0 and the
    // strip is GONE.
    mFooterUpdateLayout = (LinearLayout) footerView.findViewById(R.id.footer_update_bottom);
    if (null != mFooterUpdateLayout) {
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mFooterUpdateLayout.getLayoutParams());
      layoutParams.setMargins(0, 0, 0, getZteNavigationBarHeight());
      mFooterUpdateLayout.setLayoutParams(layoutParams);
      mFooterUpdateLayout.setVisibility(isZteNavigationOpen() ? View.VISIBLE : View.GONE);
    }

    builder.setOnDismissListener(new DialogCancelListener2() {
      @Override
      public void onDismiss(Dialog2 dialog) {
        AppLogger.debugFormatted("UpgradeActivity", "onDismiss ");
        finish();
      }
    }).setShowAnimation(R.anim.slide_in_bottom);     // 切换对话框的显示动画
    builder.create().show();
  }

  /**
   * Returns the platform's navigation_bar_height dimension in pixels only on API 17+ while the ZTE
   * bar reads as open; every other case gives 0.
   */
  private int getZteNavigationBarHeight() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      if (isZteNavigationOpen()) {
        int barHeight = 0;
        Resources resources = getResources();
        int resIdofBar = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        barHeight = resources.getDimensionPixelSize(resIdofBar);
        AppLogger.debugFormatted("UpgradeActivity", "getZteNavigationBarHeight " + barHeight);
        return barHeight;
      }
    }
    return 0;
  }

  /**
   * Always false on non-ZTE devices; otherwise only a stored value of exactly 1 counts as open. A
   * missing setting keeps -1, is logged, and reads as closed, as do 0 and any other value.
   */
  private boolean isZteNavigationOpen() {
    if (!DeviceUtils.isZteDevice()) {
      return false;
    }
    int navigationBarState = -1;
    try {
      navigationBarState = Settings.System.getInt(getContentResolver(), "navigation_bar_state");
    } catch (Settings.SettingNotFoundException e) {
      AppLogger.errorFormatted("UpgradeActivity", "ZteNavigationBarObserver onChange meet exception:" + e.getMessage());
    }
    AppLogger.infoFormatted("UpgradeActivity", "isZteNavigationOpen " + navigationBarState);
    if (navigationBarState == 1) {
      return true;
    }
    return false;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Dropping all pending callbacks and messages keeps queued observer work from running after
    // destruction.
    if (mHandler != null) {
      mHandler.removeCallbacksAndMessages(null);
    }
    unregisterZteNavigationBarObserver();
  }

  /**
   * Registers only on ZTE devices and reuses an existing handler and observer.
   * notifyForDescendants is true, so URIs below the setting's URI also notify. A failure is logged
   * and swallowed, leaving the footer with its build-time layout.
   */
  private void registerZteNavigationBarObserver() {
    if (DeviceUtils.isZteDevice()) {
      Uri uri = Uri.parse("content://settings/system/navigation_bar_state");
      if (mHandler == null) {
        mHandler = new ActivityWeakHandler(this);
      }
      if (mNavigationObserver == null) {
        mNavigationObserver = new ZteNavigationBarObserver(mHandler);
      }
      try {
        getContentResolver().registerContentObserver(uri, true, mNavigationObserver);
      } catch (Exception e) {
        AppLogger.errorFormatted("UpgradeActivity", "registZteNavigationBarObserver meet exception:" + e.getMessage());
      }
    }
  }

  /**
   * Does nothing when no observer was ever created, as on non-ZTE devices; errors are logged
   * instead of thrown during onDestroy.
   */
  private void unregisterZteNavigationBarObserver() {
    if (mNavigationObserver != null) {
      try {
        getContentResolver().unregisterContentObserver(mNavigationObserver);
      } catch (Exception e) {
        AppLogger.errorFormatted("UpgradeActivity", "unRegistZteNavigationBarObserver meet exception:" + e.getMessage());
      }
    }
  }

  /**
   * An inner class, so it can reach the activity's footer field and the navigation helpers.
   */
  private class ZteNavigationBarObserver extends ContentObserver {

    public ZteNavigationBarObserver(Handler handler) {
      super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
      super.onChange(selfChange);
      AppLogger.infoFormatted("UpgradeActivity", "ZteNavigationBarObserver onChange" + selfChange);
      // Rereads the setting and the bar height on each notification rather than using selfChange,
      // which carries no value.
      if (null != mFooterUpdateLayout) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mFooterUpdateLayout.getLayoutParams());
        layoutParams.setMargins(0, 0, 0, getZteNavigationBarHeight());
        mFooterUpdateLayout.setLayoutParams(layoutParams);
        mFooterUpdateLayout.setVisibility(isZteNavigationOpen() ? View.VISIBLE : View.GONE);
      }

    }
  }

}
