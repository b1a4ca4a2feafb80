/*
 * Builds the web UI that AdWebDialog hosts. Inside a FrameLayout it stacks a WebView, a full-size
 * error overlay, a white bottom bar with back and share buttons, and a thin progress bar that is
 * added later. WebViewClient and WebChromeClient callbacks update the shared page state
 * (currentUrl, pageTitle, pageIcon, clearHistoryPending) that sharing and history use, and they
 * forward page start and finish to the WebEventListener. Links are routed by scheme, either to
 * system intents or back into the WebView. File downloads are queued through DownloadManager,
 * carrying tracking URLs taken from the AdData passed in through setAdInfo. Every view is created
 * in the constructor, and release() ends the panel's use by destroying the WebView.
 */
package app.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.WebViewInstrumentation;
import com.zendalia.ssp.base.utils.CryptoHelper;
import com.zendalia.ssp.base.utils.SdkUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;

import ad.request.AdData;

import app.device.AnimationUtil;
import app.device.Logger;

import app.download2.DownloadManager;
import app.download2.callback.AppTaskCallback;
import task.AppTask;
import app.download2.task.DownloadTaskInfo;

import sharing.AdShareClickListener;

@Instrumented
public class AdWebPanel implements OnClickListener {
	/**
	 * Tag strings that onClick matches. Indexes 1 to 3 are checked there; the views built in this
	 * class are tagged only "back_finish", "share" and "hj_error".
	 */
	private static final String[] navLabels = { "back", "forward", "refesh",
			"close" };

	private ViewGroup contentLayout;
	private WebEventListener listener;
	private WebView webView;
	private AdShareClickListener shareListener;
	private ViewGroup errorView;
	private WeakReference<Context> contextRef;
	private AdData adInfo;
	/**
	 * This holds the last URL that was loaded or reported by the WebView. The share action sends
	 * it, so loadAdUrl sets it right away, before any callback arrives.
	 */
	String currentUrl = "";
	String pageTitle = "";
	Bitmap pageIcon = null;
	private ArrayList<String> downloadingUrls = new ArrayList<String>();
	private int buttonSize;
	private ProgressBar progressBar;
	/**
	 * Set by loadAdUrl and consumed in onPageFinished, so history is wiped a second time after the
	 * first page has committed.
	 */
	private boolean clearHistoryPending;

