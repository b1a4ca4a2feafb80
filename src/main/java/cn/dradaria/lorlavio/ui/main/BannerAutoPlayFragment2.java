/*
 * Shows a looping banner carousel in a ViewPager that advances by itself, with one indicator dot
 * for each real banner. A presenter built in onCreateContentView loads the models and reports back
 * through onDataLoadSuccess. That method may filter the models to app-install banners, then calls
 * refreshBanners. refreshBanners rebuilds every page through addBannerView, adds copy pages at the
 * ends, restores the position and restarts auto play. AutoPlayTask and BannerHandler advance the
 * pager every 4.5 seconds. onPageSelected and onPageScrollStateChanged move off a copy page to the
 * matching real page once a scroll has settled. Subclasses supply the install hook, the app-info
 * switch and a callback after each load.
 */
package cn.dradaria.lorlavio.ui.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import contract.BannerPresenter;
import install.InstallPresenter;
import listener.DataLoadListener;
import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.Banner;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.model.ExhibitionModel;
import cn.dradaria.lorlavio.model.ExhibitionPositionType;
import cn.dradaria.lorlavio.model.RecommendSource;
import cn.dradaria.lorlavio.model.ResourceType;
import cn.dradaria.lorlavio.model.TopicModel;
import cn.dradaria.lorlavio.presenter.BannerPresenterImpl;
import cn.dradaria.lorlavio.presenter.InstallButtonPresenter;
import cn.dradaria.lorlavio.presenter.appdetail.AppDetailPresenter2;
import cn.dradaria.lorlavio.view.HorizontalProgressInstallButton;
import cn.dradaria.lorlavio.view.bannerview.EnableChildScrollViewPager;
import cn.dradaria.uilib.img.ImageScroller;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.bumptech.glide.request.RequestOptions;
import com.zendalia.ssp.sdk.inf.BannerAd;
import com.zte.quickgame.R;

