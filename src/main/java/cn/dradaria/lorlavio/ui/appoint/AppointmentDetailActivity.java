/*
 * Shows the detail screen for one appointment passed in the intent as a parcelable bean, and
 * refreshes it from the server. initViews fills the header from the bean and sets up a two-page
 * ViewPager with a tab strip. It then asks ApiClient for fresh data, which rebinds the appoint
 * button and the detail fragment. bindAppointment normalises the bean's background colour into
 * adColor, which drives the gradients, the button and tab styling, and an AppBarLayout offset
 * listener that recolours the status bar, back arrow and tabs as the header collapses. isNightMode
 * must be read before initViews, and blackAdApplied is set in bindAppointment before
 * applyTextColor reads it. The EventBus registration in onCreate is undone in onDestroy.
 */
package cn.dradaria.lorlavio.ui.appoint;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import androidx.fragment.app.Fragment;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.request.ApiClient;
import app.request.ResponseCallback;
import app.request.VideoPlayController;

import app.adapter.TabPagerAdapter3;
import com.nostra13.universalimageloader.core.assist.FailReason;
import app.view.ActionView;

import app.util2.ActivityUtils;
import app.util2.AppLogger;
import app.util2.CommonUtils;
import app.util2.DarkModeUtils;
import app.util2.DeviceUtils;
import app.util2.NeoImageLoader;
import app.util2.ScreenUtils;

import appointment.AppointmentDetailFragment;
import appointment.RecommendTabFragment;

import cn.dradaria.lorlavio.ActivityRegistry;
import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.data.AppointmentBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.data.VersionBean;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.model.AppointmentItem;
import cn.dradaria.lorlavio.presenter.AppDownloadState;
import cn.dradaria.lorlavio.presenter.ReserveListPresenter;
import cn.dradaria.lorlavio.presenter.ReserveState;
import cn.dradaria.lorlavio.utils.AppException;
import cn.dradaria.lorlavio.view.AppointButton;
import cn.dradaria.lorlavio.view.PagerSlidingTabStrip;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.zte.quickgame.R;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import app.contract.ClickListenerCallback;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 预约详情页面
 */
@Instrumented
public class AppointmentDetailActivity extends BaseFragmentActivity<ActionView> implements ClickListenerCallback {
    private ImageView backArrow;
    private ImageView iconView;
    private TextView nameText;
    private TextView startTimeText;
    private TextView appointNumText;
    private TextView introText;
    private AppBarLayout appBar;
    private Drawable tabBackground;
    /**
     * Starts as the intent's bean and is replaced by the server's bean on a successful detail
     * request, so later reads see the newer data.
     */
    private AppointmentBean appointment;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private TabPagerAdapter3 pagerAdapter;
    private List<Fragment> fragments;
    /**
     * Negative pixel distance worked out from the header height once layout has run; it stays 0
     * until the header's first layout pass.
     */
    private int scrollOffset;
    private RelativeLayout headerLayout;
    private RelativeLayout rootLayout;
    /**
     * Normalised background colour string; an empty value means the header has no ad background.
     */
    private String adColor = "";
    private boolean hasAdBackground = true;
    private ImageView coverShadow;
    private int statusBarHeight;
    private int toolbarHeight;
    /**
     * Set once the tabs are painted solid while the header is nearly collapsed, so the offset
     * listener repaints only when the threshold is crossed.
     */
    private boolean tabsTinted;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * Counterpart of tabsTinted: true while the tabs show the gradient tabBackground.
     */
    private boolean tabsOpaque;
    private RecommendTabFragment infoFragment;
    private AppointmentDetailFragment detailFragment;
    private boolean hasWhiteBack = false;
    private boolean isNightMode = false;
    /**
     * Set when a white colour was swapped for black in night mode; applyTextColor then turns black
     * text white so it stays readable.
     */
    private boolean blackAdApplied = false;
    private AppointButton appointButton;
    private RelativeLayout bottomLayout;
    private int extraOffset;
    private View btnShadowView;

