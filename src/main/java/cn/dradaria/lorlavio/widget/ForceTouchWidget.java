/*
 * Drives a home-screen widget that shows one of three states: download progress, an activity
 * message from PushMessageManager, or an idle screen that opens the home page. WidgetService
 * queries downloads and sends an "info_back" broadcast back here. onReceive picks the state from
 * the download count, the running flag and the showing message, then the matching show method
 * edits the shared remoteViews tree and pushWidgetUpdate sends it. Clicks return as click_*
 * broadcasts, except pause/continue, which goes to WidgetService. onEnabled starts that service
 * and onDisabled stops it.
 */
package cn.dradaria.lorlavio.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import app.request.ResponseCallback;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.AppDetailActivity;
import cn.dradaria.lorlavio.WebViewActivity;
import cn.dradaria.lorlavio.data.ActivityData;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.CampaignBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.data.ResponseBean;
import cn.dradaria.lorlavio.data.TopicBean;
import cn.dradaria.lorlavio.model.AppStore;
import cn.dradaria.lorlavio.model.AppointmentItem;
import cn.dradaria.lorlavio.model.ResourceType;
import cn.dradaria.lorlavio.ui.activity.CampaignDetailActivity;
import cn.dradaria.lorlavio.ui.appoint.AppointmentDetailActivity;
import cn.dradaria.lorlavio.ui.main.HomeActivity;
import cn.dradaria.lorlavio.ui.manage.ManageActivity;
import cn.dradaria.lorlavio.utils.AppException;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;

import app.config2.PushMessageManager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import app.util2.AppLogger;
import app.util2.CommonUtils;
import app.util2.NeoImageLoader;

import com.zte.quickgame.R;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import app.launcher.WakeLockHelper;

import hook.HookSource;

import java.util.ArrayList;

public class ForceTouchWidget extends AppWidgetProvider {

    /**
     * Holds the last result of loadActivityData. buildTimeRangeText, showActivityState and the
     * click_activity path read it, so loadActivityData must run first on this instance.
     */
    private ActivityData activityData;
    /**
     * Built once per instance by ensureRemoteViews. Every show method mutates this same tree and
     * pushWidgetUpdate sends it whole, so texts and visibilities from an earlier state stay unless
     * they are overwritten.
     */
    private RemoteViews remoteViews;
    /**
     * Both this and appWidgetManager are filled lazily by the first pushWidgetUpdate call. The
     * ComponentName names this provider class rather than a single widget id.
     */
    private ComponentName componentName;
    private AppWidgetManager appWidgetManager;
    /**
     * Coalesces icon-load completions. Each onLoadingComplete clears pending messages and posts
     * what 16, so a burst of finished images produces one pushWidgetUpdate instead of one per
     * image.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 16) {
                pushWidgetUpdate();
            }
        }
    };

    /**
     * 根据尺寸设置图标尺寸
     */
    private Bitmap scaleIconToBitmap(Drawable drawable) {
        // The drawable is first drawn at its intrinsic size and then scaled. A 0 dimension is
        // forced to 1 so createBitmap gets a positive size.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width == 0) {
            width = 1;
        }
        if (height == 0) {
            height = 1;
        }
        Bitmap bitmap;
        // An opaque drawable needs no alpha channel, so the smaller 16-bit RGB_565 format is
        // enough. Anything with transparency keeps ARGB_8888.
        if (drawable.getOpacity() != PixelFormat.OPAQUE) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        int size = AppContext.getAppResources().getDimensionPixelSize(R.dimen.ns_16_dp);
        Matrix matrix = new Matrix();
        // The scale factors are computed per axis, so a non-square icon ends up square. Example: a
        // 96×72 icon with size 48 gets factors 0.5 and about 0.667, giving 48×48.
        matrix.postScale((float) (size) / width, (float) (size) / height);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * 构造开始和结束的时间
     */
    private String buildTimeRangeText() {
        // Produces "<begin label><start> — <end>". Both times come from activityData, so that
        // field must be non-null when this runs.
        CharSequence startTime = TextUtils.concat(AppContext.getAppResources().getString(R.string.widget_begin_time), CommonUtils.formatTime(this.activityData.getStartTime()));
        CharSequence endTime = CommonUtils.formatTime(this.activityData.getEndTime());
        return startTime + " — " + endTime;
    }

