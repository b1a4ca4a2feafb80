/*
 * Backs the settings screen. Getters and setters map each option onto a flag in the SettingsStore
 * fetched once in the constructor. Some setters also notify the server, push registration or the
 * unread-mark updater, and the open methods start the related screens with Intents. A logout event
 * from the bus makes the view exit its logged-in state.
 */
package cn.dradaria.lorlavio.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import analytics.AnalyticsTracker;
import app.config2.InstanceProvider;
import app.config2.SettingsStore;
import app.sign.ui.DownloadThreadModeDialog;
import app.launcher.UnreadMarkManager;
import app.config3.UrlConfig;
import app.request.ApiClient;
import app.request.PrivacyManager;
import app.request.ResponseCallback;
import app.util2.AppLogger;
import app.util2.CommonUtils;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.WebViewActivity;
import cn.dradaria.lorlavio.feedback.FeedbackActivity;
import app.account.AccountManager;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.ui.usercenter.AboutAppActivity;
import cn.dradaria.lorlavio.ui.usercenter.AutoUpdateSettingActivity;
import cn.dradaria.lorlavio.ui.usercenter.SystemPermissionSettingActivity;
import cn.dradaria.lorlavio.utils.AppException;

import com.zte.quickgame.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class SettingPresenter extends BasePresenter2{

    private setting.SettingView view = null;
    private SettingsStore settings = null;

    public SettingPresenter(setting.SettingView view){
        this.view = view;
        settings = InstanceProvider.getInstance();
    }

    /**
     * A shared callback for the server update in setPersonalRecommend; it only logs the outcome.
     */
    private ResponseCallback callback = new ResponseCallback() {
        @Override
        public void onSuccess(Object object, String tag) {
            AppLogger.infoFormatted("NeoSettingPresenter", "onSuccess tag:" + tag + ",data:" + object);
        }

        @Override
        public void onFailure(AppException exception, String tag) {
            AppLogger.errorFormatted("NeoSettingPresenter", "onError tag:" + tag + ",exception:" + exception.getMessage());
        }
    };

    /**
     * Runs on the main thread when a logout result is posted; the view exits login whatever the
     * success value is.
     */
    @Subscriber(tag = "request_check_logout", mode = ThreadMode.MAIN)
    private void nubiaLogout(boolean success) {
        AppLogger.infoArgs("nubiaLogout:%s", success);
        view.exitLogin();
    }

    public void clearUserData(Context context){
        AccountManager.getInstance(context).logout(context);
    }

    public void clearLocalData(){
        AccountManager2.getInstance().clearAccountOnExpire();
    }

    public boolean isNotifyEnabled() {
        return settings.isReady();
    }

    /**
     * Reads isEnabled, while setWifiAutoDownload writes through setShowTips.
     */
    public boolean isWifiAutoDownload() {
        return settings.isEnabled();
    }

    public boolean isContentRecommendEnabled() {
        return settings.isChecked();
    }

    public boolean isAutoInstallEnabled() {
        return settings.isRegistered();
    }

    public void refreshExitButton() {
        // The current verification state is passed so the view can set the exit button to match.
        boolean bRegisted = AccountManager2.getInstance().isVerified();
        view.setExitSettingButton(bRegisted);
    }

    public boolean isSilentInstallEnabled() {
        return settings.isCompact();
    }

    public boolean isPersonalRecommendEnabled() {
        return settings.isFirstLaunch();
    }

    public void setBackgroundUpdateEnabled(boolean enable) {
        // The flag is stored before unread-mark updates are resumed or suspended to match it.
        settings.setLargeIcons(enable);
        if(enable){
            UnreadMarkManager.getInstance().resumeUpdates();
        }else{
            UnreadMarkManager.getInstance().suspendUpdates();
        }
    }

    public void setContentRecommend(boolean isContentRecommend) {
        // The choice is stored locally and sent to the server as setting type 2 with null extras.
        // Push is then registered or unregistered to match.
        settings.setAutoInstall(isContentRecommend);
        ApiClient.getInstance().sendSetting(
                2, isContentRecommend, null, null);
        if(isContentRecommend){
            try{
                String userId = null;
                // A verified user registers under their numeric id as a string; otherwise the
                // alias resource string is used as the id.
                if (AccountManager2.getInstance().isVerified()) {
                    userId = AccountManager2.getInstance().getUserId() + "";
                } else {
                    userId = AppContext.getAppResources().getString(R.string.alias);
                }

                // The same two fixed topics are sent with every registration.
                List<String> topics = new ArrayList<String>();
                topics.add("topic1");
                topics.add("topic2");
                AppLogger.errorFormattedArgs("NeoSettingPresenter","setContentRecommend, registerPush:%s,%s,%s",
                        UrlConfig.getAppId(),
                        UrlConfig.getAppKey(),
                        userId);
                AnalyticsTracker.registerPush(AppContext.getInstance(),
                        UrlConfig.getAppId(),
                        UrlConfig.getAppKey(),
                        topics,
                        userId);

            }catch(Exception e){
                // Any exception during registration is logged and swallowed, so the stored setting
                // and the server call stand.
                AppLogger.error("initMessageManager failed");
            }
        }else{
            AppLogger.errorFormatted("NeoSettingPresenter","setContentRecommend, unRegisterPush");
            AnalyticsTracker.unregisterPush(AppContext.getInstance());
        }
    }

    public void setWifiAutoDownload(boolean isAutoDownload) {
        settings.setShowTips(isAutoDownload);
    }

    public void setPersonalRecommend(boolean isPersonalRecommend) {
        // Stored locally, then sent to the server under the "setPersonalRecommend" tag; the shared
        // callback only logs the result.
        settings.setAutoUpdate(isPersonalRecommend);
        ApiClient.getInstance().updateSetting(isPersonalRecommend,
                "setPersonalRecommend", callback);
    }

    public void setAutoInstall(boolean isAutoInstall) {
        settings.setWifiOnly(isAutoInstall);
    }

    public void setSilentInstall(boolean isSilentInstall) {
        settings.setCollapsed(isSilentInstall);
    }

    public void checkForUpdate(Context context) {
        new DownloadThreadModeDialog(context).show();
    }

    /**
     * Opens the about URL in WebViewActivity, with the about string as the title extra.
     */
    public void openAboutPage(Context context) {
        Intent intent = new Intent();
        intent.putExtra("webview_title", context.getString(R.string.about));
        intent.putExtra("webview_load_url", UrlConfig.getAboutUrl());
        intent.setClass(context, WebViewActivity.class);
        context.startActivity(intent);
    }

    public void openAboutApp(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AboutAppActivity.class);
        context.startActivity(intent);
    }

    public void openFeedback(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    public void openPrivacyPermission(Context context) {
        Intent intent = new Intent(context, SystemPermissionSettingActivity.class);
        // Started through CommonUtils.startActivitySafely instead of calling startActivity
        // directly.
        CommonUtils.startActivitySafely(context, intent);
    }

    public void openGameCenterPrivacy(Context context){
        Locale locale = Locale.getDefault();
        String countryName = locale.getCountry();
        String titleText =context.getResources().getString(R.string.game_center_privacy);
        String gamePrivacyUrl = PrivacyManager.getInstance().getNewUrl();
        // Nothing opens when the privacy URL is null or empty.
        if ( !TextUtils.isEmpty(gamePrivacyUrl)) {
            Intent in = new Intent();
            in.setClass(context, WebViewActivity.class);
            in.putExtra("webview_load_url", gamePrivacyUrl);
            in.putExtra("webview_title", titleText);
            context.startActivity(in);
        }
    }
    
    public void openHybridSetting(Context context) {
        Intent intent = new Intent();
        // An implicit intent matched by action only; startActivity throws
        // ActivityNotFoundException if no activity handles it.
        intent.setAction("cn.dradaria.hybrid.intent.action.hybrid_SETTING");
        context.startActivity(intent);
    }

    public void openUserAgreement(Context context) {
        String userPermisionURL = UrlConfig.getUserProtocolUrl();
        String titleText = context.getResources().getString(R.string.user_agreement_title);
        // As with the privacy page, an empty or null URL opens nothing.
        if ( !TextUtils.isEmpty(userPermisionURL)) {
            Intent intent = new Intent();
            intent.setClass(context, WebViewActivity.class);
            intent.putExtra("webview_load_url", userPermisionURL);
            intent.putExtra("webview_title", titleText);
            context.startActivity(intent);
        }
    }

    public void openAutoUpdateSetting(Context context){
        Intent intent = new Intent();
        intent.setClass(context, AutoUpdateSettingActivity.class);
        context.startActivity(intent);
    }
}
