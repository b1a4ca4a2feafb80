/*
 * Starts KsAdSDK at most once per process with the given app id, notifications on and debug off,
 * and a static flag makes any later call return at once.
 */
package com.zendalia.ssp.base.utils;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsCustomController;
import com.kwad.sdk.api.SdkConfig;

/**
 * 广告SDK初始化
 * 
 */
public final class AdSdkInitializer {

	private static boolean ksInitialized = false;

	public static void initKsSdk(Context ctx, String appId, int colorRes) {
		if (ksInitialized) {
			return;
		}
		KsAdSDK.init(ctx, new SdkConfig.Builder().appId(appId)
				.showNotification(true) // 是否显示新能推送Notification
				.debug(false)
				.customController(new KsCustomController() {
					
				})
				.build());
		ksInitialized = true;
	}


}
