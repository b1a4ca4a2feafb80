/*
 * Settings screen that shows a set of toggle rows, cache size, download thread count, version info
 * and links, and hands every user action to a NotificationSwitchPresenter. onCreate builds the
 * views and presenter in initViews, then loadSwitchStates reads stored values from the presenter
 * into the fields and switches. Row taps and switch changes both write back through the
 * presenter's setters. The version row drives an update check through the AppUpdateManager
 * singleton, which this activity attaches to and must detach from in onDestroy. In DEV and TEST
 * builds, a rapid tap sequence reveals a row for choosing the server environment, stored in the
 * "DebugMode" preferences.
 */
package cn.dradaria.lorlavio.ui.usercenter;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import setting.SettingView;

import app.config.EnvConfig;
import app.config.EnvConfig.Environment2;
import app.config2.InstanceProvider;

import app.util2.AppLogger;
import app.util2.AppUpdateManager;
import app.util2.CommonUtils;
import app.util2.HybridAppChecker;
import app.util2.NeoImageLoader;
import app.util2.StorageUtil;

import cn.dradaria.lorlavio.ActivityRegistry;
import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import app.account.AccountManager;
import cn.dradaria.lorlavio.presenter.NotificationSwitchPresenter;
import cn.dradaria.lorlavio.ui.main.basic_mode.SelectModeActivity;
import cn.dradaria.lorlavio.view.NubiaSwitch;
import cn.dradaria.lorlavio.view.ToastUtils;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import java.io.File;
import java.util.HashMap;

import dialog.Dialog2;
import dialog.DialogClickListener;
import dialog.ItemClickListener;

import task.BackgroundTask;

/**
 * Activity implementing SettingView; every lifecycle override wraps the super call in ActivityInfo
 * trace calls so the tracing agent can time each phase.
 */
@Instrumented
public class SettingActivity extends BaseFragmentActivity<NotificationSwitchPresenter> implements SettingView {
    private static final String TAG = "SettingActivity";


    private NubiaSwitch saveDataSwitch = null;
    private NubiaSwitch deletePackageSwitch = null;
    private NubiaSwitch appUpdateSwitch = null;
    private NubiaSwitch contentRecommendSwitch = null;
    private NubiaSwitch personalRecommendSwitch = null;
    private NubiaSwitch downloadNumberSwitch = null;

    private RelativeLayout exitSettingLayout;

    private RelativeLayout autoUpdateLayout;

    private RelativeLayout userAgreementsLayout;
    private RelativeLayout privateProtocolLayout;

    private TextView cacheSizeText;
    private TextView threadNumText;
    private RelativeLayout quickAppLayout;

    private RelativeLayout downloadAddressLayout;

    /**
     * Cached toggle states that mirror the switches; personalRecommend and showDownloadNumber
     * start true, but loadSwitchStates overwrites all six before the screen is used.
     */
    private boolean saveData = false;
    private boolean deletePackage = false;
    private boolean appUpdateNotice = false;
    private boolean contentRecommend = false;
    private boolean personalRecommend = true;
    private boolean showDownloadNumber = true;

    private TextView serverEnvText;
    private String[] serverEnvNames;

    /**
     * Set on any tap of the version row, so onDestroy knows the activity may be attached to
     * AppUpdateManager.
     */
    private boolean versionCheckRequested = false;

    @Override
    protected void onDestroy() {
        // Detach only after a version tap, because attachActivity is reached only from that path;
        // it releases the singleton's hold on this activity.
        if (versionCheckRequested) {
            AppUpdateManager.getInstance().detachActivity(this);
        }
        super.onDestroy();
    }


