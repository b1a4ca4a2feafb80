/*
 * Shows a full-screen splash ad over an Activity, either through the inherited ad pipeline drawn
 * in SplashContentView or through one of three third-party SDKs (mobads, openadsdk, kwad), chosen
 * by a per-slot config. requestShowAd runs on a worker thread: it may skip a second show on the
 * same day, reads the slot config, picks a request type from sdkSource when the current time is
 * inside the configured window, and requestAd dispatches on that type. Timing is driven by
 * main-thread runnables that share the mutable flags below: CloseTask auto-closes mAutoCloseTime
 * after onStart, CountdownTask ticks down mRemainingTime, and ShowTimeoutTask closes if nothing
 * was shown in time. Every close path ends in finishAd or onClose, which launch the target
 * Activity at most once because mIsClosed latches. Callers configure the setters before
 * requestShowAd and forward Activity onPause/onResume.
 */
package com.zendalia.ssp.sdk.normal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.zendalia.ssp.base.utils.AdSdkInitializer;
import com.zendalia.ssp.base.utils.SdkUtils;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;

import ad.config.AdConfigManager;
import app.device.DeviceInfo2;
import app.device.Logger;
import ad.sdk.AdManagerHolder;
import ad.sdk.AdType;
import ad.sdk.SdkConfig2;
import ad.sdk.TtAdManagerHolder;
import sharing.AdCallback2;
import app.ad.AdSlotConfig;

import java.lang.ref.WeakReference;

/**
 * Registers itself as the AdCallback2 listener of the inherited adManager in the constructor, so
 * load and display events from the base pipeline arrive in the overrides below.
 */
public class SplashAdCore extends AbsNormalAd implements AdCallback2 {


    /**
     * The Activity's android.R.id.content view that the mobads splash is loaded and shown into;
     * assigned in fetchBdSplashAd.
     */
    ViewGroup mContentContainer;
    /**
     * Content view that receives the openadsdk splash view; assigned only when that view has no
     * parent yet and the context is an Activity.
     */
    private ViewGroup mTtContainer;

    /**
     * Optional Activity from setActivity; onClose prefers it over contextRef when choosing which
     * Activity to finish.
     */
    private WeakReference<Context> mActivityRef;
    AdSlotConfig mAdConfig;
        /**
         * When false, reportError forwards errors with no delay, and finishAd/onClose do nothing
         * while mIsAdClosing is set.
         */
        private boolean mAllowSkip = true;
        /**
         * Chooses in onAdShown between the ticking CountdownTask and a single CloseTask posted
         * after mShowAdTime.
         */
        private boolean mUseCountdown = true;//是否开启页面内倒计时事件
        /**
         * Denominator of the countdown percentage; changed only by setShowAdTime (3000 < value <
         * 100000) or by a creativeType 6 ad in onAdShown.
         */
        private long mShowAdTime = 3000l;// 广告展示总时长，默认3秒,单位亳秒
        /**
         * Decremented by the measured elapsed time on each CountdownTask tick; the ad closes once
         * it drops below 10 ms.
         */
        private long mRemainingTime = 3000l;// 剩余展示时长,单位亳秒
        // 广告自动关闭时间，默认3秒
        private long mAutoCloseTime = 3000l;
        /**
         * Set by reportError and cleared by finishAd, onClose, onStart and onAdShown; while set
         * and skipping is disallowed, both close methods only clear it.
         */
        private boolean mIsAdClosing = false;
        /**
         * The three tasks are single reused instances, so the same reference is handed to
         * postDelayedToMain and to cancelMainTask.
         */
        private CloseTask mCloseTask = new CloseTask();
        private CountdownTask mCountdownTask = new CountdownTask();
        private ShowTimeoutTask mTimeoutTask = new ShowTimeoutTask();
        /**
         * Zero means no tick has run yet, so the first CountdownTask tick subtracts nothing.
         */
        private long mLastTickTime = 0;
        /**
         * Set by onBeforeShow so a CloseTask that still fires skips closing; CloseTask clears it
         * after every run.
         */
        private boolean mAutoStop = false;
        /**
         * Set when any path reports the ad as shown; ShowTimeoutTask closes only while it is false
         * and clears it after each run.
         */
        private boolean mIsShown2 = false;
        /**
         * Set by CloseTask and ShowTimeoutTask when they close the ad; onBeforeShow then
         * suppresses onAdReady.
         */
        private boolean mIsTimeoutHandled = false;
        /**
         * Stamped in onStart; getDelayTime measures elapsed time from it.
         */
        private long mStartTime;
        /**
         * Activity launched when the ad closes; built from targetClass in the constructor or
         * replaced by setIntent, and skipped when the current Activity already is that class.
         */
        private Intent mTargetIntent;
        /**
         * mIsClosed latches after the first effective close; mCanJumpImmediately is the armed
         * state of the two-signal gate in jumpWhenCanClick.
         */
        private boolean mIsClosed,mCanJumpImmediately=false;
        /**
         * Set by the mobads click callback; afterwards dismissal and onResume go through
         * jumpWhenCanClick or goToMainActivity instead of closing at once.
         */
        private boolean mIsKsClick=false;
        SplashAd baiduSplash;//百度闪屏
        /**
         * Set through setDestroyed; finishAd then still resets the slot but starts no Activity.
         */
        private boolean mIsDestroyed=false;
        private boolean mTextDrawn;

        /**
         * With a null targetClass no target Intent exists until setIntent is called, and the close
         * paths only reset the slot.
         */
        public SplashAdCore(Activity context, Class targetClass, String adId) {
            super(context, adId,AdType.SPLASH,"");
            if (targetClass != null){
                mTargetIntent = new Intent(context, targetClass);
            }

            adManager.setAdListener(this);
        }


