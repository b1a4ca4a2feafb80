/*
 * Routes ad clicks to one of four actions chosen by ad.dspMode: an in-app web dialog or external
 * browser for landing pages, an app download, a plain browser open, or a deeplink that can fall
 * back to an app store, browser or download. Download clicks may first fetch a rewritten link over
 * the network, then pass through an install check, a store hand-off, a non-wifi confirmation and
 * finally the DownloadManager queue, whose task callbacks feed status codes back through
 * notifyStatus. Most click paths report tracking through reportAdEvent, which limits display and
 * click reports to once per AdData by flipping flags on it. isAdViewVisible measures how much of
 * an ad view is off screen or covered, and the remaining overrides delegate requests, rendering
 * and image loading to other classes.
 */
package app.ad.controller;

import ad.config.AdConfigManager;
import ad.config.AdRequestProcessor;
import ad.config.RawRequestProcessor;
import ad.request.AdCloseRequest;
import ad.request.AdData;
import ad.request.AdMaterial;
import callback.ResponseCallback;
import app.ad.view.AdContainerView;
import ad.sdk.SdkConfig2;
import app.imageloader.ImageLoader;
import ad.sdk.AdType;
import app.webview.AdWebDialog;
import app.download2.DownloadManager;
import task.AppTask;
import app.download2.callback.AppTaskCallback;
import app.device.AdRequestTask;
import app.device.Logger;
import adcore.AdFacade;
import engine.AdManager;
import engine.AdRenderer;
import sharing.AdCallback;
import sharing.AdCallback2;
import sharing.AdListener;
import sharing.AdShareClickListener;
import sharing.ReportCallback;
import report.AdReporter;
import tracking.TrackManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.JSONArrayInstrumentation;
import com.bonree.sdk.agent.engine.external.JSONObjectInstrumentation;
import com.zendalia.ssp.base.core.view.DownloadDialogActivity;
import com.zendalia.ssp.base.utils.CryptoHelper;
import com.zendalia.ssp.base.utils.SdkUtils;
import com.zendalia.ssp.sdk.inf.AdCommonDownLoadListener;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AdManager on top of a weakly held Context, so it never keeps an Activity alive; every
 * method that needs a Context either falls back to SdkUtils.getAppContext() or returns early once
 * the reference is cleared.
 */
@Instrumented
public class AdController implements AdManager {
    /**
     * Weak so the controller does not pin the caller's Activity; whether it currently holds an
     * Activity also decides between an in-app dialog and an external activity in handleClick,
     * confirmDownload and dispatchDownload.
     */
    protected WeakReference<Context> contextRef;
    /**
     * Handed to TrackManager.report as the callback for every event sent by reportAdEvent.
     */
    private ReportCallback adDataListener;
    /**
     * Receives each status code passed to notifyStatus and is also given to AdWebDialog; while it
     * is null (before setAdListener is called) status codes are dropped.
     */
    private AdCallback2 adListener;
    private AdShareClickListener shareClickListener;
    /**
     * Used only in startDownload to turn an integer percentage into a string that is parsed back,
     * e.g. 25 formats as "25".
     */
    private DecimalFormat format = new DecimalFormat("#0.##");
    public AdController(WeakReference<Context> context) {
        this.contextRef = context;
    }

