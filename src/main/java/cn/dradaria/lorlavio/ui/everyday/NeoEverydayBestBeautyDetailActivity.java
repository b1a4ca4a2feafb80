/*
 * Shows a detail page for one BeautyBean: a header image and title, the bean's content as HTML in
 * a web view built in code or as native text with a media grid, and a bottom bar that is either an
 * install card or an appointment card. onCreate first redirects WebView's static window-manager
 * reference, then builds the presenter, then the views, and only then asks the presenter to load.
 * That order matters because the presenter needs activity, and loadData needs the hook that
 * initViews sets. The presenter answers through the BeautyDetailView callbacks: dataLoading,
 * loadDataNoNet and loadError drive the empty view, and either setViewData fills the page and then
 * calls bindMedia. Image sizes and appointment presenters are kept on the activity so they outlive
 * a single bind.
 */
package cn.dradaria.lorlavio.ui.everyday;

import media.MediaLocalItem;
import media.MediaUrlItem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.Html;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import views.BeautyDetailView;

import kotlin.Pair;
import kotlin.Unit;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.ScreenShotPreviewActivity;
import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.AppointmentBean;
import cn.dradaria.lorlavio.data.BeautyBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.data.ImageVos;
import cn.dradaria.lorlavio.model.AppointmentItem;
import cn.dradaria.lorlavio.presenter.AppointPresenter;
import cn.dradaria.lorlavio.presenter.BeautyDetailPresenter;
import cn.dradaria.lorlavio.presenter.InstallButtonPresenter;
import cn.dradaria.lorlavio.ui.search.SearchActivity;
import cn.dradaria.lorlavio.view.AppointButton;
import cn.dradaria.lorlavio.view.AppointTextView;
import cn.dradaria.lorlavio.view.ContentWebView;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.GridSpacingItemDecorationEx;
import cn.dradaria.lorlavio.view.HorizontalProgressInstallButton;
import cn.dradaria.lorlavio.view.ObservableScrollView;
import cn.dradaria.lorlavio.viewadapter.EvaluationMediaViewAdapter;
import cn.dradaria.lorlavio.viewadapter.MediaViewType;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.WebViewInstrumentation;
import com.zte.quickgame.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import common.ImageLoader;
import app.util2.CommonUtils;
import app.device.Logger;
import k2.ViewUtils2;

import android.util.LruCache;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

import hook.HookSource;

