/*
 * Shows an ad landing page full-screen inside an AlertDialog whose content is an AdWebPanel, and
 * forwards page and dialog events to an optional AdCallback2. The panel reports page start, page
 * finish and close requests back through the WebEventListener methods. The dialog reports key,
 * show and dismiss events back to this object. The order of events sent to the callback is 5 on
 * each showDialog call, 1 just before the dialog appears, 3 and 4 as each page starts and
 * finishes, and 2 on dismissal. Call setListener before showDialog so that the early events are
 * not lost.
 */
package app.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

import ad.request.AdData;

import app.device.Logger;

import sharing.AdCallback2;
import sharing.AdShareClickListener;

import tracking.TrackManager;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AdWebDialog implements AdWebPanel.WebEventListener, DialogInterface.OnKeyListener,
		DialogInterface.OnDismissListener, DialogInterface.OnShowListener {

	/**
	 * Held weakly so the dialog does not keep a finished Activity alive; every use re-reads it and
	 * bails out when it has been cleared.
	 */
	private WeakReference<Context> contextRef;
	private AlertDialog dialog;
	private AdWebPanel webPanel;
	private AdCallback2 listener;
	private AdData adInfo;

	public AdWebDialog(WeakReference<Context> contextRef,AdData adData) {
		this.contextRef = contextRef;
		this.adInfo = adData;
		// The panel and dialog are built at once; if the context is already gone, or construction
		// throws, both dialog and webPanel stay null.
		setupDialog();
	}

	private void setupDialog() {
		try {
			if (contextRef.get() == null)
				return;
			webPanel = new AdWebPanel(contextRef.get(), this);
			webPanel.setAdInfo(adInfo);
			dialog = new AlertDialog.Builder(contextRef.get(),
					AlertDialog.THEME_TRADITIONAL).create();
			dialog.setOnKeyListener(this);
			dialog.setOnShowListener(this);
			dialog.setOnDismissListener(this);
			// Has to run before show() and setContentView, because a window feature cannot be
			// requested once the content is installed.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPageFinished2() {
		if (null != listener)
			listener.handleEvent(4);
	}

	@Override
	public void onClose() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onPageStarted2() {
		if (null != listener)
			listener.handleEvent(3);
		// Reports the click tracks only on the first page start for an ad whose retryIntervalMs is
		// 1; setting isSkipped blocks repeats, so redirects or later pages on the same AdData send
		// nothing.
		if (adInfo.retryIntervalMs == 1 && !adInfo.isSkipped) {
			Logger.debug("web \u9875\u5f00\u59cb\u52a0\u8f7d   \u9875\u9762\u5f00\u59cb\u52a0\u8f7d\u53d1\u9001\u70b9\u51fb\u76d1\u64ad");
			adInfo.isSkipped = true;
			TrackManager.getInstance().reportTracks(adInfo.buildTrackUrls(1),
					adInfo.softSource);
		}
	}

	public void showDialog(String url, boolean isAppMain) {
		if (null != listener)
			listener.handleEvent(5);
		// A dialog shown over a finishing Activity would fail to attach its window, so the call
		// ends after event 5 has been sent.
		if (contextRef.get() != null && contextRef.get() instanceof Activity
				&& ((Activity) contextRef.get()).isFinishing()) {
			return;
		}
		// Calling this while the dialog is already visible does nothing beyond event 5, so the URL
		// is not reloaded.
		if (dialog != null && !dialog.isShowing()) {
			Window window = dialog.getWindow();
			if (window == null) {
				Logger.error("window == null");
				return;
			}
			// The system-alert window type lets the dialog appear without an Activity token, for
			// example when the context is an application context.
			if (isAppMain)
				window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			if (listener != null)
				listener.handleEvent(1);
			dialog.show();
			// The size is applied after show() so that it overrides the width and height the
			// dialog sets while it is being shown.
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
			window.setAttributes(layoutParams);
			// If the panel failed to build its layout, the dialog stays visible but empty and no
			// URL is loaded.
			if (webPanel.getLayout() == null) {
				return;
			}
			dialog.setContentView(webPanel.getLayout(),
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
			// let the page's input fields take focus and show the keyboard
			dialog.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			dialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

			webPanel.loadAdUrl(url);
		}
	}

	public void setListener(AdCallback2 listener) {
		this.listener = listener;
	}

	public void setShareListener(AdShareClickListener adShareClickListener) {
		webPanel.setShareListener(adShareClickListener);
	}

	@Override
	public void onDismiss(DialogInterface dialoginterface) {
		if (listener != null)
			listener.handleEvent(2);
		webPanel.clearWebCache();
		webPanel.release();
	}

	@Override
	public void onShow(DialogInterface dialoginterface) {

	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Back is consumed only on key-up, and only when the page has history to go back to.
		// Otherwise false is returned and the dialog handles Back itself, which normally cancels
		// it and leads to onDismiss.
		return keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP
				&& webPanel.goBack();
	}

}