    /**
     * Opens the ad's deeplink (the intent URI in ad.reqId) after a short delay, trying the store
     * first when ad.sequence is 1 and falling back to the browser, the store or a download
     * depending on which of appBundle, appDownloadUrl and landingPageUrl are set.
     */
    private void openDeeplink(final AdData ad, final AppTaskCallback callback) {
        try {
            Logger.debug("toDeeplink  start：  ");
            // The application context is used rather than the weakly held one so that
            // startActivity from the delayed runnable works even if the original Activity has
            // gone; the intent therefore needs FLAG_ACTIVITY_NEW_TASK below.
            final Context context = contextRef.get() == null ? SdkUtils.getAppContext() : contextRef.get().getApplicationContext();
            // Status 35 is sent before the 50 ms post, matching handleClick case 2 and
            // openSystemBrowser, so the listener hears about the jump before any activity starts.
            notifyStatus(35);
            final Context appContext = context;
            SdkUtils.postDelayedToMain(new Runnable() {
                public void run() {
                    Logger.debug("toDeeplink  start ad.bundle：  " + ad.appBundle);
                    if (!TextUtils.isEmpty(ad.appBundle)) {
                        // With a bundle and sequence 1 the store is tried before the deeplink; if
                        // openAppStore returns false the flow continues to the deeplink attempt.
                        if (1 == ad.sequence) {
                            if (openAppStore(ad)) {
                                return;
                            }
                        }
                    }
                    Logger.debug("toDeeplink  mContextWeak：  " + contextRef);
                    // The empty branch skips the deeplink entirely when a bundle is named but that
                    // package is not installed, leaving only the store and download fallbacks
                    // after this block.
                    if (!DownloadManager.getInstance(contextRef).isAppInstalled(ad.appBundle) && !TextUtils.isEmpty(ad.appBundle)) {
                    } else {
                        try {
                            // URI_INTENT_SCHEME parsing turns the string into a full Intent; a
                            // malformed string throws and lands in the catch below, which applies
                            // the same browser fallback as an unresolved intent.
                            Intent intent=Intent.parseUri(ad.reqId, Intent.URI_INTENT_SCHEME);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            // Adding CATEGORY_BROWSABLE and clearing component and selector means
                            // the parsed URI cannot target an explicit component, and only
                            // activities that declare the browsable category can match it.
                            intent.setComponent(null);
                            intent.setSelector(null);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // resolveActivity is checked first so startActivity is only called
                            // when some activity will accept the intent; otherwise the code falls
                            // back instead of throwing ActivityNotFoundException.
                            boolean apkInstalled = appContext.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
                            if (apkInstalled) {
                                // These extras are the same set openAppStore attaches, letting the
                                // receiving app see the slot, source, host package, ad type and
                                // raw response body.
                                intent.putExtra("isFromNubiaAd",true);
                                intent.putExtra("adSlotId",ad.adTitle);
                                intent.putExtra("adSource",ad.softSource);
                                intent.putExtra("adInApp",SdkUtils.getAppContext().getPackageName());
                                intent.putExtra("adType",ad.requestMode);
                                intent.putExtra("adContent",ad.responseBody);
                                Logger.debug("adContent="+ad.responseBody);
                                Logger.debug("isFromNubiaAd="+true+" adSlotId="+ad.adTitle+" adSource="+ad.softSource+"  adInApp="+SdkUtils.getAppContext().getPackageName()+" adType="+ad.requestMode);
                                appContext.startActivity(intent);
                                Logger.printDebug("DeepLink 跳转成功   ：  " + ad.reqId);
                                // Event 1 is de-duplicated by reportAdEvent, so a click already
                                // reported earlier on this AdData sends only event 6 here.
                                reportAdEvent(ad, 1);//上报点击
                                reportAdEvent(ad, 6);

                                return;
                            } else {
                                Logger.warn("DeepLink NotFound  :  " + ad.reqId);
                                // The browser fallback applies only to a pure web ad: no bundle,
                                // no download URL, but a landing page; otherwise control drops
                                // through to the store and download fallbacks.
                                if (TextUtils.isEmpty(ad.appBundle) && TextUtils.isEmpty(ad.appDownloadUrl) && !TextUtils.isEmpty((ad.landingPageUrl))) {
                                    openInBrowser(ad);
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            Logger.warn("DeepLink NotFound  :  " + ad.clickUrl);
                            if (TextUtils.isEmpty(ad.appBundle) && TextUtils.isEmpty(ad.appDownloadUrl) && !TextUtils.isEmpty((ad.landingPageUrl))) {
                                openInBrowser(ad);
                                return;
                            }
                        }
                    }
                    // Reached when the bundle is named but not installed, or when the deeplink
                    // failed for an ad that also names a bundle or download URL; the store is
                    // tried before any direct download.
                    if (!TextUtils.isEmpty(ad.appBundle)) {
                        if (openAppStore(ad)) {
                            return;
                        }
                    }
                    // Last resort: with a download URL the normal confirm-and-download chain runs;
                    // with neither bundle nor download URL nothing else happens.
                    if (!TextUtils.isEmpty(ad.appDownloadUrl)) {
                        dispatchDownload(ad, callback);
                    }
                }
            }, 50L);
        } catch (Exception e) {
            Logger.warn("DeepLink NotFound  :  " + ad.clickUrl);
        }
    }

    /**
     * Runs the download action of handleClick: open the app if installed, otherwise optionally
     * rewrite the click through a network request and then try the store before queuing a download
     * with the caller's callback.
     */
    private void handleDownloadAd(final AdData ad, final AppTaskCallback callback) {
        Logger.debug("toDownload ad.down_x:" + ad.downX + ",ad.down_y:" + ad.downY + ",ad.up_x;" + ad.upX + ",ad.up_y:" + ad.upY);
        // If the package is installed it is launched and the tracks at position 1 of type 5 are
        // reported instead of downloading; openInstalledApp has already reported the click.
        if (!TextUtils.isEmpty(ad.appBundle) && openInstalledApp(ad.appBundle.trim(), ad)) {
            TrackManager.getInstance().reportTracks(ad.buildTrackUrlsWithPos(5, 1), ad.softSource);
        } else {
            // slotIndex 3 means the real download target must be fetched first from the URL
            // template in ad.appId; ad.isClosed marks that this was already done, so each AdData
            // is rewritten at most once after a successful response.
            if (ad.slotIndex == 3 && !ad.isClosed) {
                Logger.debug("点击时洗包");
                String url = ad.appId;
                // Each placeholder is replaced with the current click geometry, e.g.
                // "?w=__WIDTH__&dx=__DOWN_X__" with width 720 and downX 35 becomes "?w=720&dx=35";
                // __CLICK_TYPE__ is 1 here and 2 in clickAdDownload.
                url = url.replace("__REQ_WIDTH__", "" + ad.reqWidth).replace("__REQ_HEIGHT__", "" + ad.reqHeight)
                        .replace("__WIDTH__", "" + ad.width).replace("__HEIGHT__", "" + ad.height).replace("__DOWN_X__", "" + ad.downX)
                        .replace("__DOWN_Y__", "" + ad.downY).replace("__UP_X__", "" + ad.upX).replace("__UP_Y__", "" + ad.upY)
                        .replace("__CLICK_TYPE__", "1").replace("__TS__", "" + System.currentTimeMillis());
                // The request is asynchronous; the store or download step runs inside onResponse,
                // and a non-zero code, invalid JSON or any exception leaves the click with no
                // further action.
                new RawRequestProcessor(url, new ResponseCallback() {
                    @Override
                    public void onResponse(String data) {
                        try {
                            Logger.debug("点击时洗包result:" + data);
                            JSONObject dataJson = new JSONObject(data);
                            // Code 0 is the only success; parseClickRecommend then replaces the
                            // download URL, bundle and tracker lists with whatever keys the
                            // response carries.
                            if (dataJson.getInt("code") == 0) {
                                parseClickRecommend(dataJson, ad);
                                // Setting isClosed both prevents another rewrite on the next click
                                // and is copied into the "hasreplace" field that openAppStore
                                // writes into the ad content.
                                ad.isClosed = true;
                                Logger.debug("toDownload ad.dl_url:" + ad.appDownloadUrl + ",ad.bundle:" + ad.appBundle);
                                if (!TextUtils.isEmpty(ad.appBundle)) {
                                    if (1 == ad.sequence) {
                                        if (openAppStore(ad)) {
                                            return;
                                        }
                                    }
                                    if (openAppStore(ad)) {
                                        return;
                                    }
                                }
                                dispatchDownload(ad, callback);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).execute();
                // Returns immediately because the rest of this path continues inside the response
                // callback above.
                return;
            }
            String networkType = ad.softSource;
            // For this one named source the click URL itself is resolved over the network into the
            // real download link and a click id, once per AdData as guarded by isClosed.
            if (networkType != null && networkType.equals("guangdiantong") && ad.clickUrl != null && !ad.isClosed) {
                Logger.debug("广点通");
                String url = ad.clickUrl;
                url = url.replace("__REQ_WIDTH__", "" + ad.reqWidth).replace("__REQ_HEIGHT__", "" + ad.reqHeight)
                        .replace("__WIDTH__", "" + ad.width).replace("__HEIGHT__", "" + ad.height).replace("__DOWN_X__", "" + ad.downX)
                        .replace("__DOWN_Y__", "" + ad.downY).replace("__UP_X__", "" + ad.upX).replace("__UP_Y__", "" + ad.upY);
                new RawRequestProcessor(url, new ResponseCallback() {
                    @Override
                    public void onResponse(String data) {
                        try {
                            JSONObject dataJson = new JSONObject(data);
                            // Success is ret 0; data.dstlink becomes the download URL and
                            // data.clickid is kept so openAppStore can substitute it for
                            // __CLICK_ID__ in the ad content.
                            if (dataJson.getInt("ret") == 0) {
                                JSONObject contentObj = dataJson.getJSONObject("data");
                                String dst = contentObj.getString("dstlink");
                                String clickid = contentObj.getString("clickid");
                                ad.appDownloadUrl = dst;
                                ad.clickId = clickid;
                                ad.isClosed = true;
                                Logger.debug("toDownload ad.dl_url:" + ad.appDownloadUrl + ",ad.clickid:" + ad.clickId);
                                if (!TextUtils.isEmpty(ad.appBundle)) {
                                    if (1 == ad.sequence) {
                                        if (openAppStore(ad)) {
                                            return;
                                        }
                                    }
                                    if (openAppStore(ad)) {
                                        return;
                                    }
                                }
                                dispatchDownload(ad, callback);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).execute();
            } else {
                // No rewrite needed: try the store when a bundle is set, then fall back to the
                // confirm-and-download chain.
                if (!TextUtils.isEmpty(ad.appBundle)) {
                    if (1 == ad.sequence) {
                        if (openAppStore(ad)) {
                            return;
                        }
                    }
                    if (openAppStore(ad)) {
                        return;
                    }
                }
                dispatchDownload(ad, callback);
            }
        }
    }

    /**
     * 用浏览器打开落地页，已安装 nubia 浏览器时优先使用
     */
    private void openInBrowser(AdData ad) {
        // Without a landing page there is nothing to open, so no click is reported either.
        try {
            if (TextUtils.isEmpty(ad.landingPageUrl)) {
                return;
            }
            Uri uri = Uri.parse(ad.landingPageUrl);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //指定系统的浏览器
            if (DownloadManager.getInstance(contextRef).isAppInstalled("cn.dradaria.browser")) {
                browserIntent.setPackage("cn.dradaria.browser");
            }
            (contextRef.get() == null ? SdkUtils.getAppContext() : contextRef.get().getApplicationContext()).startActivity(browserIntent);
            // Click and event 6 are reported only after startActivity returns; if it throws, the
            // catch skips both reports.
            reportAdEvent(ad, 1);//上报点击
            reportAdEvent(ad, 6);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 使用系统浏览器打开
    private void openSystemBrowser(AdData ad) {
        // Unlike openInBrowser, the URL gets the click geometry substituted for the one named
        // source, and opening happens on the main thread after a 50 ms delay.
        String url = ad.landingPageUrl;
        String networkType = ad.softSource;
        if (networkType != null && networkType.equals("guangdiantong") && url != null) {
            url = url.replace("__REQ_WIDTH__", "" + ad.reqWidth).replace("__REQ_HEIGHT__", "" + ad.reqHeight)
                    .replace("__WIDTH__", "" + ad.width).replace("__HEIGHT__", "" + ad.height).replace("__DOWN_X__", "" + ad.downX)
                    .replace("__DOWN_Y__", "" + ad.downY).replace("__UP_X__", "" + ad.upX).replace("__UP_Y__", "" + ad.upY);
        }
        // The click is reported before anything opens, so it counts even if the browser later
        // fails and the web dialog fallback runs.
        reportAdEvent(ad, 1);
        // Lock-screen ads only store the substituted URL back on the AdData and open nothing here.
        if (AdType.LOCKAD.getId() == ad.requestMode) {
            ad.landingPageUrl = url;
            return;
        }

        notifyStatus(35);
        final String jumpUrl = url;
        SdkUtils.postDelayedToMain(new Runnable() {
            public void run() {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // 指定系统的浏览器
                    if (DownloadManager.getInstance(contextRef).isAppInstalled("cn.dradaria.browser")) {
                        browserIntent.setPackage("cn.dradaria.browser");
                    }

                    // The delayed runnable captures jumpUrl, the substituted copy, so later
                    // changes to ad.landingPageUrl do not affect what opens.
                    browserIntent.setData(Uri.parse(jumpUrl));
                    (contextRef.get() == null ? SdkUtils.getAppContext() : contextRef.get().getApplicationContext()).startActivity(browserIntent);

                } catch (Exception e) {
                    Logger.warn("跳转系统浏览器 失败");
                    Logger.warnThrowable(e);
                    // When no browser could take the intent, the in-app web dialog opens the same
                    // URL; checkDl_url is false so openWebPage does not send click tracks a second
                    // time.
                    if (AdType.LOCKAD.getId() != ad.requestMode) {
                        openWebPage(ad, jumpUrl, false);
                    }
                }
            }
        }, 50L);
    }

    /**
     * Asks the user before a download on a non-wifi network, then calls startDownload; the prompt
     * is skipped when network state is 2 or the "dwlconfirm" preference is false.
     */
    private void confirmDownload(final AdData ad, final AppTaskCallback callback) {
        if (AdRequestTask.getNetworkState() == 2 || !SdkUtils.getSpInfo().getBoolean("dwlconfirm", true)) {
            startDownload(ad, callback);
            return;
        }
        // 弹窗 提示是否在非wifi环境下下载
        if (contextRef.get() == null) {
            return;
        }
        // A non-Activity context cannot host an AlertDialog, so a separate dialog activity is
        // launched and the ad is handed over through DownloadManager.currentAd; startDownload is
        // not called from here in that case.
        if (!(contextRef.get() instanceof Activity)) {
            Intent intent = new Intent(contextRef.get(), DownloadDialogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DownloadManager.getInstance(contextRef).currentAd = ad;
            contextRef.get().startActivity(intent);
            return;
        }
        String message = "是否在非wifi环境下载？";
        // The size is in bytes and shown in MB with two decimals, e.g. 5242880 bytes gives 5242880
        // / 1024 / 1024 = "5.00"; a missing creative or size 0 keeps the generic question.
        if (ad.creative != null && ad.creative.size != 0) {
            double size = (double)(ad.creative.size);
            message = "是否在非wifi环境下载, 将消耗流量大小为" + String.format("%.2f", size / 1024 / 1024) + "MB？";
        }
        // Cancel and back-dismiss both send status 33; only the confirm button sends 34 and starts
        // the download.
        AlertDialog dialog = new AlertDialog.Builder(contextRef.get())
                .setTitle("提示").setMessage(message)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        notifyStatus(33);
                    }
                }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        notifyStatus(34);
                        startDownload(ad, callback);
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override public void onCancel(DialogInterface dialog) {
                        notifyStatus(33);
                    }
                }).create();
        if (dialog == null) {
            return;
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // Status 32 is sent after the dialog is shown, so the listener sees 32 before any 33 or 34
        // from a button.
        notifyStatus(32);
    }

    private boolean openAppStore(final AdData ad) {
        final String packname=ad.appBundle;
        String pkg = "cn.dradaria.lorlavio";
        Logger.debug("toDeeplink  start toAppStore start ad.dl_type:"+ ad.displayDuration+",packname:"+packname);
        String uriContent = "";
        // Builds the query appended to the package name, e.g. bundle "com.example.app",
        // displayDuration 2, displayMode "x" and isCanceled false give
        // "com.example.app&startDownload=true&displayMode=x&needInstallResp=false".
        if(ad.displayDuration == 2){
            uriContent = packname+"&startDownload=true";
        }else{
            uriContent = packname+"&startDownload=false";
        }
        if(!TextUtils.isEmpty(ad.displayMode))
            uriContent += "&displayMode="+ad.displayMode;
        uriContent += "&needInstallResp="+ad.isCanceled;
        boolean success = true;
        try {
            Logger.debug("toDeeplink  start toAppStore start uriContent:" + uriContent);
            Uri uri = Uri.parse("market://details?id=" + uriContent);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The default store package is used when its version code is at least 65; otherwise
            // the second package is used if its version is at least 1200211220, and if neither
            // qualifies the method returns false without opening anything or reporting.
            if (DownloadManager.getInstance(contextRef).getVersionCode("cn.dradaria.lorlavio") < 65) {
                if(DownloadManager.getInstance(contextRef).getVersionCode("zte.com.market") < 1200211220){
                    return false;
                }else{
                    pkg="zte.com.market";
                }
            }
            intent.setPackage(pkg);
            intent.putExtra("isFromNubiaAd",true);
            intent.putExtra("adSlotId",ad.adTitle);
            intent.putExtra("adSource",ad.softSource);
            intent.putExtra("adInApp",SdkUtils.getAppContext().getPackageName());
            intent.putExtra("adType",ad.requestMode);
            // ad.responseBody must be a JSON object with an "adms" array; anything else throws, is
            // caught below, and the method returns false so the caller can fall back.
            JSONObject adContent = new JSONObject(ad.responseBody);
            JSONArray adms = adContent.getJSONArray("adms");
            if (adms != null) {
                for (int m = 0; m < adms.length(); m++) {
                    JSONObject adm = adms.optJSONObject(m);
                    if (adm != null) {
                        // Every adm in the body is updated with the current download URL, bundle,
                        // rewrite flag and, when present, the tracker arrays replaced by
                        // parseClickRecommend, so the store receives the rewritten values rather
                        // than the original response.
                        adm.put("dl_url",ad.appDownloadUrl);
                        adm.put("hasreplace",ad.isClosed);
                        adm.put("bundle",ad.appBundle);
                        if (ad.clickTracks != null) {
                            adm.remove("dwnlst");
                            adm.put("dwnlst",ad.clickTracks);
                            Logger.debug("toDeeplink  start toAppStore start opt ad_dwnlst:"+ adm.getJSONArray("dwnlst"));
                            Logger.debug("toDeeplink  start toAppStore start ad.ad_dwnlst:"+ ad.clickTracks);
                        }
                        if (ad.showTracks != null) {
                            adm.remove("dwnltrackers");
                            adm.put("dwnltrackers",ad.showTracks);
                            Logger.debug("toDeeplink  start toAppStore start opt ad_dwnltrackers:"+ adm.getJSONArray("dwnltrackers"));
                            Logger.debug("toDeeplink  start toAppStore start ad.ad_dwnl:"+ ad.showTracks);
                        }
                        if (ad.downTracks != null) {
                            adm.remove("intltrackers");
                            adm.put("intltrackers",ad.downTracks);
                            Logger.debug("toDeeplink  start toAppStore start opt ad_intl:"+ adm.getJSONArray("intltrackers"));
                            Logger.debug("toDeeplink  start toAppStore start ad.ad_intl:"+ ad.downTracks);

                        }
                    }
                }
                ad.responseBody=JSONObjectInstrumentation.toString(adContent);
            }
            // ad.responseBody is overwritten with the rewritten JSON and the __CLICK_ID__
            // placeholder is filled; a null clickId makes replaceAll throw, which turns the whole
            // call into a false result.
            ad.responseBody=ad.responseBody.replaceAll("__CLICK_ID__", ad.clickId);
            intent.putExtra("adContent",ad.responseBody);
            Logger.debug("clickid:=" + ad.clickId);
            Logger.debug("isFromNubiaAd="+true+" adSlotId="+ad.adTitle+" adSource="+ad.softSource+"  adInApp="+SdkUtils.getAppContext().getPackageName()+" adType="+ad.requestMode);
            Logger.debug("adContent="+ad.responseBody);
            // contextRef 为空时使用 Application 的 Context
            Context curContext = (contextRef.get() == null ? SdkUtils.getAppContext() : contextRef.get().getApplicationContext());
            curContext.startActivity(intent);
            Logger.debug("toDeeplink  start toAppStore end ");

        } catch (Exception e) {
            success = false;
            e.printStackTrace();
        }
        try {
            // The click is reported only after the store activity started; reportAdEvent still
            // drops it if a click was already reported for this ad.
            if (success) {
                reportAdEvent(ad, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * 已安装则打开
     *
     * @return 已安装返回true
     */
    private boolean openInstalledApp(final String packname, final AdData ad) {
        // Needs a live context only as a guard; a cleared reference is treated as not installed so
        // the caller proceeds to download.
        if (contextRef.get() == null) {
            return false;
        }
        if (!DownloadManager.getInstance(contextRef).isAppInstalled(packname)) {
            return false;
        }
        // The click is reported before launching, and the method returns true once the package is
        // installed, whether launchApp succeeded or not.
        reportAdEvent(ad, 1);
        if (DownloadManager.getInstance(contextRef).launchApp(packname, -1)) {
            Logger.debug("打开 已安装 app--->" + packname);
        }
        return true;
    }

    /**
     * Builds a new AppTask from the ad: name, URL, tracker lists and a callback that forwards
     * download progress to notifyStatus, the optional caller callback and
     * ad.commonDownloadListener.
     */
    private AppTask createDownloadItem(final AdData ad, final AppTaskCallback callback) {
        final AppTask item = new AppTask();

        String appName = "";
        // Without ad.dataSource the name is derived from the MD5 hex of the download URL; a
        // 32-character hex string is cut to its first 16 characters.
        if (!TextUtils.isEmpty(ad.dataSource)) {
            appName = ad.dataSource;
        } else {
            appName = CryptoHelper.md5Hex(ad.appDownloadUrl);
            if (!TextUtils.isEmpty(appName) && appName.length() >= 17) {
                appName = appName.substring(0, 16);
            }
        }
        item.setAppName(appName);
        item.setUrl(ad.appDownloadUrl);
        item.setVendorName(ad.clickUrl);
        item.setExtraParams(ad.extraParams);
        item.setFinished(ad.isFinished);
        item.setDeviceId(ad.displayMode);
        // Each tracker list is stored as Arrays.toString text, e.g. two URLs become "[u1, u2]";
        // types 2 to 6 map to start, finished, install start, installed and open, and slots 2 to 4
        // are the ones parseClickRecommend can replace.
        item.setDownloadFinishTrackers(Arrays.toString(ad.buildTrackUrls(3).toArray()));
        item.setInstallStartTrackers(Arrays.toString(ad.buildTrackUrls(4).toArray()));
        item.setInstalledTrackers(Arrays.toString(ad.buildTrackUrls(5).toArray()));
        item.setDownloadStartTrackers(Arrays.toString(ad.buildTrackUrls(2).toArray()));
        item.setOpenTrackers(Arrays.toString(ad.buildTrackUrls(6).toArray()));
        item.setDownloadListener(ad.downloadListener);
        item.setChannelId(ad.channelId);
        String networkType = ad.softSource;
        if (networkType != null && networkType.equals("guangdiantong")) {
            item.setGuangdiantong(true);
        } else if (networkType != null && networkType.equals("adhub")) {
            item.setSource(ad.softSource);
        }

        // With retryIntervalMs 4 the click trackers travel with the task instead of being reported
        // now; with 3, startDownload reports the click itself.
        if (ad.retryIntervalMs == 4) {
            item.setClickTrackers(Arrays.toString(ad.buildTrackUrls(1).toArray()));
        }

        // onDownloadError and onOpened only notify status and the common listener; the caller's
        // callback is told about start, download completion and install only.
        item.setCallback(new AppTaskCallback() {
            @Override public void onProgress(String progress) {
                Logger.debug("createDownloadItem onProgress:" + progress);
                AdCommonDownLoadListener listener = ad.commonDownloadListener;
                if (listener != null) {
                    listener.onProgressUpdate(progress);
                }
            }

            @Override public void onDownloadStart(AppTask appTask) {
                Logger.debug("createDownloadItem onDownloadStart:");
                notifyStatus(16);
                if (callback != null) {
                    callback.onDownloadStart(appTask);
                }
                AdCommonDownLoadListener listener = ad.commonDownloadListener;
                if (listener != null) {
                    listener.onDownloadStarted();
                }
            }

            @Override public void onInstalled(AppTask appTask) {
                Logger.debug("createDownloadItem onInstalled:");
                notifyStatus(19);
                if (callback != null) {
                    callback.onInstalled(appTask);
                }
                AdCommonDownLoadListener listener = ad.commonDownloadListener;
                if (listener != null) {
                    listener.onInstalled();
                }
            }

            @Override public void onDownloaded(AppTask appTask) {
                Logger.debug("createDownloadItem onDownloaded:");
                notifyStatus(17);
                if (callback != null) {
                    callback.onDownloaded(appTask);
                }
                AdCommonDownLoadListener listener = ad.commonDownloadListener;
                if (listener != null) {
                    listener.onDownloadFinished();
                }
            }

            @Override public void onDownloadError(AppTask appTask, int errorCode, String desc) {
                Logger.debug("createDownloadItem onDownloadError errorMsg:" + desc + ",errorCode:" + errorCode);
                notifyStatus(18);
                AdCommonDownLoadListener listener = ad.commonDownloadListener;
                if (listener != null) {
                    listener.onDownloadFailed(desc, errorCode);
                }
            }

            @Override
            public void onOpened(AppTask appTask) {
                Logger.debug("createDownloadItem onOpened:");
                notifyStatus(20);
            }
        });

        return item;
    }

    private void startDownload(final AdData ad, final AppTaskCallback callback) {
        // retryIntervalMs 3 means the click is reported when the download is started rather than
        // earlier in the click path.
        if (ad.retryIntervalMs == 3) {
            reportAdEvent(ad, 1);
        }
        // 获取下载队列
        AppTask item = DownloadManager.getInstance(contextRef).findItemByUrl(ad.appDownloadUrl);
        // A URL not yet known to DownloadManager gets a fresh task that is enqueued, and the
        // method ends there without inspecting any state.
        if (item == null) {
            item = createDownloadItem(ad, callback);
            DownloadManager.getInstance(contextRef).enqueueDownload(item);
            return;
        }
        // A task found in the queue without a callback gets the same forwarding callback as
        // createDownloadItem, so status and listener updates resume for a task created elsewhere.
        if (item.getCallback() == null) {
            item.setCallback(new AppTaskCallback() {
                @Override public void onProgress(String progress) {
                    Logger.debug("createDownloadItem onProgress:" + progress);
                    AdCommonDownLoadListener listener = ad.commonDownloadListener;
                    if (listener != null) {
                        listener.onProgressUpdate(progress);
                    }
                }

                @Override
                public void onDownloadStart(AppTask appTask) {
                    Logger.debug("createDownloadItem onDownloadStart:");
                    notifyStatus(16);
                    if (callback != null) {
                        callback.onDownloadStart(appTask);
                    }
                    AdCommonDownLoadListener listener = ad.commonDownloadListener;
                    if (listener != null) {
                        listener.onDownloadStarted();
                    }
                }

                @Override
                public void onInstalled(AppTask appTask) {
                    Logger.debug("createDownloadItem onInstalled:");
                    notifyStatus(19);
                    if (callback != null) {
                        callback.onInstalled(appTask);
                    }
                    AdCommonDownLoadListener listener = ad.commonDownloadListener;
                    if (listener != null) {
                        listener.onInstalled();
                    }
                }

                @Override
                public void onDownloaded(AppTask appTask) {
                    Logger.debug("createDownloadItem onDownloaded:");
                    notifyStatus(17);
                    if (callback != null) {
                        callback.onDownloaded(appTask);
                    }
                    AdCommonDownLoadListener listener = ad.commonDownloadListener;
                    if (listener != null) {
                        listener.onDownloadFinished();
                    }
                }

                @Override
                public void onDownloadError(AppTask appTask, int errorCode, String desc) {
                    Logger.debug("createDownloadItem onDownloadError errorMsg:" + desc + ",errorCode:" + errorCode);
                    notifyStatus(18);
                    AdCommonDownLoadListener listener = ad.commonDownloadListener;
                    if (listener != null) {
                        listener.onDownloadFailed(desc, errorCode);
                    }
                }

                @Override
                public void onOpened(AppTask appTask) {
                    Logger.debug("createDownloadItem onOpened:");
                    notifyStatus(20);
                }
            });
        }
        // Clicking an existing task acts as a toggle: state 1 pauses and reports progress, 3
        // begins the download, 5 installs the file, and any other state pauses.
        int state = item.getState();
        Logger.debug("downLoadApp state:" + state);
        if (state == 1) {
            DownloadManager.getInstance(contextRef).pauseDownload(item);
            //通知应用下载暂停
            if (ad.commonDownloadListener != null) {
                // Progress is current/total times 100 truncated to an int, e.g. 512 of 2048 bytes
                // gives 25 and "25%"; values are clamped to 0..100.
                int progress = Integer.parseInt(format.format((int) ((double) item.getCurrentSize() / (double) item.getTotalSize() * 100.0)));
                if (progress > 100) {
                    progress = 100;
                }
                if (progress < 0) {
                    progress = 0;
                }
                ad.commonDownloadListener.onPaused(progress + "%");
            }

        } else if (state == 3) {
            DownloadManager.getInstance(contextRef).beginDownload(item);
        } else if (state == 5) {
            DownloadManager.getInstance(contextRef).installApp(item);

        } else {
            DownloadManager.getInstance(contextRef).pauseDownload(item);

        }
    }

    /**
     * 开始下载
     */
    private void dispatchDownload(final AdData ad, final AppTaskCallback callback) {
        // Non-splash ads on an Activity post confirmDownload to the main thread, which the
        // AlertDialog needs; splash ads, non-Activity contexts and any exception while posting all
        // call confirmDownload directly.
        if (ad.requestMode != AdType.SPLASH.getId()) {
            try {
                if (contextRef.get() instanceof Activity) {
                    SdkUtils.runOnMainThread(new Runnable() {
                        @Override public void run() {
                            confirmDownload(ad, callback);
                        }
                    });
                    return;
                }
                confirmDownload(ad, callback);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        confirmDownload(ad, callback);
    }

    private void notifyStatus(int status) {
        // Status codes are fire-and-forget; without a listener they are simply dropped.
        if (adListener == null) {
            return;
        }
        adListener.handleEvent(status);
    }

    /**
     * Shows the page in an AdWebDialog bound to the current listeners; callers pass the page URL
     * in sdkVersion, which goes to showDialog, and checkDl_url decides whether click tracks may be
     * sent here.
     */
    private void openWebPage(AdData ad, String sdkVersion, boolean checkDl_url) {
        if (contextRef.get() == null) {
            return;
        }
        // For retryIntervalMs 2 the click tracks are sent when the web page path runs, once per
        // ad; setting isSkipped also makes later reportAdEvent(ad, 1) calls return without
        // reporting.
        if (ad.retryIntervalMs == 2 && !ad.isSkipped && checkDl_url) {
            Logger.debug("web 页加载完毕   页面加载完毕之后发送点击监播");
            ad.isSkipped = true;
            TrackManager.getInstance().reportTracks(ad.buildTrackUrls(1), ad.softSource);
        }
        AdWebDialog dialog = new AdWebDialog(contextRef, ad);
        dialog.setListener(adListener);
        dialog.setShareListener(shareClickListener);
        dialog.showDialog(sdkVersion, false);
    }

    /**
     * Copies an optional replacement download URL, package name and three tracker arrays from the
     * "data" object into the ad; absent keys leave the old values, and a malformed entry stops
     * parsing at that point with earlier fields already changed.
     */
    private void parseClickRecommend(JSONObject dataJson, AdData ad) {
        if (dataJson.has("data")) {
            try {
                JSONObject data = dataJson.getJSONObject("data");
                if (data.has("apk_url")) {
                    ad.appDownloadUrl = data.getString("apk_url");
                    Logger.debug("parseClickRecommend apk_url:" + ad.appDownloadUrl);
                }
                if (data.has("package_name")) {
                    ad.appBundle = data.getString("package_name");
                    Logger.debug("parseClickRecommend bundle:" + ad.appBundle);
                }
                if (data.has("dwnlst")) {
                    ad.clickTracks = data.getJSONArray("dwnlst");
                    Logger.debug("parseClickRecommend ad_dwnlst:" + JSONArrayInstrumentation.toString(ad.clickTracks));
                    // trackUrls slots 2, 3 and 4 are replaced so the new lists reach
                    // createDownloadItem through buildTrackUrls, while the raw arrays are kept for
                    // openAppStore to write into the ad content.
                    ad.trackUrls.remove(2);
                    ad.trackUrls.put(2, AdFacade.getStringArray(data, "dwnlst"));
                }
                if (data.has("dwnltrackers")) {
                    ad.showTracks = data.getJSONArray("dwnltrackers");
                    Logger.debug("parseClickRecommend ad_dwnl:" + JSONArrayInstrumentation.toString(ad.showTracks));
                    ad.trackUrls.remove(3);
                    ad.trackUrls.put(3, AdFacade.getStringArray(data, "dwnltrackers"));
                }
                if (data.has("intltrackers")) {
                    ad.downTracks = data.getJSONArray("intltrackers");
                    Logger.debug("parseClickRecommend ad_intl:" + JSONArrayInstrumentation.toString(ad.downTracks));
                    ad.trackUrls.remove(4);
                    ad.trackUrls.put(4, AdFacade.getStringArray(data, "intltrackers"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 展示、点击等事件上报
     */
    @Override
    public synchronized void reportAdEvent(AdData ad, int event) {
        // A null ad is ignored, so callers may pass results that could be missing.
        if (ad == null) {
            return;
        }
        ReportCallback reportCallback = adDataListener;
        // Event 0 (display) and event 1 (click) are reported at most once per AdData, guarded by
        // isVideo and isSkipped respectively; every other event number is reported on each call.
        switch (event) {
            case 0:
                if (ad.isVideo) {
                    return;
                }
                ad.isVideo = true;
                String str = "广告展示:" + Logger.formatTime(System.currentTimeMillis());
                Logger.debug(str);
                break;
            case 1:
                if (ad.isSkipped) {
                    return;
                }
                ad.isSkipped = true;
                str = "广告点击:" + Logger.formatTime(System.currentTimeMillis());
                Logger.debug(str);
                break;
        }
        // The listener is read once into a local before the switch, and the synchronized method
        // serialises concurrent reports so the once-only flags cannot be set twice.
        TrackManager.getInstance().report(event, reportCallback, ad.buildTrackUrls(event), ad.softSource);
    }

    /**
     * Download entry point for callers that already know the ad is a download: same install check
     * and link rewriting as handleDownloadAd, but it never tries the store and passes no caller
     * callback to dispatchDownload.
     */
    @Override
    public void clickAdDownload(AdData ad) {
        Logger.debug("clickAdDownload ad.down_x:" + ad.downX + ",ad.down_y:" + ad.downY + ",ad.up_x;" + ad.upX + ",ad.up_y:" + ad.upY);
        if (!TextUtils.isEmpty(ad.appBundle) && openInstalledApp(ad.appBundle.trim(), ad)) {
            TrackManager.getInstance().reportTracks(ad.buildTrackUrlsWithPos(5, 1), ad.softSource);
        } else {
            if (ad.slotIndex == 3 && !ad.isClosed) {
                Logger.debug("点击时洗包");
                String url = ad.appId;
                url = url.replace("__REQ_WIDTH__", "" + ad.reqWidth).replace("__REQ_HEIGHT__", "" + ad.reqHeight)
                        .replace("__WIDTH__", "" + ad.width).replace("__HEIGHT__", "" + ad.height).replace("__DOWN_X__", "" + ad.downX)
                        .replace("__DOWN_Y__", "" + ad.downY).replace("__UP_X__", "" + ad.upX).replace("__UP_Y__", "" + ad.upY)
                        .replace("__CLICK_TYPE__", "2").replace("__TS__", "" + System.currentTimeMillis());
                new RawRequestProcessor(url, new ResponseCallback() {
                    @Override
                    public void onResponse(String data) {
                        try {
                            Logger.debug("点击时洗包result:" + data);
                            JSONObject dataJson = new JSONObject(data);
                            if (dataJson.getInt("code") == 0) {
                                parseClickRecommend(dataJson, ad);
                                ad.isClosed = true;
                                Logger.debug("toDownload ad.dl_url:" + ad.appDownloadUrl + ",ad.bundle:" + ad.appBundle);
                                dispatchDownload(ad, null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).execute();
                return;
            }
            String networkType = ad.softSource;
            if (networkType != null && networkType.equals("guangdiantong")) {
                String url = ad.clickUrl;
                // For the named source the rewrite happens only when a click URL exists and it was
                // not already done; otherwise the download starts directly with the current URL.
                if (url != null && !ad.isClosed) {
                    url = url.replace("__REQ_WIDTH__", "" + ad.reqWidth).replace("__REQ_HEIGHT__", "" + ad.reqHeight)
                            .replace("__WIDTH__", "" + ad.width).replace("__HEIGHT__", "" + ad.height).replace("__DOWN_X__", "" + ad.downX)
                            .replace("__DOWN_Y__", "" + ad.downY).replace("__UP_X__", "" + ad.upX).replace("__UP_Y__", "" + ad.upY);
                    new RawRequestProcessor(url, new ResponseCallback() {
                        @Override
                        public void onResponse(String data) {
                            try {
                                JSONObject dataJson = new JSONObject(data);
                                if (dataJson.getInt("ret") == 0) {
                                    JSONObject contentObj = dataJson.getJSONObject("data");
                                    String dst = contentObj.getString("dstlink");
                                    String clickid = contentObj.getString("clickid");
                                    ad.appDownloadUrl = dst;
                                    ad.clickId = clickid;
                                    ad.isClosed = true;
                                    Logger.debug("clickAdDownload ad.dl_url:" + ad.appDownloadUrl + ",ad.clickid:" + ad.clickId);
                                    dispatchDownload(ad, null);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).execute();
                    return;
                }
            }
            // Reached for ads that need no rewrite, or for the named source when its click URL is
            // null or already resolved.
            dispatchDownload(ad, null);
        }
    }

    /**
     * Returns true when the ad view should count as hidden: called off the main thread, not on
     * screen, too little of it visible, an ancestor hidden, or covered by a sibling drawn above
     * it; returns false only after walking to the top of the hierarchy without finding cover.
     */
    @Override
    public synchronized boolean isAdViewVisible(View adView, float shieldRatioInArea) {
        // View geometry is only read on the thread named "main"; any other thread gets true
        // without measuring.
        if (!"main".equals(Thread.currentThread().getName())) {
            return true;
        }

        // 屏蔽比例修正
        shieldRatioInArea = shieldRatioInArea < 0.0f ? 0.0f : (shieldRatioInArea > 1.0f ? 1.0f : shieldRatioInArea);

        // The clamp above keeps the ratio within 0..1, e.g. -0.3 becomes 0 and 1.7 becomes 1.
        try {
            boolean result = false;
            // The full area uses the measured size, while the visible area below comes from
            // getGlobalVisibleRect, so the ratio compares on-screen pixels with the laid-out size.
            float adViewArea = adView.getMeasuredHeight() * adView.getMeasuredWidth();
            Rect currentViewRect = new Rect();
            boolean onScreenVisible = adView.getGlobalVisibleRect(currentViewRect);
            Logger.debug("currentViewRect:" + currentViewRect.toShortString());
            Logger.debug("onScreenVisible:" + onScreenVisible);

            if (!onScreenVisible) {
                // 不在屏幕上可见，返回true
                return true;
            }

            //计算可见区域面积
            float visibleArea = (currentViewRect.bottom - currentViewRect.top) * (currentViewRect.right - currentViewRect.left);
            Logger.debug("currentViewRect.bottom:" + currentViewRect.bottom + ",currentViewRect.top:" + currentViewRect.top);
            Logger.debug("currentViewRect.right:" + currentViewRect.right + ",currentViewRect.left:" + currentViewRect.left);
            Logger.debug("visibleArea:" + visibleArea + ",adViewArea:" + adViewArea + ",shieldRate:" + shieldRatioInArea);
            // E.g. a 100x200 view (20000) with a visible rect of 100x50 (5000) has ratio 0.25;
            // with shieldRatioInArea 0.5 it counts as hidden.
            if (visibleArea / adViewArea < shieldRatioInArea) {
                //广告view不可见，返回true
                return true;
            }

            // Walks upward one parent at a time, checking at each level the later siblings of the
            // current view, which are drawn on top of it.
            View childView = adView;
            while (true) {
                if (childView.getParent() instanceof ViewGroup) {
                    ViewGroup parentView = (ViewGroup)childView.getParent();

                    if (parentView.getVisibility() != View.VISIBLE) {
                        // 父view被隐藏，返回true
                        result = true;
                        break;
                    }

                    // 获得当前view在父容器的索引位置
                    int childViewIndex = 0;
                    // The index of the current view among its parent's children marks where
                    // overlapping siblings start; if it is not found the index stays 0.
                    for (int i = 0; i < parentView.getChildCount(); i++) {
                        if (parentView.getChildAt(i) == childView) {
                            childViewIndex = i;
                            break;
                        }
                    }

                    // 判断同级的，在当前View之上的容器view是否有交叉，相交则返回true
                    for (childViewIndex += 1; childViewIndex < parentView.getChildCount(); childViewIndex++) {
                        Rect viewRect = new Rect();
                        // The overlap is always measured against the ad view's own rect, not the
                        // ancestor's, so covering is judged on the ad itself at every level.
                        adView.getGlobalVisibleRect(viewRect);
                        View otherView = parentView.getChildAt(childViewIndex);
                        Rect otherViewRect = new Rect();
                        otherView.getGlobalVisibleRect(otherViewRect);
                        Logger.debug("viewRect:" + viewRect.toShortString());
                        Logger.debug("otherViewRect:" + otherViewRect.toShortString());
                        if (otherView.getVisibility() != View.VISIBLE) {
                            // 其它view被隐藏，不遮挡当前view
                            continue;
                        }
                        if (Rect.intersects(viewRect, otherViewRect)) {
                            // Only siblings with a background or that are clickable count as
                            // covering; transparent, non-clickable views are ignored even if they
                            // overlap.
                            if (otherView.getBackground() != null || otherView.isClickable()) {
                                int left = Math.max(viewRect.left, otherViewRect.left);
                                int top = Math.max(viewRect.top, otherViewRect.top);
                                int right = Math.min(viewRect.right, otherViewRect.right);
                                int bottom = Math.min(viewRect.bottom, otherViewRect.bottom);
                                float intersectionRect = 0;
                                if (left < right && top < bottom) {
                                    // 交集
                                    intersectionRect = (right - left) * (bottom - top);
                                }
                                // E.g. ad rect (0,0,100,200) and sibling rect (0,150,100,300)
                                // overlap in 100x50 = 5000, ratio 0.25 of 20000; with a ratio of
                                // 0.2 the view counts as covered.
                                if (intersectionRect / adViewArea > shieldRatioInArea) {
                                    //如果遮挡面积大于当前屏蔽比例，返回true
                                    return true;
                                }
                            }
                        }
                    }

                    childView = parentView;
                } else {
                    // 已到最顶层，未发生遮挡，返回false
                    result = false;
                    break;
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sends an error report for the ad's campaign and title asynchronously; both callbacks are
     * empty, so the outcome is neither logged nor retried.
     */
    @Override
    public void reportAdError(AdData ad, int statusCode, String errorMsg) {
        AdCloseRequest request = new AdCloseRequest(ad.campaignId, ad.adTitle, statusCode, errorMsg);
        AdRequestProcessor task = new AdRequestProcessor(request, new AdReporter(), new AdCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(String errorMsg, int statusCode) {
            }
        });
        task.execute();
    }

    // 点击广告
    @Override
    public void clickAd(AdData data) {
        handleClick(data, null);
    }

    /**
     * Synchronized so concurrent requests through this controller reach AdConfigManager one at a
     * time; the reporter and listener receive the result.
     */
    @Override
    public final synchronized void requestAd(AdMaterial material, final AdReporter reporter, final AdListener listener) {
        Logger.printDebug("adcontroller onStartRequestAd ");
        AdConfigManager.getInstance().requestAd(material,reporter, listener);
    }

    @Override
    public AdRenderer createAdView(Context context, int width, int height) {
        return new AdContainerView(context, width, height);
    }

    @Override
    public void setAdListener(AdCallback2 callback) {
        adListener = callback;
    }

    @Override
    public void loadImage(View imgView, String imgUrl) {
        ImageLoader.display(imgView, imgUrl, null);
    }

    @Override
    public void setAdShareClickListener(AdShareClickListener shareClickListener) {
        this.shareClickListener = shareClickListener;
    }

    // 按点击类型分别处理：网页、下载、系统浏览器、deeplink
    public void handleClick(final AdData ad, final AppTaskCallback callback) {
        // Entry point for all clicks; it checks debug mode, network and landing page first, then
        // dispatches on ad.dspMode, where unknown modes do nothing.
        Logger.debug("clickAd----" + Logger.formatTime(System.currentTimeMillis()));

        // In debug builds every click opens the same fixed web page with click tracks allowed,
        // bypassing all other handling.
        if (SdkConfig2.debugEnabled) {
            // 打开固定网址
            openWebPage(ad, "https://m.dianping.com/mobile/event/list&utm=w_nubia", true);
            return;
        }

        // State -1 means no network: non-lock-screen ads show a toast and stop, while lock-screen
        // ads proceed because their web paths only store the URL.
        if (AdRequestTask.getNetworkState() == -1 && ad.requestMode != AdType.LOCKAD.getId()) {
            Logger.warn("点击广告时当前网络不可用");
            SdkUtils.showToast("无网络");
            return;
        }
        // Modes 1 and 3 both need a landing page; without one the click is dropped without
        // reporting.
        if ((ad.dspMode == 1 || ad.dspMode==3) && TextUtils.isEmpty(ad.landingPageUrl)) {
            Logger.warn("点击地址为空");
            return;
        }
        switch (ad.dspMode) {
            case 1:
                // 落地页地址
                String sdkVersion = ad.landingPageUrl;
                String networkType = ad.softSource;
                if (networkType != null && networkType.equals("guangdiantong") && sdkVersion != null) {
                    // Besides the __NAME__ placeholders, the ${down_x}-style tokens are also
                    // filled here; openSystemBrowser, used below for non-Activity contexts,
                    // re-derives its URL and fills only the __NAME__ ones.
                    sdkVersion = sdkVersion.replace("${down_x}", "" + ad.downX).replace("${down_y}", "" + ad.downY)
                            .replace("${up_x}", "" + ad.upX).replace("${up_y}", "" + ad.upY)
                            .replace("__REQ_WIDTH__", "" + ad.reqWidth).replace("__REQ_HEIGHT__", "" + ad.reqHeight)
                            .replace("__WIDTH__", "" + ad.width).replace("__HEIGHT__", "" + ad.height).replace("__DOWN_X__", "" + ad.downX)
                            .replace("__DOWN_Y__", "" + ad.downY).replace("__UP_X__", "" + ad.upX).replace("__UP_Y__", "" + ad.upY);
                }
                // Lock-screen ads keep the substituted URL on the AdData and send click tracks
                // straight to TrackManager, bypassing reportAdEvent and its once-only flag.
                if (AdType.LOCKAD.getId() == ad.requestMode) {
                    ad.landingPageUrl = sdkVersion;
                    TrackManager.getInstance().reportTracks(ad.buildTrackUrls(1), ad.softSource);
                    return;
                }
                // An Activity context gets the in-app web dialog; any other context opens an
                // external browser.
                if (!(contextRef.get() instanceof Activity)) {
                    openSystemBrowser(ad);
                } else {
                    openWebPage(ad, sdkVersion, true);
                }
                break;
            case 2:
                // Download handling runs 50 ms later on the main thread after status 35 is sent,
                // the same ordering openDeeplink and openSystemBrowser use.
                notifyStatus(35);
                SdkUtils.postDelayedToMain(new Runnable() {
                    @Override public void run() {
                        handleDownloadAd(ad, callback);
                    }
                }, 50L);
                break;
            case 3:
                openSystemBrowser(ad);
                break;
            case 4:
                // Deeplink mode passes the caller's callback through so a fallback download
                // reports to it.
                openDeeplink(ad, callback);
                break;
            default:
                break;
        }
    }
}