	AdWebPanel(Context context, WebEventListener listener) {
		int screenWidth = SdkUtils.getScreenSize(context, true)[0];
		// Every size in the layout is derived from this value. On a 1080-pixel-wide screen it is
		// (int)(1080 * 0.14) = 151 px, which is the bottom bar height and button width.
		buttonSize = (int) (screenWidth * 0.14);
		this.listener = listener;
		try {
			contextRef = new WeakReference<Context>(context);
			initLayout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	private View createErrorView() {
		try {
			// Starts invisible. The WebViewClient error callback shows it, and a later page finish
			// with status 200 hides it again.
			errorView = new FrameLayout(contextRef.get());
			errorView.setBackgroundColor(Color.parseColor("#ffffff"));
			errorView.setVisibility(View.INVISIBLE);
			ImageView errorIcon = new ImageView(contextRef.get());
			errorIcon.setOnClickListener(this);
			// The error icon shares its tag handling with refresh in onClick, so tapping it
			// reloads the page.
			errorIcon.setTag("hj_error");
			Drawable moreIconDrawable = Drawable.createFromStream(contextRef
					.get().getAssets()
					.open(String.format("nubia_ad/%s.png", "hj_error")),
					"hj_error");
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
				errorIcon.setBackgroundDrawable(moreIconDrawable);
			} else {
				errorIcon.setBackground(moreIconDrawable);
			}
			// The icon is four button sizes square, for example 604 px when buttonSize is 151.
			FrameLayout.LayoutParams lpError = new FrameLayout.LayoutParams(
					buttonSize * 4, buttonSize * 4, Gravity.CENTER);
			errorView.addView(errorIcon, lpError);

		} catch (Exception e2) {
			e2.printStackTrace();
		}

		return errorView;
	}

	private View createWebView() {
		if (contextRef.get() == null)
			return null;
		FrameLayout layout = new FrameLayout(contextRef.get());
		webView = new WebView(contextRef.get());
		webView.setInitialScale(0);
		configureWebView(contextRef.get(), webView, new WebViewClient() {

			// This is reset to 200 at each page start and overwritten by the legacy error
			// callback. onPageFinished reads it to decide whether to hide the error overlay.
			private int statusCode;

			@Override
			public void onPageStarted(final WebView view, String url,
					Bitmap favicon) {
				Logger.printDebug("onPageStarted     \u9875\u9762\u5f00\u59cb\u52a0\u8f7d    \uff1a   "
						+ url);
				currentUrl = url;
				statusCode = HttpURLConnection.HTTP_OK;
				if (null != listener)
					listener.onPageStarted2();
			}

			@Override
			public void onPageFinished(final WebView view, String url) {
				WebViewInstrumentation.webViewPageFinished(view, url);
				Logger.printDebug("onPageFinished     \u9875\u9762\u52a0\u8f7d\u5b8c\u6210    \uff1a   "
						+ url);
				// If an error arrived during this load, statusCode holds the error code, so the
				// overlay stays visible on top of whatever partial page was rendered.
				if (statusCode == HttpURLConnection.HTTP_OK) {
					errorView.setVisibility(View.INVISIBLE);
				}
				currentUrl = url;
				// This runs on the first finish after loadAdUrl, so Back cannot return to anything
				// that was shown before the ad URL.
				if (clearHistoryPending) {
					clearHistoryPending = false;
					view.clearHistory();
				}
				if (null != listener)
					listener.onPageFinished2();
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				WebViewInstrumentation.onReceivedSslError(view, handler, error);
				// Cancelling aborts any page whose certificate fails validation; the user sees
				// only a toast.
				handler.cancel();
				SdkUtils.showToast("ssl\u8bc1\u4e66\u9a8c\u8bc1\u5931\u8d25");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.printDebug("shouldOverrideUrlLoading   :   " + url);

				try {
					// Schemes other than http and https never load in the WebView. Dial and SMS
					// links open their system handlers, and any other scheme becomes a browsable
					// VIEW intent. In each case true is returned, so the WebView does not try to
					// load the link.
					if (url.startsWith("tel:")) {
						Intent intent = new Intent(Intent.ACTION_DIAL,
								Uri.parse(url));
						if (contextRef.get() != null)
							contextRef.get().startActivity(intent);
						return true;
					} else if (url.startsWith("smsto:") || url.startsWith("sms:")) {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						if (contextRef.get() != null)
							contextRef.get().startActivity(intent);
						return true;
					} else if (!url.startsWith("http://") && !url.startsWith("https://")) {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						// Clearing the component and selector leaves the intent to be resolved by
						// its action, category and data alone, so the page cannot point it at a
						// particular component.
						intent.setComponent(null);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
							intent.setSelector(null);
						}
						if (contextRef.get() != null)
							contextRef.get().startActivity(intent);
						return true;
					}
				} catch (Exception ex) {

				}

				// This is reached when starting the intent threw, for example when no app handles
				// the scheme. The link is still swallowed and not loaded.
				if (!url.startsWith("http://") && !url.startsWith("https://"))
					return true;

				try {
					// For hit-test type 7 the WebView is made to load the link itself and true is
					// returned. Type 0, which this code logs as a 302, and every other type return
					// false, letting the WebView follow the URL normally.
					switch (view.getHitTestResult().getType()) {
					case 7:
						Logger.printDebug("shouldOverrideUrlLoading    \u8d85\u94fe     \uff1a   "
								+ url);
						view.loadUrl(url);
						return true;
					case 0:
						Logger.printDebug("shouldOverrideUrlLoading     302    \uff1a   "
								+ url);
						return false;
					default:
						return false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				WebViewInstrumentation.onReceivedError(view, errorCode, description, failingUrl);
				// Only this legacy overload records the failure and shows the overlay; the
				// request-based overload below leaves both unchanged.
				statusCode = errorCode;
				errorView.setVisibility(View.VISIBLE);
				Logger.debug("onReceivedError() \n errorCode:" + errorCode
						+ "\n description" + description + "\n failingUrl"
						+ failingUrl);

			}

			@Override
			public void onReceivedError(WebView view,
					WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				WebViewInstrumentation.onReceivedError(view, request, error);
			}

			@Override
			public void onReceivedHttpError(WebView view,
					WebResourceRequest request, WebResourceResponse errorResponse) {
				super.onReceivedHttpError(view, request, errorResponse);
				WebViewInstrumentation.onReceivedHttpError(view, request, errorResponse);
			}
		}, new WebChromeClient() {

			// This is the last progress value that was drawn. Updates are throttled against it,
			// and it is reset to 0 when a load completes.
			private int lastProgress;

			@Override
			public void onProgressChanged(WebView webView, int progress) {
				WebViewInstrumentation.setProgressChanged(webView,progress);
				Logger.debug("newProgress:" + progress);
				try {
					// Progress above 99 hides the bar. The first callback under 100 only creates
					// the bar without drawing it. After that the bar is redrawn only when progress
					// has risen by more than 4 points: from 10, a value of 14 is skipped and 15 is
					// drawn.
					if (progress > 99) {
						if (progressBar != null) {
							progressBar.setVisibility(View.INVISIBLE);
							lastProgress = 0;
							progressBar.setProgress(0);
						}
					} else if (progressBar == null) {
						progressBar = new ProgressBar(contextRef.get(), null,
								android.R.attr.progressBarStyleHorizontal);
						ClipDrawable drawable = new ClipDrawable(
								new ColorDrawable(Color.parseColor("#ff8800")),
								Gravity.START, ClipDrawable.HORIZONTAL);
						progressBar.setProgressDrawable(drawable);
						// The bar spans the full width at the top, with a height of buttonSize /
						// 15, for example 151 / 15 = 10 px. It is added after the bottom bar, so
						// it draws above the other children.
						contentLayout.addView(progressBar,
								new FrameLayout.LayoutParams(-1, buttonSize
										/ 15, Gravity.TOP));
					} else if (progress - lastProgress > 4) {
						progressBar.setProgress(progress);
						lastProgress = progress;
						progressBar.setVisibility(View.VISIBLE);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The title and favicon are kept only for the custom share listener in onClick.
				pageTitle = title;
			}

			@Override
			public void onReceivedIcon(WebView view, Bitmap icon) {
				super.onReceivedIcon(view, icon);
				pageIcon = icon;
			}

			@Override
			public void onReceivedTouchIconUrl(WebView view, String url,
					boolean precomposed) {

				super.onReceivedTouchIconUrl(view, url, precomposed);
			}

		});

		webView.setDownloadListener(new DownloadListener() {
			DownloadTaskInfo task;

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Downloads with an empty URL or with an unknown or zero length are ignored. A URL
				// that is still in downloadingUrls only brings up a toast.
				if (TextUtils.isEmpty(url) || contentLength <= 0)
					return;
				if (downloadingUrls.contains(url)) {
					SdkUtils.showToast("正在下载...");
					return;
				}
				// Trace for URL U: the first tap queues U and stores it in task. A second tap
				// while U is still downloading hits the toast above. Once the download finishes or
				// fails, U leaves the list, so a further tap reaches this branch. That tap opens
				// the installed app if there is one and never queues U again.
				if (task != null && url.equals(task.getUrl())) {
					String pkgName = task.getPackageName();
					if (DownloadManager.getInstance(contextRef).isAppInstalled(
							pkgName)) {
						if (DownloadManager.getInstance(contextRef).launchApp(
								pkgName, -1)) {
							Logger.debug("WebView 打开 已安装 app--->" + pkgName);
						}
					}
					return;
				}
				// The URL is added to the list before the download is queued, so a repeated
				// callback during enqueueDownload is also seen as a duplicate.
				downloadingUrls.add(url);
				DownloadManager.getInstance(contextRef).enqueueDownload(
						buildDownloadInfo(url));
				task = new DownloadTaskInfo(url, contentLength);
			}

		});

		layout.addView(webView,
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		return layout;
	}

	private AppTask buildDownloadInfo(String url) {
		AppTask info = new AppTask();
		// The MD5 is taken over the URL before it is trimmed, while the stored URL is trimmed, so
		// the two differ when the URL has surrounding spaces.
		info.setUrlMd5(CryptoHelper.md5Hex(url));
		info.setUrl(url.trim());
		info.setCallback(new AppTaskCallback() {

			@Override
			public void onUrlResolved(String redirectUrl) {
			}

			@Override
			public void onStarted(AppTask task) {
			}

			@Override
			public void onPrepared(AppTask task) {
			}

			@Override
			public void onFinished(AppTask task) {
				// Only finish and failure remove the URL from downloadingUrls. On cancellation it
				// stays, and later taps on that URL show the in-progress toast.
				downloadingUrls.remove(url);
			}

			@Override
			public void onFailed(AppTask task, int errCode, String errMsg) {
				downloadingUrls.remove(url);
			}

			@Override
			public void onCancelled(AppTask task) {
			}
		});
		// Without setAdInfo the task carries no trackers, channel or source, so setAdInfo must be
		// called before the first download.
		if (adInfo != null) {
			info.setExtraParams(adInfo.extraParams);
			info.setFinished(adInfo.isFinished);
			info.setDeviceId(adInfo.displayMode);
			// Each tracker list is flattened with Arrays.toString, so two URLs a and b are stored
			// as "[a, b]".
			info.setDownloadFinishTrackers(Arrays.toString(adInfo.buildTrackUrls(3)
					.toArray()));
			info.setInstallStartTrackers(Arrays.toString(adInfo.buildTrackUrls(4)
					.toArray()));
			info.setInstalledTrackers(Arrays.toString(adInfo.buildTrackUrls(5)
					.toArray()));
			info.setDownloadStartTrackers(Arrays.toString(adInfo.buildTrackUrls(2)
					.toArray()));
			info.setOpenTrackers(Arrays.toString(adInfo.buildTrackUrls(6)
					.toArray()));
			info.setChannelId(adInfo.channelId);
			if (adInfo.softSource != null && adInfo.softSource.equals("guangdiantong"))
				info.setGuangdiantong(true);
			else if (adInfo.softSource != null && adInfo.softSource.equals("adhub")) {
				info.setSource(adInfo.softSource);
			}
		}
		return info;
	}

	@SuppressLint("NewApi")
	private View createBottomBar() throws IOException {
		if (contextRef.get() == null)
			return null;

		RelativeLayout buttonRoot = new RelativeLayout(contextRef.get());
		buttonRoot.setBackgroundColor(Color.WHITE);
		buttonRoot.setVerticalGravity(Gravity.CENTER_VERTICAL);

		final ImageView backIcon = new ImageView(contextRef.get());
		FrameLayout backIconParent = new FrameLayout(contextRef.get());
		backIconParent.setTag("back_finish");
		backIconParent.setOnClickListener(this);
		Drawable backIconDrawable = Drawable.createFromStream(contextRef.get()
				.getAssets()
				.open(String.format("nubia_ad/%s.png", "back_finish")),
				"back_finish");

		// Each button background is white and turns light grey, rgb(226, 226, 226), while pressed.
		StateListDrawable bg = AnimationUtil.createPressedDrawable(Color.WHITE,
				Color.rgb(226, 226, 226));
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
			backIconParent.setBackgroundDrawable(bg);
		} else {
			backIconParent.setBackground(bg);
		}

		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				buttonSize, buttonSize);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		buttonRoot.addView(backIconParent, rlp);
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
			backIcon.setBackgroundDrawable(backIconDrawable);
		} else {
			backIcon.setBackground(backIconDrawable);
		}
		// For buttonSize 151 this is 75, so the back icon is 37 by 75 px and the share icon is 75
		// by 75 px, both centred in a 151 px square.
		int iconSize = (int) (buttonSize * 0.5);
		backIconParent.addView(backIcon, new FrameLayout.LayoutParams(
				iconSize / 2, iconSize, Gravity.CENTER));

		final ImageView shareIcon = new ImageView(contextRef.get());
		FrameLayout shareIconParent = new FrameLayout(contextRef.get());
		shareIconParent.setOnClickListener(this);
		shareIconParent.setTag("share");
		Drawable shareIconDrawable = Drawable.createFromStream(contextRef
				.get().getAssets()
				.open(String.format("nubia_ad/%s.png", "share")), "share");

		StateListDrawable pressedBackground = AnimationUtil.createPressedDrawable(Color.WHITE,
				Color.rgb(226, 226, 226));
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
			shareIconParent.setBackgroundDrawable(pressedBackground);
		} else {
			shareIconParent.setBackground(pressedBackground);
		}

		RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(
				buttonSize, buttonSize);
		rlp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		buttonRoot.addView(shareIconParent, rlp1);
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
			shareIcon.setBackgroundDrawable(shareIconDrawable);
		} else {
			shareIcon.setBackground(shareIconDrawable);
		}
		shareIconParent.addView(shareIcon, new FrameLayout.LayoutParams(
				iconSize, iconSize, Gravity.CENTER));