    @Override
    protected void onCreate(Bundle bundle) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(bundle);
        setContentView(R.layout.activity_appointment_detail);
        // Read before initViews because every colour choice made there depends on the mode.
        isNightMode = DarkModeUtils.isNightMode(AppContext.getInstance());
        // Registered before the views are bound so count updates posted for this screen reach
        // onReponseNumUpdate; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initViews();
        ActivityRegistry.getInstance().register(this);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    private void initViews() {
        appBar = findViewById(R.id.appbar);
        rootLayout = findViewById(R.id.rl_root);
        viewPager = findViewById(R.id.app_detail_viewpager);
        headerLayout = findViewById(R.id.appoint_detail_header);
        collapsingToolbar = findViewById(R.id.toolbar_layout);
        DarkModeUtils.setForceDarkAllowed(collapsingToolbar, false);
        tabStrip = findViewById(R.id.app_detail_tabs);
        DarkModeUtils.setForceDarkAllowed(tabStrip, false);
        iconView = findViewById(R.id.iv_app_detail_icon);
        nameText = findViewById(R.id.tv_app_name);
        startTimeText = findViewById(R.id.tv_starting_time);
        appointNumText = findViewById(R.id.tv_appoint_num);
        introText = findViewById(R.id.tv_app_intro);
        backArrow = findViewById(R.id.back_arrow);
        backArrow.setOnClickListener(this);
        appointButton = findViewById(R.id.btn_appoint);
        appointButton.setFromDetail(true);
        // The assignment inside the condition runs only on new-style devices, so btnShadowView
        // stays null on others and later code checks it for null.
        if (DeviceUtils.isNewStyle() && (btnShadowView = findViewById(R.id.btn_appoint_shadow)) != null) {
            btnShadowView.setVisibility(View.VISIBLE);
        }
        bottomLayout = findViewById(R.id.bottom_layout);
        coverShadow = findViewById(R.id.cover_shadow);
        // Pixel sizes read once and reused in the scroll-offset sums and the tab tint threshold.
        statusBarHeight = (int) getResources().getDimension(R.dimen.windows_status_bar_height);
        toolbarHeight = (int) getResources().getDimension(R.dimen.ns_40_dp);
        extraOffset = (int) getResources().getDimension(R.dimen.ns_50_dp);
        // A missing extras bundle becomes an empty one, so the lookup below returns null and the
        // activity finishes instead of throwing.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        appointment = extras.getParcelable("appointment_bean");
        // Without the bean there is nothing to show, so the activity finishes.
        if (appointment == null) {
            finish();
            return;
        }
        // The detail fragment gets the whole extras bundle, including the bean, so it can show
        // content before the server answers.
        detailFragment = AppointmentDetailFragment.newInstance(extras);
        if (appointment != null) {
            // Binds the intent's bean straight away; the request below only refines the button and
            // the detail fragment.
            bindAppointment(appointment);
            // Fetches the latest detail by the bean's d() value and the signed-in token; a failure
            // is ignored and the screen keeps the intent data.
            ApiClient.getInstance().requestAppointmentDetail(appointment.d(), AccountManager2.getInstance().getTokenId(), new ResponseCallback() {
                @Override
                public void onSuccess(Object data, String msg) {
                    if (data instanceof AppointmentItem) {
                        AppointmentItem item = (AppointmentItem) data;
                        // The server bean replaces the field, so later count updates read its c()
                        // value.
                        appointment = item.getAppointment();
                        Hook hook = new Hook("1", "预约详情页", "预约列表");
                        ReserveListPresenter presenter = new ReserveListPresenter(item);
                        presenter.setHook(hook);
                        // The server's j() status decides the button state, with unknown codes
                        // shown as appointable.
                        appointButton.updateState(toAppointStatus(appointment.j()));
                        appointButton.setPresenter(presenter);
                        detailFragment.bindAppointment(appointment);
                    }
                }

                @Override
                public void onFailure(AppException e, String msg) {
                }
            });
        }
        extras.putBoolean("has_ad_bg", hasAdBackground);
        infoFragment = RecommendTabFragment.newInstance(appointment.q(), 0, appointment.b(), "", appointment.k(), true);
        // On new-style devices the info tab copies the detail fragment's highlight flag so both
        // pages match the header styling.
        if (DeviceUtils.isNewStyle()) {
            infoFragment.setHasAdBg(detailFragment.isHighlighted());
        }
        fragments = new ArrayList<>();
        fragments.add(detailFragment);
        fragments.add(infoFragment);
        pagerAdapter = new TabPagerAdapter3(getSupportFragmentManager(), getResources().getStringArray(R.array.appointment_detail), fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both pages of this two-page pager alive, so neither fragment is
        // rebuilt when switching tabs.
        viewPager.setOffscreenPageLimit(2);
        tabStrip.setViewPager(viewPager);
        infoFragment.setEmptyTranslationY(scrollOffset / 2);
        setupPageListener();
        // The header height is only known after layout, so the offset is computed in a one-shot
        // layout callback. For example, header 600, toolbar 120, status bar 72 and extra 150 give
        // -600+120+72+150 = -258 with an ad background, or -408 without.
        ScreenUtils.onGlobalLayoutOnce(headerLayout, new Runnable() {
            @Override
            public void run() {
                if (hasAdBackground) {
                    setScrollOffset(-headerLayout.getHeight() + toolbarHeight + statusBarHeight + extraOffset);
                } else {
                    setScrollOffset(-headerLayout.getHeight() + toolbarHeight + statusBarHeight);
                }

            }

        });
        // The emptiness check alone would also cover null.
        if (appointment.q() != null && !TextUtils.isEmpty(appointment.q())) {
            AppLogger.debugFormatted("AppointmentDetailActivity", "textcolor:" + appointment.q());
            try {
                // Runs after bindAppointment, so blackAdApplied is already settled when black text
                // is checked.
                applyTextColor(appointment.q());
            } catch (IllegalArgumentException e) {
                // A colour Color.parseColor cannot read keeps the layout's text colours.
            }
        }
    }


    private void setupPageListener() {
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                MethodInfo.onPageSelectedEnter(position, AppointmentDetailActivity.class);
                fragments.size();
                MethodInfo.onPageSelectedEnd();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    private void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    /**
     * Fills the header texts and the appoint button from a bean, decides the ad background colour,
     * starts the icon and background image loads, and adds the collapse listener. A null bean
     * leaves the views untouched.
     */
    private void bindAppointment(AppointmentBean bean) {
        if (bean == null) {
            return;
        }
        final String title = bean.b();
        nameText.setText(title);
        startTimeText.setText(getString(R.string.appoint_open_time, bean.e()));
        appointNumText.setText(AppContext.getInstance().getString(R.string.appointed_num, bean.c()));
        introText.setText(bean.a());
        AppointmentItem appointmentItem = new AppointmentItem();
        appointmentItem.setAppointment(bean);
        // The button gets a presenter built from a wrapper item, so it works before the server
        // detail arrives; the server callback later gives it a new one.
        Hook hook = new Hook("1", "预约详情页", "");
        ReserveListPresenter presenter = new ReserveListPresenter(appointmentItem);
        presenter.setHook(hook);
        appointButton.setPresenter(presenter);
        collapsingToolbar.setTitle(title);
        final String adIconUrl = bean.l();
        // The raw colour is assigned inside the comparison; fully transparent black and the "-99"
        // marker both become transparent white, which isTransparentColor recognises. For example,
        // "#00000000" becomes "#00ffffff".
        if ("#00000000".equals(adColor = bean.f())) {
            adColor = "#00ffffff";
        }
        if ("-99".equals(adColor)) {
            adColor = "#00ffffff";
        } else if (isNightMode && isWhiteColor()) {
            adColor = "#000000";
            blackAdApplied = true;
        }

        // Without an ad image there is no ad background, whatever colour was given, so adColor is
        // cleared.
        if (TextUtils.isEmpty(adIconUrl)) {
            adColor = "";
        }
        AppLogger.debugFormatted(tag, "colorStyle-adIconUrl:%s;colorStyle-mAdColor:%s", adIconUrl, adColor);
        // Loads the bean's m() image into the icon view with the empty-image display options.
        NeoImageLoader.getInstance().displayImageWithListener(bean.m(), iconView,
                CommonUtils.getEmptyImageOptions(),
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        if (loadedImage.isRecycled()) {
                            AppLogger.infoFormatted(tag,
                                    "blur details:bitmap is recycled");
                            return;
                        }
                        if (TextUtils.isEmpty(adIconUrl)) {
                            return;
                        }
                        if (TextUtils.isEmpty(adColor) == false) {
                            return;
                        }

                    }

                });
        // Ad styling needs both an ad image URL and a colour; either one empty leaves the default
        // header.
        if (TextUtils.isEmpty(adIconUrl) || TextUtils.isEmpty(adColor)) {
            //没有广告背景
        } else {
            //有广告背景
            applyAdBackgroundStyle();
            NeoImageLoader.getInstance().loadImageOnly(adIconUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason imageLoadFailure) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Fades the loaded ad image over 500 ms: each animation frame sets the
                    // drawable's alpha from 0 up to 255 and reapplies it as the app bar
                    // background.
                    final BitmapDrawable drawable = new BitmapDrawable(getResources(), loadedImage);
                    ValueAnimator animator = ValueAnimator.ofInt(0, 255);
                    animator.setDuration(500);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            int value = (int) animator.getAnimatedValue();
                            drawable.setAlpha(value);
                            appBar.setBackground(drawable);
                        }
                    });
                    animator.start();
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
        // offset is 0 when the header is fully expanded and reaches -totalScrollRange when fully
        // collapsed, so the absolute value compared with the range tells whether the bar is fully
        // collapsed.
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                int totalScrollRange = appBar.getTotalScrollRange();
                if (Math.abs(offset) >= totalScrollRange) {
                    // The collapsed title appears only when fully collapsed; while expanded it is
                    // set to a single space so the big header text is not duplicated.
                    collapsingToolbar.setTitle(title);
                    if(!isNightMode) {
                        if (hasWhiteBack) {
                            backArrow.setImageResource(R.drawable.ns_arrow_left);
                        }
                        if (!hasAdBackground) {//无广告背景时使用白色背景
                            tabStrip.setBackgroundColor(Color.WHITE);
                        }

                        // In day mode the collapsed status bar takes the ad colour, or white
                        // without an ad background; parseColorSafe gives a fallback if the ad
                        // colour cannot be parsed.
                        int statusBarColor;
                        if (hasAdBackground) {
                            statusBarColor = parseColorSafe(adColor);
                        } else {
                            statusBarColor =  AppContext.getAppResources().getColor(R.color.color_white_100);
                        }
                        CommonUtils.setStatusBarColorWithIcon(AppointmentDetailActivity.this, statusBarColor);
                    }
                } else {
                    if(!isNightMode) {
                        if (hasWhiteBack) {
                            backArrow.setImageResource(R.drawable.ns_arrow_left_white);
                        }
                        // Expanding again restores the gradient tabs and a transparent status bar
                        // in day mode.
                        tabStrip.setBackground(tabBackground);
                        CommonUtils.setStatusBarColorCompat(AppointmentDetailActivity.this, AppContext.getAppResources().getColor(R.color.transparent));
                    }
                    collapsingToolbar.setTitle(" ");
                }
                if (hasAdBackground) {
                    // Tints the tabs once the visible header height drops below the toolbar height
                    // plus twice the collapsing layout's minimum height. For example, toolbar 120
                    // and minimum 150 give 420; a 900 px layout at offset -500 leaves 400, so the
                    // tabs turn solid.
                    int collapseThresh = toolbarHeight + ViewCompat.getMinimumHeight(collapsingToolbar) * 2;
                    if (offset + collapsingToolbar.getHeight() < collapseThresh) {
                        if (!tabsTinted) {
                            // A transparent ad colour has nothing to show, so the tabs use the
                            // plain black or white page colour instead.
                            if (isTransparentColor()) {
                                tabStrip.setBackgroundColor(isNightMode? Color.BLACK : Color.WHITE);
                            } else {
                                tabStrip.setBackgroundColor(parseColorSafe(adColor));
                            }
                            tabsTinted = true;
                            tabsOpaque = false;
                        }
                    } else {
                        if (!tabsOpaque) {
                            tabStrip.setBackground(tabBackground);
                            tabsOpaque = true;
                            tabsTinted = false;
                        }
                    }
                }
            }
        });
    }

    /**
     * Maps the server status code: 0 is appointable, 1 already appointed, 2 finished, and any
     * other value falls back to appointable.
     */
    private ReserveState toAppointStatus(int status) {
        switch (status) {
            case 0:
                return ReserveState.APPOINT;
            case 1:
                return ReserveState.APPOINTED;
            case 2:
                return ReserveState.FINISHED;
            default:
                return ReserveState.APPOINT;
        }
    }

    /**
     * Keeps the parsed colour's RGB and replaces its alpha; for example "#3366cc" with alpha 221
     * gives 0xDD3366CC. A colour that cannot be parsed uses parseColorSafe's fallback.
     */
    private int colorWithAlpha(String color, int alpha) {
        int baseColor = parseColorSafe(color);
        return Color.argb(alpha, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor));
    }

    /**
     * Builds a top-to-bottom gradient of one colour between two alphas. With showTop the top-left
     * and top-right corners are rounded by the 16 dp size, because the radii array lists x/y pairs
     * clockwise from the top-left.
     */
    private Drawable createGradient(String color, int startAlpha, int endAlpha, boolean showTop) {
        int[] colors = new int[2];
        colors[0] = colorWithAlpha(color, startAlpha);
        colors[1] = colorWithAlpha(color, endAlpha);
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        if (showTop) {
            int radius = getResources().getDimensionPixelSize(R.dimen.ns_16_dp);
            drawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        }
        return drawable;
    }

    /**
     * Any parse failure falls back to black in night mode and white otherwise, so callers always
     * get a usable colour.
     */
    private int parseColorSafe(String color) {
        int colorCompat;
        try {
            colorCompat = Color.parseColor(color);
        } catch (Exception e) {
            if (isNightMode) {
                colorCompat = Color.BLACK;
            } else {
                colorCompat = Color.WHITE;
            }
        }
        return colorCompat;
    }

    /**
     * Compares exact strings, so it only matches the lower-case value bindAppointment writes.
     */
    private boolean isTransparentColor() {
        return "#00ffffff".equals(adColor);
    }

    /**
     * Exact, case-sensitive comparison: "#ffffff" and "#ffffffff" match, but upper-case spellings
     * do not.
     */
    private boolean isWhiteColor() {
        return "#ffffff".equals(adColor) || "#ffffffff".equals(adColor);
    }

    private boolean isBlackColor(String color) {
        return "#000000".equals(color) || "#ff000000".equals(color);
    }

    /**
     * Applies one text colour to the four header texts and, in day mode, to the collapsed title
     * and default tab text. Color.parseColor throws IllegalArgumentException on unreadable input,
     * and the caller in initViews catches it.
     */
    private void applyTextColor(String textColor) {
        if (isBlackColor(textColor) && blackAdApplied) {
            textColor = "#ffffff";
        }
        nameText.setTextColor(Color.parseColor(textColor));
        introText.setTextColor(Color.parseColor(textColor));
        startTimeText.setTextColor(Color.parseColor(textColor));
        appointNumText.setTextColor(Color.parseColor(textColor));
        if (!isNightMode) {
            collapsingToolbar.setCollapsedTitleTextColor(Color.parseColor(textColor));
            tabStrip.setTabTextColorDefault(Color.parseColor(textColor));
        }else {
            collapsingToolbar.setCollapsedTitleTextColor(Color.WHITE);
            tabStrip.setTabTextColorDefault(getResources().getColor(isNightMode ? R.color.color_white_60 : R.color.color_white_100));
        }
    }

    /**
     * Restyles the page for an ad background: the root, the content scrim and the bottom bar take
     * the colour. isAdColor picks the colourful or the normal button and tab theme on new-style
     * devices. When called with an empty colour, parseColorSafe's day/night fallback is used.
     */
    private void applyButtonStyle(boolean isAdColor, String adColor) {
        rootLayout.setBackgroundColor(parseColorSafe(adColor));
        collapsingToolbar.setContentScrimColor(parseColorSafe(adColor));
        // The dark name colour is used only for a transparent background in day mode; any other
        // case needs white text to stand out.
        nameText.setTextColor(getResources().getColor((isTransparentColor() && !isNightMode) ? R.color.color_293156 : R.color.color_white_100));
        bottomLayout.setBackgroundColor(parseColorSafe(adColor));
        backArrow.setImageResource((isAdColor || isNightMode) ? R.drawable.ns_arrow_left_white : R.drawable.ns_arrow_left);
        collapsingToolbar.setCollapsedTitleTextColor(Color.WHITE);
        if (DeviceUtils.isNewStyle()) {
            if (isAdColor) {
                AppLogger.debugFormatted(tag, "mAppointButton setBgOrange");
                appointButton.applyInstallStyle();
                tabStrip.setIndicatorColor(getResources().getColor(R.color.color_appoint_detail_tab_text_indicator_colorful));
                tabStrip.setTabTextColorDefault(getResources().getColor(R.color.color_appoint_detail_tab_text_default_colorful));
                tabStrip.setTabTextColor(getResources().getColor(R.color.color_appoint_detail_tab_text_colorful));
            } else {
                AppLogger.debugFormatted(tag, "mAppointButton setBgNormal");
                appointButton.applyDetailStyle();
                tabStrip.setIndicatorColor(getResources().getColor(R.color.color_appoint_detail_tab_text_indicator_normal));
                tabStrip.setTabTextColorDefault(getResources().getColor(R.color.color_appoint_detail_tab_text_default_normal));
                tabStrip.setTabTextColor(getResources().getColor(R.color.color_appoint_detail_tab_text_normal));
            }
            // The fragments are told whether the background is colourful so their content can
            // match the header.
            if (detailFragment != null) {
                detailFragment.setHighlighted(isAdColor);
            }
            if (infoFragment != null) {
                infoFragment.setHasAdBg(isAdColor);
            }
            if (btnShadowView != null) {
                btnShadowView.setVisibility(View.GONE);
            }
        } else {
            tabStrip.setIndicatorColor(getResources().getColor(R.color.color_main));
            tabStrip.setTabTextColorDefault(getResources().getColor(R.color.color_white_100));
            tabStrip.setTabTextColor(getResources().getColor(R.color.color_main));
        }
    }

    /**
     * Applies the ad background look: a transparent status bar, a fading cover shadow, gradient
     * tabs and button styling, then recomputes the scroll offset with the extra margin. It does
     * nothing once the activity is finishing or destroyed.
     */
    private void applyAdBackgroundStyle() {
        if (ActivityUtils.isFinishingOrDestroyed(AppointmentDetailActivity.this)) {
            return;
        }
        hasAdBackground = true;
        CommonUtils.setStatusBarColorWithIcon(AppointmentDetailActivity.this, AppContext.getAppResources().getColor(R.color.transparent));
        // The cover shadow runs from alpha 0 to 221 and the tab gradient from 221 to 255, so the
        // tabs carry on the shadow without a visible seam.
        coverShadow.setBackground(createGradient(adColor, 0, 221, false));
        coverShadow.setVisibility(View.VISIBLE);
        // Built only once and kept, because the offset listener reapplies this same drawable each
        // time the header expands again.
        if (tabBackground == null) {
            tabBackground = createGradient(adColor, 221, 255, false);
        }
        tabStrip.setBackground(tabBackground);
        // A transparent ad colour gets the normal theme with an empty colour; any real colour gets
        // the colourful theme.
        if (!isTransparentColor()) {
            applyButtonStyle(true, adColor);
        } else {
            applyButtonStyle(false, "");
        }
        ScreenUtils.onGlobalLayoutOnce(headerLayout, new Runnable() {
            @Override
            public void run() {
                setScrollOffset(-headerLayout.getHeight() + toolbarHeight + statusBarHeight + extraOffset);
            }
        });
        AppLogger.debugFormatted(tag, ": setHasAdBackgroundStyle end");
    }

    /**
     * Delivered on the main thread for the "appoint_detail_num_update" tag. The posted id is not
     * used; the count is reread from the current bean.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "appoint_detail_num_update")
    private void onReponseNumUpdate(int id) {
        if (appointment != null) {
            appointNumText.setText(AppContext.getInstance().getString(R.string.appointed_num, appointment.c()));
        }
    }

    @Override
    public void onClick(AppDownloadState appDownloadState, VersionBean versionBean) {

    }

    /**
     * Ends the activity trace after the normal finish, which also covers the back arrow and the
     * early exit when no bean was passed.
     */
    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, this);

        switch (v.getId()) {
            // The back arrow closes the screen; the favourite view's id starts login through the
            // presenter with this activity.
            case R.id.back_arrow:
                finish();
                break;
            case R.id.iv_app_detail_favorite:
                presenter.login(this);
                break;
        }
        MethodInfo.onClickEventEnd();
    }

    public void onRestart() {
        ActivityInfo.onReStartTrace(getClass().getName());
        super.onRestart();
        ActivityInfo.endReStartTrace(getClass().getName());
    }

    public void onStart() {
        ActivityInfo.onStartTrace(getClass().getName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getName());
    }

    public void onResume() {
        ActivityInfo.resumeActivity(getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    /**
     * Stops any video that VideoPlayController is playing when the screen loses focus.
     */
    protected void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();

        VideoPlayController.getInstance().stopInternal(false, false);
        ActivityInfo.endPauseActivity(getClass().getName());
    }

    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so the destroyed activity no longer receives
        // count updates.
        EventBus.getDefault().unregister(this);
    }
}
