/*
 * Declares the home screen's display callbacks: expiring coupon notice, update count and its
 * visibility, user avatar, download animation and search hints.
 */
package cn.dradaria.lorlavio.ui.main;

import android.graphics.Bitmap;

import app.config2.SearchApp;

public interface HomeView {

	public void checkAndShowExpiringCoupon(int couponNumber);

	public void showUpdateTextVisibility(int visibility);

	public void showUpdateNumber(String num);

	public void showUserHeadBitmap(Bitmap bitmap);

	public void startDownloadAnim();

	public void stopDownloadAnim();

	public void showSearchHint(SearchApp searchHints);

	public void showUserHead(String fileName);

}