        /**
         * Common close path for user jumps, SDK dismissals and countdown end; closeType is only
         * logged here. It proceeds when no close is pending or skipping is allowed, starts
         * mTargetIntent only if the context is an Activity of another class and setDestroyed was
         * not called, then resets the slot and latches mIsClosed. Example: mIsAdClosing true and
         * mAllowSkip false, so nothing happens except the flag being cleared, and a later call
         * will act.
         */
        private void finishAd(final int closeType) {
            try {
                // The non-short-circuit OR evaluates to "not closing, or skipping allowed".
                if (mIsAdClosing == false | (mIsAdClosing == true && mAllowSkip == true)) {
                    if (mIsClosed == false){
                        Logger.printDebug("+++onAdClose:"+closeType);
                        if(mTargetIntent!=null && contextRef.get() instanceof Activity){
                            Activity activity = (Activity) contextRef.get();
                            Logger.printDebug("+++activity.getClass().getName() mIsDestroy:"+mIsDestroyed);
                            // Compares class names so the Activity is not restarted on top of
                            // itself.
                            if(!TextUtils.equals(activity.getClass().getName(),mTargetIntent.getComponent().getClassName()) && !mIsDestroyed){
                                activity.startActivity(mTargetIntent);
                                activity.finish();
                            }
                        }
                        // Runs even when no Activity was launched, before the latch is set.
                        resetSlot();
                        mIsClosed = true;
                    }
                }
                // Cleared on every call, whether or not anything was closed.
                mIsAdClosing = false;
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Cancels the pending auto-close and marks a close as pending, then forwards the error on
         * the main thread after a delay. When skipping is allowed the delay is the rest of the
         * auto-close time, capped at 2000 ms. Example: mAutoCloseTime 3000 and 1200 ms since
         * onStart give min(1800, 2000) = 1800 ms; after 4000 ms getDelayTime gives 500. When
         * skipping is disallowed the delay is 0.
         */
        private void reportError(final String errorMsg,final int errorCode) {
            SdkUtils.cancelMainTask(mCloseTask);
            mIsAdClosing = true;
            Logger.error("onAdError errorMsg:" + errorMsg);
            long delayTime = 0;
            if (mAllowSkip){
                delayTime = Math.min(getDelayTime(),2000);
            }
            SdkUtils.postDelayedToMain(new Runnable() {
                @Override
                public void run() {
                    // SplashAdCore.super calls AbsNormalAd's handler directly, bypassing this
                    // class's onAdError override, so mIsFailed is not set on this path.
                    SplashAdCore.super.onAdError(errorMsg, errorCode);
                }
            }, delayTime);
        }



    /**
     * View used by the inherited pipeline; its size is fixed at construction to SdkUtils' default
     * screen size and reported through getViewSize.
     */
    public final class SplashContentView extends NormalAdView {
        public SplashContentView(Context context) {
            super(context);
            designSize = SdkUtils.getDefaultScreenSize(false);
        }

        @Override
        public int[] getViewSize() {
            // Returns a fresh array so callers cannot change designSize.
            int[] size = new int[2];
            size[0] = designSize[0];
            size[1] = designSize[1];
            return size;
        }

        /**
         * Draws the ad tag, a call-to-action line, the progress bar and a "跳过" countdown whose
         * percentage comes from mRemainingTime.
         */
        @Override
        protected void drawContent(Canvas canvas) {
            Logger.debug("drawView caculateAdTime:" + mRemainingTime + ",showAdTime:" + mShowAdTime);
            drawAdTag(canvas, SdkUtils.dp2px(10), SdkUtils.dp2px(12));
            String clickText = "前往详情页或第三方应用";
            if (ad != null) {
                // Install states 2 and 3 keep the initial text; otherwise a non-empty reasonText
                // wins, else the arrow text is used.
                if (ad.installState == 2 || ad.installState == 3) {

                } else if (ad != null && !TextUtils.isEmpty(ad.reasonText)) {
                    clickText = ad.reasonText;
                    Logger.debug("drawView click_template:" + ad.reasonText);
                } else {
                    clickText = "点击跳转详情页面或第三方应用 >";
                }
            } else if (ad == null) {
                clickText = "点击跳转详情页面或第三方应用 >";
            }
            Logger.debug("drawView clickText:" + clickText);
            drawAction(canvas, SdkUtils.dp2px(18), clickText, SdkUtils.dp2px(15));
            drawProgress(canvas,  1.5f);

            mTextDrawn  = true;

            // Integer percentage of time left, e.g. 1500 ms of 3000 ms gives 1500 * 100 / 3000 =
            // 50.
            drawCountdown(canvas, SdkUtils.dp2px(12), "跳过", SdkUtils.dp2px(15), mRemainingTime * 100 / mShowAdTime);

        }
    }

        /**
         * Runnable that closes the ad through the base closeView with a chosen type; withCloseType
         * stores the type and returns the task itself so it can be posted directly. When posted
         * from onStart without withCloseType it uses the last stored type, initially 0.
         */
        private class CloseTask implements Runnable {
            private int mCloseType;
            private Runnable withCloseType(int closeType) {
                mCloseType = closeType;
                return this;
            }
            @Override
            public void run() {
                Logger.printDebug("CloseTask isAutoStop:" + mAutoStop);
                // Marking failure and timeout here makes a late onBeforeShow skip onAdReady and
                // makes a late openadsdk render get discarded.
                if (mAutoStop == false) {
                    mIsFailed = true;
                    mIsTimeoutHandled = true;
                    SplashAdCore.this.autoTimeout = true;
                    SplashAdCore.super.closeView(mCloseType);
                    SdkUtils.cancelMainTask(mCountdownTask);
                }
                // Cleared after each run so the next posting acts unless onBeforeShow sets it
                // again.
                mAutoStop = false;
            }
        }

        /**
         * Posted by setShowAdTimeOut; if no show was reported by then it zeroes the cached show
         * time, so the failed attempt does not count for the once-a-day rule, and closes with type
         * 8.
         */
        private class ShowTimeoutTask implements Runnable {

            @Override
            public void run() {
                Logger.debug("ShowTimeOutTast isTimeoutEnd:" + mIsShown2);
                if (mIsShown2 == false) {
                    mIsFailed = true;
                    mIsTimeoutHandled = true;
                    SplashAdCore.this.autoTimeout = true;
                    //将缓存的时间置为0
                    cacheShowTime(0);
                   SplashAdCore.super.closeView(8);
                   SdkUtils.cancelMainTask(mCountdownTask);
                }
                // Cleared after each run, so a further posting closes unless a show is reported
                // again.
                mIsShown2 = false;
            }
        }





        /**
         * Countdown loop that reposts itself every 10 ms and subtracts the real elapsed time, not
         * a fixed 10 ms. Example: mRemainingTime 3000 with ticks 12 ms apart gives 2988 after the
         * second tick. Below 10 ms it runs CloseTask synchronously with type 0.
         */
        private class CountdownTask implements Runnable {
            @Override
            public void run() {
                // For downloadable ads the loop stops without reposting, so this task never closes
                // them.
                if (adState.downloadable) {
                    return;
                }
                long currentTime = System.currentTimeMillis();
                long passedTime = 0;
                if (mLastTickTime != 0) {
                    passedTime = currentTime - mLastTickTime;
                }
                mLastTickTime = currentTime;
                mRemainingTime = mRemainingTime - passedTime;
                if (mRemainingTime < 10) {
                    // Cleared so the synchronous CloseTask.run does not skip the close.
                    mAutoStop = false;
                    mCloseTask.withCloseType(0);
                    mCloseTask.run();
                } else {
                    // Forces a redraw so drawContent shows the new percentage.
                    getAdView().renderer.getView().invalidate();
                    SdkUtils.postDelayedToMain(this, 10);
                }
            }

        }

    /**
     * Requests a fresh slot config at most once per interval, keeping the last request time in
     * SharedPreferences under adRequest.imageUrl. The interval is 600000 ms by default; when a
     * config window was read (st or et not -1) and refreshRate is non-zero, it is refreshRate
     * seconds with a floor of 180. Example: refreshRate 60 gives 180000 ms, and 300 gives 300000
     * ms.
     */
    private void checkAdConfig(final long curTime,final long st,final long et){
        Logger.debug("SplashAd getAdConfig curTime:" + curTime + ",st." + st + ",et:" + et);

        long interval = 600000L;
        if ((st!=-1 || et!=-1) && mAdConfig!=null && mAdConfig.refreshRate != 0) {
            interval = (mAdConfig.refreshRate <180)?180*1000L:mAdConfig.refreshRate*1000L;
        }

        final long timeInterval = interval;
        final SharedPreferences sp = SdkUtils.getSpInfo();
        if (sp == null) {
            return;
        }
        // Zero when nothing is stored yet, so the first call always requests.
        long lastTime = sp.getLong(adRequest.imageUrl, 0);
        Logger.debug("SplashAd getAdConfig lastTime:" + lastTime);
        if (curTime - lastTime > timeInterval) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(adRequest.imageUrl, curTime);
            // The stamp is committed before the request is issued, so the interval counts from the
            // attempt, not from its result.
            editor.commit();
            AdConfigManager.getInstance().requestAdConfig(adRequest.imageUrl, mAdPlaceId);

        }
    }

    /**
     * Time left until mAutoCloseTime measured from onStart, or 500 ms once that has passed.
     * Example: 3000 with 1000 ms elapsed gives 2000; 3500 ms elapsed gives 500.
     */
    private long getDelayTime(){
        long castTime = System.currentTimeMillis()-mStartTime;
        Logger.debug("castTime:"+castTime+",autoCloseTime:"+mAutoCloseTime);
        long delay = 500;
        if (castTime < mAutoCloseTime){
            delay = mAutoCloseTime-castTime;
        }
        Logger.debug("delay:"+delay);
        return delay;
    }


    /**
     * Two-signal gate: the first call only arms it, and the second closes with type 2 and notifies
     * the listener, then disarms. Callers are the mobads dismiss and landing-page-closed callbacks
     * and goToMainActivity, so after a click whichever two of these arrive first end the ad.
     */
    private void jumpWhenCanClick(){
        Logger.debug("+++jumpWhenCanClick canJumpImmediately:"+mCanJumpImmediately);
        if(mCanJumpImmediately){
            mCanJumpImmediately = false;
            finishAd(2);
            if (adListener != null ) {
                adListener.onAdClosed(2);
            }
        }else{
            mCanJumpImmediately = true;
        }
    }

    /**
     * Hides the view 150 ms later on its own handler; does nothing when no view exists.
     */
    private void hideSplashView(){
        final SplashContentView view = (SplashContentView)getAdView();
        if(view!=null){
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.GONE);
                }
            },150);

        }
    }



    /**
     * Dispatches on the request type, stored in mReqType for goToMainActivity: 2 is mobads, 3 and
     * 5 are openadsdk with express sizing when dspAdType is "2", 4 is kwad, and 1 or any other
     * value uses the inherited loadAndShowAd. Called from the worker thread in requestShowAd; the
     * third-party paths move to the main thread.
     */
    private void requestAd(final int reqType) {
        Logger.printDebug("+++SplashAd requestAd reqType:" + reqType);
        mReqType = reqType;
        if(1 == reqType){
            loadAndShowAd();
        }else if(2 == reqType){
            fetchBdSplashAd(mAdConfig.dspAdSlotId);

        }else if(3 == reqType || 5 == reqType){
            SdkUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("+++requestTTAD SplashAd requestAd type:"+mAdConfig.dspAdType);
                    if ("2".equals(mAdConfig.dspAdType)) {
                       requestTtSplashAd(true);
                    }else{
                       requestTtSplashAd(false);
                    }
                }
            });

        }else if(4 == reqType){
            SdkUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("+++requestKSSplashAd SplashAd requestAd type:"+mAdConfig.dspAdType);
                    requestKsSplashAd(mAdConfig.dspAdSlotId);
                }
            });

        }else{
            loadAndShowAd();
        }
    }

    String mAdPlaceId;

    /**
     * Called when the ad is ready to show: sets mAutoStop and cancels the load-phase CloseTask,
     * then fires onAdReady on the main thread unless a timeout task already closed the ad.
     */
    @Override
    protected void onBeforeShow() {
        Logger.debug("reqAdSuccess:");
        mAutoStop = true;
        // remove the flash timeout task
        SdkUtils.cancelMainTask(mCloseTask);

        // 如果是自身超时，onAdReady不执行
        if(mIsTimeoutHandled == false)
        {
            SdkUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("onAdReady:"+adListener);
                    if (adListener != null ) {
                        adListener.onAdReady();
                    }
                }
            });

        }

    }



    /**
     * Loads and shows a mobads splash on the main thread directly into the Activity's content
     * view. Load results are reported with a fresh requestId (0 on load, -5 on failure), and show
     * and click are reported through reportTTAdImp. Requires contextRef to hold an Activity,
     * because of the cast below.
     */
    private void fetchBdSplashAd(String adPlaceId) {

        final String dspAdslotId = adPlaceId;
        SdkUtils.runOnMainThread(new Runnable() {
        @Override
        public void run() {
            SplashInteractionListener listener = new SplashInteractionListener() {
                @Override
                public void onAdPresent() {
                    Logger.debug("+++fetchBdSplashAD onAdPresent");

                    // Marks the show so ShowTimeoutTask will not close the ad.
                    mIsShown2 = true;
                    //上报回调
                    AdConfigManager.getInstance().reportTTAdImp(mAdConfig,0,1);
                    cacheShowTime(System.currentTimeMillis());
                }

                @Override
                public void onAdDismissed() {
                    Logger.debug("+++fetchBdSplashAD onAdDismissed");
                    Logger.debug("+++fetchBdSplashAD onAdDismissed canJumpImmediately:" + mCanJumpImmediately);
                    // After a click, dismissal alone does not close; it counts as one of the two
                    // signals of jumpWhenCanClick.
                    if (mIsKsClick){
                        jumpWhenCanClick();
                    }else {
                        finishAd(0);
                        if (adListener != null ) {
                            adListener.onAdClosed(0);
                        }
                    }

                }

                @Override
                public void onAdCacheSuccess() {
                    Logger.debug("+++fetchBdSplashAD onAdCacheSuccess");

                }

                @Override
                public void onAdCacheFailed() {
                    Logger.debug("+++fetchBdSplashAD onAdCacheFailed");
                }

                @Override
                public void onAdClick() {
                    Logger.debug("+++fetchBdSplashAD onAdClick");
                    // Arms the click path for onAdDismissed, onLpClosed and onResume.
                    mIsKsClick = true;
                    //上报点击回调
                    AdConfigManager.getInstance().reportTTAdImp(mAdConfig,1,1);
                    if (adListener != null ) {
                        adListener.onAdClicked(0);
                    }
                }

                @Override
                public void onAdFailed(String reason) {
                    Logger.debug("+++fetchBdSplashAD onError arg0:" + reason);

                    //上报加载失败
                    mAdConfig.requestId = SdkConfig2.generateReqId();
                    // A new requestId is generated before each report.
                    AdConfigManager.getInstance().sendRequestAdAsync(mAdConfig, AdType.SPLASH,"BDSplashAd",-1,-5);

                    // The -5 code is the same one sent in the failure report just above.
                    reportError(reason,-5);
                }

                @Override
                public void onADLoaded() {
                    Logger.debug("+++fetchBdSplashAD onADLoaded");
                    //上报加载成功
                    mAdConfig.requestId = SdkConfig2.generateReqId();
                    AdConfigManager.getInstance().sendRequestAdAsync(mAdConfig, AdType.SPLASH,"BDSplashAd",-1,0);



                }

                @Override
                public void onLpClosed() {
                    Logger.debug("+++fetchBdSplashAD onLpClosed");
                    // Return from the landing page counts as one signal of jumpWhenCanClick.
                    jumpWhenCanClick();
                }
            };

            AdManagerHolder.getInstance();
            // The SDK is initialised with the slot's dspAppId before the SplashAd is built.
            AdManagerHolder.init2(contextRef.get(), mAdConfig.dspAppId);

            RequestParameters requestParameters = new RequestParameters.Builder()
                    .addExtra("displayDownloadInfo","true")
                    .build();

            Logger.debug("+++fetchBdSplashAD adPlaceId:"+dspAdslotId);
                // The content view is the container the splash is drawn into.
                mContentContainer = (ViewGroup) ((Activity) contextRef.get()).findViewById(android.R.id.content);

                baiduSplash = new SplashAd((Context)contextRef.get(), dspAdslotId, requestParameters, listener);
                baiduSplash.setAppSid(mAdConfig.dspAppId);
            // 加载并直接在指定的ViewGroup中展示广告
                baiduSplash.loadAndShow(mContentContainer);

        }
    });
    }


    /**
     * Initialises the kwad SDK, parses the slot id as a long and requests a splash; SDK errors go
     * through reportError. An unparsable id or "0" leaves postId 0, and the method returns after
     * logging, without any error callback.
     */
    private void requestKsSplashAd(String adPlaceId) {
        Logger.debug("+++requestKSSplashAd SplashAd requestAd dspAppId:" + mAdConfig.dspAppId+",adPlaceId:"+adPlaceId);
        AdSdkInitializer.initKsSdk(SdkUtils.getAppContext(), mAdConfig.dspAppId,mAdConfig.useImei);

        long postId = 0; //广告位id
        try{
            postId = Long.parseLong(adPlaceId);
        }catch (Exception e){
            e.printStackTrace();
        }
        Logger.debug("+++requestKSSplashAd SplashAd requestAd postId:" + postId);

        // Zero covers both a parse failure and a literal "0" id.
        if (postId == 0) {
            Log.e("nubia_ad","+++requestKSSplashAd postid is not long");
            return;
        }

        KsScene kssplashScene = new KsScene.Builder(postId)
                .build();

        KsAdSDK.getLoadManager().loadSplashScreenAd(kssplashScene,new KsLoadManager.SplashScreenAdListener() {

            @Override
            public void onError(int code, String msg) {
                Logger.debug("+++requestKSSplashAd onError:"+msg);
                reportError(msg,code);
            }

            @Override
            public void onRequestResult(int adNumber) {
                Logger.debug("+++requestKSSplashAd onRequestResult:"+adNumber);

            }

            @Override
            public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
            }
        });
    }

    /**
     * Requests an openadsdk splash sized from the slot config, with express sizing when
     * pandingResType is true and image sizing otherwise; the load timeout passed to loadSplashAd
     * is mAutoCloseTime. Example: width "720" and height "" parse to 720 and 0, so the default
     * 1080x1920 is used. Any exception thrown in here is only printed, and no error callback is
     * sent.
     */
    private void requestTtSplashAd(final boolean pandingResType) {
        int slot_width = 0, slot_height = 0;
        try {
            slot_width = Integer.parseInt(mAdConfig.width);
            slot_height = Integer.parseInt(mAdConfig.height);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        int width = 0, height = 0;

        try{
            // Both dimensions must be positive; the first clause adds nothing to the second.
            if ((slot_width > 0 || slot_height > 0)
                    && (slot_width > 0 && slot_height > 0)) {
                width = slot_width;
                height = slot_height;
            } else {
                // 未配置宽高时使用默认尺寸
                width = 1080;
                height = 1920;

            }
            // Initialises the SDK holder on demand; if it is still null the method returns without
            // an error callback.
            TTAdManager ttAdManager = TtAdManagerHolder.getAdManager();
            if (ttAdManager == null) {
                Log.e("SplashAd", "+++requestTTFeedAd ttAdManager is null, init");
                TtAdManagerHolder.init(SdkUtils.getAppContext(),mAdConfig.dspAppId,mAdConfig.useImei);
                ttAdManager = TtAdManagerHolder.getAdManager();
            }
            if (ttAdManager == null) {
                Log.e("SplashAd", "+++requestTTFeedAd ttAdManager is null.");
                return;
            }
            Logger.debug("+++requestTTFeedAd isExpress:" + pandingResType + ",mAdSlotConfigInfo.dspAdslotId:" + mAdConfig.dspAdSlotId);

            Logger.debug("+++requestTTFeedAd width:" + width + ",height:" + height);
            AdSlot adSlot = pandingResType ? new AdSlot.Builder()
                .setCodeId(mAdConfig.dspAdSlotId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(width, height)

                .build()
                : new AdSlot.Builder()
                .setCodeId(mAdConfig.dspAdSlotId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(width, height)

                .build();

            TTAdNative ttAdNative = ttAdManager.createAdNative(contextRef.get());

            // The listener runs the load, render and display stages; failures at load or render
            // report the SDK code and go through reportError.
            ttAdNative.loadSplashAd(adSlot,new TTAdNative.CSJSplashAdListener() {
                @Override
                public void onSplashLoadSuccess() {

                }

                @Override
                public void onSplashLoadFail(CSJAdError csjAdError) {
                    Logger.debug("+++requestTTFeedAd getCode:" + csjAdError.getCode() + ",getMsg:" + csjAdError.getMsg());
                    mAdConfig.requestId = SdkConfig2.generateReqId();
                    AdConfigManager.getInstance().sendRequestAdAsync(mAdConfig, AdType.SPLASH,"TTSplashAd",-1,csjAdError.getCode());
                    reportError(csjAdError.getMsg(),csjAdError.getCode());
                }

                @Override
                public void onSplashRenderSuccess(final CSJSplashAd csjSplashAd) {
                    Logger.debug("+++requestTTFeedAd onSplashAdLoad");
                    // autoTimeout set by CloseTask or ShowTimeoutTask means the ad already closed,
                    // so a late render is only reported with -2 and never shown.
                    if(autoTimeout){
                        Logger.debug("+++requestTTFeedAd is time out close");
                        mAdConfig.requestId = SdkConfig2.generateReqId();
                        AdConfigManager.getInstance().sendRequestAdAsync(mAdConfig, AdType.SPLASH,"TTSplashAd",-1,-2);
                        return;
                    }

                    mAdConfig.requestId = SdkConfig2.generateReqId();
                    mIsShown2 = true;

                    int ad_type = 0;
                    // ad_type 1 marks a download interaction and is sent with the success report.
                    if (csjSplashAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                        // 可下载广告
                        ad_type = 1;
                    } else {
                        ad_type = 0;
                    }
                    Logger.debug("+++requestTTFeedAd onSplashAdLoad getInteractionType():"+csjSplashAd.getInteractionType()+",is_download:"+ad_type);
                    //上报加载成功
                    AdConfigManager.getInstance().sendRequestAdAsync(mAdConfig, AdType.SPLASH,"TTSplashAd",ad_type,0);

                    //展示广告
                    View splashView = csjSplashAd.getSplashView();
                    // The view is attached only if it has no parent and the context is an
                    // Activity.
                    if (splashView.getParent() == null && contextRef.get() instanceof Activity) {
                        mTtContainer = (ViewGroup) ((Activity) contextRef.get()).findViewById(android.R.id.content);
                        mTtContainer.addView(splashView, -1, -1);
                    }

                    csjSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                        @Override
                        public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                            Logger.debug("+++requestTTFeedAd onAdShow");
                            // Marks the show so ShowTimeoutTask will not close the ad.
                            mIsShown2 = true;
                            //上报回调
                            AdConfigManager.getInstance().reportTTAdImp(mAdConfig,0,1);
                            cacheShowTime(System.currentTimeMillis());
                            if (adListener != null) {
                                adListener.onAdPresent();
                            }
                        }

                        @Override
                        public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                            Logger.debug("+++requestTTFeedAd onAdClicked");
                            AdConfigManager.getInstance().reportTTAdImp(mAdConfig,1,1);
                            if (adListener != null) {
                                adListener.onAdClicked(0);
                            }
                        }

                        // Maps closeReason 1 (click) and 3 (skip) to close type 2 and 2 (countdown
                        // end) or any other value to 0; here the listener is notified before
                        // finishAd runs.
                        @Override
                        public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeReason) {
                            Logger.debug("+++requestTTFeedAd onAdTimeOver");
                            int closeType = 0;
                            if(closeReason==1){//点击
                                closeType = 2;
                            }else if(closeReason==2){ //倒计时结束
                                closeType = 0;

                            }else if(closeReason==3){//跳过
                                closeType = 2;
                            }
                            if (adListener != null ) {
                                adListener.onAdClosed(closeType);
                            }
                            finishAd(closeType);
                        }

                    });
                    csjSplashAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            Logger.debug("onIdle");
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            Logger.debug("+++requestTTFeedAd onDownloadActive l:"+totalBytes+",ll:"+currBytes+",:s1:"+appName);
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            Logger.debug("+++requestTTFeedAd onDownloadPaused");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Logger.debug("+++requestTTFeedAd onDownloadFailed");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            Logger.error("+++requestTTFeedAd onDownloadFinished");
                            // Download finished and app installed are reported with event codes 3
                            // and 4.
                            AdConfigManager.getInstance().reportTTAdImp(mAdConfig,3,1);
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Logger.error("+++requestTTFeedAd onInstalled");
                            AdConfigManager.getInstance().reportTTAdImp(mAdConfig,4,1);
                        }
                    });


                }

                // Render failure is handled like load failure: report the SDK code, then
                // reportError.
                @Override
                public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                    Logger.debug("+++requestTTFeedAd render fail getCode:" + error.getCode() + ",getMsg:" + error.getMsg());
                    mAdConfig.requestId = SdkConfig2.generateReqId();
                    AdConfigManager.getInstance().sendRequestAdAsync(mAdConfig, AdType.SPLASH,"TTSplashAd",-1,error.getCode());
                    reportError(error.getMsg(),error.getCode());
                }

            }, (int)mAutoCloseTime);

        }catch (Exception e){
            e.printStackTrace();

        }
    }

    /**
     * Stores the show time under "showtime" only when the flag set by setCacheEnabled is true;
     * requestShowAd reads it for the once-a-day rule, and ShowTimeoutTask writes 0 to clear it.
     */
    private void cacheShowTime(long currentTimeMillis) {
        if (!destroyed) {
            return;
        }
        SharedPreferences sp = SdkUtils.getSpInfo();

        final SharedPreferences.Editor editor = sp.edit();

        try {
            Logger.debug("onAdViewShow cache time");
            editor.putLong("showtime", currentTimeMillis);
            // apply writes asynchronously; the stored value may lag a read made right after.
            editor.apply();
        } catch (Exception e) {
            Logger.warn("无自更新开关字段返回");
        }
    }


    /**
     * Set by CloseTask, ShowTimeoutTask and onAdError; read through isFailed.
     */
    private boolean mIsFailed = false;
    /**
     * Defaults to 1, the inherited pipeline, until requestAd stores the dispatched type.
     */
    private int mReqType = 1;


    /**
     * Set by onPause and cleared by the next onResume.
     */
    boolean mIsOnPause = false;


    public void onPause() {
        Logger.debug("+++onPause");
        mIsOnPause = true;
        Logger.debug("+++onPause :"+this+",mIsOnpause:"+mIsOnPause);
    }

    /**
     * After a pause or a mobads click, routes through goToMainActivity; otherwise, if the
     * inherited clicked flag is set, closes as a user jump (type 2). Example: with request type 1
     * the pause branch is taken and goToMainActivity does nothing, so the clicked branch is not
     * reached on that resume.
     */
    public void onResume() {

        Logger.debug("+++onResume mIsOnpause:"+mIsOnPause+",mIsKsClick:"+mIsKsClick);
        Logger.debug("+++onResume this:"+this);
        Logger.debug("+++onResume clicked:"+clicked);
        if (mIsOnPause == true || mIsKsClick){
            mIsOnPause = false;
            goToMainActivity();
        }else if(clicked){
            clicked = false;
            finishAd(2);
            if (adListener != null) {
                adListener.onAdClosed(2);
            }
        }
    }

    /**
     * Returns the loaded ad's channelId, or an empty string when no ad is loaded.
     */
    public String getAdUrl(){
        if(ad!=null){
            return ad.channelId;
        }
        return "";
    }

    /**
     * Request types 3 and 4 close at once with type 2; type 2 closes only through the
     * jumpWhenCanClick gate after a click; any other type does nothing.
     */
    public void goToMainActivity(){

        Logger.debug("+++goToMainActivity mReqType:"+mReqType);
        if(3 == mReqType){
            finishAd(2);
            if (adListener != null ) {
                adListener.onAdClosed(2);
            }
        }else if(2 == mReqType){
                Logger.debug("+++goToMainActivity mIsKsClick:"+mIsKsClick);
                if (mIsKsClick == true){
                   jumpWhenCanClick();
                }
        }else if(4 == mReqType){
            finishAd(2);
            if (adListener != null ) {
                adListener.onAdClosed(2);
            }
        }
    }

    /**
     * Prevents finishAd from starting the target Activity.
     */
    public void setDestroyed () {
        mIsDestroyed = true;
    }

    public boolean isFailed(){
        return mIsFailed;
    }

    /**
     * Runs on a new thread. When the setCacheEnabled flag is true and a non-zero "showtime" falls
     * on the same day as now, it closes with code 7 and stops. Otherwise it reads the slot config
     * and dispatches to the configured SDK only when now lies within [sdkStartTime, sdkEndTime],
     * both in seconds; a missing config or a time outside the window uses request type 1. Example:
     * a window ending at 1000 seconds when now is 2000000 ms falls back to type 1 and deletes the
     * stored config. checkAdConfig runs last, with st and et at -1 when no config exists.
     */
    public void requestShowAd() {

        Logger.printDebug("+++SplashAd requestShowAd :");

        new Thread(new Runnable() {
            @Override
            public void run() {

                Logger.debug("+++SplashAd requestAd run thread");
                //1 应用一天只允许一次闪屏广告
                if (destroyed) {
                    long lastShowtime = SdkUtils.getSpInfo().getLong("showtime",0);


                    Logger.debug("+++SplashAd requestShowAd lastShowtime: "+Logger.formatTime(lastShowtime)+",lastShowtime:"+lastShowtime);
                    if(lastShowtime!=0){
                        long curtime = System.currentTimeMillis();
                        Logger.debug("+++SplashAd requestShowAd curTime: "+ Logger.formatTime(curtime)+",curTime:"+curtime);
                        if (DeviceInfo2.isSameDay(lastShowtime, curtime)){
                            // Code 7 closes through onClose without any ad being requested.
                            onClose(7);
                            return;
                        }
                    }

                }
                long st = -1, et = -1;
                mAdConfig = AdConfigManager.getInstance().getSlotConfig(adRequest.imageUrl, true);
                Logger.debug("+++SplashAd requestAd mAdParameter.adSlotId:" + adRequest.imageUrl);
                AdConfigManager.getInstance().readReportConfig();
                long curTime = System.currentTimeMillis();
                if (null == mAdConfig) {
                    Logger.debug("+++SplashAd requestAd adslotconfig null:");
                    requestAd(1);
                } else {
                    // Config times are seconds and are converted to milliseconds before comparing
                    // with the clock.
                    st = mAdConfig.sdkStartTime * 1000L;
                    et = mAdConfig.sdkEndTime * 1000L;
                    Logger.debug("+++SplashAd requestAd curTime:" + curTime + ",st:" + st + ",et:" + et);
                    // 当前时间在投放时间段内才按配置类型请求
                    if (curTime >= st && curTime <= et) {
                        requestAd(mAdConfig.sdkSource);
                    } else {
                        requestAd(1);
                        // An out-of-window config is deleted, and checkAdConfig below may fetch a
                        // new one.
                        AdConfigManager.getInstance().deleteSlotConfig(adRequest.imageUrl);
                    }
                }

                checkAdConfig(curTime, st, et);

            }
        }).start();

    }

    /**
     * Held weakly; onClose uses it before contextRef when it is set.
     */
    public void setActivity(Activity activity) {
        this.mActivityRef = new WeakReference<>(activity);
    }

    /**
     * 设置广告自动关闭的时间，注意，单位是毫秒，1s=1000ms
     */
    public void setAutoCloseTime(long time) {
        // Values below 300 ms are raised to 300, e.g. 100 becomes 300.
        if (time < 300) {
            time = 300;
        }
        mAutoCloseTime = time;
    }

    /**
     * Sets the inherited destroyed flag, which gates both writing the show time and the same-day
     * check in requestShowAd.
     */
    public void setCacheEnabled(boolean enabled) {
        destroyed = enabled;
    }

    /**
     * 设置广告结束后跳转的Activity的intent
     */
    public void setIntent(Intent intent){
        mTargetIntent = intent;
    }

    /**
     * 设置是否允许跳过广告，默认允许
     */
    public void setAllowSkip(boolean allowSkip){
        mAllowSkip = allowSkip;
    }

    /**
     * showAdTime, 设置广告的展示时间,单位:亳秒
     */
    public void setShowAdTime(long showAdTime) {
        // Only values strictly between 3000 and 100000 are accepted, and they reset the remaining
        // time too; e.g. 5000 sets both, while 3000 is ignored.
        if (showAdTime > 3000 && showAdTime < 100000) {
            this.mShowAdTime = showAdTime;
            mRemainingTime = showAdTime;
        }
    }

    /**
     * Posts the shared ShowTimeoutTask, which closes with type 8 unless a show is reported before
     * timeOut ms.
     */
    public void setShowAdTimeOut(long timeOut) {
        Logger.debug("setShowAdTimeOut time:"+timeOut);
        SdkUtils.postDelayedToMain(mTimeoutTask, timeOut);
    }

    /**
     * Supplies the SplashContentView that the inherited pipeline draws into.
     */
    @Override
    protected NormalAdView createAdView(Context context) {
        return new SplashContentView(context);
    }

    @Override
    protected String getDefaultImage() {
        return null;
    }


    public void setTimeoutStrategy(int strategy) {
    }



    /**
     * Marks failure and cancels the auto-close before the inherited handling.
     */
    @Override
    public void onAdError(String msg,int errorCode) {
        Logger.debug("onAdError errorMsg:" + msg);
        mIsFailed = true;
        SdkUtils.cancelMainTask(mCloseTask);
        super.onAdError(msg, errorCode);
    }

    /**
     * Close path used by the inherited pipeline and by the same-day rule. It follows the same
     * guard and latch as finishAd but prefers mActivityRef, sets FLAG_ACTIVITY_PREVIOUS_IS_TOP,
     * uses a fade transition and does not check setDestroyed.
     */
    @Override
    protected void onClose(int errorCode) {
        try {
            if (mIsAdClosing == false | (mIsAdClosing == true && mAllowSkip == true)) {
                if (mIsClosed == false){
                    Logger.printDebug("onAdClose:");
                    Context ctx = null;
                    Logger.printDebug("activity.getClass().getName() activity:" + mActivityRef);
                    if(mActivityRef!=null){
                        ctx = mActivityRef.get();
                    }else if(contextRef!=null){
                        ctx = contextRef.get();
                    }
                    if(mTargetIntent!=null && ctx!=null && ctx instanceof Activity ){
                        Activity activity = (Activity) ctx;
                        Logger.printDebug("activity.getClass().getName() activity:" + activity);
                        if(!TextUtils.equals(activity.getClass().getName(),mTargetIntent.getComponent().getClassName())){
                            mTargetIntent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                            activity.startActivity(mTargetIntent);
                            activity.finish();
                            // Set right after startActivity and finish, so the fade replaces the
                            // default transition.
                            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            mIsClosed = true;
                        }
                    }
                    resetSlot();
                    mIsClosed = true;
                }
            }
            mIsAdClosing = false;
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Starts the load-phase auto-close: CloseTask fires mAutoCloseTime later unless onBeforeShow
     * or onAdShown cancels it, and mStartTime becomes the baseline for getDelayTime.
     */
    @Override
    public void onStart() {
        mIsAdClosing = false;
        mStartTime = System.currentTimeMillis();
        Logger.printDebug("onStart:");
        Logger.debug("onStart: VER_CODE=1");
        SdkUtils.postDelayedToMain(mCloseTask, mAutoCloseTime);
    }

    public void setUseCountdown(boolean isCountdown) {
        this.mUseCountdown = isCountdown;
    }

    /**
     * Records the show, attaches the view if needed and replaces the load-phase CloseTask with the
     * display timer. The inherited onAdShown runs even if this block throws.
     */
    @Override
    protected void onAdShown() {

        try {
            mIsShown2 = true;
            //将缓存的时间置为当前时间
            cacheShowTime(System.currentTimeMillis());

            mIsAdClosing = false;
            if (mIsClosed == false) {
                Logger.printDebug("onAdViewShow:");
                // For creativeType 6 the ad's expireTime sets all three durations; it is used as
                // milliseconds.
                if (6 == ad.creativeType && ad.expireTime != 0) {
                    mShowAdTime = ad.expireTime;
                    mRemainingTime = ad.expireTime;
                    mAutoCloseTime = ad.expireTime;
                    Logger.debug("customVideoView mAd.videoTime:" + ad.expireTime);
                }
                SplashContentView view = (SplashContentView) getAdView();
                if (view.getParent() == null && contextRef.get() instanceof Activity) {
                    ViewGroup layout = (ViewGroup) ((Activity) contextRef.get()).findViewById(android.R.id.content);
                    layout.addView(view, -1, -1);
                }
                // The load-phase auto-close is no longer wanted once the ad is on screen.
                SdkUtils.cancelMainTask(mCloseTask);
                if (mUseCountdown) {
                    // The first tick runs 800 ms later, but because mLastTickTime is still 0 that
                    // wait is not subtracted from mRemainingTime.
                    SdkUtils.postDelayedToMain(mCountdownTask, 800);
                } else {
                    mAutoStop = false;
                    SdkUtils.postDelayedToMain(mCloseTask.withCloseType(0), mShowAdTime);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        super.onAdShown();
    }

    /**
     * Events 1 and 32 hide the view and stop both timers without closing; 2, 33 and 34 close as a
     * user jump (type 2) and notify the listener; 35 closes through the inherited closeView with
     * type 0; other ids are ignored.
     */
    @Override
    public void handleEvent(int eventId) {
        switch (eventId) {
            case 1:
            case 32: {
                hideSplashView();
                SdkUtils.cancelMainTask(mCloseTask);
                SdkUtils.cancelMainTask(mCountdownTask);
                break;
            }

            case 2:
            case 33:
            case 34: {
                SdkUtils.cancelMainTask(mCloseTask);
                // Cleared so a CloseTask that still fires is not skipped.
                mAutoStop = false;
                finishAd(2);
                if (adListener != null) {
                    adListener.onAdClosed(2);
                }
                break;
            }

            case 35: {
                SdkUtils.cancelMainTask(mCloseTask);
                super.closeView(0);
                SdkUtils.cancelMainTask(mCountdownTask);
                break;
            }

            default:
                break;
        }
    }



}