@Instrumented
public class NeoEverydayBestBeautyDetailActivity extends
    BaseFragmentActivity<BeautyDetailPresenter> implements BeautyDetailView {

  /**
   * Holds up to 50 image sizes (width, height) keyed by image URL for the media adapter. It lives
   * on the activity, so entries survive when bindMedia builds a new adapter on each setViewData.
   */
  LruCache<String, Pair<Double, Double>> imageSizeCache = new LruCache<>(50);
  private ImageView bigImage;
  private ImageView iconView;
  private RelativeLayout searchEntrance;

  /**
   * Both point at this activity from onCreate until onDestroy sets them to null; the web view is
   * built from context's application context, so context must be set before initViews.
   */
  private Context context;
  private Activity activity;
  private LinearLayout webContainer;

  private TextView appNameTitleView;
  private TextView descView;
  private HorizontalProgressInstallButton installButton;

  private RecyclerView mediaRecyclerView;
  private TextView contentView;

  private ConstraintLayout contentLayout;

  private EmptyViewLayout emptyView;

  /**
   * Created in initViews rather than taken from the layout, then placed into webContainer;
   * onDestroy detaches, destroys and nulls it, so nothing may touch it after that.
   */
  private WebView webView;
  /**
   * Appointment presenters keyed by appointment id, so a repeat setViewData for the same
   * appointment reuses its presenter instead of creating a new one.
   */
  private SparseArray<AppointPresenter> appointPresenters;
  private TextView barTitleView;
  private ObservableScrollView scrollView;

  private void loadData() {
    // Sends the hook's name to the presenter as the request input; hook is only guaranteed
    // non-null after initViews runs ensureHook, so this must follow initViews, as it does in
    // onCreate and on retry.
    presenter.onTextInput(hook.getName());
  }

  private void initPresenter() {
    // Needs activity, which onCreate assigns before calling this; the presenter reads its
    // arguments from the launching intent's extras.
    presenter = new BeautyDetailPresenter(this, getIntent().getExtras(), activity);
    presenter.init();
  }

  private void initViews() {

    setContentView(R.layout.activity_everyday_best_beauty_detail);
    this.bottomLayout = findViewById(R.id.layout_bottom);
    // Both bottom bars start hidden; whichever setViewData runs shows one of them once data
    // arrives.
    this.bottomLayout.setVisibility(View.GONE);
    this.appointLayout = findViewById(R.id.layout_bottom_appointment);
    this.appointLayout.setVisibility(View.GONE);
    this.iconView = findViewById(R.id.list_item_iv);
    ImageView backArrow = findViewById(R.id.back_arrow);

    this.appNameTitleView = findViewById(R.id.list_item_tv_title);
    this.descView = findViewById(R.id.list_item_tv);
    this.installButton = findViewById(R.id.btn_app_install);
    // Fills in a default hook when none is set, before the install button and later the
    // appointment presenter receive it.
    hook = ensureHook(hook);

    this.installButton.setHook(hook);
    this.installButton.resetToDefaultStyle();

    AppointButton appointButton = findViewById(R.id.btn_appoint);
    this.scrollView = findViewById(R.id.scroll_view_id);
    // Clicking this title or the title bar finishes the activity, as handled in onClick.
    barTitleView = findViewById(androidx.loader.R.id.title);
    barTitleView.setOnClickListener(this);
    findViewById(R.id.title_bar).setOnClickListener(this);
    bigImage = (ImageView) findViewById(R.id.big_img);
    searchEntrance = (RelativeLayout) findViewById(R.id.search_button_entrance);
    ImageView searchButton = (ImageView) findViewById(R.id.search_button);
    searchEntrance.setOnClickListener(this);

    contentLayout = findViewById(R.id.cl_bbs_content);
    mediaRecyclerView = findViewById(R.id.rvMedia);
    contentView = findViewById(R.id.tv_bbs_content);
    // Built with the application context and added to webContainer at full width and wrapped
    // height.
    webView = new ContentWebView(context.getApplicationContext());
    webView.setBackgroundColor(getColor(android.R.color.transparent));
    webContainer = (LinearLayout) findViewById(R.id.web_view);
    WebViewClient webViewClient = new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        // setViewData blocks network images before loading the content, so text lays out first and
        // images are only fetched once the page has finished.
        WebViewInstrumentation.webViewPageFinished(view, url);
        webView.getSettings().setBlockNetworkImage(false);
        super.onPageFinished(view, url);
      }

      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        WebViewInstrumentation.onReceivedError(view, errorCode, description, failingUrl);
      }

      @Override
      public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        WebViewInstrumentation.onReceivedError(view, request, error);
      }

      @Override
      public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        WebViewInstrumentation.onReceivedHttpError(view, request, errorResponse);
      }

      @Override
      public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        WebViewInstrumentation.onReceivedSslError(view, handler, error);
      }
    };
    // webView is declared as WebView, so the check passes for any non-null value and the client is
    // installed through the instrumentation wrapper.
    if (webView instanceof WebView) {
      WebViewInstrumentation.setsetWebViewClient((WebView) webView, webViewClient);
    }else {
      webView.setWebViewClient(webViewClient);
    }

    webContainer.addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

    emptyView = (EmptyViewLayout) findViewById(R.id.empty);
    // Retry reruns loadData, so the presenter repeats the same request with the hook's name.
    emptyView.setOnRetryClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, NeoEverydayBestBeautyDetailActivity.class);
        loadData();
        MethodInfo.onClickEventEnd();
      }
    });
    ImageView headerBackGround = (ImageView) findViewById(R.id.scroll_view_head);

    scrollView.setScrollViewChangedListener(new ObservableScrollView.ScrollChangedListener() {

      @Override
      public void onScrollChanged(int x, int y, int oldX, int oldY) {
        int[] location = new int[2];
        bigImage.getLocationOnScreen(location);
        if (Math.abs(location[1]) > 1) {
          Math.abs(location[1]);
          Math.abs(bigImage.getMeasuredHeight());
        }
      }
    });

    appIconView = findViewById(R.id.iv_icon);
    appNameView = findViewById(R.id.tv_app_name);
    appTagView = findViewById(R.id.tv_app_tag);
    appSizeView = findViewById(R.id.tv_app_size);
    appDescView = findViewById(R.id.tv_app_desc);
    // This looks up the same id as installButton, so both fields point to one view.
    bottomInstallButton = findViewById(R.id.btn_app_install);

  }

  private ImageView appIconView;
  private TextView appNameView;
  private TextView appTagView;
  private TextView appSizeView;
  private TextView appDescView;
  private HorizontalProgressInstallButton bottomInstallButton;
  private View bottomLayout;

  // Points the window manager held by WebView's static config callback at the given one.
  private void hookWindowManager(WindowManager windowManager) {
    Field webViewCoreField;
    // The chain walks declared field types from WebView to its core, to the browser frame, to the
    // static config callback; if any of these fields does not exist the lookup throws, the catch
    // prints it, and nothing changes.
    try {
      webViewCoreField = WebView.class.getDeclaredField("mWebViewCore");
      Field browserFrameField = webViewCoreField.getType().getDeclaredField("mBrowserFrame");
      Field configCallbackField = browserFrameField.getType()
          .getDeclaredField("sConfigCallback");
      configCallbackField.setAccessible(true);
      // get(null) reads a static field; a null callback means there is nothing to redirect, so the
      // method returns early.
      Object configCallback = configCallbackField.get(null);

      if (configCallback == null) {
        return;
      }

      Field windowManagerField = configCallbackField.getType()
          .getDeclaredField("mWindowManager");
      windowManagerField.setAccessible(true);
      windowManagerField.set(configCallback, windowManager);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void bindMedia(BeautyBean beautyBean) {
    // A like count of exactly 1 selects the native layout and hides the web view. Any other value
    // shows the web view instead. In the native layout, the same getContent value that the web
    // view loads as HTML is shown here as plain text.
    if (beautyBean.getLikeCount() == 1) {
      contentLayout.setVisibility(View.VISIBLE);
      webView.setVisibility(View.GONE);
      contentView.setText(beautyBean.getContent());
      List list = new ArrayList<>();

      List<ImageVos> images = beautyBean.getImages();
      // More than one image becomes one MediaUrlItem each, exactly one becomes a single
      // MediaLocalItem, and a null or empty list leaves the grid with no items; for example three
      // images give three MediaUrlItems.
      if (images != null && images.size() > 1) {
        List<MediaUrlItem> urlItems = new ArrayList<>();
        for (ImageVos vo : images) {
          urlItems.add(
              new MediaUrlItem(vo.getUrl(), vo.getWidth(), vo.getHeight()));
        }
        list.addAll(urlItems);
      } else if (images != null && images.size() == 1) {
        ImageVos vo = images.get(0);
        list.add(new MediaLocalItem(vo.getUrl(), vo.getWidth(), vo.getHeight()));
      }
      EvaluationMediaViewAdapter adapter = new EvaluationMediaViewAdapter(beautyBean, list,
          new Function1<String, Pair<Double, Double>>() {
            // The adapter asks for a cached size by URL and gets null on a miss; the next callback
            // stores the sizes it measures, with imageSizeCache keeping at most 50.
            @Override
            public Pair<Double, Double> invoke(String imageUrl) {
              return imageSizeCache.get(imageUrl);
            }
          },
          new Function2<String, Pair<Double, Double>, Unit>() {
            @Override
            public Unit invoke(String imageUrl, Pair<Double, Double> imageSize) {
              imageSizeCache.put(imageUrl, imageSize);
              return null;
            }
          },
          new Function4<View, BeautyBean, List, Integer, Unit>() {
            @Override
            public Unit invoke(View clickedView,
                BeautyBean itemBean,
                List mediaItems,
                Integer position) {
              // Collects every item's URL in adapter order; an item of neither media type still
              // adds an entry, so the index passed as position still points at the clicked item in
              // the preview.
              List<String> urls = new ArrayList<>();
              int size = mediaItems.size();
              for (int i = 0; i < size; i++) {
                Object item = mediaItems.get(i);
                String url = "";
                if (item instanceof MediaLocalItem) {
                  MediaLocalItem localItem = (MediaLocalItem) item;
                  url = localItem.getUrl();
                }
                if (item instanceof MediaUrlItem) {
                  MediaUrlItem urlItem = (MediaUrlItem) item;
                  url = urlItem.getUrl();
                }
                urls.add(url);
                // position is an Integer that is unboxed for this comparison, so it must not be
                // null.
                if (position == i) {
                  Logger.log(tag, "点击了 %s 第%s张图片 %s", itemBean.getTitle(), position, url);
                }
              }
              Intent intent = new Intent(clickedView.getContext(), ScreenShotPreviewActivity.class);
              // The preview receives the same URL array for both full and small images, and opens
              // at the clicked position.
              intent.putExtra("screenShots", urls.toArray(new String[0]));
              intent.putExtra("screenShotsLittle", urls.toArray(new String[0]));
              intent.putExtra("position", position);
              clickedView.getContext().startActivity(intent);
              return null;
            }
          },
          new Function0<Unit>() {
            @Override
            public Unit invoke() {
              return null;
            }
          });
      GridLayoutManager manager = new GridLayoutManager(mediaRecyclerView.getContext(), 3) {
        @Override
        public int getSpanCount() {
          return super.getSpanCount();
        }
      };
      // The grid has three columns: a single image or video takes all three, while a
      // multiple-image item or any other type takes one, so thumbnails sit three to a row; for
      // example five thumbnails fill a row of three and then a row of two.
      manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
          int viewType = adapter.getItemViewType(position);
          if (viewType == MediaViewType.MEDIA_SINGLE_IMG.ordinal()) {
            return 3;
          }
          if (viewType == MediaViewType.MEDIA_VIDEO.ordinal()) {
            return 3;
          }
          if (viewType == MediaViewType.MEDIA_MULTIPLE_IMG.ordinal()) {
            return 1;
          }
          return 1;
        }
      });
      mediaRecyclerView.setLayoutManager(manager);

      int dimensionPixelOffset = AppContext.getAppResources().getDimensionPixelOffset(R.dimen.ns_6_dp);

      // bindMedia runs on every setViewData, and this check keeps the spacing decoration from
      // being added again each time, which would stack the gaps.
      if (mediaRecyclerView.getItemDecorationCount() <= 0) {
        mediaRecyclerView.addItemDecoration(new GridSpacingItemDecorationEx(3, dimensionPixelOffset, dimensionPixelOffset, false));
      }
      // The list will not scroll on its own inside the enclosing scroll view, and it will not take
      // focus.
      mediaRecyclerView.setNestedScrollingEnabled(false);
      mediaRecyclerView.setFocusable(false);
      mediaRecyclerView.setAdapter(adapter);
    } else {
      // Only visibility changes here; setViewData has already loaded the content into the web
      // view.
      contentLayout.setVisibility(View.GONE);
      webView.setVisibility(View.VISIBLE);

    }
  }

  private void refreshCollect() {

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results go to the presenter after the default handling.
    presenter.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onClick(View v) {
    // Share is passed to the presenter, the search entrance opens SearchActivity, and both title
    // views finish the activity.
    switch (v.getId()) {
      case R.id.iv_app_detail_share:
        presenter.onViewClick(v);
        break;
      case R.id.search_button_entrance:
        Intent intent = new Intent(context, SearchActivity.class);
        startActivity(intent);
        break;
      case androidx.loader.R.id.title:
      case R.id.title_bar:
        finish();
        break;
      default:
    }
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = this;
    activity = this;
    // Runs before any view exists, pointing WebView's static callback at the application's window
    // manager; onDestroy clears it with null.
    hookWindowManager((WindowManager) getApplicationContext()
        .getSystemService(Context.WINDOW_SERVICE));

    // Created before the presenter and views so setViewData can use it as soon as data arrives.
    this.appointPresenters = new SparseArray<>();
    initPresenter();
    initViews();
    loadData();
  }

  @Override
  protected void onDestroy() {
    // The web view stops, clears its cache and history, loses its clients and is removed from its
    // container before destroy is called, so it is no longer attached when it is destroyed.
    webView.removeAllViews();
    webView.stopLoading();
    webView.clearCache(true);
    webView.clearHistory();

    try {
      // Blocks the main thread for 100 ms between clearing the web view and detaching its clients.
      Thread.sleep(100);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    webView.setWebChromeClient(null);
    if (webView instanceof WebView) {
      WebViewInstrumentation.setsetWebViewClient((WebView) webView, null);
    }else {
      webView.setWebViewClient(null);
    }
    unregisterForContextMenu(webView);
    unregisterComponentCallbacks(activity);
    webContainer.removeAllViews();
    webContainer = null;
    webView.destroy();
    webView = null;

    activity = null;
    context = null;
    // Clears the static reference set in onCreate.
    hookWindowManager(null);
    super.onDestroy();
  }


  @Override
  public void dataLoading() {
    emptyView.setState(EmptyViewLayout.STATE_LOADING);
    emptyView.setVisibility(View.VISIBLE);
  }

  public boolean giveUpTouchEvent(MotionEvent event) {
    // Returns true only when the scroll view sits at its top, scrollY 0; any scrolled offset
    // returns false.
    int scrollY = scrollView.getScrollY();
    if (scrollY == 0) {
      return true;
    }
    return false;
  }

  @Override
  public void loadDataNoNet() {
    emptyView.setState(EmptyViewLayout.STATE_NO_NETWORK);
    emptyView.setMessage(R.string.load_no_net);
    emptyView.setVisibility(View.VISIBLE);
  }

  @Override
  public void loadError() {
    emptyView.setVisibility(View.VISIBLE);
    emptyView.setState(EmptyViewLayout.STATE_ERROR);
  }

  @Override
  public void setViewData(BeautyBean beautyBean, AppInfoBean bean) {
    // Shows the install bar and hides the appointment bar; the header install button and the
    // bottom card both get a presenter built from the same AppInfoBean.
    emptyView.setVisibility(View.GONE);
    bottomLayout.setVisibility(View.VISIBLE);
    appointLayout.setVisibility(View.GONE);
    ImageLoader.getInstance().loadImage(beautyBean.getPicUrl(), bigImage);
    ImageLoader.getInstance().loadImage(beautyBean.getIconUrl(), iconView);
    installButton.setInstallPresenter(new InstallButtonPresenter(bean));
    appNameTitleView.setText(beautyBean.getTitle());
    descView.setText(beautyBean.getSubTitle());
    barTitleView.setText(beautyBean.getTitle());

    webView.getSettings().setDefaultTextEncodingName("UTF-8");
    // Images stay blocked until onPageFinished; the content is loaded as HTML with a null base URL
    // and no cache, and it is loaded even when bindMedia then hides the web view.
    webView.getSettings().setBlockNetworkImage(true);
    webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    webView.loadDataWithBaseURL(null, beautyBean.getContent(), "text/html", "UTF_8", null);

    ImageLoader.getInstance().loadImageWithOptions(beautyBean.getIconUrl(), appIconView, CommonUtils.getIconOptions());
    appNameView.setText(bean.getAppName());
    // An empty tag hides its view instead of showing blank text; getAppTag must not return null
    // here.
    if (bean.getAppTag().isEmpty()) {
      appTagView.setVisibility(View.GONE);
    } else {
      appTagView.setVisibility(View.VISIBLE);
      appTagView.setText(bean.getAppTag());
    }
    appSizeView.setText(CommonUtils.formatSize(bean.getApkInfo().getSize()));
    appDescView.setText(bean.getDescription());
    bottomInstallButton.setInstallPresenter(new InstallButtonPresenter(bean));
    // Runs last, so it chooses between the web view and the native content after both have been
    // filled.
    bindMedia(beautyBean);
  }

  private View appointLayout;

  @Override
  public void setViewData(BeautyBean beautyBean, AppointmentItem bean) {
    // The appointment variant shows the appointment bar instead of the install bar; its child
    // views are looked up inside appointLayout.
    emptyView.setVisibility(View.GONE);
    bottomLayout.setVisibility(View.GONE);
    appointLayout.setVisibility(View.VISIBLE);
    ImageLoader.getInstance().loadImage(beautyBean.getPicUrl(), bigImage);
    ImageLoader.getInstance().loadImage(beautyBean.getIconUrl(), iconView);
    AppointmentBean appCardInfo = bean.getAppointment();

    ImageView appointIcon = appointLayout.findViewById(R.id.iv_appoint_icon);
    TextView appointTitle = appointLayout.findViewById(R.id.tv_appoint_name);
    TextView appointTime = appointLayout.findViewById(R.id.tv_appoint_time);
    AppointTextView appointNum = appointLayout.findViewById(R.id.tv_appoint_num);
    AppointButton appointButton = appointLayout.findViewById(R.id.btn_appoint);
    ViewUtils2.configureButton(appointButton, true);
    appointTitle.setText(appCardInfo.getName());
    ImageLoader.getInstance().loadImageWithOptions(appCardInfo.getIconUrl(), appointIcon, CommonUtils.getIconOptions());
    // The predicted time is formatted into a string resource and then parsed as HTML, so markup in
    // that resource is rendered.
    appointTime.setText(Html.fromHtml(context.getString(R.string.predict_time, appCardInfo.getPredictTime())));

    // This local presenter shadows the activity's presenter field; only the appointment presenter
    // is looked up or created here, and the button and the count view are given the same instance.
    AppointPresenter presenter = appointPresenters.get(appCardInfo.getId());
    if (presenter == null) {
      presenter = new AppointPresenter(bean);
      appointPresenters.put(appCardInfo.getId(), presenter);
    }
    // The hook is set on every bind, including on reused presenters.
    presenter.setHook(hook);
    appointButton.setPresenter(presenter);
    appointNum.setPresenter(presenter);
    appNameTitleView.setText(beautyBean.getTitle());
    descView.setText(beautyBean.getSubTitle());
    barTitleView.setText(beautyBean.getTitle());

    webView.getSettings().setDefaultTextEncodingName("UTF-8");
    webView.getSettings().setBlockNetworkImage(true);
    webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    webView.loadDataWithBaseURL(null, beautyBean.getContent(), "text/html", "UTF_8", null);
    bindMedia(beautyBean);
  }

  protected Hook ensureHook(Hook hook) {
    // A missing hook is replaced with one tagged with the BEAUTY_DETAIL source name; an existing
    // hook is returned unchanged.
    if (hook == null) {
      hook = new Hook(HookSource.BEAUTY_DETAIL.name());
    }
    return hook;
  }

  @Override
  public void showCollectStatus(boolean isCollected) {
    refreshCollect();
  }

  public void updateCollectStatus(boolean isCollected) {

  }
}
