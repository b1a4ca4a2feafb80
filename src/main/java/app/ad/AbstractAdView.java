/*
 * Runs one ad placement from request through rendering, visibility checking, clicks and closing,
 * while subclasses supply the concrete container view, the default image and the lifecycle
 * callbacks. loadAd hands the request to the AdManager with this object as listener. onAdReach
 * then loads the creative into the lazily created AdContainerView, applies the render-failure and
 * timeout rules, posts showView to the main thread and starts a 500 ms visibility poll. Failures
 * go through onAdError, which closes the view and, when a default image exists, renders a fallback
 * ad through renderAd. The outer object and its inner container share the current ad and the
 * AdStateFlags, and the downloadable flag makes closeView run its callbacks once until a new show
 * clears it. Touch, click and accelerometer handlers in the container all end in onInnerClick and
 * AdManager.clickAd, and error reports carry timing JSON built from the request marks and the
 * renderer's download marks.
 */
package app.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.JSONObjectInstrumentation;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.zendalia.ssp.base.utils.SdkUtils;

import ad.config.AdRequestProcessor;
import ad.request.AdCloseRequest;
import ad.request.AdData;
import ad.request.AdMaterial;
import ad.sdk.AdType;
import app.crash.CrashHandler;
import app.device.AnimationUtil;
import app.device.Logger;
import ad.sdk.SdkConfig2;
import dynamicmodule.AdManagerFactory;
import engine.AdManager;
import engine.AdRenderer;
import sharing.AdCallback;
import sharing.AdListener;
import sharing.OnDrawListener;
import tracking.TrackManager;
import report.AdReporter;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@Instrumented
public abstract class AbstractAdView implements AdListener {
    /**
     * The ad currently being rendered or shown. onAdReach replaces it, including for parentAd
     * fallbacks, and so does renderAd for the default ad; the container's drawing and touch code
     * reads it and returns early while it is null.
     */
    protected AdData ad;
    /**
     * Copied into each ad's isReported field before that ad is loaded.
     */
    protected boolean testMode = false;
    /**
     * Held weakly so this object does not keep the context alive; isScreenOn, the sensor setup and
     * the overlay image all call get() on it.
     */
    protected WeakReference<Context> contextRef;
    /**
     * Drawable resource for an overlay image, where -1 means none. When it is set and the ad's
     * clickType is non-zero, showView adds the image over the ad and drawAction passes true to the
     * renderer.
     */
    protected int resId = -1;
    /**
     * Flags shared with the inner container: expired holds the load result, clickable the show
     * result, downloadable marks a close already done, visible enables the close and skip areas,
     * and loaded tracks window attachment.
     */
    protected AdStateFlags adState;
    /**
     * Error-report URL received through onReportErrUrl; reportRequestTimeout sends nothing while
     * it is empty.
     */
    public String errImpUrl = "";
    /**
     * When true, onAdReach sends an error report and stops, either before loading the creative or
     * right after a successful load.
     */
    protected boolean autoTimeout = false;
    /**
     * Request parameters; loadAd fills in the dimensions, and renderAd and onAdReach copy them
     * into the ad as reqWidth and reqHeight.
     */
    protected AdMaterial adRequest;
    protected boolean destroyed = false;
    /**
     * Set by the first click from a touch or a shake; once it is true, later shakes are ignored.
     */
    protected boolean clicked = false;
    private SensorManager sensorManager;
    private SensorEventListener sensorListener = null;
    protected AdReporter reporter;
    protected AdManager adManager;
    /**
     * Request timing marks indexed by the markTimestamp type; getTimingInfo reports slots 0 to 3,
     * while the download marks come from the renderer.
     */
    long[] timestamps = {0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * A null context falls back to the application context. The AdManager is looked up only after
     * contextRef is set, because both the factory call and getAdManager use that reference.
     */
    protected AbstractAdView(Context context, String appKey, String placement, String adId, AdType adType, String adSize) {
        if (null != context) {
            contextRef = new WeakReference<>(context);
        } else {
            contextRef = new WeakReference<>(SdkUtils.getAppContext());
        }
        adState = new AdStateFlags();
        reporter = new AdReporter();
        adRequest = new AdMaterial(appKey, adId, placement, adType, adSize);
        adManager = AdManagerFactory.getInstance(contextRef.get()).getAdManager(contextRef);
    }

    /**
     * Reports a request timeout, type 4, to errImpUrl with the timing JSON. onAdError calls it for
     * code -2, and it does nothing before a URL has been received.
     */
    private void reportRequestTimeout() {
        if (TextUtils.isEmpty(errImpUrl)) {
            return;
        }
        TrackManager.getInstance().reportImpError(errImpUrl, 4, "请求广告超时", getTimingInfo());
    }

    /**
     * Builds the container on first use with the context from contextRef and returns the same
     * instance afterwards; synchronized so that two callers cannot create two containers. The cast
     * to T is unchecked, so the caller's type must match what createAdView returns.
     */
    public synchronized <T extends AdContainerView> T getAdView() {
        if (adView == null) {
            adView = createAdView(contextRef.get());
        }
        return (T) adView;
    }

    /**
     * Shows a locally built ad, which onAdError uses for the default image. Unlike onAdReach it
     * skips the autoTimeout, render-time and parentAd handling and starts no visibility poll, and
     * a failed load simply returns without an error callback.
     */
    private void renderAd(AdData ad) {
        this.ad = ad;
        this.ad.isReported = testMode;
        int[] size = this.adRequest.dimensions;
        // Dimensions are copied only when exactly a width and a height are given; for example
        // {640, 100} gives reqWidth 640 and reqHeight 100.
        if (null != size && size.length == 2) {
            ad.reqHeight = size[1];
            ad.reqWidth = size[0];
        }
        long renderStart = System.currentTimeMillis();
        adState.expired = getAdView().loadAdInfo(this.ad);
        if (!adState.expired) {
            return;
        }
        if (!adState.enabled) {
            onAdUnready();
            return;
        }
        // showView touches views, so it runs on the main thread, and its result is stored in
        // adState.clickable.
        SdkUtils.postToMain(new Runnable() {
            @Override
            public void run() {
                adState.clickable = true;
                adState.downloadable = false;
                adState.clickable = getAdView().showView();
                Logger.printDebug("onAdReach    isShow : " + adState.clickable);
            }
        });
    }

    /**
     * Runs at the start of every onAdReach call, including each fallback to a parentAd.
     */
    protected abstract void onBeforeShow();

    /**
     * Locks on the class object, so across all instances only one request is started at a time;
     * this object then receives the AdManager's listener callbacks.
     */
    protected void loadAd(int[] adSize) {
        synchronized (AbstractAdView.class) {
            adRequest.dimensions = adSize;
            adManager.requestAd(adRequest, reporter, this);
        }
    }

    public void setResId(int resId) {
        this.resId = resId;
        Logger.debug("mResId:" + this.resId);
    }

    /**
     * Replaces the extras map on the request, so the new map applies to the next loadAd.
     */
    public void setExtras(Map<String, Object> extras) {
        this.adRequest.extras = extras;
    }

    public void setAdId(String adId) {
        this.adRequest.desc = adId;
    }

    /**
     * Stores the current time for a request stage. Types 0 to 7 fit the array and larger types are
     * ignored; getTimingInfo reads slots 0 to 3 as connect start and end and read start and end.
     */
    @Override
    public void markTimestamp(int type) {
        if (timestamps.length > type) {
            Logger.debug("type " + type);
            long time = System.currentTimeMillis();
            timestamps[type] = time;
        }
    }

    /**
     * Entry point when the AdManager delivers an ad. onBeforeShow runs first; then the creative is
     * loaded synchronously and checked for failure, unreadiness and render time against
     * ad.timeout, and finally it is shown on the main thread.
     */
    @Override
    public void onAdReach(AdData ad) {
        Logger.debug("onAdReach " + Logger.formatTime(System.currentTimeMillis()));
        this.ad = ad;
        onBeforeShow();
        // With autoTimeout set, the ad is reported as a request timeout, type 8, and is never
        // loaded.
        if (autoTimeout) {
            TrackManager.getInstance().reportImpError(this.ad.errorImpUrl, 8, "请求广告超时(autotime)", getTimingInfo());
            return;
        }
        this.ad.isReported = testMode;
        int[] size = this.adRequest.dimensions;
        if (null != size && size.length == 2) {
            ad.reqHeight = size[1];
            ad.reqWidth = size[0];
        }
        long renderStart = System.currentTimeMillis();
        // Polling starts before loadAdInfo, so its 1000 ms parentAd switch and its timeout count
        // from here. It returns at once if the container has not been created yet or the screen is
        // off.
        startViewCheck();
        adState.expired = getAdView().loadAdInfo(this.ad);
        // Render failed. Splash ads with creativeType 6 and a parentAd recurse into the
        // parent, which may itself recurse; all others fail with -4.
        if (!adState.expired) {
            String errorMsg = "广告渲染失败，createType:" + ad.creativeType + "\n ImgUrl : " + ad.deepLink + ", mAd.creative_type" + ad.creativeType;
            Logger.printDebug("onAdReach    errorMsg : " + errorMsg);
            if (this.ad.requestMode == AdType.SPLASH.getId() && ad.creativeType == 6 && null != ad.parentAd) {
                onAdReach(ad.parentAd);
            } else {
                onAdError(errorMsg, -4);
            }
            return;
        }
        if (!adState.enabled) {
            onAdUnready();
            return;
        }
        // Checked again after a successful load and reported as a render timeout, type 9, not a
        // request timeout.
        if (autoTimeout) {
            TrackManager.getInstance().reportImpError(this.ad.errorImpUrl, 9, "渲染广告超时(autotime)", getTimingInfo());
            return;
        }
        // Only the time spent in loadAdInfo is measured. With a timeout of 3000, a load taking
        // 3200 ms fails with -3, or falls back to parentAd for a splash creative of type 6.
        if (System.currentTimeMillis() - renderStart >= this.ad.timeout) {
            String errorMsg = "广告渲染超时   超时时间 ：" + this.ad.timeout + "\n ImgUrl : " + ad.deepLink + ", mAd.creative_type" + ad.creativeType;
            Logger.printDebug("onAdReach    errorMsg : " + errorMsg);
            if (this.ad.requestMode == AdType.SPLASH.getId() && ad.creativeType == 6 && null != ad.parentAd) {
                onAdReach(ad.parentAd);
            } else {
                onAdError(errorMsg, -3);
            }
            return;
        }
        // downloadable is cleared so that showView and closeView accept this ad again after an
        // earlier close.
        adState.clickable = true;
        adState.downloadable = false;
        SdkUtils.postToMain(new Runnable() {
            @Override
            public void run() {
                // An exception from showView is reported as a show failure, type 1, with its stack
                // trace instead of reaching the main looper.
                try {
                    adState.clickable = getAdView().showView();
                    Logger.printDebug("onAdReach    isShow : " + adState.clickable);
                } catch (Exception e) {
                    String errMsg = CrashHandler.getInstance().stackTraceToString(e);
                    TrackManager.getInstance().reportImpError(AbstractAdView.this.ad.errorImpUrl, 1, "展示广告失败", errMsg);
                }
            }
        });
    }

    /**
     * Lists of ads are ignored here; this class works one ad at a time through onAdReach.
     */
    @Override
    public void onAdsLoaded(List<AdData> ads) {

    }

    /**
     * Stores the URL that onAdError and reportRequestTimeout report to.
     */
    @Override
    public void onReportErrUrl(String url) {
        this.errImpUrl = url;
        Logger.error(",reportErrUrl mErrImpUrl:" + errImpUrl);
    }

    /**
     * Polls on the main thread every 500 ms. It fails with -5 if the show flag is still false on
     * the fourth run. It stops once the visibility condition holds, once a splash video switches
     * to its parent, or once ad.timeout has passed, and it reposts itself in every other case.
     */
    protected void startViewCheck() {
        if (adView == null) {
            return;
        }
        if (!isScreenOn()) {
            return;
        }
        final long startTime = System.currentTimeMillis();
        SdkUtils.postToMain(new Runnable() {
            int checktimes = 0;

            @Override
            public void run() {
                Logger.debug("checkView checktime: " + checktimes + ",mAdInfo.isShow:" + adState.clickable);
                // checktimes is 0, 1 and 2 on the first three runs, about 0, 500 and 1000 ms; on
                // the fourth run, near 1500 ms, it is 3, so a show flag that is still false ends
                // polling with onAdError and no repost.
                if (checktimes > 2 && !adState.clickable) {
                    Logger.printDebug("checkView 广告展现失败");
                    String errorMsg = "广告展现失败 mAdInfo.isShow = " + adState.clickable;
                    onAdError(errorMsg, -5);
                } else {
                    checktimes++;
                    // The ad is shown and at least half visible: redraw, report event 0 and stop
                    // polling for good.
                    if (adState.clickable && !isViewVisible(adView, 0.5f)) {
                        adView.invalidateView();
                        adManager.reportAdEvent(ad, 0);
                        return;
                    }
                    if (AbstractAdView.this.ad.requestMode == AdType.SPLASH.getId()) {
                        long curTime = System.currentTimeMillis();
                        // For splash ads with creativeType 6 and a parentAd, switch to
                        // the parent after 1000 ms of polling.
                        if ((curTime - startTime) >= 1000 && ad.creativeType == 6 && null != ad.parentAd) {
                            onAdReach(ad.parentAd);
                            return;
                        }
                    }
                    // Once past the timeout, loaded separates two cases: a view never attached to
                    // a parent gives a download-timeout report and -5, and an attached view that
                    // still fails the visibility check gives only a type 2 report.
                    if (System.currentTimeMillis() - startTime >= ad.timeout) {
                        boolean isLoad = adState.loaded;
                        adState.clickable = false;
                        if (!isLoad) {
                            Logger.printDebug("3秒内没有被加载到父布局中");
                            reportDownloadTimeout();
                            onAdError("3秒内没有被加载到父布局中", -5);
                        } else {
                            Logger.printDebug("广告被遮挡");
                            String info = getTimingInfo();
                            TrackManager.getInstance().reportImpError(AbstractAdView.this.ad.errorImpUrl, 2, "展示未超过50%", info);
                        }
                        return;
                    }
                    // Reposting this same Runnable keeps checktimes and startTime across runs.
                    SdkUtils.postDelayedToMain(this, 500);
                }
            }
        });
    }

    /**
     * Posts the close to the main thread, where downloadable lets onAdClosed and onClose run once
     * until a new show clears the flag. Close types used in this class are 2 for the close button,
     * 3 for detach, 4 for errors and 5 for a click on an insert ad or in debug mode.
     */
    protected void closeView(final int closeType) {
        SdkUtils.postToMain(new Runnable() {
            @Override
            public void run() {
                if (adState.downloadable) {
                    return;
                }
                Logger.debug("closeView  closeType : " + closeType);
                onAdClosed(closeType);
                onClose(closeType);
                adState.downloadable = true;
            }
        });
    }

    /**
     * Called once by getAdView to build the subclass container.
     */
    protected abstract AdContainerView createAdView(Context context);

    /**
     * Closes with type 4 and sends the report that matches the code, -2 for a request timeout and
     * -5 for a display failure. It then tries the subclass default image, and without one the
     * error handling ends here.
     */
    @Override
    public void onAdError(String message, int errCode) {
        Logger.error(message + ",error code:" + errCode);
        closeView(4);
        if (errCode == -2) {
            reportRequestTimeout();
        }
        if (errCode == -5) {
            TrackManager.getInstance().reportImpError(errImpUrl, 2, "展示未超过50%", "");
        }
        String defaultImg = getDefaultImage();
        Logger.printDebug("defaultImg:" + defaultImg);
        if (TextUtils.isEmpty(defaultImg)) {
            Logger.error("no default img");
            return;
        }
        // The fallback ad carries only the image, creativeType 5, dspMode 3 and a fixed click URL,
        // and it is rendered through renderAd.
        AdData defaultAd = new AdData();
        defaultAd.deepLink = (defaultImg);
        defaultAd.creativeType = (5);
        defaultAd.dspMode = (3);
        defaultAd.clickUrl = "http://ui.store.example/app/detail/5";
        renderAd(defaultAd);
    }

    @Override
    public void onStart() {
        Logger.debug("onStartRequestAd " + Logger.formatTime(System.currentTimeMillis()));
    }

    /**
     * Builds the JSON for error reports from request slots 0 to 3, from the ad's timeout when
     * there is an ad, and from renderer download slots 4 to 7 when the container exists. A failure
     * while filling it is printed, and the partly filled object is still returned.
     */
    private String getTimingInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("TYPE_REQ_CONNET_START", timestamps[0]);
            info.put("TYPE_REQ_CONNET_END", timestamps[1]);
            info.put("TYPE_REQ_READ_RESULT_START", timestamps[2]);
            info.put("TYPE_REQ_READ_RESULT_END", timestamps[3]);
            if (ad != null) {
                info.put("TIME_OUT_TIME", ad.timeout);
            }
            if (adView != null) {
                long[] dtimes = adView.getErrImpTime();
                info.put("TYPE_DOWN_CONNET_START", dtimes[4]);
                info.put("TYPE_DOWN_CONNET_END", dtimes[5]);
                info.put("TYPE_DOWN_WRITE_START", dtimes[6]);
                info.put("TYPE_DOWN_WRITE_END", dtimes[7]);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return JSONObjectInstrumentation.toString(info);
    }

    /**
     * Picks the report from the renderer's download marks. A slot 5 still at 0 means the
     * connection never finished, and a slot 7 still at 0 means the write never finished. When both
     * are set the download completed, so a show timeout of type 1 is reported instead. It needs an
     * ad with an error URL and an existing container.
     */
    private void reportDownloadTimeout() {
        if (ad == null || TextUtils.isEmpty(ad.errorImpUrl)) {
            return;
        }

        if (null == adView) {
            return;
        }

        long[] times = adView.getErrImpTime();
        if (times[5] == 0) {
            TrackManager.getInstance().reportImpError(ad.errorImpUrl, 3, "下载资源超时,连接超时", getTimingInfo());
        } else if (times[7] == 0) {
            TrackManager.getInstance().reportImpError(ad.errorImpUrl, 3, "下载资源超时,连接读写流超时", getTimingInfo());
        } else {
            TrackManager.getInstance().reportImpError(ad.errorImpUrl, 1, "展示超时", getTimingInfo());
        }
    }

    /**
     * Asks PowerManager through the context in contextRef; startViewCheck skips polling when this
     * returns false.
     */
    public boolean isScreenOn() {
        if (((PowerManager) contextRef.get().getSystemService(Context.POWER_SERVICE)).isScreenOn()) {
            return true;
        }
        return false;
    }

    /**
     * Delegates to the AdManager with the given ratio; every caller in this class passes 0.5.
     */
    protected boolean isViewVisible(View view, float shieldRatioInArea) {
        return this.adManager.isAdViewVisible(view, shieldRatioInArea);
    }

    protected abstract void onClose(int closeType);

    protected abstract String getDefaultImage();

    /**
     * Called instead of showing when adState.enabled is false after a successful load.
     */
    protected abstract void onAdUnready();

    protected abstract void onAdShown();

    protected abstract void onAdClosed(int closeType);

    /**
     * Created lazily by getAdView; startViewCheck, getTimingInfo and reportDownloadTimeout check
     * it for null because they can run before it exists.
     */
    private AdContainerView adView;

    /**
     * Container view, one per outer object, that hosts the renderer's view and draws through the
     * subclass drawContent. As an inner class its drawing, touch and click code reads the outer
     * ad, adState and adManager directly. It records hit rectangles for the action and close areas
     * while it draws.
     */
    @Instrumented
    public abstract class AdContainerView extends FrameLayout implements OnClickListener {
        protected int[] designSize;

        {
            // Screen size used as the reference for scaleSize; an instance initializer sets it
            // before the constructor body runs.
            designSize = SdkUtils.getDefaultScreenSize(true);
        }

        public AdRenderer renderer;

        /**
         * Returns the renderer's download marks; callers read indices 4 to 7, so the array must
         * hold at least eight entries.
         */
        public long[] getErrImpTime() {
            return renderer.getErrImpTiem();
        }

        public abstract int[] getViewSize();

        protected abstract void drawContent(Canvas canvas);

        /**
         * Scales a length designed for a 640-wide layout to the screen width. With designSize[0] =
         * 1080, scaleSize(30) gives 1080 / 640 * 30 = 50.625, which is truncated to 50.
         */
        protected int scaleSize(int size) {
            return (int) (((double) designSize[0]) / 640 * size);
        }

        /**
         * Draws a label at the top left for adType 2 or 3; adType 1 and any other value draw
         * nothing.
         */
        protected void drawAdTag(Canvas canvas, int border, int position) {
            if (null == ad) {
                return;
            }
            if (ad.adType == 1) {
                return;
            }
            String tag = "";

            if (ad.adType == 2) {
                tag = "广告";
            } else if (ad.adType == 3) {
                tag = "推广";
            }
            if (TextUtils.isEmpty(tag)) {
                return;
            }

            renderer.drawTextWithShadow(canvas, tag, border, position, SdkUtils.dp2px(0), Gravity.TOP | Gravity.LEFT, false, true);
        }

        /**
         * Draws the call to action and stores its hit area in clickRect for the touch listener. A
         * retryTimes of 0 clears the area. installState 2 draws a shake prompt and registers the
         * accelerometer, 3 draws a slide prompt, and any other value draws a text box.
         */
        protected void drawAction(Canvas view, int border, String text, int position) {
            if (null == ad) {
                return;
            }

            if (ad.retryTimes == 0) {
                clickRect = null;
            } else if (ad.installState == 2) {
                // The listener is created and registered once per outer object and is unregistered
                // in onDetachedFromWindow.
                if (sensorListener == null) {
                    sensorListener = new SensorEventListener() {
                        @Override
                        public void onSensorChanged(SensorEvent event) {
                            float[] values = event.values;
                            float x = values[0];
                            float y = values[1];
                            float z = values[2];
                            Logger.debug("x轴方向的重力加速度" + x +
                                    "；y轴方向的重力加速度" + y +
                                    "；z轴方向的重力加速度" + z);
                            int shakeThreshold = 10;
                            // A device at rest shows about 9.8 on one axis, which stays under 10,
                            // so only movement triggers. Only the first reading above the limit
                            // counts as a click.
                            if (Math.abs(x) > shakeThreshold || Math.abs(y) > shakeThreshold || Math.abs(z) > shakeThreshold) {
                                if (ad == null || clicked) {
                                    return;
                                }
                                // Uses the same visibility check and event 0 report as onClick
                                // before the click is passed on.
                                if (!isViewVisible(adView, 0.5f)) {
                                    adManager.reportAdEvent(ad, 0);
                                }
                                clicked = true;
                                Logger.debug("onSensorChanged：" + ad.dspMode);
                                onInnerClick(outer().ad.dspMode);
                                adManager.clickAd(ad);
                            }
                        }

                        @Override
                        public void onAccuracyChanged(Sensor sensor, int accuracy) {

                        }
                    };
                    sensorManager = (SensorManager) contextRef.get().getSystemService(Context.SENSOR_SERVICE);
                    //注册监听
                    sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
                }
                if (ad.clickType != 0 && resId != -1) {
                    clickRect = renderer.drawShakeGif(view, TextUtils.isEmpty(text) ? "×" : text, SdkUtils.dp2px(14), position, scaleSize(30), true, 200, 200);
                } else {
                    clickRect = renderer.drawShakeGif(view, TextUtils.isEmpty(text) ? "×" : text, SdkUtils.dp2px(14), position, scaleSize(30), false, 200, 200);
                }
            } else if (ad.installState == 3) {
                if (ad.clickType != 0 && resId != -1) {
                    clickRect = renderer.drawSlideGif(view, TextUtils.isEmpty(text) ? "×" : text, SdkUtils.dp2px(14), position, scaleSize(30), true, 200, 200);
                } else {
                    clickRect = renderer.drawSlideGif(view, TextUtils.isEmpty(text) ? "×" : text, SdkUtils.dp2px(14), position, scaleSize(30), false, 200, 200);
                }
            } else {
                if (ad.clickType != 0 && resId != -1) {
                    clickRect = renderer.drawTextBox(view, TextUtils.isEmpty(text) ? "×" : text, border, position, scaleSize(30), true);
                } else {
                    clickRect = renderer.drawTextBox(view, TextUtils.isEmpty(text) ? "×" : text, border, position, scaleSize(30), false);
                }
            }
        }

        protected void drawProgress(Canvas view, float angle) {
            renderer.drawLogo(view, angle);
        }

        /**
         * drawCountdown, drawCloseButton and drawSkipButton all write closeRect, so whichever runs
         * last in a frame defines the close hit area. When visible is false the area is cleared,
         * and a touch there cannot close the ad.
         */
        protected void drawCountdown(Canvas view, int left, String title, int top, long size) {
            if (null == ad) {
                return;
            }

            if (!adState.visible) {
                closeRect = null;
            } else {
                closeRect = renderer.drawProgressCountdown(view, TextUtils.isEmpty(title) ? "×" : title, left, top, scaleSize(2), Gravity.TOP | Gravity.RIGHT, (int) size);
            }
        }

        protected void drawCloseButton(Canvas view, int border, String text, int position, int size) {
            if (null == ad) {
                return;
            }

            if (!adState.visible) {
                closeRect = null;
            } else {
                closeRect = renderer.drawPlainText(view, TextUtils.isEmpty(text) ? "×" : text, border, position, size, Gravity.TOP | Gravity.RIGHT, true);
            }
        }

        protected void drawSkipButton(Canvas view, int border, String text, int position, int size) {
            if (null == ad) {
                return;
            }

            if (!adState.visible) {
                closeRect = null;
            } else {
                closeRect = renderer.drawCountdown(view, TextUtils.isEmpty(text) ? "×" : text, border, position, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            }
        }

        protected void drawText(Canvas view, int left, String title, int top, int gravity, int size) {
            renderer.drawPlainText(view, title, left, top, size, gravity, false);
        }

        /**
         * Lets anonymous listeners inside the container reach the outer object.
         */
        final AbstractAdView outer() {
            return AbstractAdView.this;
        }

        /**
         * Calls the final setOnTouchListener and setOnClickListener to install this class's own
         * handlers. It then asks the AdManager for a renderer sized by getViewSize and adds its
         * view to fill the container. A subclass's getViewSize runs from here, before that
         * subclass's own constructor body.
         */
        @SuppressLint("ClickableViewAccessibility")
        protected AdContainerView(Context context) {
            super(context);
            setOnTouchListener(null);
            setOnClickListener(null);
            int[] size = getViewSize();
            renderer = adManager.createAdView(context, size[0], size[1]);
            renderer.setOnDrawListener(new OnDrawListener() {
                @Override
                public void onDraw(Canvas canvas) {
                    drawContent(canvas);//统一调用自己的方法
                }
            });
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(renderer.getView(), params);
        }

        /**
         * Requests a redraw through postInvalidate only while adState.visible is true.
         */
        private void invalidateView() {
            if (adState.visible) {
                renderer.getView().postInvalidate();
            }
        }

        protected void releaseInnerView() {
            if (renderer != null) {
                renderer.release();
            }
        }

        /**
         * Handles a tap anywhere in the container. Double taps, and splash ads with a non-zero
         * retryTimes, are dropped, and in debug mode a tap only closes with type 5. Otherwise the
         * click goes to onInnerClick and clickAd, and an insert ad then closes with type 5. Every
         * exit calls onClickEventEnd to match the enter call.
         */
        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, AbstractAdView.class);
            if (SdkUtils.isDoubleClick()) {
                MethodInfo.onClickEventEnd();
                return;
            }
            if (SdkConfig2.debugEnabled) {
                closeView(5);
                MethodInfo.onClickEventEnd();
                return;
            }
            if (null == ad) {
                MethodInfo.onClickEventEnd();
                return;
            }
            if ((ad.requestMode == AdType.SPLASH.getId() && ad.retryTimes != 0)) {
                MethodInfo.onClickEventEnd();
                return;
            }
            if (!isViewVisible(adView, 0.5f)) {
                adManager.reportAdEvent(ad, 0);
            }
            onInnerClick(ad.dspMode);
            adManager.clickAd(ad);
            if (AbstractAdView.this.ad.requestMode == AdType.INSERT.getId()) {
                closeView(5);
            }
            MethodInfo.onClickEventEnd();
        }

        @Override
        public final void setOnClickListener(OnClickListener l) {
            super.setOnClickListener(this);
        }

        /**
         * Hit areas written by the draw methods and read by the touch listener; null disables an
         * area.
         */
        private RectF clickRect;
        private RectF closeRect;

        /**
         * Final, and it ignores its argument; it installs a listener that records the down and up
         * coordinates in the ad and checks them against the hit areas on release.
         */
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public final void setOnTouchListener(OnTouchListener l) {
            super.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (ad == null) {
                        return false;
                    }
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            ad.downX = (int) event.getX();
                            ad.downY = (int) event.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            ad.upX = (int) event.getX();
                            ad.upY = (int) event.getY();

                            // A close needs both the press and the release inside closeRect. The
                            // event is consumed even when visible is false, so no click follows.
                            if (null != closeRect && closeRect.contains(ad.downX, ad.downY) && closeRect.contains(ad.upX, ad.upY)) {
                                Logger.debug("点击了关闭按钮,canClose:" + adState.visible);
                                if (adState.visible) {
                                    closeView(2);
                                    // Sends a close notice for this campaign; both callbacks are
                                    // empty, so the result is ignored.
                                    new AdRequestProcessor(new AdCloseRequest(ad.campaignId, ad.adTitle, 2, ""), new AdReporter(), new AdCallback() {
                                        @Override
                                        public void onSuccess() {

                                        }

                                        @Override
                                        public void onError(String errMsg, int errCode) {

                                        }
                                    }).execute();
                                }
                                return true;
                            }
                            // In slide mode an upward drag over 300 px counts as a click; for
                            // example a press at y 900 and a release at y 500 gives 400. A shorter
                            // drag or a downward drag returns false.
                            if (outer().ad.installState == 3) {
                                Logger.debug("ad move up");
                                Logger.debug("ad move up mAd.down_y:" + ad.downY);
                                Logger.debug("ad move up mAd.up_y:" + ad.upY);
                                int slideThreshold = 300;
                                if ((ad.downY - ad.upY) > slideThreshold) {
                                    Logger.debug("ad slide");
                                } else {
                                    return false;
                                }
                                if (ad == null) {
                                    return false;
                                }
                                if (!isViewVisible(adView, 0.5f)) {
                                    adManager.reportAdEvent(ad, 0);
                                }
                                clicked = true;
                                Logger.debug("onClickAd：" + ad.dspMode);
                                onInnerClick(outer().ad.dspMode);
                                adManager.clickAd(ad);
                            } else if ((outer().ad.installState != 2)
                                    && null != clickRect
                                    && clickRect.contains(ad.downX, ad.downY)
                                    && clickRect.contains(ad.upX, ad.upY)) {
                                // Tap mode, used for install states other than 2 and 3, needs both
                                // points inside clickRect; shake mode, state 2, never clicks by
                                // touch.
                                Logger.debug("ad click area");
                                if (SdkUtils.isDoubleClick()) {
                                    return false;
                                }
                                if (ad == null) {
                                    return false;
                                }
                                if (!isViewVisible(adView, 0.5f)) {
                                    adManager.reportAdEvent(ad, 0);
                                }
                                clicked = true;
                                Logger.debug("onClickAd：" + ad.dspMode);
                                onInnerClick(outer().ad.dspMode);
                                adManager.clickAd(ad);
                            }
                            break;
                    }
                    // Returning false leaves the event to the view's own handling, so a tap can
                    // also reach onClick.
                    return false;
                }
            });
        }

        protected abstract void onInnerClick(int dspMode);

        /**
         * Sets preparedListener before loading so that a video creative can report onAdShown when
         * its MediaPlayer is ready. Any exception counts as a failed load, which onAdReach turns
         * into -4.
         */
        boolean loadAdInfo(AdData ad) {
            try {
                renderer.setPrepareListen(preparedListener);
                return renderer.loadAdImage(ad);
            } catch (Exception e) {
                Logger.error(" 渲染广告失败  Exception 如下：");
                e.printStackTrace();
                return false;
            }
        }

        public boolean showView() {
            // Because of short-circuit order, a closed view or a failed load never calls
            // renderer.bindAd.
            boolean bound = !adState.downloadable && adState.expired && renderer.bindAd();
            if (!bound) {
                Logger.printDebug("showAdView mAdInfo.isDismiss:    " + adState.downloadable
                        + ",mAdInfo.isReady:" + adState.expired
                        + ",innerView.showView():" + bound);
                return false;
            }
            try {
                startAnimation(AnimationUtil.createShowAnimation());
                Logger.debug(this.getClass().getSimpleName() + "VISIBLE");
                Logger.debug("mResId:" + resId + ",is_brand_pormotion:" + ad.clickType);
                if (ad.clickType != 0 && resId != -1) {
                    ImageView imageView = new android.widget.ImageView(contextRef.get());
                    imageView.setImageResource(resId);
                    imageView.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
                    addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                }
                // With creativeType 6, onAdShown is not called here; preparedListener
                // calls it when the MediaPlayer is prepared.
                if (ad.creativeType != 6) {
                    onAdShown();
                }
                setBackgroundColor(Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        public boolean isAttached() {
            return adState.loaded;
        }

        /**
         * loadAdInfo passes this to the renderer; for creativeType 6 it is the only place in this
         * class that calls onAdShown.
         */
        public MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Logger.debug("onPrepared");
                onAdShown();
            }
        };

        @Override
        protected void onAttachedToWindow() {
            // After the timeout, startViewCheck reads loaded to tell a view that was never
            // attached from one that failed the visibility check.
            adState.loaded = true;
            Logger.debug(this.getClass().getSimpleName() + "onAttachedToWindow");
            super.onAttachedToWindow();
        }

        /**
         * An EXACTLY dimension uses the parent's size plus padding. Otherwise getViewSize plus
         * padding is used and forced into an EXACTLY spec; for example AT_MOST 1080 with a view
         * width of 640 and no padding gives 640. With no view size in that case the value stays 0.
         * super.onMeasure then measures the children and sets the final size from the specs it
         * receives.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int[] size = getViewSize();
            int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
            int specSizeWidth = MeasureSpec.getSize(widthMeasureSpec);
            int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
            int specSizeHeight = MeasureSpec.getSize(heightMeasureSpec);
            int outWidth = 0;
            int outHeight = 0;
            if (specModeWidth == MeasureSpec.EXACTLY) {
                outWidth = specSizeWidth + getPaddingLeft() + getPaddingRight();
            } else if (size != null) {
                outWidth = size[0] + getPaddingLeft() + getPaddingRight();
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(outWidth, MeasureSpec.EXACTLY);
            }
            if (specModeHeight == MeasureSpec.EXACTLY) {
                outHeight = specSizeHeight + getPaddingTop() + getPaddingBottom();
            } else if (size != null) {
                outHeight = size[1] + getPaddingTop() + getPaddingBottom();
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(outHeight, MeasureSpec.EXACTLY);
            }
            setMeasuredDimension(outWidth, outHeight);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        /**
         * Detaching releases the renderer and stops the shake listener, and it closes with type 3
         * if an ad was set.
         */
        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            Logger.debug("AbstractAd.this.hashCode    :    " + AbstractAdView.this.hashCode());
            adState.loaded = false;
            renderer.release();
            if (sensorManager != null && sensorListener != null) {
                sensorManager.unregisterListener(sensorListener);
            }
            if (AbstractAdView.this.ad != null) {
                closeView(3);
            }
        }

        /**
         * Controls whether the close, skip and countdown areas are drawn and active, and whether
         * invalidateView redraws.
         */
        public void setCloseBtnVisible(boolean visible) {
            adState.visible = visible;
        }
    }

    /**
     * Removes the container from its parent through getAdView, which creates a container first if
     * none exists.
     */
    protected void release() {
        SdkUtils.removeFromParent(getAdView());
    }
}