    /**
     * Single click handler for the navigation and action rows; each case forwards to the presenter
     * or a local helper.
     */
    @Instrumented
    private class MainClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Enter and end calls bracket the whole switch, and no case returns early, so every
            // click produces a matched pair of trace events.
            MethodInfo.onClickEventEnter(v, SettingActivity.class);
            switch (v.getId()) {
                case R.id.tv_about:
                    presenter.openAboutPage(SettingActivity.this);
                    break;
                case R.id.auto_update_layout:
                    presenter.openAutoUpdateSetting(SettingActivity.this);
                    break;
                case R.id.feedback_layout:
                    presenter.openFeedback(SettingActivity.this);
                    break;
                case R.id.about_app:
                    presenter.openAboutApp(SettingActivity.this);
                    break;
                case R.id.check_new_version_layout:
                    // The flag is set before the environment check, so in DEV and TEST it is true
                    // even when handleVersionTap only counts the tap and attaches nothing.
                    versionCheckRequested = true;
                    // DEV and TEST route through the throttled tap counter; PREFORMAL and FORMAL
                    // attach to the update manager on every tap, with toasts enabled so the user
                    // sees the result.
                    switch (EnvConfig.environment) {
                        case DEV:
                        case TEST:
                            handleVersionTap();
                            break;
                        case PREFORMAL:
                        case FORMAL:
                            AppUpdateManager.getInstance().toastEnabled = true;
                            AppUpdateManager.getInstance().attachActivity(SettingActivity.this, true);
                            break;
                    }
                    // Reports the version-row click with a fixed label under the "where" key,
                    // whatever the environment branch did.
                    HashMap<String,Object> reportMap = new HashMap<String,Object>();
                    reportMap.put("where", "\u68c0\u6d4b\u65b0\u7248\u672c");
                    DataAccessManager.reportClick(reportMap);
                    break;
                case R.id.clear_cache_layout:
                    clearCache();
                    break;
                case R.id.thread_cnt_setting:
                    presenter.checkForUpdate(SettingActivity.this);
                    break;
                // Asks for confirmation before logging out; the dialog's listener handles both
                // buttons.
                case R.id.exit_setting:
                    CommonUtils.showSimpleDialog(SettingActivity.this, getString(R.string.confirm_exit_login_title),
                            new DialogClickListener() {
                                @Override
                                public void onClick(Dialog2 dialog, View view) {
                                    switch (view.getId()) {
                                        case R.id.footer_confirm_button:
                                            // A repeated confirm tap returns without clearing data
                                            // or dismissing, so the first tap alone performs the
                                            // logout.
                                            if (CommonUtils.isDoubleClick()) {
                                                return;
                                            }
                                            // Clears local data and finishes the activity, then
                                            // falls through to the close case so the dialog is
                                            // also dismissed.
                                            presenter.clearLocalData();
                                            finish();
                                        case R.id.footer_close_button:
                                            dialog.dismiss();
                                    }
                                }
                            });
                    break;
                case R.id.rv_user_agreements:
                    presenter.openUserAgreement(SettingActivity.this);
                    break;
                case R.id.rv_private_protocol:
                    presenter.openGameCenterPrivacy(SettingActivity.this);
                    break;
                case R.id.rv_privacy_permission_settings:
                    presenter.openPrivacyPermission(SettingActivity.this);
                    break;
                case R.id.server_env_layout:
                    showServerEnvDialog();
                    break;
                case R.id.quickapp_setting:
                    presenter.openHybridSetting(SettingActivity.this);
                    break;
                case R.id.rv_cancel_account:
                    presenter.clearUserData(SettingActivity.this);
                    break;
            }
            MethodInfo.onClickEventEnd();
        }
    }

    /**
     * Lists serverEnvNames in a dialog; picking one stores the choice, logs the user out and
     * relaunches the app so the new server takes effect from a fresh start.
     */
    private void showServerEnvDialog() {
        new Dialog2.Builder(this)
                .setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, serverEnvNames))
                .setOnItemClickListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(Dialog2 dialog, Object item, View view, int position) {

                        Context context = getApplicationContext();
                        // A non-null context is always a Context, so the lookup goes through
                        // XMLParseInstrumentation, which returns the same "DebugMode" preferences.
                        SharedPreferences sp = !(context instanceof Context)
                                ? context.getSharedPreferences("DebugMode", MODE_PRIVATE)
                                : XMLParseInstrumentation.getSharedPreferences(context, "DebugMode", MODE_PRIVATE);
                        SharedPreferences.Editor edit = sp.edit();
                        // Stored one-based: list position 0 (dev) saves 1 and position 3
                        // (pre-formal) saves 4; initViews subtracts 1 when reading it back.
                        edit.putInt("UrlEnv", position + 1);
                        edit.apply();
                        serverEnvText.setText(serverEnvNames[position]);
                        // The order matters. Log out first, reset the hidden-row counter, clear
                        // the registered activities, then start the launcher intent with CLEAR_TOP
                        // so the app restarts against the new environment.
                        AccountManager.getInstance(SettingActivity.this).logout(SettingActivity.this);
                        tapCount = 4 + 1;
                        ActivityRegistry.getInstance().clear();
                        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                })
                .build()
                .show();
    }

    /**
     * Throttles update checks to one per 2 seconds and counts extra taps inside that window to
     * unlock the server environment row.
     */
    private void handleVersionTap() {
        // lastTapTime starts at 0, so the first tap always takes this branch. It starts a check
        // and sets tapCount to 5. lastTapTime is not updated in the else branch, so the 2-second
        // window is measured from that first tap.
        if (System.currentTimeMillis() - lastTapTime > 2000L) {
            lastTapTime = System.currentTimeMillis();
            AppUpdateManager.getInstance().toastEnabled = true;
            AppUpdateManager.getInstance().attachActivity(SettingActivity.this, true);
            tapCount = 4 + 1;
        } else {
            // Example: a tap at t=0 checks and sets the count to 5. Five more taps before t=2000
            // bring it to 0 and show both env views. Once the count is 0 it stays there, so later
            // fast taps do nothing.
            if (0 < tapCount) {
                if (0 == --tapCount) {
                    findViewById(R.id.server_env_line).setVisibility(View.VISIBLE);
                    findViewById(R.id.server_env_layout).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void exitLogin() {
    }

    public void startChangePassword() {
    }

    /**
     * 开启“省流量模式”时，做相关动作
     */
    private void onSaveDataEnabled() {
    }


    public boolean checkNewVersion() {
        return false;
    }

    /**
     * Shows the logout row when true, otherwise removes it from layout with GONE.
     */
    @Override
    public void setExitSettingButton(boolean isExited) {
        exitSettingLayout.setVisibility(isExited ? View.VISIBLE : View.GONE);
    }

    /**
     * View callback that receives a new download thread count and renders it through the same 0–3
     * mapping used at load time.
     */
    @Override
    public void onDownloadThreadNumRefresh(int threadCount) {
        AppLogger.debugFormatted(TAG, "onDownloadThreadNumRefresh");
        updateThreadCountText(threadCount);
    }

    /**
     * State for the hidden tap sequence; tapCount is set to 5 in initViews, in handleVersionTap's
     * slow branch and after an environment switch.
     */
    private long lastTapTime;
    private int tapCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // initViews must run first. It creates the presenter and finds the switches that
        // loadSwitchStates dereferences.
        initViews();
        loadSwitchStates();
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(this.getClass().getName());
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
        ActivityInfo.endPauseActivity(this.getClass().getName());
    }

    @Override
    public void onRestart() {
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
    public void onStart() {
        ActivityInfo.onStartTrace(this.getClass().getName());
        super.onStart();
        ActivityInfo.endStartTrace(this.getClass().getName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }

    /**
     * 加载后台存储的状态
     */
    private void loadSwitchStates() {
        // Each field is read from a presenter getter and then pushed to its switch. The getter
        // paired with each field is fixed here, and RowClickListener and SwitchChangeListener
        // write the same fields through their own setter pairing.
        saveData = presenter.isPersonalRecommendEnabled();
        deletePackage = presenter.isContentRecommendEnabled();
        appUpdateNotice = presenter.isNotifyEnabled();
        contentRecommend = presenter.isWifiAutoDownload();
        personalRecommend = presenter.isSilentInstallEnabled();
        showDownloadNumber = presenter.isAutoInstallEnabled();

        saveDataSwitch.setChecked(saveData);
        deletePackageSwitch.setChecked(deletePackage);
        appUpdateSwitch.setChecked(appUpdateNotice);
        contentRecommendSwitch.setChecked(contentRecommend);
        personalRecommendSwitch.setChecked(personalRecommend);
        downloadNumberSwitch.setChecked(showDownloadNumber);

        // Lets the presenter decide whether the logout row should be shown for the current account
        // state.
        presenter.refreshExitButton();

        int threadCount = InstanceProvider.getInstance().getThreadCount();
        // The thread count shown on first load comes from InstanceProvider rather than the
        // presenter.
        updateThreadCountText(threadCount);
    }

    /**
     * Maps a thread count of 0, 1, 2 or 3 to its label; any other value leaves the previous text
     * unchanged.
     */
    private void updateThreadCountText(int threadCount) {
        switch (threadCount) {
            case 3:
                threadNumText.setText(R.string.thread_cnt_dialog_c3);
                break;
            case 2:
                threadNumText.setText(R.string.thread_cnt_dialog_c2);
                break;
            case 1:
                threadNumText.setText(R.string.thread_cnt_dialog_c1);
                break;
            case 0:
                threadNumText.setText(R.string.thread_cnt_dialog_c0);
                break;
        }
    }

    /**
     * Finds every view, attaches the listeners and fills the static labels. The presenter is
     * created and initialised here, before any listener can fire.
     */
    private void initViews() {
        setTitleResource(R.string.setting);
        searchButtonLayout = (RelativeLayout) findViewById(R.id.search_button_layout);
        searchButtonLayout.setVisibility(View.GONE);
        // Arms the hidden tap counter at 5 so a fresh screen needs the full tap sequence.
        tapCount = 4 + 1;
        presenter = new NotificationSwitchPresenter(this);
        presenter.init();
        MainClickListener listener = new MainClickListener();
        SwitchChangeListener switchListener = new SwitchChangeListener();
        saveDataSwitch = (NubiaSwitch) findViewById(R.id.save_data_switch);
        deletePackageSwitch = (NubiaSwitch) findViewById(R.id.delete_install_package_switch);
        appUpdateSwitch = (NubiaSwitch) findViewById(R.id.application_update_switch);
        contentRecommendSwitch = (NubiaSwitch) findViewById(R.id.content_recommend_switch);
        personalRecommendSwitch = (NubiaSwitch) findViewById(R.id.personal_recommend_switch);
        downloadNumberSwitch = (NubiaSwitch) findViewById(R.id.download_number_switch);

        findViewById(R.id.check_new_version_layout).setOnClickListener(listener);

        cacheSizeText = (TextView) findViewById(R.id.tv_cache_size);
        // The cache directory size is formatted inside the task's runnable, and the label is set
        // through runOnUiThread because views may only be touched on the UI thread.
        BackgroundTask background = new BackgroundTask(new Runnable() {

            @Override
            public void run() {

                String cacheSize = StorageUtil.formatDirectorySize(NeoImageLoader.getCacheDirPath());
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        cacheSizeText.setText(cacheSize);
                    }
                });

            }
        });
        background.start();

        String versionName = CommonUtils.getAppVersionName(this);
        // The version label is set only when a version name is available; otherwise the layout's
        // default text stays.
        if (!TextUtils.isEmpty(versionName)) {
            TextView versionText = (TextView) findViewById(R.id.tv_version_name);
            versionText.setText(getString(R.string.str_current_version) + versionName);
        }
        findViewById(R.id.clear_cache_layout).setOnClickListener(listener);

        findViewById(R.id.thread_cnt_setting).setOnClickListener(listener);

        threadNumText = (TextView) findViewById(R.id.tv_download_thread_num);
        RelativeLayout feedbackBtn = (RelativeLayout) findViewById(R.id.feedback_layout);
        feedbackBtn.setOnClickListener(listener);

        RelativeLayout aboutBtn = (RelativeLayout) findViewById(R.id.tv_about);
        aboutBtn.setOnClickListener(listener);
        // On models where isPptvModel is true, the about row is hidden, though its click listener
        // stays attached.
        if (CommonUtils.isPptvModel()) {
            findViewById(R.id.tv_about).setVisibility(View.GONE);
        }

        RelativeLayout cancelAccountBtn = (RelativeLayout) findViewById(R.id.rv_cancel_account);
        cancelAccountBtn.setOnClickListener(listener);

        exitSettingLayout = (RelativeLayout) findViewById(R.id.exit_setting);
        exitSettingLayout.setOnClickListener(listener);
        downloadAddressLayout = (RelativeLayout) findViewById(R.id.download_address_layout);
        downloadAddressLayout.setOnClickListener(listener);
        saveDataSwitch.setOnChangedListener(switchListener);
        deletePackageSwitch.setOnChangedListener(switchListener);
        appUpdateSwitch.setOnChangedListener(switchListener);
        contentRecommendSwitch.setOnChangedListener(switchListener);
        personalRecommendSwitch.setOnChangedListener(switchListener);
        downloadNumberSwitch.setOnChangedListener(switchListener);
        // setting item click listener
        RowClickListener rowListener = new RowClickListener();
        RelativeLayout autoUpdateLayout = (RelativeLayout) findViewById(R.id.auto_update_layout);
        RelativeLayout saveDataLayout = (RelativeLayout) findViewById(R.id.save_data_layout);
        RelativeLayout deleteFileLayout = (RelativeLayout) findViewById(R.id.delete_install_package_layout);

        TextView DownloadAddressSubtitle = (TextView) findViewById(R.id.download_address_subtitle);
        // The subtitle shows the download folder as the sdcard label, followed by a fixed package
        // folder and "files/apk".
        DownloadAddressSubtitle.setText(getString(R.string.sdcard)+"com.zte.quickgame"+ File.separator+"files/apk");

        RelativeLayout updateReminderLayout = (RelativeLayout) findViewById(R.id.application_update_layout);
        RelativeLayout contentRecommendLayout = (RelativeLayout) findViewById(R.id.content_recommend_layout);
        RelativeLayout personalRecommendLayout = (RelativeLayout) findViewById(R.id.personal_recommend_layout);
        RelativeLayout userModeLayout = (RelativeLayout) findViewById(R.id.user_mode_layout);
        autoUpdateLayout.setOnClickListener(rowListener);
        saveDataLayout.setOnClickListener(rowListener);
        deleteFileLayout.setOnClickListener(rowListener);
        updateReminderLayout.setOnClickListener(rowListener);
        userModeLayout.setOnClickListener(rowListener);
        contentRecommendLayout.setOnClickListener(rowListener);
        personalRecommendLayout.setOnClickListener(rowListener);

        RelativeLayout showDownloadNumberLayout = (RelativeLayout) findViewById(R.id.download_number_layout);
        showDownloadNumberLayout.setOnClickListener(rowListener);
        // 使用自定义的自动更新界面
        this.autoUpdateLayout = (RelativeLayout) findViewById(R.id.auto_update_layout);
        // The auto-update row was given rowListener a few lines above; this second
        // setOnClickListener replaces it, so taps on that row go to MainClickListener and open the
        // presenter's auto-update screen.
        this.autoUpdateLayout.setOnClickListener(listener);

        quickAppLayout = (RelativeLayout) findViewById(R.id.quickapp_setting);
        quickAppLayout.setOnClickListener(listener);

        findViewById(R.id.about_app).setVisibility(View.VISIBLE);
        findViewById(R.id.about_app).setOnClickListener(listener);

        updateQuickAppEntry();

        // Order fixes the meaning of the stored value: index 0 dev, 1 test, 2 formal, 3
        // pre-formal, matching the dialog positions and the UrlEnv value minus one.
        serverEnvNames = new String[]{
                getResources().getString(R.string.server_environment_dev),
                getResources().getString(R.string.server_environment_test),
                getResources().getString(R.string.server_environment_formal),
                getResources().getString(R.string.server_environment_pre_formal)
        };
        // The environment row is wired up only in TEST and DEV builds; elsewhere serverEnvText
        // stays null and the row gets no click listener.
        if (Environment2.TEST == EnvConfig.environment || Environment2.DEV == EnvConfig.environment) {
            serverEnvText = (TextView) findViewById(R.id.tv_server_env);
            Application application = AppContext.getInstance();
            SharedPreferences sp = !(application instanceof Context)
                    ? application.getSharedPreferences("DebugMode", MODE_PRIVATE)
                    : XMLParseInstrumentation.getSharedPreferences(application, "DebugMode", MODE_PRIVATE);
            // With no saved choice, TEST defaults to 2, which shows the test name, and DEV
            // defaults to 1, which shows the dev name. A stored value outside 1–4 would index past
            // serverEnvNames.
            int env = sp.getInt("UrlEnv", EnvConfig.environment == Environment2.TEST ? 2 : 1);
            serverEnvText.setText(serverEnvNames[env - 1]);
            findViewById(R.id.server_env_layout).setOnClickListener(listener);
        }

        userAgreementsLayout = (RelativeLayout) findViewById(R.id.rv_user_agreements);
        userAgreementsLayout.setOnClickListener(listener);

        privateProtocolLayout = (RelativeLayout) findViewById(R.id.rv_private_protocol);
        privateProtocolLayout.setOnClickListener(listener);

        findViewById(R.id.rv_privacy_permission_settings).setOnClickListener(listener);

    }

    /**
     * Shows the quick app entry only when HybridAppChecker reports support, and logs when it hides
     * it.
     */
    private void updateQuickAppEntry() {
        if (HybridAppChecker.isHybridVersionSupported(this)) {
            quickAppLayout.setVisibility(View.VISIBLE);
        } else {
            quickAppLayout.setVisibility(View.GONE);
            AppLogger.debugFormatted(TAG, "not support quickapp");
        }
    }

    /**
     * Handles taps on a whole row. Each toggle case flips the switch's current checked state,
     * saves it through the presenter and updates the switch to match. The user mode row opens
     * SelectModeActivity instead.
     */
    @Instrumented
    private class RowClickListener implements View.OnClickListener {
        @Override
        public void onClick(View event) {
            MethodInfo.onClickEventEnter(event, SettingActivity.class);
            switch (event.getId()) {
                case R.id.save_data_layout:
                    // The new value is taken from the switch rather than the cached field, so the
                    // row and the switch cannot disagree after a tap.
                    saveData = !saveDataSwitch.isChecked();
                    presenter.setAutoInstall(saveData);
                    saveDataSwitch.setChecked(saveData);
                    break;
                case R.id.delete_install_package_layout:
                    deletePackage = !deletePackageSwitch.isChecked();
                    presenter.setWifiAutoDownload(deletePackage);
                    deletePackageSwitch.setChecked(deletePackage);
                    break;
                case R.id.application_update_layout:
                    appUpdateNotice = !appUpdateSwitch.isChecked();
                    presenter.setBackgroundUpdateEnabled(appUpdateNotice);
                    appUpdateSwitch.setChecked(appUpdateNotice);
                    break;
                case R.id.content_recommend_layout:
                    contentRecommend = !contentRecommendSwitch.isChecked();
                    presenter.setContentRecommend(contentRecommend);
                    contentRecommendSwitch.setChecked(contentRecommend);
                    break;
                case R.id.personal_recommend_layout:
                    personalRecommend = !personalRecommendSwitch.isChecked();
                    presenter.setPersonalRecommend(personalRecommend);
                    personalRecommendSwitch.setChecked(personalRecommend);
                    break;
                case R.id.download_number_layout:
                    showDownloadNumber = !downloadNumberSwitch.isChecked();
                    presenter.setSilentInstall(showDownloadNumber);
                    downloadNumberSwitch.setChecked(showDownloadNumber);
                    break;
                case R.id.user_mode_layout:
                    startActivity(new Intent(SettingActivity.this, SelectModeActivity.class));
                    break;
                default:
                    break;
            }
            MethodInfo.onClickEventEnd();
        }
    }

    /**
     * Handles direct switch flips. Each switch id goes to the public setter for that setting,
     * which forwards the new status to the presenter.
     */
    private class SwitchChangeListener implements NubiaSwitch.OnChangedListener {
        @Override
        public void onChanged(NubiaSwitch view, boolean status) {
            switch (view.getId()) {
                case R.id.save_data_switch:
                    // The save-data hook runs only when the switch turns on, before the value is
                    // saved.
                    if (status) {
                        onSaveDataEnabled();
                    }
                    setSaveData(status);
                    break;
                case R.id.delete_install_package_switch:
                    setDeletePackage(status);
                    break;
                case R.id.application_update_switch:
                    setAppUpdateNotice(status);
                    break;
                case R.id.content_recommend_switch:
                    setContentRecommend(status);
                    break;
                case R.id.personal_recommend_switch:
                    setPersonalRecommend(status);
                    break;
                case R.id.download_number_switch:
                    setShowDownloadNumber(status);
                    break;
            }
        }
    }

    /**
     * Each of these setters forwards one value to the presenter method paired with it in
     * RowClickListener, so both input paths save a setting the same way.
     */
    public void setSaveData(boolean saveData) {
        presenter.setAutoInstall(saveData);
    }

    public void setDeletePackage(boolean deletePackage) {
        presenter.setWifiAutoDownload(deletePackage);
    }

    public void setAppUpdateNotice(boolean appUpdateNotice) {
        presenter.setBackgroundUpdateEnabled(appUpdateNotice);
    }

    public void setContentRecommend(boolean contentRecommend) {
        presenter.setContentRecommend(contentRecommend);
    }

    public void setPersonalRecommend(boolean personalRecommend) {
        presenter.setPersonalRecommend(personalRecommend);
    }

    public void setShowDownloadNumber(boolean showDownloadNumber) {
        presenter.setSilentInstall(showDownloadNumber);
    }

    /**
     * Starts the clear in the background and returns at once, updating the UI and reporting the
     * click without waiting for the delete.
     */
    public void clearCache() {
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queueing
        // behind them on the serial executor.
        new ClearCacheTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // The size label is blanked immediately and is never refilled, because onPostExecute
        // ignores the computed size.
        cacheSizeText.setText("");
        ToastUtils.show(R.string.clear_cache_result, Toast.LENGTH_SHORT);
        HashMap<String,Object> reportMap = new HashMap<String,Object>();
        reportMap.put("where", "\u6e05\u9664\u7f13\u5b58");
        DataAccessManager.reportClick(reportMap);
    }

    /**
     * Pauses image loading, deletes the image cache directory, resumes loading, then measures the
     * directory again.
     */
    class ClearCacheTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            // Loading is paused so the image loader does not write into the directory while it is
            // being deleted.
            NeoImageLoader.getInstance().pauseLoading();
            StorageUtil.deleteRecursively(NeoImageLoader.getCacheDirPath());
            NeoImageLoader.getInstance().resumeLoading();
            // The remaining size is returned as the task result, but onPostExecute only calls
            // super, so it is not shown anywhere.
            return StorageUtil.formatDirectorySize(NeoImageLoader.getCacheDirPath());
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }
}