import app.ads.AdBannerItem;
import app.ads.AdManager;
import app.ads.AdManagerProxy;
import app.util2.AppLogger;
import app.util2.CommonUtils;
import app.util2.DarkModeUtils;
import app.util2.DevicesUtil;
import app.util2.GlideOptions;
import app.util2.NeoImageLoader;
import cn.dradaria.lorlavio.base.BaseFragment;
import hook.HookSource;
import display.DensityUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Instrumented
public abstract class BannerAutoPlayFragment2 extends BaseFragment<BannerPresenter>
        implements ViewPager.OnPageChangeListener, DataLoadListener {
    /**
     * Replaced in onCreateContentView by this prefix with the type appended; being static, the
     * value is shared by every instance of the class.
     */
    private static String logTag = "BannerAutoPlayFragment";
    /**
     * Argument key holding a height in dp; applyBannerHeight applies it only when it is above
     * zero.
     */
    public static String bannerHeightKey = "bannerHeight";
    private EnableChildScrollViewPager viewPager;
    private LinearLayout indicatorLayout;
    private BannerPagerAdapter pagerAdapter;
    /**
     * One dot for each real page that addBannerView built; copy pages get no dot, so this list can
     * be shorter than bannerViews.
     */
    private ArrayList<ImageView> indicatorViews;
    /**
     * Pages in pager order, copy pages included; the adapter, showCurrentBannerAd and the
     * ImageScroller all index into this list.
     */
    private ArrayList<View> bannerViews;
    private AutoPlayTask autoPlayTask;
    /**
     * Posts to the thread that creates the fragment, so page changes run there; it holds the
     * fragment only weakly.
     */
    private Handler handler = new BannerHandler(this);
    private ImageScroller imageScroller;
    /**
     * Set when the pager has shown or is heading to a copy page; onPageScrollStateChanged consumes
     * it at idle and jumps to currentImgIndex without animation.
     */
    private boolean pendingPageJump = false;
    private Context context;
    /**
     * Last visibility requested through showFragment2, applied again in onActivityCreated in case
     * the view did not exist yet.
     */
    private boolean isShowing = false;
    /**
     * Corner-radius image options built in onCreateContentView and used only when binding ad
     * images.
     */
    private RequestOptions cornerOptions = null;

    /**
     * Pager position of the current page; refreshBanners never leaves it at 0, because position 0
     * holds a copy on phones.
     */
    private int currentImgIndex = 0;
    /**
     * Indicator index last highlighted; setGuideSelected compares against it to pick which way the
     * dot animates.
     */
    private int lastImgIndex = 0;
    /**
     * Lets the first real-page selection pass without restarting auto play, since refreshBanners
     * has just started it.
     */
    private boolean isFirstSelection = true;
    private String type;
    /**
     * Keyed by buildPresenterKey so a page rebuilt at the same slot for the same app gets its
     * presenter back. clearInstallPresenters calls clear on each entry but leaves it in the map.
     */
    private HashMap<String, InstallPresenter> installPresenters =
            new HashMap<String, InstallPresenter>();
    /**
     * Read from the arguments; when true, onDataLoadSuccess keeps only app-install banners and
     * installable pages use a different button style.
     */
    protected boolean onlyShowSingleGame;

    /**
     * Turns message codes into fragment calls: what 1 advances one page and what 3 rebuilds with
     * no data, which hides the fragment. Messages are dropped once the fragment has been
     * collected.
     */
    private static class BannerHandler extends Handler {
        private WeakReference<BannerAutoPlayFragment2> fragmentRef;

        public BannerHandler(BannerAutoPlayFragment2 fragment) {
            this.fragmentRef = new WeakReference<BannerAutoPlayFragment2>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null == fragmentRef) {
                return;
            }
            // The weak reference is empty once the fragment has been garbage collected; a late
            // message then does nothing.
            BannerAutoPlayFragment2 fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    fragment.scrollToNextPage();
                    break;
                case 3:
                    AppLogger.verboseFormatted(logTag, "handleMessage!fail");
                    fragment.refreshBanners(null);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs after the auto-play delay and sends what 1 instead of scrolling itself. A tick already
     * turned into a message can then still be cancelled by removeMessages(1) in stopAutoPlay.
     */
    private static class AutoPlayTask implements Runnable {
        private WeakReference<Handler> handlerRef;

        public AutoPlayTask(Handler handler) {
            super();
            this.handlerRef = new WeakReference<Handler>(handler);
        }

        @Override
        public void run() {
            if (handlerRef == null || handlerRef.get() == null) {
                return;
            }
            handlerRef.get().sendEmptyMessage(1);
        }
    }

    /**
     * Builds the page for bannerBeans[i] and appends it to bannerViews, or appends nothing when i
     * is out of range or an ad slot has no ad. refreshBanners detects a skipped model by comparing
     * the list size before and after. realIndex only feeds the install-presenter key.
     */
    private void addBannerView(
            List<ExhibitionModel> bannerBeans, int i, final int realIndex) {
        if (null == bannerBeans || bannerBeans.size() < 1 || bannerBeans.size() <= i) {
            AppLogger.debugFormatted(logTag, "addExtraImageForCycle,bannerBeans.size()<1,no need to cycle");
            return;
        }

        View layout;
        LayoutInflater inflater = LayoutInflater.from(context);
        // The game_recommend type uses its own page layout; every other type shares the carousel
        // layout.
        if ("game_recommend".equals(type)) {
            if (inflater instanceof LayoutInflater) {
                layout = XMLParseInstrumentation.inflate(inflater, R.layout.item_banner_carouse_game_recommend, null, false);
            } else {
                layout = inflater.inflate(R.layout.item_banner_carouse_game_recommend, null, false);
            }
        } else {
            if (inflater instanceof LayoutInflater) {
                layout = XMLParseInstrumentation.inflate(inflater, R.layout.item_banner_carousel, null, false);
            } else {
                layout = inflater.inflate(R.layout.item_banner_carousel, null, false);
            }
        }
        ImageView imageView = (ImageView) layout
                .findViewById(R.id.iv_banner_carousel);
        ImageView ivDaily = (ImageView) layout
                .findViewById(R.id.iv_daily_recommend);
        ImageView ivGradient = (ImageView) layout
                .findViewById(R.id.iv_banner_gradient);
        // The gradient is excluded from forced dark mode so its colours stay as drawn.
        DarkModeUtils.setForceDarkAllowed(ivGradient,false);
        TextView tvAdvertisement = (TextView) layout
                .findViewById(R.id.tv_banner_ad);
        final ExhibitionModel data = bannerBeans.get(i);
        String bannerImg = null;
        boolean installable = false;
        int pageType = 1;
        RelativeLayout gameBg = (RelativeLayout) layout.findViewById(R.id.game_bg);
        boolean isDaily = false;
        final Object product = data.getData();
        // Pages start with the app bar and daily badge hidden and a placeholder image; only the
        // branches below switch them on.
        gameBg.setVisibility(View.GONE);

        if (ivDaily != null) {
            ivDaily.setVisibility(View.GONE);
        }
        imageView.setImageResource(R.drawable.bg_app_icon_default);
        if (data.getType() == ExhibitionPositionType.ADPOSITION) {
            AdBannerItem adBannerItem = (AdBannerItem) product;
            int adPlacementId = adBannerItem.getAdPositionId();
            // Ad type 2 gets a view from the ad SDK that replaces everything in the page, which
            // assumes the layout root is a FrameLayout. With no ad available, no page is added.
            if (adBannerItem.getAdType() == 2) {
                BannerAd bannerAd = AdManager.INSTANCE.getBannerAd(getActivity(), String.valueOf(adPlacementId));
                if (bannerAd == null) {
                    return;
                }
                FrameLayout.LayoutParams adLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                adLayoutParams.gravity = Gravity.CENTER;
                View targetView = bannerAd.getAdView();
                bannerAd.setCloseBtnVisible(targetView, false);
                FrameLayout frameLayout = (FrameLayout) layout;
                frameLayout.removeAllViews();
                frameLayout.addView(targetView, adLayoutParams);
            } else {
                // Other ads are drawn into the banner image with the ad label shown. The false
                // flag here is bound again as true by showCurrentBannerAd when the page becomes
                // current.
                if (adBannerItem.getAdContent() == null) {
                    return;
                }
                tvAdvertisement.setVisibility(View.VISIBLE);
                AdManagerProxy.bindAdData(adBannerItem, imageView, cornerOptions, false, null, null);
                AdManagerProxy.setOnAdClickListener(adBannerItem, imageView, null);
            }
            // The tag marks the page as an ad so showCurrentBannerAd can find it later.
            layout.setTag(adBannerItem);
            // Ad banners load their own image and handle their own clicks
            bannerViews.add(layout);
            return;

        } else if (data.getType() == ExhibitionPositionType.BANNER) {
            final Banner banner = (Banner) product;

            // On phones the game_recommend type prefers the link-page image and falls back to the
            // icon. Tablets and other types always use the icon.
            if ("game_recommend".equals(type) && !DevicesUtil.isPad()) {
                bannerImg = banner.getLinkPage();
                if (TextUtils.isEmpty(bannerImg)) {
                    bannerImg = banner.getIcon();
                }
                if (banner.getProduct() != null) {
                    if (banner.getBannerType() == ResourceType.TOPIC) {
                        TopicModel topicModel = (TopicModel) banner.getProduct();
                        // A topic banner counts as daily only when its topic's recommend type
                        // equals the RECOMMEND_DAILY value; that switches the page to the daily
                        // layout below.
                        if (topicModel.getTopic() != null && topicModel.getTopic().getRecommendType() == RecommendSource.RECOMMEND_DAILY.getValue()) {
                            isDaily = true;
                        }
                    }
                }
            } else {
                bannerImg = banner.getIcon();
            }


            // Page type 2 is the value that later shows the install bar for installable banners.
            pageType = banner.getStatPage();
            AppLogger.debugArgs(logTag, pageType);

            // A banner is installable only if the subclass allows app info for this type and the
            // banner's resource type is APP_INFO.
            installable = supportsAppInfo(type) && banner.getBannerType() == ResourceType.APP_INFO;
        } else if (data.getType() == ExhibitionPositionType.TOPIC) {
            // Topic positions take the game image on phones in game_recommend, falling back to the
            // plain image; this assumes getTopic is not null.
            final TopicModel topicModel = (TopicModel) product;
            if ("game_recommend".equals(type) && !DevicesUtil.isPad()) {
                bannerImg = topicModel.getTopic().getGameImage();
                if (TextUtils.isEmpty(bannerImg)) {
                    bannerImg = topicModel.getTopic().getImage();
                }
            } else {
                bannerImg = topicModel.getTopic().getImage();
            }
        }
        final String dbannerImg = bannerImg;
        // Reached for banner, topic and any other non-ad type; for another type the URL stays
        // null.
        NeoImageLoader.getInstance().displayImageWithOptions(dbannerImg, imageView, CommonUtils.getDefaultImageOptions());
        // Daily pages show the first item of the topic as an app with an install button. Tapping
        // reports the topic click and opens app details directly, bypassing
        // presenter.onBannerClick. If the topic has no items, no click listener is set.
        if (isDaily) {
            TopicModel topic = null;
            gameBg.setVisibility(View.VISIBLE);
            ImageView iconView = (ImageView) gameBg.findViewById(R.id.iv_icon);
            if (ivDaily != null) {
                ivDaily.setVisibility(View.VISIBLE);
            }
            TextView tvAppname = (TextView) gameBg.findViewById(R.id.tv_app_name);
            HorizontalProgressInstallButton appInstallBtn = (HorizontalProgressInstallButton) gameBg.findViewById(R.id.btn_app_install);
            appInstallBtn.setHook(buildHook(type));
            final Banner banner = (Banner) product;
            topic = (TopicModel) banner.getProduct();
            if (topic != null && topic.getItems() != null && !topic.getItems().isEmpty()) {
                CollectApp collectApp = (CollectApp) topic.getItems().get(0);
                if (collectApp != null && collectApp.getAppInfo() != null) {
                    final AppInfoBean appInfo = collectApp.getAppInfo();
                    // Reuses a presenter for the same app, version, source and slot so the button
                    // keeps its download state across rebuilds.
                    InstallPresenter presenter = this.installPresenters.get(buildPresenterKey(appInfo, realIndex));
                    if (presenter == null) {
                        presenter = new InstallButtonPresenter(appInfo);
                        installPresenters.put(buildPresenterKey(appInfo, realIndex), presenter);
                    }
                    appInstallBtn.setInstallPresenter(presenter);
                    tvAppname.setText(appInfo.getAppName());
                    tvAppname.setTextColor(context.getResources().getColor(R.color.color_white_100));
                    ivGradient.setVisibility(View.VISIBLE);
                    NeoImageLoader.getInstance().displayImageWithOptions(appInfo.getIconUrl(), iconView, CommonUtils.getWhiteImageOptions());
                    TextView appTag = (TextView) gameBg.findViewById(R.id.tv_app_tag);
                    if (appTag != null) {
                        appTag.setText(appInfo.getAppTag());
                    }
                    appInstallBtn.setTextColor(context.getResources().getColor(R.color.color_white_banner_install_button_text));
                    appInstallBtn.setRootBgColor(context.getResources().getColor(R.color.color_white_banner_install_button_bg));
                    final TopicModel finalTopic = topic;
                    View.OnClickListener dListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, BannerAutoPlayFragment2.class);
                            AppLogger.debugFormatted(logTag, "daily recommend click");
                            if (null != context && null != appInfo) {
                                DataAccessManager.reportTopicItemClick(finalTopic);
                                AppDetailPresenter2.startAppDetail(context, appInfo, new Hook(HookSource.RECOMMEND.name()));
                            }
                            MethodInfo.onClickEventEnd();
                        }
                    };
                    layout.setOnClickListener(dListener);
                }
            }
        } else {
            // Installable pages with page type 2 show the app bar. Installable pages of any other
            // type hide the gradient. Non-installable pages leave the gradient as the layout
            // defines it.
            if (installable) {
                if (pageType == 2) {
                    {
                        gameBg.setVisibility(View.VISIBLE);
                        ImageView iconView = (ImageView) gameBg
                                .findViewById(R.id.iv_icon);
                        TextView tvAppname = (TextView) gameBg
                                .findViewById(R.id.tv_app_name);
                        HorizontalProgressInstallButton appInstallBtn = (HorizontalProgressInstallButton) gameBg
                                .findViewById(R.id.btn_app_install);
                        appInstallBtn.setHook(buildHook(type));
                        final Banner banner = (Banner) product;
                        // Assumes an APP_INFO banner's product is a CollectApp; any other product
                        // type throws ClassCastException here.
                        AppInfoBean appInfo = ((CollectApp) banner.getProduct()).getAppInfo();
                        InstallPresenter presenter = this.installPresenters.get(buildPresenterKey(appInfo, realIndex));
                        if (presenter == null) {
                            presenter = new InstallButtonPresenter(appInfo);
                            installPresenters.put(buildPresenterKey(appInfo, realIndex), presenter);
                        }
                        appInstallBtn.setInstallPresenter(presenter);
                        // The single-game mode uses the drawable-based game-place style; -1 as an
                        // ARGB colour is opaque white.
                        if (onlyShowSingleGame) {
                            appInstallBtn.setRootBgResource(R.drawable.ns_button_install_main_bg_gp_selector);
                            appInstallBtn.setRootDownloadingBgResource(R.drawable.red_process);
                            appInstallBtn.setButtonDownloadingBgResource(R.drawable.ns_button_install_main_progress_downloading_gp);
                            appInstallBtn.setIsGamePlace(true);
                            appInstallBtn.setTextColor(-1);
                        } else {
                            appInstallBtn.setTextColor(context.getResources().getColor(R.color.color_white_banner_install_button_text));
                            appInstallBtn.setRootBgColor(context.getResources().getColor(R.color.color_white_banner_install_button_bg));
                        }
                        ivGradient.setVisibility(View.VISIBLE);
                        tvAppname.setText(appInfo.getAppName());
                        tvAppname.setTextColor(context.getResources().getColor(R.color.color_white_100));
                        NeoImageLoader.getInstance().displayImageWithOptions(appInfo.getIconUrl(), iconView, CommonUtils.getWhiteImageOptions());
                        TextView appTag = (TextView) gameBg.findViewById(R.id.tv_app_tag);
                        if (appTag != null) {
                            appTag.setText(appInfo.getAppTag());
                        }
                    }
                } else {
                    {
                        ivGradient.setVisibility(View.GONE);
                    }
                }
            }
            // Every non-daily, non-ad page routes taps to the presenter with its model and the
            // fragment type.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, BannerAutoPlayFragment2.class);
                    AppLogger.debugFormatted(logTag, "bannerClick");
                    presenter.onBannerClick(context, data, type);
                    MethodInfo.onClickEventEnd();
                }
            };
            layout.setOnClickListener(listener);
        }
        bannerViews.add(layout);
    }

    /**
     * Called on each refresh so old install presenters release their state before pages are
     * rebuilt.
     */
    private void clearInstallPresenters() {
        for (InstallPresenter presenter : this.installPresenters.values()) {
            presenter.clear();
        }
    }

    /**
     * Joins app id, version id, source id and slot, for example app 42, version 7, source 3 at
     * slot 2 gives "42:7:3:2". The same app at two slots therefore gets two presenters.
     */
    private String buildPresenterKey(AppInfoBean appInfo, int position) {
        return appInfo.getAppId() + ":" + appInfo.getVersionInfo().getVersionId() + ":" + appInfo.getSourceId() + ":" + position;
    }

    /**
     * Must run after initViews and before any data arrives, because refreshBanners dereferences
     * both lists. The null refresh starts the fragment hidden with an empty pager.
     */
    private void initLists() {
        indicatorViews = new ArrayList<ImageView>();
        bannerViews = new ArrayList<View>();
        this.refreshBanners(null);
    }

    /**
     * Hands the same page list to the ImageScroller with a fixed item width from resources; the
     * list includes the copy pages.
     */
    private void updateScrollerWidth() {
        if (imageScroller != null) {
            int itemWidth = context.getResources().getDimensionPixelSize(
                    R.dimen.home_banner_img_width);
            imageScroller.setViews(this.bannerViews, itemWidth, -1);
        }
    }

    /**
     * Each view is looked up by id and may be missing from the layout; only a present pager gets
     * the adapter and this fragment as its page listener.
     */
    private void initViews(View rootView) {
        if (rootView == null) {
            return;
        }
        viewPager = (EnableChildScrollViewPager) rootView.findViewById(R.id.image_viewpager);
        indicatorLayout = (LinearLayout) rootView.findViewById(R.id.page_btn_layout);
        imageScroller = (ImageScroller) rootView.findViewById(R.id.imageScroller);
        if (viewPager != null) {
            pagerAdapter = new BannerPagerAdapter();
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOnPageChangeListener(this);
        }
    }

    /**
     * Serves the prebuilt views in bannerViews instead of inflating pages. POSITION_NONE makes the
     * pager drop and re-add every page on notifyDataSetChanged, which is needed because
     * refreshBanners replaces the whole list.
     */
    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            if (bannerViews != null) {
                return bannerViews.size();
            } else {
                return 0;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            if (null == bannerViews) {
                return;
            }

            if (position < bannerViews.size()) {
                // Inside the guard the modulo leaves the position unchanged, so the view at that
                // position is the one detached.
                int k = position % bannerViews.size();
                ((ViewPager) container).removeView(bannerViews.get(k));
            }
        }

        @Override
        public Object instantiateItem(View container, int position) {
            if (null == bannerViews) {
                return null;
            }
            // getCount equals the list size, so k equals position and each page maps to its own
            // view.
            int k = position % bannerViews.size();
            View child = bannerViews.get(k);

            // At position 0 the view is detached first in case the pager still holds it, since
            // adding a view that already has a parent throws IllegalStateException.
            if (bannerViews.size() == position || position == 0) {
                ((ViewPager) container).removeView(child);
            }
            ((ViewPager) container).addView(child);
            return child;
        }
    }

    /**
     * Rebuilds the carousel from scratch. Example with three models all built on a phone: the loop
     * gives [A,B,C] and three dots. A copy of C moves to the front, giving [C',A,B,C]. A copy of A
     * goes to the end, giving [C',A,B,C,A'] with five pages, and the pager starts on position 1
     * (A). On a tablet only the end copy is added, giving [A,B,C,A'].
     */
    private void refreshBanners(final List<ExhibitionModel> bannerBeans) {
        // Auto play is stopped first so a tick cannot scroll while the pages are being replaced.
        stopAutoPlay();
        if (null == context) {
            return;
        }

        indicatorViews.clear();
        if (indicatorLayout != null) {
            indicatorLayout.removeAllViews();
        }

        if (viewPager != null) {
            viewPager.removeAllViews();
        }
        bannerViews.clear();
        clearInstallPresenters();
        int size = bannerBeans != null ? bannerBeans.size() : 0;
        // Null or empty data hides the fragment and leaves the pager empty after the adapter
        // refresh.
        if (size == 0) {
            AppLogger.debugFormatted(logTag, "initViewPager show fragment is false");
            showFragment2(false);
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
            return;
        }
        AppLogger.debugFormatted(logTag, "initViewPager show fragment is true");
        showFragment2(true);
        if (indicatorLayout != null) {
            if ("game_recommend".equals(type)) {
                indicatorLayout.setVisibility(View.VISIBLE);
            } else {
                indicatorLayout.setVisibility(View.GONE);
            }
        }
        // Resets the indices when the old position no longer exists in the new data.
        if (currentImgIndex >= size) {
            currentImgIndex = 0;
            lastImgIndex = 0;
        }

        int firstShown = -1;
        int lastShown = -1;
        for (int i = 0; i < size; i++) {
            // Real pages get slots from 1, leaving 0 for the front copy's install-presenter key.
            int realIndex = i + 1;
            int pageCount = bannerViews.size();
            addBannerView(bannerBeans, i, realIndex);
            // An unchanged size means addBannerView skipped this model, so no dot is made and dots
            // stay matched to real pages.
            if (bannerViews.size() == pageCount) {
                continue;
            }
            if (firstShown < 0) {
                firstShown = i;
            }
            lastShown = i;
            ImageView indicatorView;

            LinearLayout.LayoutParams layoutParams;
            indicatorView = new ImageView(context);
            layoutParams = new LinearLayout.LayoutParams(getResources()
                    .getDimensionPixelSize(R.dimen.indicator_width),
                    getResources()
                            .getDimensionPixelSize(R.dimen.indicator_height));

            indicatorView
                    .setImageResource(R.drawable.anim_indicator_round_15);
            layoutParams.setMargins(
                    0,
                    0,
                    context.getResources().getDimensionPixelSize(
                            R.dimen.focus_point_space_16), 0);

            indicatorViews.add(indicatorView);
            if (indicatorLayout != null) {
                indicatorLayout.addView(indicatorView, layoutParams);
            }
        }
        // size now counts real pages only; the copies below are keyed from it.
        size = bannerViews.size();
        // A copy of the last shown banner goes first so the pager can loop
        if (size > 1 && !DevicesUtil.isPad()) {
            addBannerView(bannerBeans, lastShown, 0);
            if (bannerViews.size() > size) {
                // addBannerView always appends, so the new copy is taken from index size and moved
                // to index 0.
                bannerViews.add(0, bannerViews.remove(size));
            }
        }

        if (pagerAdapter != null && viewPager != null) {
            // Keeps the user's position across reloads when it is still valid. A position past the
            // new count, or the front copy at 0, becomes 1.
            int previousIndex = viewPager.getCurrentItem();
            // A copy of the first shown banner goes last so the pager can loop
            if (firstShown >= 0) {
                addBannerView(bannerBeans, firstShown, size);
            }
            pagerAdapter.notifyDataSetChanged();

            viewPager.setOffscreenPageLimit(size);
            // With fewer than two real pages, the pager's margins are zeroed and the root view
            // clips its children.
            if (size < 2) {
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) viewPager.getLayoutParams();
                margin.setMargins(0, 0, 0, 0);
                viewPager.setLayoutParams(margin);
                ViewGroup vGroup = ((ViewGroup) getRootView());
                vGroup.setClipChildren(true);
            }
            if (previousIndex >= pagerAdapter.getCount()) {
                previousIndex = 1;
            }
            if (previousIndex == 0) {
                previousIndex = 1;
            }
            currentImgIndex = previousIndex;
            viewPager.setCurrentItem(previousIndex, false);
            // These run here because setCurrentItem without animation may not fire onPageSelected
            // when the position is unchanged. The current ad and dot must still be shown.
            showCurrentBannerAd();
            showCurrent(true);
            startAutoPlay();
        }
        updateScrollerWidth();
    }

    /**
     * Binds the ad on the current page again with the true flag. bannerViews is in pager order, so
     * currentImgIndex indexes it directly.
     */
    private void showCurrentBannerAd() {
        int bannerSize = bannerViews.size();
        if (currentImgIndex < bannerSize) {
            View v = bannerViews.get(currentImgIndex);
            Object bannerTag = v.getTag();
            if (bannerTag != null && bannerTag instanceof AdBannerItem) {
                AdBannerItem adBannerItem = (AdBannerItem) bannerTag;
                ImageView imageView = (ImageView) v.findViewById(R.id.iv_banner_carousel);
                AdManagerProxy.bindAdData(adBannerItem, imageView, cornerOptions, true, null, null);
                AdManagerProxy.setOnAdClickListener(adBannerItem, imageView, null);
            }
        }
    }

    /**
     * Chooses the dot animation from the move. For the first dot, coming from dot 1 plays the left
     * animation and coming from any other dot plays the right one. For the last dot, coming from
     * dot 0 plays left and coming from elsewhere plays right. For a middle dot, a higher index
     * plays right and a lower one plays left. Example with three dots, 2 to 0: right, because it
     * wraps forward.
     */
    private void setGuideSelected(int index) {
        AppLogger.debugFormatted(logTag, "setGuideSelected: index " + index
                + " mLastImgIndex " + lastImgIndex);

        final int imageViewsSize = indicatorViews.size();
        if (index == 0) {
            if (lastImgIndex == 1) {
                playLeftAnim(indicatorViews.get(index));
            } else if (lastImgIndex != index) {
                playRightAnim(indicatorViews.get(index));
            }
        } else {
            if (index == imageViewsSize - 1) {
                if (lastImgIndex == 0) {
                    playLeftAnim(indicatorViews.get(index));
                } else if (lastImgIndex != index) {
                    playRightAnim(indicatorViews.get(index));
                }
            } else {
                if (index >= lastImgIndex) {
                    if (index > lastImgIndex) {
                        playRightAnim(indicatorViews.get(index));
                    }
                } else {
                    playLeftAnim(indicatorViews.get(index));
                }
            }
        }

        // The dot being left returns to the round animation. This always happens when it is a
        // middle dot, and at either end only if it actually changed.
        if (lastImgIndex > 0 && lastImgIndex < indicatorViews.size() - 1) {
            playRoundAnim(indicatorViews.get(lastImgIndex));
        } else {
            if (lastImgIndex != index) {
                playRoundAnim(indicatorViews.get(lastImgIndex));
            }
        }

        lastImgIndex = index;
    }

    /**
     * Maps pager position to dot index by subtracting 1, since position 1 is the first real page;
     * for example position 3 gives dot 2. An index past the dots falls back to dot 0. animFlag
     * sets the dot directly without a transition.
     */
    private void showCurrent(boolean animFlag) {
        final int imageViewsSize = indicatorViews.size();
        AppLogger.debugFormatted(logTag, "showCurrent: mCurrentImgIndex "
                + currentImgIndex + " length " + imageViewsSize);
        if (imageViewsSize < 1) {
            return;
        }

        int index = 0;
        if ((currentImgIndex - 1) < indicatorViews.size()) {
            index = currentImgIndex - 1;
        }
        if (animFlag) {
            indicatorViews.get(index).setImageResource(
                    R.drawable.anim_indicator_right_15);
            lastImgIndex = index;
        } else {
            setGuideSelected(index);
        }
    }

    /**
     * The visibility change is posted to the view's message queue and runs later on the UI thread.
     * With no view yet, only isShowing is recorded.
     */
    private void showFragment2(boolean isShow) {
        isShowing = isShow;
        final View view = getView();
        if (null == view) {
            AppLogger.debugFormatted(logTag, "showFragment():view is null;mIsShow is "
                    + isShowing);
            return;
        }
        AppLogger.debugFormatted(logTag, "showFragment():mIsShow is " + isShowing);
        view.post(isShowing ? new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.VISIBLE);
            }
        } : new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Needs more than two pages counting copies, so a single banner never auto-scrolls. Example
     * with five pages at position 3: the next position is 4, the end copy, and onPageSelected then
     * schedules the jump to 1. If the next position would equal the count, it targets 1 directly
     * and flags the jump.
     */
    private void scrollToNextPage() {
        if (null == this.pagerAdapter) {
            return;
        }
        final int count = this.pagerAdapter.getCount();
        if (count > 2 && null != viewPager) {
            int current = viewPager.getCurrentItem();
            int index = (current % count) + 1;
            if (count == index) {
                currentImgIndex = 1;
                pendingPageJump = true;
            } else {
                currentImgIndex = index;
            }
            viewPager.setCurrentItem(currentImgIndex, true);
        }
    }

    /**
     * The drawable must be an AnimationDrawable, otherwise the cast throws ClassCastException; the
     * same holds for the two methods below.
     */
    private void playLeftAnim(final ImageView imageView) {
        imageView.setImageResource(R.drawable.anim_banner_left);
        AnimationDrawable rocketAnimation = (AnimationDrawable) imageView
                .getDrawable();
        rocketAnimation.start();
    }

    private void playRightAnim(final ImageView imageView) {
        imageView.setImageResource(R.drawable.anim_banner_right);
        AnimationDrawable rocketAnimation = (AnimationDrawable) imageView
                .getDrawable();
        rocketAnimation.start();
    }

    private void playRoundAnim(final ImageView imageView) {
        imageView.setImageResource(R.drawable.anim_banner_round);
        AnimationDrawable rocketAnimation = (AnimationDrawable) imageView
                .getDrawable();
        rocketAnimation.start();
    }

    /**
     * Needs non-null arguments and an image_viewpager view in the layout. A content card, if
     * present, becomes full width with wrapped height and centred.
     */
    private void applyBannerHeight(View v) {
        int bannerHeight = getArguments().getInt(bannerHeightKey);
        if (bannerHeight > 0) {
            LinearLayout.LayoutParams contentCardViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentCardViewLayoutParams.gravity = Gravity.CENTER;
            if (v.findViewById(R.id.content) != null) {
                v.findViewById(R.id.content).setLayoutParams(contentCardViewLayoutParams);

            }
            // The dp height from the arguments is converted to pixels by DensityUtils and set on
            // the pager itself.
            FrameLayout.LayoutParams viewPagerLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(getContext(), bannerHeight));
            viewPagerLayoutParams.gravity = Gravity.CENTER;
            v.findViewById(R.id.image_viewpager).setLayoutParams(viewPagerLayoutParams);
        }
    }

    /**
     * The order matters. The type and arguments are read before the layout is chosen, and the
     * presenter and AutoPlayTask exist before loadData. initViews runs before initLists so the
     * empty refresh finds the pager and dot layout.
     */
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        type = getArguments().getString("type");
        // -1 is passed to the presenter when no category id is given.
        int categoryId = getArguments().getInt("categoryId", -1);
        View view;
        if ("game_recommend".equals(type)) {
            view = inflater instanceof LayoutInflater ? XMLParseInstrumentation.inflate(inflater, R.layout.banner_auto_play_fragment_game_recommend, container, false) : inflater.inflate(R.layout.banner_auto_play_fragment_game_recommend, container, false);
        } else {
            view = inflater instanceof LayoutInflater ? XMLParseInstrumentation.inflate(inflater, R.layout.banner_auto_play_fragment, container, false) : inflater.inflate(R.layout.banner_auto_play_fragment, container, false);
        }
        applyBannerHeight(view);
        logTag = "BannerAutoPlayFragment" + type;
        cornerOptions = GlideOptions.getDefaultOption(getResources().getDimensionPixelSize(
                R.dimen.common_corner_radius), 0, 0);
        AppLogger.debugFormatted(logTag, "onCreateLayoutView: ");

        onlyShowSingleGame = getArguments().getBoolean("onlyShowSingleGame", false);
        presenter = new BannerPresenterImpl(this, type, onlyShowSingleGame, categoryId);
        presenter.init();
        autoPlayTask = new AutoPlayTask(handler);
        presenter.loadData();
        initViews(view);
        initLists();
        return view;
    }


    /**
     * Supplies the hook handed to each install button built for this type.
     */
    protected abstract Hook buildHook(String type);

    /**
     * Decides whether APP_INFO banners become installable pages, and whether they survive the
     * single-game filter.
     */
    protected abstract boolean supportsAppInfo(String type);

    /**
     * Called after refreshBanners with the exact list that was shown, filtered in single-game
     * mode.
     */
    protected abstract void onBannersLoaded(List<ExhibitionModel> bannerBeans, String type);

    /**
     * Removing the task before posting keeps at most one tick pending. Before initViews has set
     * the pager, this does nothing.
     */
    public void startAutoPlay() {
        if (this.handler != null && viewPager != null) {
            this.handler.removeCallbacks(autoPlayTask);
            this.handler.postDelayed(autoPlayTask, 4500L);
        }
    }

    /**
     * Cancels both a tick still waiting as a runnable and one already delivered as message 1.
     */
    public void stopAutoPlay() {
        if (this.handler != null && viewPager != null) {
            this.handler.removeMessages(1);
            this.handler.removeCallbacks(autoPlayTask);
        }
    }

    /**
     * Applies the visibility again, in case showFragment2 ran before the view existed.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppLogger.debugFormatted(logTag, "onActivityCreated;mIsShow is " + isShowing);
        showFragment2(isShowing);
    }

    /**
     * Sets the context before onCreateContentView, which assigns it again from getActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        this.context = activity;
        super.onAttach(activity);
    }

    /**
     * Resets the indices so a recreated view starts on the first page.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        currentImgIndex = 0;
        lastImgIndex = 0;
        stopAutoPlay();
    }

    /**
     * Drops every pending runnable and message, including what 3.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * At idle a pending jump moves off the copy page without animation, so the wrap is not seen;
     * that jump fires onPageSelected again with the real position. Dragging or settling pauses
     * auto play, and idle resumes it.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            if (pendingPageJump) {
                pendingPageJump = false;
                if (viewPager != null) {
                    viewPager.setCurrentItem(currentImgIndex, false);
                }
            }
            startAutoPlay();
        } else if (ViewPager.SCROLL_STATE_DRAGGING == state
                || ViewPager.SCROLL_STATE_SETTLING == state) {
            stopAutoPlay();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * With [C',A,B,C,A'] (size 5), position 4 maps to 1 (A) and position 0 maps to 3 (C); the
     * pager jumps there at idle. Other positions are used as they are and restart the auto-play
     * timer, except on the first selection.
     */
    @Override
    public void onPageSelected(int position) {
        MethodInfo.onPageSelectedEnter(position, BannerAutoPlayFragment2.class);
        if (bannerViews == null) {
            MethodInfo.onPageSelectedEnd();
            return;
        }
        int size = bannerViews.size();
        // Edge pages are copies; jump to the matching real page once scrolling stops
        if (size - 1 == position) {
            currentImgIndex = 1;
            pendingPageJump = true;

        } else if (position == 0) {
            currentImgIndex = size - 2;
            pendingPageJump = true;

        } else {
            currentImgIndex = position;
            if (isFirstSelection) {
                isFirstSelection = false;
            } else {
                startAutoPlay();
            }
        }
        AppLogger.debugFormatted(logTag, "onPageSelected: mCurrentImgIndex "
                + currentImgIndex);
        showCurrentBannerAd();
        showCurrent(false);
        MethodInfo.onPageSelectedEnd();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopAutoPlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        startAutoPlay();
    }

    /**
     * On failure nothing is rebuilt, but the fragment is hidden. In single-game mode the list
     * keeps only entries whose position type is BANNER, that the subclass allows, and whose banner
     * is APP_INFO. If none are left, refreshBanners hides the fragment.
     */
    @Override
    public void onDataLoadSuccess(boolean loadsuccess, List<ExhibitionModel> bannerBeans) {
        AppLogger.debugFormatted(logTag, "onDataLoadSuccess: " + loadsuccess);
        showFragment2(loadsuccess);
        if (loadsuccess) {
            if (onlyShowSingleGame) {
                List<ExhibitionModel> newbannerBeans = new ArrayList<>();
                int size = bannerBeans.size();
                for (int i = 0; i < size; i++) {
                    if (bannerBeans.get(i).getPositionType() == ExhibitionPositionType.BANNER && supportsAppInfo(type) && ((Banner) bannerBeans.get(i).getData()).getBannerType() == ResourceType.APP_INFO) {
                        newbannerBeans.add(bannerBeans.get(i));
                    }

                }
                refreshBanners(newbannerBeans);
                onBannersLoaded(newbannerBeans, type);
            } else {
                refreshBanners(bannerBeans);
                onBannersLoaded(bannerBeans, type);

            }

        }
    }


    /**
     * Hands reloading to the presenter; before onCreateContentView creates the presenter, this
     * does nothing.
     */
    public void refresh() {
        if (null != presenter) {
            presenter.refresh();
        }
    }
}