		return buttonRoot;
	}

	private boolean goForward() {
		if (webView != null && webView.canGoForward()) {
			webView.goForward();
			return true;
		}
		return false;
	}

	private void initLayout() throws IOException {
		if (contextRef.get() == null)
			return;
		FrameLayout layout = new FrameLayout(contextRef.get());
		FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		// The bottom margin keeps the page clear of the bar, which is buttonSize high and anchored
		// to the bottom.
		lp1.setMargins(0, 0, 0, buttonSize);
		layout.addView(createWebView(), lp1);
		// The child order sets the stacking: the error overlay covers the WebView but stays under
		// the bottom bar, so its buttons stay usable on error.
		layout.addView(createErrorView(), new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		layout.addView(createBottomBar(), new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, buttonSize,
				Gravity.BOTTOM));
		// This is assigned last. If loading an asset throws, the constructor swallows the
		// exception, getLayout() returns null, and the dialog does not load the page.
		contentLayout = layout;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private static void configureWebView(Context context, WebView webView,
			WebViewClient webViewClient, WebChromeClient chromeClient) {
		WebSettings settings = webView.getSettings();
		settings.setSupportZoom(true);
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setBuiltInZoomControls(false);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			// Remote WebView debugging follows the host app's debuggable flag.
			WebView.setWebContentsDebuggingEnabled(
					(context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		settings.setDomStorageEnabled(true);// 开启 Domstorage 缓存
		settings.setAppCacheMaxSize(5 * 1024 * 1024);// 5MB
		String appCachePath = context.getCacheDir().getAbsolutePath();
		settings.setAppCachePath(appCachePath);
		settings.setAllowFileAccess(true);
		settings.setAppCacheEnabled(true);
		// The guard keeps a failing call from stopping the rest of the setup, so display-based
		// zoom, the clients and scrollbars are still applied.
		try {
			settings.setSavePassword(false);
			settings.setAllowFileAccessFromFileURLs(false);
			settings.setAllowUniversalAccessFromFileURLs(false);
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("accessibilityTraversal");
		} catch (Exception localException) {
		}
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) webView.getContext().getSystemService("window"))
				.getDefaultDisplay().getMetrics(metrics);

		// The default zoom is chosen by screen density; densities not listed keep the WebView
		// default.
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_HIGH:
			settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
			break;
		case DisplayMetrics.DENSITY_LOW:
			settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
			break;
		case DisplayMetrics.DENSITY_TV:
		case DisplayMetrics.DENSITY_XHIGH:
			settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
			break;
		}

		if (webViewClient != null) {
			// The client is set through the instrumentation helper instead of
			// webView.setWebViewClient.
			WebViewInstrumentation.setsetWebViewClient(webView, webViewClient);
		}

		if (chromeClient != null) {
			webView.setWebChromeClient(chromeClient);
		}

		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
	}

	private void reloadPage() {
		if (webView != null) {
			webView.reload();
		}
	}

	/**
	 * Requests a close before destroying the WebView; after this the panel must not be used again.
	 */
	void release() {
		if (listener != null)
			listener.onClose();
		if (webView != null) {
			webView.destroy();
		}
	}

	public View getLayout() {
		return contentLayout;
	}

	@Override
	public void onClick(View v) {
		MethodInfo.onClickEventEnter(v,AdWebPanel.class);
		// Tags are read as Strings, so every clickable view given to this listener must be tagged
		// with a String.
		String tag = (String) v.getTag();
		if ("back_finish".equals(tag)) {
			if (listener != null)
				listener.onClose();

		} else if ("share".equals(tag)) {
			Logger.debug("share click");
			// With no custom listener the current URL is shared as plain text through a system
			// chooser; otherwise the title, URL and favicon go to the listener.
			if (shareListener == null) {
				Logger.debug("adShareClickListener not null");
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_TEXT, currentUrl);
				shareIntent.setType("text/plain");
				//设置分享列表的标题，并且每次都显示分享列表
				if (contextRef.get() != null) {
					Logger.debug(".startActivity(Intent.createChooser(shareIntent, 分享到)");
					contextRef.get().startActivity(Intent.createChooser(shareIntent, "分享到"));
				}
			} else {
				if (contextRef.get()!=null){
					shareListener
							.onShare(contextRef.get(), pageTitle, currentUrl, pageIcon);
				}
			}

		} else if ((navLabels[1]).equals(tag)) {
			goForward();
		} else if ((navLabels[2]).equals(tag) || "hj_error".equals(tag)) {
			reloadPage();
		} else if ((navLabels[3]).equals(tag)) {
			if (listener != null)
				listener.onClose();
		}
		MethodInfo.onClickEventEnd();
	}

	/**
	 * This is called from the dialog's Back key handling. It returns true only when a page was
	 * popped, which tells the dialog that the key was consumed.
	 */
	boolean goBack() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}

	public void loadAdUrl(String url) {
		if (webView != null && !TextUtils.isEmpty(url)) {
			// History is cleared again once the new page finishes, so Back can't return to an
			// earlier page.
			webView.clearHistory();
			clearHistoryPending = true;
			webView.loadUrl(url);
			currentUrl = url;
		}
	}

	void clearWebCache() {
		if (webView != null) {
			webView.removeAllViews();
			// Passing false clears the in-memory cache but keeps the cache files on disk.
			webView.clearCache(false);
			webView.clearSslPreferences();
			webView.clearFormData();
			webView.clearHistory();
			webView.clearMatches();
		}
	}

	public interface WebEventListener {

		void onClose();

		void onPageFinished2();

		void onPageStarted2();
	}

	/**
	 * This has to be called before any download starts, because buildDownloadInfo reads the value
	 * at that moment.
	 */
	public void setAdInfo(AdData adInfo) {
		this.adInfo = adInfo;
	}

	public void setShareListener(AdShareClickListener adShareClickListener) {
		shareListener = adShareClickListener;
	}
}