    private ActivityData loadActivityData() {
        // Replaces the field on every call, and a null result clears it.
        this.activityData = PushMessageManager.queryShowingMessage();
        return activityData;
    }

    private Bitmap loadAppIconBitmap() {
        Drawable iconDrawable = null;
        // Looks up the launcher icon of the package named here. If that package is missing, the
        // exception is printed and null is returned, so the widget is given a null icon bitmap.
        try {
            AppContext appContext = AppContext.getInstance();
            iconDrawable = appContext.getPackageManager().getApplicationIcon("com.zte.quickgame");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (iconDrawable != null) {
            return scaleIconToBitmap(iconDrawable);
        }
        return null;
    }

    /**
     * 创建跳转意图
     */
    private PendingIntent createPendingIntent(Context context, int viewId) {
        PendingIntent pendingIntent = null;
        Intent intent = new Intent();
        intent.setClass(context, ForceTouchWidget.class);
        // Built before the switch. A viewId not handled below gets this action-less broadcast to
        // the widget itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // S and above require an explicit mutability flag
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        }
        // Every case uses request code 0. The PendingIntents still stay distinct because their
        // actions and target components differ, and the system compares intents by those.
        switch (viewId) {
            case R.id.btn_all_update:
                try {
                    // The pause/continue button goes straight to WidgetService as a start command
                    // with "click_button". Its onStartCommand routes that action to
                    // pauseOrContinueAll.
                    intent.setClass(context, WidgetService.class);
                    intent.setAction("click_button");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // S and above require an explicit mutability flag
                        pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_MUTABLE);
                    } else {
                        pendingIntent = PendingIntent.getService(context, 0, intent, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.bottom_download:
                // The three bottom actions come back to this provider. onReceive maps
                // click_download to the download manager screen, click_activity to
                // openActivityDetail and click_download_complete to HomeActivity.
                intent.setAction("click_download");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // S and above require an explicit mutability flag
                    pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE);
                } else {
                    pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
                }
                break;
            case R.id.bottom_activity:
                intent.setAction("click_activity");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // S and above require an explicit mutability flag
                    pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE);
                } else {
                    pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
                }
                break;
            case R.id.bottom_download_complete:
                intent.setAction("click_download_complete");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // S and above require an explicit mutability flag
                    pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE);
                } else {
                    pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
                }
                break;
        }
        return pendingIntent;
    }

    /**
     * 确保 Widget 视图已初始化
     */
    private void ensureRemoteViews() {
        AppLogger.debugFormatted("ForceTouchWidget", "widget-getRemoteViews-mRemoteViews:" + remoteViews);
        // Only the first call builds the layout and binds the app icon and the four click targets.
        // Later calls leave them as they are.
        if (remoteViews == null) {
            remoteViews = new RemoteViews(AppContext.getInstance().getPackageName(), R.layout.initial_widget_layout);
            Bitmap icon = loadAppIconBitmap();
            remoteViews.setImageViewBitmap(R.id.app_icon, icon);
            remoteViews.setOnClickPendingIntent(R.id.bottom_activity, this.createPendingIntent(AppContext.getInstance(),
                R.id.bottom_activity));
            remoteViews.setOnClickPendingIntent(R.id.bottom_download, this.createPendingIntent(AppContext.getInstance(),
                R.id.bottom_download));
            remoteViews.setOnClickPendingIntent(R.id.btn_all_update, this.createPendingIntent(AppContext.getInstance(),
                R.id.btn_all_update));
            remoteViews.setOnClickPendingIntent(R.id.bottom_download_complete, this.createPendingIntent(AppContext.getInstance(),
                R.id.bottom_download_complete));
        }
    }

    /**
     * 显示无活动且无下载状态
     */
    private void showEmptyState() {
        AppLogger.debugFormatted("ForceTouchWidget", "widget-onReceive-没有活动也没有下载数据！");
        ensureRemoteViews();
        // The header reuses the download-complete intent, so in this state tapping the top also
        // opens HomeActivity.
        remoteViews.setOnClickPendingIntent(R.id.top, this.createPendingIntent(AppContext.getInstance(), R.id.bottom_download_complete));
        remoteViews.setTextViewText(R.id.title_top, AppContext.getAppResources().getString(R.string.app_name));
        remoteViews.setViewVisibility(R.id.bottom_download, View.GONE);
        remoteViews.setViewVisibility(R.id.bottom_activity, View.GONE);
        remoteViews.setViewVisibility(R.id.bottom_download_complete, View.VISIBLE);
        pushWidgetUpdate();
    }

    /**
     * 当前整体状态显示的是活动
     */
    private void showActivityState() {
        AppLogger.debugFormatted("ForceTouchWidget", "widget-showActivity");
        if (activityData != null) {
            ensureRemoteViews();
            // In this state the header opens the same detail screen as the bottom activity bar.
            remoteViews.setOnClickPendingIntent(R.id.top, this.createPendingIntent(AppContext.getInstance(), R.id.bottom_activity));
            remoteViews.setTextViewText(R.id.title_top, AppContext.getAppResources().getString(R.string.widget_activity_title));
            remoteViews.setTextViewText(R.id.title_activity, activityData.getTitle());
            remoteViews.setTextViewText(R.id.time_activity, this.buildTimeRangeText());
            remoteViews.setViewVisibility(R.id.bottom_download, View.GONE);
            remoteViews.setViewVisibility(R.id.bottom_download_complete, View.GONE);
            remoteViews.setViewVisibility(R.id.bottom_activity, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.bottom_activity, View.GONE);
        }
        pushWidgetUpdate();
    }

    /**
     * 当前整体状态显示的是下载
     */
    private void showDownloadState(boolean hasDownloadingTask, int size, ArrayList<String> icons) {
        AppLogger.debugFormatted("ForceTouchWidget", "widget-showDownload-hasDownloadingTask:" + hasDownloadingTask);
        ensureRemoteViews();
        remoteViews.setOnClickPendingIntent(R.id.top, this.createPendingIntent(AppContext.getInstance(), R.id.bottom_download));
        // Both titles take size as their format argument. hasDownloadingTask chooses which title
        // is shown and whether the button reads pause-all or continue.
        String downloadingTitle = String.format(AppContext.getAppResources().getString(R.string.widget_downloading), size);
        String downloadPendingTitle = String.format(AppContext.getAppResources().getString(R.string.widget_download_wait), size);
        remoteViews.setTextViewText(R.id.title_top, hasDownloadingTask ? downloadingTitle : downloadPendingTitle);
        remoteViews.setTextViewText(R.id.btn_all_update, hasDownloadingTask ? AppContext.getAppResources().getString(R.string.all_pause) : AppContext.getAppResources().getString(R.string.widget_continue));
        // Clearing both containers first stops repeated info_back broadcasts from stacking new
        // icons after the ones added last time.
        remoteViews.removeAllViews(R.id.linear_layout_icon);
        remoteViews.removeAllViews(R.id.linear_layout_icon_more);
        remoteViews.setViewVisibility(R.id.bottom_download, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.bottom_activity, View.GONE);
        remoteViews.setViewVisibility(R.id.bottom_download_complete, View.GONE);
        // Cancels loads still running from an earlier call before new ones start.
        NeoImageLoader.getInstance().stopLoading();
        if (icons != null) {
            for (int pos = 0; pos < icons.size(); pos++) {
                String url = icons.get(pos);
                // Each icon gets its own item view, which is attached to the tree right away
                // without a bitmap. The bitmap is filled in later by onLoadingComplete.
                RemoteViews itemRemoteViews = new RemoteViews(AppContext.getInstance().getPackageName(), R.layout.widget_icon_item);
                NeoImageLoader.getInstance().preloadImage(url, CommonUtils.createImageOptions(R.drawable.ns_default_img), new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        AppLogger.debugFormatted("ForceTouchWidget", "onLoadingStarted-url:" + imageUri);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        AppLogger.debugFormatted("ForceTouchWidget", "onLoadingFailed");
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        AppLogger.debugFormatted("ForceTouchWidget", "onLoadingComplete");
                        // The item view is already nested in remoteViews, so the new bitmap only
                        // reaches the screen when the whole tree is resent. The debounced message
                        // 16 triggers that resend.
                        itemRemoteViews.setImageViewBitmap(R.id.item_icon, loadedImage);
                        handler.removeCallbacksAndMessages(null);
                        handler.sendEmptyMessage(16);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        AppLogger.debugFormatted("ForceTouchWidget", "onLoadingCancelled");
                    }
                });
                remoteViews.addView(R.id.linear_layout_icon, itemRemoteViews);
            }
            // size is the total package count, while icons holds at most three URLs from
            // WidgetService. Example: size 5 shows three icons plus the "more" item, and size 3
            // shows no "more" item. When icons is null, neither is added.
            if (size > 3) {
                RemoteViews itemRemoteViews = new RemoteViews(AppContext.getInstance().getPackageName(), R.layout.widget_icon_item_more);
                remoteViews.addView(R.id.linear_layout_icon_more, itemRemoteViews);
            }
        }
        pushWidgetUpdate();
    }

    private void openActivityDetail(int resourceId, int resourceType) {
        AppLogger.debugFormatted("ForceTouchWidget", "widget-toActivityDetail-id:" + resourceId);
        // -1 marks a message with no linked resource, so nothing is requested.
        if (resourceId == -1) {
            return;
        }
        // Fetches the resource asynchronously. The detail screen opens from the callback only when
        // the response carries data.
        AppStore.getInstance().requestResource(resourceId, resourceType, "", "", new ResponseCallback() {

            @Override
            public void onSuccess(Object object, String requestId) {
                AppLogger.debugFormatted("ForceTouchWidget", "widget-toActivityDetail-onSuccess");
                if (object != null) {
                    ResponseBean bean = (ResponseBean) object;
                    AppLogger.debugFormatted("ForceTouchWidget", "widget-toActivityDetail-onSuccess-bean:" + bean);
                    Intent intent = new Intent();
                    // The response type decides which screen opens. Each case casts getData to the
                    // class for that type, and the APP_INFO and APPOINT cases also stop when their
                    // inner object is null.
                    ResourceType type = ResourceType.fromValue(bean.getType());
                    Object resource = bean.getData();
                    if (resource == null) {
                        return;
                    }
                    switch (type) {
                        case APP_INFO:
                            AppInfoBean appInfo = (AppInfoBean) resource;
                            if (appInfo.getAppInfo() == null) {
                                return;
                            }
                            AppLogger.debugFormatted("ForceTouchWidget", "widget-toActivityDetail-get resource:" + appInfo.getAppId() + "," + appInfo.getAppName());
                            intent.setClass(AppContext.getInstance(), AppDetailActivity.class);
                            intent.putExtra("app_detail", appInfo);
                            intent.putExtra("", true);
                            // Tags the launch with the PUSH source name, and appends the message
                            // title to the hook's extra info.
                            String biReferer = HookSource.PUSH.name();
                            Hook hook = new Hook(biReferer);
                            hook.setExtraInfo(TextUtils.concat(biReferer, "|messageTitle " + bean.getTitle()).toString());
                            intent.putExtra("hook", hook);
                            break;
                        case TOPIC:
                            TopicBean topic = (TopicBean) resource;
                            intent = CommonRouteActivityUtils.createTopicIntent(AppContext.getInstance(), topic, new Hook());
                            intent.putExtra("", true);
                            break;
                        case LINK:
                            String linkUrl = (String) bean.getData();
                            intent.setClass(AppContext.getInstance(), WebViewActivity.class);
                            intent.putExtra("webview_load_url", linkUrl);
                            intent.putExtra("", true);
                            break;
                        case ACTIVITY:
                            CampaignBean campaign = (CampaignBean) resource;
                            intent.setClass(AppContext.getInstance(), CampaignDetailActivity.class);
                            intent.putExtra("webview_load_url", campaign.getUrl());
                            intent.putExtra("bean", campaign);

                            break;
                        case APPOINT:
                            AppointmentItem item = (AppointmentItem) resource;
                            if (item.getAppointment() == null) {
                                return;
                            }
                            intent.putExtra("appointment_bean", item.getAppointment());
                            intent.setClass(AppContext.getInstance(), AppointmentDetailActivity.class);
                            break;
                    }
                    // NEW_TASK is required because the activity is started from the application
                    // context, not from an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        // The showing message is cleared right before the launch, inside the same
                        // try block.
                        PushMessageManager.clearOnLorlavioOpen();
                        AppContext.getInstance().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(AppException errorEvent, String message) {
                AppLogger.debugFormatted("ForceTouchWidget", "widget-toActivityDetail-onError-exception:" + errorEvent);
            }
        });
    }

    private void pushWidgetUpdate() {
        // On the first call, creates the manager and the provider ComponentName. updateAppWidget
        // with a ComponentName replaces the views of every placed instance of this widget.
        if (appWidgetManager == null) {
            componentName = new ComponentName(AppContext.getInstance(), ForceTouchWidget.class);
            appWidgetManager = AppWidgetManager.getInstance(AppContext.getInstance());
        }
        appWidgetManager.updateAppWidget(componentName, remoteViews);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        AppLogger.debugFormatted("ForceTouchWidget", "widget-onAppWidgetOptionsChanged");
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        AppLogger.debugFormatted("ForceTouchWidget", "widget-onDeleted");
    }

    /**
     * Runs when the last instance is removed. It drops pending icon-refresh messages and asks
     * WidgetService to stop.
     */
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        AppLogger.debugFormatted("ForceTouchWidget", "widget-onDisabled");
        handler.removeCallbacksAndMessages(null);
        try {
            Intent intent = new Intent(context, WidgetService.class);
            intent.setAction("exit_service");
            context.stopService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs when the first instance is placed. It starts WidgetService with "load_db_downloading"
     * so the service queries downloads and reports back. From O onward a foreground start is used,
     * and the service calls startForeground in its onCreate.
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        AppLogger.debugFormatted("ForceTouchWidget", "widget-onEnabled");
        try {
            Intent intent = new Intent(context, WidgetService.class);
            intent.setAction("load_db_downloading");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // This provider's own actions are handled first. super.onReceive runs at the end for every
        // intent, so the standard callbacks such as onEnabled, onUpdate and onDisabled still fire.
        if (intent != null) {
            AppLogger.debugFormatted("ForceTouchWidget", "widget-onReceive-intent.getAction():" + intent.getAction());
            if ("click_download".equals(intent.getAction())) {
                Intent manageIntent = new Intent();
                manageIntent.putExtra("tab", 0);
                manageIntent.setClass(AppContext.getInstance(), ManageActivity.class);
                manageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getInstance().startActivity(manageIntent);
            } else if ("click_activity".equals(intent.getAction())) {
                // loadActivityData refreshes the field, so the click acts on the message showing
                // now. Nothing happens if there is none.
                if (loadActivityData() != null) {
                    this.openActivityDetail(activityData.getResourceId(), activityData.getResourceType());
                }
            } else if ("click_download_complete".equals(intent.getAction())) {
                Intent homeIntent = new Intent();
                homeIntent.setClass(AppContext.getInstance(), HomeActivity.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getInstance().startActivity(homeIntent);
            } else if ("info_back".equals(intent.getAction())) {
                // These extras come from WidgetService.sendDownloadInfoBroadcast. data_icon_url is
                // absent when size is 0, which yields null here.
                ArrayList<String> iconUrls = (ArrayList<String>) intent.getSerializableExtra("data_icon_url");
                boolean hasDownloadingTask = intent.getBooleanExtra("hasDownloadingTask", false);
                int size = intent.getIntExtra("size", -1);
                // A running download wins, then a showing activity message, then waiting
                // downloads, then the empty state. Example: not downloading, no message and size 2
                // gives the download state with the continue label. The same case with size 0
                // gives the empty state.
                if (hasDownloadingTask) {
                    showDownloadState(true, size, iconUrls);
                } else {
                    if (this.loadActivityData() != null) {
                        showActivityState();
                    } else {
                        if (size > 0) {
                            showDownloadState(false, size, iconUrls);
                        } else {
                            showEmptyState();
                        }
                    }
                }
                // size defaults to -1 when the extra is missing, and that also counts as nothing
                // to show on the lock screen.
                boolean isLockScreenShow = size > 0;
                AppLogger.debugFormatted("ForceTouchWidget", "hasDownloadingTask:" + hasDownloadingTask + ",size:" + size + ",showWidget:" + isLockScreenShow);
                WakeLockHelper.updateLockScreenWidget(context, !hasDownloadingTask, isLockScreenShow);
            }
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Only logs. The layout is pushed by the info_back path, not by onUpdate.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        AppLogger.debugFormatted("ForceTouchWidget", "widget-onUpdate");
    }

}
