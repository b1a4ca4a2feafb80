/*
 * Static entry points that create or drive interstitial, splash and banner ads for an Activity.
 * Every public method first calls checkInit, which throws a RuntimeException unless AdFacade
 * reports the SDK initialised. Each method then checks its arguments; on null or empty ones it
 * logs an error, and the three splash methods also pass code -1281 to a non-null listener.
 * loadSplashAdWithClass also opens the target Activity two seconds later, so the app moves on
 * without an ad.
 */
package com.zendalia.ssp.sdk.normal;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import adcore.AdFacade;
import app.device.Logger;
import callback.AdLoadListener;
import com.zendalia.ssp.base.utils.SdkUtils;

public final class NormalAdFacade {

	private static void checkInit() {
		if (!AdFacade.isAdInit()) {
			throw new RuntimeException("AdManager.init() not call");
		}
	}
	
	/**
	 * Posts the launch to the main thread after 2000 ms and skips it if the activity is finishing
	 * by then; a null activity or intent means nothing is posted.
	 */
	private static void startActivityDelayed(final Activity activity,final Intent intent){
		final long duration = 1000 * 2;
		if (activity != null && intent != null) {
			SdkUtils.postDelayedToMain(new Runnable() {
				
				@Override
				public void run() {
					if(!activity.isFinishing()){
						activity.startActivity(intent);
					}
					
				}
			}, duration);
		}
	}
	
	private static void startActivityForClass(Activity activity,Class clazz){
		if (activity != null && clazz != null) {
			Intent intent = new Intent(activity,clazz);
			startActivityDelayed(activity, intent);
		}
	}
	
	/**
	 * 加载插屏广告
	 * @param activity
	 * @param adSlotId
	 * @param listener
	 */
	public static void loadInterstitialAd(Activity activity,String adSlotId,AdLoadListener listener){
		checkInit();
		// Bad arguments only log here; unlike the splash methods, the listener is not told.
		if (activity != null && !TextUtils.isEmpty(adSlotId)) {
			AbsNormalAd absAd = new InsertAd2(activity, adSlotId);
			absAd.setAdListener(listener);
			absAd.loadAndShowAd();
		}else {
			Logger.error("参数中有空参！");
		}	
	}

	/**
	 * 加载开屏广告
	 * @param activity
	 * @param splashAdCore
	 */
	public static void loadSplashAd(Activity activity,SplashAdCore splashAdCore,AdLoadListener listener){
		checkInit();
		Logger.printDebug("showSplashAd");
		if (activity != null && splashAdCore != null) {
			Logger.printDebug("showSplashAd");
			splashAdCore.setAdListener(listener);
			splashAdCore.loadAndShowAd();
		}else {
			Logger.error("参数中有空参！");
			if (listener != null) {
				listener.onAdError("参数中有空参！", -1281);
			}
			
		}
	}

	/**
	 * 展示开屏广告
	 * @param activity
	 * @param splashAdCore
	 */
	public static void showSplashAd(Activity activity,SplashAdCore splashAdCore,AdLoadListener listener){
		checkInit();
		Logger.printDebug("showSplashAd");
		if (activity != null && splashAdCore != null) {
			Logger.printDebug("showSplashAd");
			splashAdCore.setAdListener(listener);
			// Same checks as loadSplashAd, but calls requestShowAd instead of loadAndShowAd on the
			// caller's SplashAdCore.
			splashAdCore.requestShowAd();
		}else {
			Logger.error("参数中有空参！");
			if (listener != null) {
				listener.onAdError("参数中有空参！", -1281);
			}
			
		}
	}
	
	/**
	 * 加载开屏广告
	 * @param activity
	 */
	public static void loadSplashAdWithClass(Activity activity,Class<?>mClass,String adSlotId,AdLoadListener listener,int timeout){
		checkInit();
		if (activity != null && !TextUtils.isEmpty(adSlotId)) {
			SplashAdCore mSplashAd = new SplashAdCore(activity, mClass, adSlotId);
			// Timeout and listener must be set before loadAndShowAd starts the request.
			mSplashAd.setShowAdTimeOut(timeout);
			mSplashAd.setAdListener(listener);
			mSplashAd.loadAndShowAd();
		}else {
			Logger.error("参数中有空参！");
			if (listener != null) {
				listener.onAdError("参数中有空参！", -1281);
			}
			// Even with bad arguments the app proceeds to mClass; startActivityForClass does
			// nothing if activity or mClass is null.
			startActivityForClass(activity, mClass);
		}
	
	}
	
	public static void showBanner(Activity activity,String adSlotId,int gravity,AdLoadListener listener){
		checkInit();
		if (activity != null && !TextUtils.isEmpty(adSlotId)) {
			BannerAd2 bannerAd = new BannerAd2(activity, adSlotId);
			bannerAd.setAdListener(listener);
			// No load call is made here; the banner's view is cast to NormalAdView and laid over
			// the activity content in a WRAP_CONTENT frame placed by gravity.
			AbsNormalAd.NormalAdView adView = (AbsNormalAd.NormalAdView) bannerAd.getAdView();
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.gravity = gravity;
			activity.addContentView(adView, params);
		}else {
			Logger.error("参数中有空参！");
		}
	}
}
