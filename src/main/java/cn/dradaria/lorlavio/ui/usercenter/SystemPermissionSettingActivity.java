/*
 * Shows whether storage, phone and notification permissions are granted and sends the user to this
 * app's page in the system settings to change them. onCreate inflates the layout and then calls
 * init, which binds the rows and status labels and hides the rows that do not apply to the running
 * Android version. onResume fills each label with either the granted text or the go-to-settings
 * text. onResume runs again when the user comes back from the settings screen, so the labels pick
 * up any change made there. Each lifecycle override wraps its super call in ActivityInfo trace
 * calls.
 */
package cn.dradaria.lorlavio.ui.usercenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dradaria.lorlavio.base.BaseFragmentActivity;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.zte.quickgame.R;

import app.device.Logger;

import permission.PermissionUtils;

import app.notification.DownloadNotificationManager;

@Instrumented
public class SystemPermissionSettingActivity extends BaseFragmentActivity {

  /**
   * Set in init and read in onResume; onCreate runs init before the first onResume, so these are
   * non-null by then.
   */
  private TextView phonePermissionStatus;

  private TextView storagePermissionStatus;

  private RelativeLayout storagePermissionLayout;

  private TextView notificationPermissionStatus;

  private RelativeLayout phonePermissionLayout;

  private RelativeLayout notificationPermissionLayout;

  private RelativeLayout searchButtonLayout2;

  private RelativeLayout backLayout2;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The start and end trace calls bracket super.onCreate, layout inflation and init, so the
    // traced span covers all of the screen setup.
    ActivityInfo.startTraceActivity(getClass().getName());
    super.onCreate(savedInstanceState);
    Logger.log("SystemPermissionSettingActivity", "onCreate");
    setContentView(R.layout.activity_system_permission_settings);
    init();
    ActivityInfo.endTraceActivity(getClass().getName());
  }

  @Override
  protected void onResume() {
    ActivityInfo.resumeActivity(getClass().getName());
    super.onResume();
    // The three checks are independent; for example, storage granted with phone denied shows the
    // granted text on one row and the go-to-settings text on the other.
    if (PermissionUtils.hasStoragePermission(this)) {
      storagePermissionStatus.setText(getString(R.string.permission_granted));
    } else {
      storagePermissionStatus.setText(getString(R.string.go_settings));
    }
    if (PermissionUtils.hasPhonePermission(this)) {
      phonePermissionStatus.setText(getString(R.string.permission_granted));
    } else {
      phonePermissionStatus.setText(getString(R.string.go_settings));
    }
    if (DownloadNotificationManager.getInstance().areNotificationsEnabled()) {
      notificationPermissionStatus.setText(getString(R.string.permission_granted));
    } else {
      notificationPermissionStatus.setText(getString(R.string.go_settings));
    }
    ActivityInfo.endResumeTrace(getClass().getName());
  }

  @Override
  public void finish() {
    super.finish();
    ActivityInfo.finishActivity(getClass().getName());
  }

  @Override
  public void onPause() {
    ActivityInfo.pauseActivity(getClass().getName());
    super.onPause();
    ActivityInfo.endPauseActivity(getClass().getName());
  }

  @Override
  public void onRestart() {
    ActivityInfo.onReStartTrace(getClass().getName());
    super.onRestart();
    ActivityInfo.endReStartTrace(getClass().getName());
  }

  @Override
  public void onStart() {
    ActivityInfo.onStartTrace(getClass().getName());
    super.onStart();
    ActivityInfo.endStartTrace(getClass().getName());
  }

  @Override
  public void onStop() {
    super.onStop();
    ActivityInfo.stopActivity();
  }

  private void init() {
    setTitleResource(R.string.system_permission_settings);
    // One listener instance is shared by every row that is given a click handler, and its onClick
    // does not look at which view was tapped.
    PermissionClickListener listener = new PermissionClickListener();
    searchButtonLayout2 = findViewById(R.id.search_button_layout);
    // The search button is hidden on this screen.
    searchButtonLayout2.setVisibility(View.GONE);
    backLayout2 = findViewById(R.id.re_back);
    backLayout2.setOnClickListener(listener);
    storagePermissionLayout = findViewById(R.id.storage_permission_layout);
    storagePermissionLayout.setOnClickListener(listener);
    // On API 33 (TIRAMISU) and above the storage row is hidden, while API 32 still shows it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      storagePermissionLayout.setVisibility(View.GONE);
    }
    phonePermissionLayout = findViewById(R.id.phone_permission_layout);
    phonePermissionLayout.setOnClickListener(listener);
    notificationPermissionLayout = findViewById(R.id.notification_permission_layout);
    notificationPermissionLayout.setOnClickListener(listener);
    // This is the opposite of the storage test above, so API 33 shows the notification row and
    // hides the storage row.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
      notificationPermissionLayout.setVisibility(View.GONE);
    }
    storagePermissionStatus = findViewById(R.id.storage_permission_status_tv);
    phonePermissionStatus = findViewById(R.id.phone_permission_status_tv);
    notificationPermissionStatus = findViewById(R.id.notification_permission_status_tv);
  }

  // Every permission row leads to the app's page in the system settings.
  @Instrumented
  private class PermissionClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
      // The enter and end calls bracket the handler so that the click is traced.
      MethodInfo.onClickEventEnter(view, SystemPermissionSettingActivity.class);
      openAppDetailsSettings();
      MethodInfo.onClickEventEnd();
    }
  }

  private void openAppDetailsSettings() {
    try {
      Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      Uri uri =
          Uri.fromParts("package", getPackageName(), null);
      intent.setData(uri);
      startActivity(intent);
    } catch (Exception e) {
      // If startActivity throws, for example because no activity handles the intent, the exception
      // is only printed and the tap has no visible effect.
      e.printStackTrace();
    }
  }

  @Override
  public void onClick(View view) {
    // Only the back row's id closes the screen; any other view id is ignored.
    int id = view.getId();
    if (id == R.id.re_back) {
      finish();
    }
  }

}
