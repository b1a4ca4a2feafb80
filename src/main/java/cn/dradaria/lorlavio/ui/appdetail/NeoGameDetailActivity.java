/*
 * Runs an abstract detail screen for one app: a collapsing header with icon, name, rating and
 * safety badges, a tab strip over a ViewPager of intro, comment and recommend pages, and install
 * or comment buttons at the bottom. onCreate reads night mode, then initViews binds views, turns
 * the launch intent into an extras bundle, builds the presenter and fragments, and calls
 * presenter.init. The presenter answers through the AppDetailView callbacks such as setAppDetail,
 * showRecommendTab, refreshSafeStatus and onChange. setAppDetail picks one of three header looks
 * (ad color, blurred icon, or transparent). The shared fields mAdColor, mHasAdBackground,
 * mNightMode and mBlurDone then steer applyColorStyle and the app bar offset listener.
 */
package cn.dradaria.lorlavio.ui.appdetail;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dradaria.lorlavio.ActivityRegistry;
import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.data.AgeGradeBean;
import cn.dradaria.lorlavio.data.AppAdItem;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.data.VersionBean;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.presenter.AbiStatus;
import cn.dradaria.lorlavio.presenter.AppDownloadState;
import cn.dradaria.lorlavio.presenter.CommentInstallPresenter;
import cn.dradaria.lorlavio.presenter.InstallButtonPresenter;
import cn.dradaria.lorlavio.view.HorizontalProgressInstallButton;
import cn.dradaria.lorlavio.view.InstallButtonComment;
import cn.dradaria.lorlavio.view.PagerSlidingTabStrip;
import cn.dradaria.uilib.anim.FavoriteIcon;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.zte.quickgame.R;

import app.adapter.TabPagerAdapter3;
import vo.AppDetailVo;
import app.contract.AppDetailView;
import app.listener.ButtonShadowListener;
import app.contract.ClickListenerCallback;
import detail.AppDetailCallback;
import app.config2.InstanceProvider;
import app.view.ActionView;
import app.detail.intro.AppDetailIntroFragment2;
import app.detail.intro.AppRecommendTabFragment;
import app.detail.intro.BaseAppDetailFragment;
import app.detail.intro.CommentListFragment;
import app.detail.intro.ToastScrollerFragment;
import hook.HookSource;
import app.util2.AccountUtils;
import app.util2.ActivityUtils;
import app.util2.AppLogger;
import app.util2.BitmapBlur;
import app.util2.CommonUtils;
import app.util2.DarkModeUtils;
import app.util2.DeviceUtils;
import app.util2.DevicesUtil;
import app.util2.NeoImageLoader;
import app.util2.ScreenUtils;
import app.request.VideoPlayController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for header views, and as the view, install-click and
 * button-shadow callback for the presenters it creates. Subclasses supply the hook, the
 * page-selection reaction and extra content setup.
 */
@Instrumented
public abstract class NeoGameDetailActivity extends BaseFragmentActivity<ActionView> implements AppDetailCallback,
        ClickListenerCallback, ButtonShadowListener, AppDetailView {
    private static final String TAG = "NeoGameDetailActivity";


    /**
     * Shown only in the colorful device theme, through onButtonShadowUpdate.
     */
    protected LinearLayout mInstallShadow;
    private PagerSlidingTabStrip mTabs;
    /**
     * Last value passed to scrollRecommendTab; showRecommendTab halves it to place a recommend
     * page that is created later.
     */
    private int mRecommendScroll;
    /**
     * Set true by setHasAdBackgroundStyle and false by setTransparentStyle. Read by the header
     * layout runnable, onChange, showRecommendTab and the offset listener.
     */
    private boolean mHasAdBackground;
    /**
     * Set once the recommend page exists; until then the install-click callback does not switch
     * pages.
     */
    private boolean mHasRecommendTab;
    private int mStatusBarHeight;
    private int mToolbarHeight;
    /**
     * Normalized style color from setAppDetail. Empty means no ad style, and "#00ffffff" means the
     * light variant (see isLightStyle).
     */
    private String mAdColor = "";
    /**
     * Icon URL that was first blurred; once non-empty, later icon callbacks skip the blur.
     */
    private String mBlurredUrl = "";
    /**
     * Lets the offset listener swap the back arrow only after the blurred header has been set up.
     */
    private boolean mBlurDone = false;

    private CollapsingToolbarLayout mToolbarLayout;
    /**
     * Extra pixels added to the recommend offset when the taller ad header is in use.
     */
    private int mTabsExtraPx;
    /**
     * Written only by applyColorStyle; onButtonShadowUpdate reads it to hide the shadow while the
     * ad color is applied.
     */
    private boolean mColorfulStyle = false;


    private ImageView mBackArrow;
    private ImageView mArrowDetail;
    private RelativeLayout mRootLayout;
    private TabPagerAdapter3 mTabPagerAdapter;
    private RelativeLayout mBottomLayout;
    private HorizontalProgressInstallButton mInstallButton;
    private InstallButtonComment mCommentButton;
    private CommentListFragment mCommentListFragment;
    private FavoriteIcon mIvFavorite;
    private TextView mTvOfficial;
    private TextView mTvAd;
    private TextView mTvSafe;
    private LinearLayout mIncompatibleLayout;
    private TextView mTvJinshan;
    private TextView mTvAnti;
    private ImageView mCoverShadow;
    private ImageView mAppIcon;
    private TextView mTvAppName;
    private TextView mTvDownNum;
    private TextView mTvSize;
    private TextView mAgeGradeTv;
    private TextView mTvSign;
    private RatingBar mRatingBar;
    private ViewPager mViewPager;
    private ViewGroup mIntroLayout;
    private ViewGroup mHeader;
    private List<Fragment> mFragments;
    private AppDetailIntroFragment2 mAppDetailIntroFragment;
    private AppRecommendTabFragment mAppRecommendTabFragment;
    private AppBarLayout mAppBarLayout;
    private String mAgeGrade;
    private AgeGradeBean mAgeGradeInfo;
    private AppAdItem mAdItem;
    private AppDetailVo mAppDetailInfo;

    private LinearLayout mAbiWarningBgLayout;
    private LinearLayout mAbiWarningLayout;
    private TextView mAbiWarningTv;
    /**
     * Kept so a click on the warning band can open the dialog for the latest status.
     */
    private AbiStatus mAbiStatus = AbiStatus.UNKNOWN;

    /**
     * Favorite state; updateCollectIcon shows it on the icon.
     */
    private boolean mCollectFinish = false;
    /**
     * Together with mDefaultBgApplied, records which tab background the offset listener last
     * applied, so each one is set once per threshold crossing.
     */
    private boolean mColorBgApplied;
    private boolean mDefaultBgApplied;
    private boolean mNightMode = false;
    /**
     * Built lazily and then reused. mColorDrawable keeps the ad color it was first built with,
     * even if mAdColor changes later.
     */
    private Drawable mDefaultDrawable;
    private Drawable mColorDrawable;

    /**
     * Image-loading listener that holds the activity only through a WeakReference; the subclasses
     * in setAppDetail check isActivityAlive before they touch any view.
     */
    static class WeakActivityListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
        private WeakReference<NeoGameDetailActivity> activityRef;

        public WeakActivityListener(NeoGameDetailActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }


        /**
         * False when the reference is null or the activity has been cleared.
         */
        boolean isActivityAlive() {
            return activityRef != null && activityRef.get() != null;
        }
    }

    //记录滑动高度，并同步给简介页的空白区域
    private void scrollRecommendTab(int scroll) {
        AppLogger.debugFormatted(TAG, "showRecommendTab()-scroll:" + scroll);
        // Stored so showRecommendTab can apply the same offset to a page that does not exist yet.
        mRecommendScroll = scroll;
        if (mAppDetailIntroFragment != null) {
            // The intro page moves by half the header travel. Example: header 600px, toolbar
            // 120px, status bar 72px gives scroll -408 and an offset of -204.
            mAppDetailIntroFragment.setEmptyViewOffset(scroll / 2);
        }
    }

    /**
     * Keeps the RGB of the parsed color and replaces its alpha. Example: "#ff3366" with alpha 221
     * gives 0xDDFF3366. An unparseable string gives white, or black in night mode, at the given
     * alpha.
     */
    private int colorWithAlpha(String color, int alpha) {
        int argb = parseColor(color);
        return Color.argb(alpha, Color.red(argb), Color.green(argb), Color.blue(argb));
    }

    /**
     * Header look used when there is no ad icon or ad color. It clears the ad flag, makes the
     * status bar transparent, gives the tab strip a solid white top-rounded drawable (black in
     * night mode), and resets the colors through applyColorStyle.
     */
    private void setTransparentStyle() {
        mHasAdBackground = false;
        CommonUtils.setStatusBarColorWithIcon(this,AppContext.getAppResources().getColor(R.color.transparent));
        if (mDefaultDrawable == null) {
            // Alpha 255 at both ends makes this gradient a solid white fill with rounded top
            // corners.
            mDefaultDrawable = createGradientDrawable("#ffffffff", 255, 255, true);
        }
        if (mNightMode) {
            mTabs.setBackgroundColor(Color.BLACK);
        } else {
            mTabs.setBackground(mDefaultDrawable);
        }
        applyColorStyle(false, "");
    }

    private void setHasAdBackgroundStyle() {
        // Skips all styling when ActivityUtils reports the activity invalid, because a late
        // presenter callback may arrive after that point.
        if (ActivityUtils.isActivityInvalid(this)) {
            return;
        }
        mHasAdBackground = true;
        CommonUtils.setStatusBarColorWithIcon(this,AppContext.getAppResources().getColor(R.color.transparent));
        // The cover shadow fades from alpha 0 to 221 of the ad color, and the tab strip drawable
        // starts at 221 and ends at 255, so the two blend without a visible edge.
        mCoverShadow.setBackground(createGradientDrawable(mAdColor, 0, 221, false));
        mCoverShadow.setVisibility(View.VISIBLE);
        if (mColorDrawable == null) {
            mColorDrawable = createGradientDrawable(mAdColor, 221, 255, false);
        }
        mTabs.setBackground(mColorDrawable);
        // The light color "#00ffffff" keeps the default white look; any other ad color turns on
        // the colorful style.
        if (!isLightStyle()) {
            applyColorStyle(true, mAdColor);
        } else {
            applyColorStyle(false, "");
        }
        //头部布局完成后按其高度同步偏移
        ScreenUtils.onGlobalLayoutOnce(mHeader, new Runnable() {
            @Override
            public void run() {
                // Adds mTabsExtraPx because the ad header uses the taller bar. Without the ad
                // header, initViews omits it.
                scrollRecommendTab(-mHeader.getHeight() + mToolbarHeight + mStatusBarHeight + mTabsExtraPx);
            }
        });
        AppLogger.debugFormatted(TAG, ": setHasAdBackgroundStyle end");
    }


    //用户点击分级标识展示年龄分级介绍
    private void showAgeGradeDialog() {
        // Opens the dialog only when both the grade label and its explanatory text are non-empty;
        // otherwise a tap does nothing.
        if (!TextUtils.isEmpty(mAgeGrade) && mAgeGradeInfo != null && !TextUtils.isEmpty(mAgeGradeInfo.getText())) {
            ToastScrollerFragment.showScroller(getSupportFragmentManager(), mAgeGrade, mAgeGradeInfo.getText());
        }
    }

    private void setIncompatibleVisible(boolean visible) {
        // Null-safe because setAppDetail may call this before or without the layout being present.
        if (mIncompatibleLayout != null) {
            mIncompatibleLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Landscape gets no ad icon in setAppDetail, so the header falls back to the blurred or
     * transparent style.
     */
    protected boolean isPhoneLayout() {
        return !DevicesUtil.isLandscape();
    }

    private void setupSignView(AppDetailVo appDetail) {
        // No sign URL hides the label; otherwise a tap opens the URL through the presenter.
        final String signUrl = appDetail.getSignUrl();

        if (TextUtils.isEmpty(signUrl)) {
            mTvSign.setVisibility(View.GONE);
        } else {
            mTvSign.setVisibility(View.VISIBLE);
            mTvSign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, NeoGameDetailActivity.class);
                    presenter.openUrl(NeoGameDetailActivity.this, signUrl);
                    MethodInfo.onClickEventEnd();
                }
            });
        }
    }

    private void updateCollectIcon() {
        // Call this after changing mCollectFinish; updateCollectStatus only stores the value and
        // does not refresh the icon.
        mIvFavorite.setSelected(mCollectFinish);
    }

    @SuppressLint("StringFormatMatches")
    private void showSafeStatus(AppDetailVo appDetail) {
        // jinshan state 2 and anti state 2 or 3 each show their own label. Neither label is hidden
        // here, so a label made visible earlier stays visible.
        if (appDetail.getJinshanState() == 2 || appDetail.getAntiState() == 2 || appDetail.getAntiState() == 3) {
            if (appDetail.getJinshanState() == 2) {
                // The check name fills the safe_pass format string through getString's format
                // arguments.
                String word = String.format(getString(R.string.safe_pass, getString(R.string.jinshan_check)));
                mTvJinshan.setText(word);
                mTvJinshan.setVisibility(View.VISIBLE);
            }
            if (appDetail.getAntiState() == 2 || appDetail.getAntiState() == 3) {
                String word = String.format(getString(R.string.safe_pass, getString(R.string.anti_check)));
                mTvAnti.setText(word);
                mTvAnti.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets root background, scrim, buttons, text, arrow and tab colors for the colorful ad look
     * (enable true) or the plain white or black look. Text colors follow isLightStyle rather than
     * enable, so only "#00ffffff" gives dark text; an empty mAdColor gives white text.
     */
    private void applyColorStyle(final boolean enable, final String adColor) {
        mColorfulStyle = enable;
        if (mColorfulStyle) {
            // parseColor falls back to white or black, so an unparseable adColor still yields a
            // solid background.
            mRootLayout.setBackgroundColor(parseColor(adColor));
            mToolbarLayout.setContentScrimColor(parseColor(adColor));
            if (DeviceUtils.isColorfulTheme()) {
                mInstallButton.applyColorfulTheme();
                mCommentButton.applyColorfulTheme();
            } else {
                mInstallButton.applyDefaultTheme();
                mCommentButton.applyDefaultTheme();
            }
        } else {
            if (mNightMode) {
                mRootLayout.setBackgroundColor(Color.BLACK);
                mToolbarLayout.setContentScrimColor(Color.BLACK);
            } else {
                mRootLayout.setBackgroundColor(Color.WHITE);
                mToolbarLayout.setContentScrimColor(Color.WHITE);
            }

            // The plain look always uses the default button theme, whatever the device theme.
            mInstallButton.applyDefaultTheme();
            mCommentButton.applyDefaultTheme();
        }
        mTvAppName.setTextColor(getResources().getColor(isLightStyle()
                ? R.color.color_293156 : R.color.color_white_100));
        mTvDownNum.setTextColor(getResources().getColor(isLightStyle()
                ? R.color.color_293156_56 : R.color.color_white_100));
        mTvSize.setTextColor(getResources().getColor(isLightStyle()
                ? R.color.color_293156_56 : R.color.color_white_100));
        mAgeGradeTv.setTextColor(getResources().getColor(isLightStyle()
                ? R.color.color_293156_56 : R.color.color_white_100));
        mTvOfficial.setTextColor(getResources().getColor(isLightStyle()
                ? R.color.color_293156_56 : R.color.color_white_100));
        mTvAd.setTextColor(getResources().getColor(isLightStyle() ?
                R.color.color_293156_56 : R.color.color_white_100));
        mTvSafe.setTextColor(getResources().getColor(isLightStyle() ?
                R.color.color_293156_56 : R.color.color_white_100));
        // A white arrow is needed whenever the background is the ad color or black.
        mBackArrow.setImageResource(mColorfulStyle || mNightMode ? R.drawable.ns_arrow_left_white : R.drawable.ns_arrow_left);
        mToolbarLayout.setCollapsedTitleTextColor(mColorfulStyle || mNightMode ? Color.WHITE : Color.BLACK);

        //标记选中tab的颜色
        if (DeviceUtils.isColorfulTheme()) {
            mTabs.setIndicatorColor(getResources().getColor(mColorfulStyle
                    ? R.color.color_app_detail_tab_indicator_colorful : R.color.color_app_detail_tab_indicator_normal));
            mTabs.setTabTextColor(getResources().getColor(mColorfulStyle
                    ? R.color.color_app_detail_tab_indicator_colorful : R.color.color_app_detail_tab_indicator_normal));
        } else {
            mTabs.setIndicatorColor(getResources().getColor(R.color.color_main));
            mTabs.setTabTextColor(getResources().getColor(R.color.color_main));
        }
        mTabs.setTabTextColorDefault(getResources()
                .getColor(mColorfulStyle ? R.color.color_white_100 : R.color.color_293156));

        // Runs after the theme-based colors above so that night mode overrides them.
        if (mNightMode) {
            mTabs.setTabTextColorDefault(getResources().getColor(R.color.color_white_60));
            mTabs.setIndicatorColor(getResources().getColor(R.color.color_white_100));
            mTabs.setTabTextColor(getResources().getColor(R.color.color_white_100));
        }

        // The color setters only store values; updateTabs redraws the tabs with them.
        mTabs.updateTabs();

        mBottomLayout.setBackgroundColor(getResources().getColor(
                mColorfulStyle ? R.color.color_black_20 : R.color.transparent));
        // Every fragment in mFragments is cast to BaseAppDetailFragment, so only such fragments
        // may be added. Fragments not yet added are skipped and keep their old style.
        for (Fragment fragment : mFragments) {
            AppLogger.debugFormatted("AppDetailActivity", "colorStyle-setHasAdBackgroundStyle:%s", mColorfulStyle);
            if (fragment.isAdded()) {
                ((BaseAppDetailFragment) fragment).applyAdBackground(mColorfulStyle, adColor);
            }
        }
    }

    public void updateCollectStatus(boolean isCollect) {
        mCollectFinish = isCollect;
    }

    private void setupPageListener() {
        // Only the page-selected event is handled; scroll and state events are ignored.
        mTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int index) {
                MethodInfo.onPageSelectedEnter(index, NeoGameDetailActivity.class);
                // Buttons switch only when the comment page exists (logged in and not hidden).
                // Pages are intro 0, comment 1, recommend 2, so 0 and 2 show the install button
                // and 1 shows the comment button. With no comment page, neither the buttons nor
                // onFragmentSelected change.
                if (AccountUtils.isLoggedIn()) {
                    if (!InstanceProvider.getInstance().isHidden()) {
                        if (index == 0 || index == 2) {
                            mInstallButton.setVisibility(View.VISIBLE);
                            mCommentButton.setVisibility(View.GONE);
                        } else if (index == 1) {
                            mInstallButton.setVisibility(View.GONE);
                            mCommentButton.setVisibility(View.VISIBLE);
                        }
                        // Guards against a selected index beyond the current fragment list.
                        if (index < mFragments.size()) {
                            onFragmentSelected(mFragments.get(index));
                        }
                    }
                }
                MethodInfo.onPageSelectedEnd();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * Returns a new, fully opaque ARGB_8888 copy and leaves the input unchanged. Memory use is
     * width*height ints; a 200x200 bitmap needs a 40,000-entry array.
     */
    public static Bitmap getUnTransparentBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] bitmapArray = new int[width * height];
        bitmap.getPixels(bitmapArray, 0, width, 0, 0, width, height);

        // 将每个像素的透明度置为完全不透明
        for (int i = 0; i < bitmapArray.length; i++) {
            // Sets the alpha byte to 0xFF and keeps RGB. Example: 0x00336699 becomes 0xFF336699,
            // and a fully transparent 0x00000000 becomes opaque black.
            bitmapArray[i] |= 0xFF000000;
        }

        return Bitmap.createBitmap(bitmapArray, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * 从顶部开始渐变
     *
     * @param startColor 颜色
     * @param startAlpha 起始透明度
     * @param endAlpha 结束透明度
     */
    private Drawable createGradient(String startColor, int startAlpha, int endAlpha) {
        // Same gradient as createGradientDrawable but without corners; onChange uses it for the
        // warning band.
        int[] colors = new int[]{colorWithAlpha(startColor, startAlpha), colorWithAlpha(startColor, endAlpha)};
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
    }

    /**
     * Vertical gradient of one color from startAlpha at the top to endAlpha at the bottom.
     * Example: ("#ffffff", 0, 221) goes from clear to mostly opaque white.
     */
    private Drawable createGradientDrawable(String startColor, int startAlpha, int endAlpha, boolean isCorner) {
        int[] colors = new int[]{colorWithAlpha(startColor, startAlpha), colorWithAlpha(startColor, endAlpha)};
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        if (isCorner) {
            int corner = getResources().getDimensionPixelSize(R.dimen.ns_16_dp);
            // Radii come in (x, y) pairs for top-left, top-right, bottom-right and bottom-left, so
            // only the two top corners are rounded.
            float[] cornerArray = new float[]{corner, corner, corner, corner, 0, 0, 0, 0};
            gradientDrawable.setCornerRadii(cornerArray);
        }
        return gradientDrawable;
    }

    /**
     * Any string Color.parseColor rejects, such as "" or "-99", gives white by day and black in
     * night mode, so color math never throws here.
     */
    private int parseColor(String color) {
        int colorParse = 0;
        try{
            colorParse = Color.parseColor(color);
        }catch (Exception e){
            colorParse = mNightMode ? Color.BLACK : Color.WHITE;
        }
        return colorParse;
    }

    /**
     * Title arrays for before the recommend page exists. They must match the fragment count chosen
     * in initViews.
     */
    private int getNormalTabArrayRes() {
        if (AccountUtils.isLoggedIn() && !InstanceProvider.getInstance().isHidden()) {
            return R.array.detail_tab_normal;
        } else {
            return R.array.detail_tab_normal_no_login;
        }
    }
    /**
     * Titles used once the recommend page is added; the array must match the two or three
     * fragments in mFragments at that time.
     */
    private int getTabArrayRes() {
        if (AccountUtils.isLoggedIn() && !InstanceProvider.getInstance().isHidden()) {
            return R.array.detail_tab;
        } else {
            return R.array.detail_tab_no_login;
        }
    }

    /**
     * Exactly "#00ffffff", which setAppDetail produces from the transparent and "-99" inputs.
     */
    private boolean isLightStyle() {
        return "#00ffffff".equals(mAdColor);
    }

    /**
     * Matches six- or eight-digit white. In night mode setAppDetail turns this into black.
     */
    private boolean isWhiteStyle() {
        return "#ffffff".equals(mAdColor) || "#ffffffff".equals(mAdColor);
    }

    private void setupInstallPresenters(AppDetailVo appDetail, boolean isUpgrade) {
        // Any exception, such as a null app info or version bean, is logged, and the buttons keep
        // whatever presenters they had before.
        try {
            //for ads
            if (mAdItem != null) {
                appDetail.getAppInfo().setAdItem(mAdItem);
            }
            int downloadType = appDetail.getAppInfo().getDownloadType();
            int verCnt = appDetail.getAppInfo().getVersionBean().getVersionCount();
            // Reduces to: skip only when downloadType is non-zero and the version count is zero.
            // Example: type 1 with 0 versions gives no presenters; type 0 always gets them.
            if (downloadType != 0 && verCnt != 0 || downloadType == 0) {
                InstallButtonPresenter presenter = new InstallButtonPresenter(appDetail.getAppInfo(), isUpgrade);
                presenter.setClickListener(this);
                presenter.setChangeListener(this);
                if (DeviceUtils.isColorfulTheme()) {
                    // The shadow listener is registered only under the same colorful-theme
                    // condition that onButtonShadowUpdate checks.
                    presenter.setButtonListener(this);
                }
                mInstallButton.setInstallPresenter(presenter);
                CommentInstallPresenter commentPresenter = new CommentInstallPresenter(appDetail.getAppInfo(), this);
                commentPresenter.setClickListener(this);
                commentPresenter.setChangeListener(this);
                mCommentButton.setInstallPresenter(commentPresenter);
            }
        } catch (Exception e) {
            AppLogger.warn(e.getMessage());
        }
    }

    /**
     * Order matters: views are bound, the hook is made ready, the intent is turned into extras,
     * the presenter and first fragments are built, the pager is wired, and only then does
     * presenter.init run. The layout runnable and the ABI views come last.
     */
    private void initViews() {
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        mRootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        mViewPager = (ViewPager) findViewById(R.id.app_detail_viewpager);
        mHeader = (ViewGroup) findViewById(R.id.app_detail_header);

        CollapsingToolbarLayout layout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        // Force-dark is turned off for the toolbar and tab strip because applyColorStyle sets
        // their colors itself for both modes.
        DarkModeUtils.setForceDarkAllowed(layout, false);
        mToolbarLayout = layout;
        
        PagerSlidingTabStrip sliding = (PagerSlidingTabStrip) findViewById(R.id.app_detail_tabs);
        DarkModeUtils.setForceDarkAllowed(sliding,false);
        mTabs = sliding;
        mInstallButton = (HorizontalProgressInstallButton) findViewById(R.id.btn_install);
        mBottomLayout = (RelativeLayout) findViewById(R.id.layout_bottom);

        // The hook must exist before setHook and before the non-deep-link fallback below.
        if (hook == null) {
            hook = createHook();
        }

        // Tags the hook key with this screen's source before the install button receives it.
        hook.setKey(hook.getKey() + HookSource.APP_DETAIL.name());
        AppLogger.debugFormatted(TAG, "initView-hook: %s", hook.toString());
        mInstallButton.setHook(hook);
        mCommentButton = (InstallButtonComment) findViewById(R.id.btn_comment);
        mInstallShadow = (LinearLayout) findViewById(R.id.btn_install_shadow);
        mAppIcon = (ImageView) findViewById(R.id.iv_app_detail_icon);
        mTvAppName = (TextView) findViewById(R.id.tv_app_detail_name);
        mTvDownNum = (TextView) findViewById(R.id.tv_app_detail_down_num);
        mTvSign = (TextView) findViewById(R.id.tv_app_sign);
        mTvSize = (TextView) findViewById(R.id.tv_app_detail_size);
        mAgeGradeTv = (TextView) findViewById(R.id.tv_age_grade);
        mRatingBar = (RatingBar) findViewById(R.id.ratting_app_detail_star);
        mIvFavorite = (FavoriteIcon) findViewById(R.id.iv_app_detail_favorite);
        mIvFavorite.setIconResources(R.drawable.ns_favorite_unselected, R.drawable.ns_favorite_selected);
        mIvFavorite.setOnClickListener(this);
        final ImageView share = (ImageView) findViewById(R.id.iv_app_detail_share);
        share.setOnClickListener(this);
        // In hidden mode the favorite action is hidden, and the comment tab is left out further
        // down.
        if (InstanceProvider.getInstance().isHidden()) {
            mIvFavorite.setVisibility(View.GONE);
        }
        mTvOfficial = (TextView) findViewById(R.id.tv_official);
        mTvAd = (TextView) findViewById(R.id.tv_ad);
        mTvSafe = (TextView) findViewById(R.id.tv_safe);
        mBackArrow = (ImageView) findViewById(R.id.back_arrow);
        mBackArrow.setOnClickListener(this);
        mTvJinshan = (TextView) findViewById(R.id.jinshan_tx);
        mTvAnti = (TextView) findViewById(R.id.anti_tx);
        mIntroLayout = (ViewGroup) findViewById(R.id.intro_layout);
        mArrowDetail = (ImageView) findViewById(R.id.arrow_detail);
        mCoverShadow = (ImageView) findViewById(R.id.cover_shadow);

        // Raw pixel sizes used in every header offset sum: -header height + toolbar + status bar,
        // plus mTabsExtraPx for the ad header.
        mStatusBarHeight = (int) getResources().getDimension(R.dimen.windows_status_bar_height);
        mToolbarHeight = (int) getResources().getDimension(R.dimen.ns_40_dp);
        mTabsExtraPx = (int)getResources().getDimension(R.dimen.ns_50_dp);
        mIncompatibleLayout = (LinearLayout) findViewById(R.id.app_ver_incompatible_layout);

        // Intent.getExtras returns a copy, so the values added below go only to the presenter and
        // fragments, not back into the intent.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            extras = new Bundle();
        }

        // Always false here, because mHasAdBackground is set only when setAppDetail runs later.
        extras.putBoolean("has_ad_bg", mHasAdBackground);
        String typeFrom = null;
        try {
            // A VIEW intent with data is a link. An "id" query parameter is treated as a package
            // name; with no id and no appId the last path segment is the version id; otherwise
            // appId is the version id. Example: a link ending in "/123" with no query stores
            // version id 123.
            if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
                Uri uri = getIntent().getData();
                if (uri != null) {
                    String appId = uri.getQueryParameter("appId");
                    String packageName = uri.getQueryParameter("id");
                    String refer = extras.getString("refer");
                    String frompage = extras.getString("type");
                    String source = extras.getString("source");


                    if(!TextUtils.isEmpty(packageName)){
                        extras.putString("app_detail_pacakge_name", packageName);
                        extras.putString("app_detail_refer",refer);
                        extras.putString("app_detail_type",frompage);

                        // Boolean.valueOf gives true only for "true" in any case; a missing
                        // parameter gives false.
                        boolean bStartDown = Boolean.valueOf(uri.getQueryParameter("startDownload"));
                        extras.putBoolean("startDownload", bStartDown);
                        // A "type" extra marks a link from the system, no type marks a browser. A
                        // specific "source" value then overrides the label with that value itself.
                        if (!TextUtils.isEmpty(frompage)) {
                            typeFrom = "from_rom";
                            AppLogger.debugFormatted(TAG, "ACTION_VIEW-1:rom引流");
                        } else {
                            typeFrom = "from_browser";
                            AppLogger.debugFormatted(TAG, "ACTION_VIEW-1:浏览器引流");
                        }
                        if ("搜索热词".equals(source)) {
                            typeFrom = source;
                            AppLogger.debugFormatted(TAG, "ACTION_VIEW-3:Search Hot word");
                        }
                    } else if(TextUtils.isEmpty(appId)){
                        // A non-numeric segment throws; the catch below logs it and
                        // "app_detail_type_from" is never stored.
                        extras.putInt("app_detail_version_id", Integer.parseInt(uri.getLastPathSegment()));
                        AppLogger.debugFormatted(TAG, "ACTION_VIEW-2:");
                    } else {
                        boolean bStartDownload = Boolean.valueOf(uri.getQueryParameter("startDownload"));
                        int versionId = Integer.parseInt(appId);
                        extras.putInt("app_detail_version_id", versionId);
                        extras.putBoolean("startDownload",bStartDownload);
                        typeFrom = "from_all_search";
                        AppLogger.debugFormatted(TAG, "ACTION_VIEW-3:全局搜索");
                    }
                    // In the last-path-segment case typeFrom is still null, so a null value is
                    // stored.
                    extras.putString("app_detail_type_from", typeFrom);
                }
            } else {
                // Relies on hook being created above before this point.
                extras.putString("app_detail_type_from", hook.getFrom());
            }
        } catch (Exception e) {
            AppLogger.errorFormatted(TAG, "initView meet exception:" + e.getMessage());
        }



        // Built from the final extras; its toString is also placed in the extras given to both
        // fragments.
        presenter = new cn.dradaria.lorlavio.presenter.appdetail.AppDetailPresenter2(this, extras, this);
        extras.putString("appDetailPresenter", presenter.toString());
        mAppDetailIntroFragment = AppDetailIntroFragment2.newInstance(extras);
        mCommentListFragment = CommentListFragment.newInstance(extras);

        // Order fixes the page indices: intro first, then comment when logged in and not hidden,
        // and the recommend page is appended later by showRecommendTab.
        mFragments = new ArrayList<>();
        mFragments.add(mAppDetailIntroFragment);
        if (AccountUtils.isLoggedIn() && !InstanceProvider.getInstance().isHidden()) {
            mFragments.add(mCommentListFragment);

        }
        // The title array must have one entry per fragment; getNormalTabArrayRes uses the same
        // login and hidden test as the comment-page check above.
        mTabPagerAdapter = new TabPagerAdapter3(getSupportFragmentManager(),
                getResources().getStringArray(getNormalTabArrayRes()), mFragments);

        mViewPager.setAdapter(mTabPagerAdapter);
        // Limit 2 keeps every starting page alive; showRecommendTab raises it to 3.
        mViewPager.setOffscreenPageLimit(2);
        mTabs.setViewPager(mViewPager);
        setupPageListener();

        // Runs after mFragments, the adapter and the tabs exist, since a callback such as
        // setAppDetail reaches applyColorStyle's loop over mFragments.
        presenter.init();

        // Runs once the header has a measured height; by then setAppDetail may have set
        // mHasAdBackground. Example: header 600px, toolbar 120px, status bar 72px, extra 150px
        // gives -258 with the ad header and -408 without it.
        ScreenUtils.onGlobalLayoutOnce(mHeader, new Runnable() {
            @Override
            public void run() {
                if (mHasAdBackground) {
                    scrollRecommendTab(-mHeader.getHeight() + mToolbarHeight + mStatusBarHeight + mTabsExtraPx);
                } else {
                    scrollRecommendTab(-mHeader.getHeight() + mToolbarHeight + mStatusBarHeight);
                }
            }
        });

        // These views are bound after presenter.init, so an onChange that arrives during init
        // finds them null; that is why onChange checks each one for null.
        mAbiWarningBgLayout = (LinearLayout) findViewById(R.id.app_32_abi_warning_background_layout);
        mAbiWarningLayout = (LinearLayout) findViewById(R.id.app_32_abi_warning_layout);
        mAbiWarningLayout.setOnClickListener(this);

        // Binds mIncompatibleLayout again to the same id as earlier in this method.
        mIncompatibleLayout = (LinearLayout) findViewById(R.id.app_ver_incompatible_layout);
        mAbiWarningTv = (TextView) findViewById(R.id.app_abi_32_warning_guide_tv);
    }

    /**
     * Called on page selection only when the comment page exists, with the fragment at the
     * selected index.
     */
    protected abstract void onFragmentSelected(Fragment fragment);

    /**
     * Called from onCreate right after initViews, so views, presenter and fragments already exist.
     */
    protected abstract void initContent();

    /**
     * True for null as well as for an empty list.
     */
    public boolean isListEmpty(List<?> list) {
        return (list == null) || list.isEmpty();
    }

    /**
     * Used by initViews only when no hook is present yet; its key is then extended with the detail
     * source name.
     */
    protected abstract Hook createHook();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the presenter; this class keeps no request codes of its own.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onButtonShadowUpdate(boolean isShadow) {
        // Shown only in the colorful theme, and only while the ad color style is off and the
        // button asks for a shadow.
        if (mInstallShadow != null && DeviceUtils.isColorfulTheme()) {
            mInstallShadow.setVisibility((!mColorfulStyle && isShadow) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The status is stored even on early return, because the warning click in onClick reads it.
     * The three warning states share the background logic and differ only in text. The first
     * predicate that matches wins, and any other status hides the band.
     */
    @Override
    public void onChange(AbiStatus status) {
        mAbiStatus = status;
        if (AbiStatus.isUpdateWarning(mAbiStatus)) {
            if (mAbiWarningBgLayout == null) {
                return;
            }
            if (mHasAdBackground) {
                // The ad-colored band reuses the 221 to 255 gradient of the tab strip so the two
                // appear continuous.
                mAbiWarningBgLayout.setBackground(createGradient(mAdColor, 221, 255));
                if (mAbiWarningLayout != null) {
                    mAbiWarningLayout.setBackground(getResources().getDrawable(R.drawable.bg_app_32_abifilter_warning_layout_colorful));
                }
            } else {
                mAbiWarningBgLayout.setBackgroundColor(Color.WHITE);
                if (mAbiWarningLayout != null) {
                    mAbiWarningLayout.setBackground(getResources().getDrawable(R.drawable.bg_app_32_abifilter_warning_layout_default));
                }
            }
            if (mAbiWarningTv != null) {
                mAbiWarningTv.setText(getString(R.string.app_abi_32_update_warning));
            }
        } else if (AbiStatus.isSuggest64(mAbiStatus)) {
            if (mAbiWarningBgLayout == null) {
                return;
            }
            if (mHasAdBackground) {
                mAbiWarningBgLayout.setBackground(createGradient(mAdColor, 221, 255));
                if (mAbiWarningLayout != null) {
                    mAbiWarningLayout.setBackground(getResources().getDrawable(R.drawable.bg_app_32_abifilter_warning_layout_colorful));
                }
            } else {
                mAbiWarningBgLayout.setBackgroundColor(Color.WHITE);
                if (mAbiWarningLayout != null) {
                    mAbiWarningLayout.setBackground(getResources().getDrawable(R.drawable.bg_app_32_abifilter_warning_layout_default));
                }
            }
            if (mAbiWarningTv != null) {
                mAbiWarningTv.setText(getString(R.string.app_abi_64_update_suggest));
            }

        } else if (AbiStatus.isWarningGuide(mAbiStatus)) {
            if (mAbiWarningBgLayout == null) {
                return;
            }
            if (mHasAdBackground) {
                mAbiWarningBgLayout.setBackground(createGradient(mAdColor, 221, 255));
                if (mAbiWarningLayout != null) {
                    mAbiWarningLayout.setBackground(getResources().getDrawable(R.drawable.bg_app_32_abifilter_warning_layout_colorful));
                }
            } else {
                mAbiWarningBgLayout.setBackgroundColor(Color.WHITE);
                if (mAbiWarningLayout != null) {
                    mAbiWarningLayout.setBackground(getResources().getDrawable(R.drawable.bg_app_32_abifilter_warning_layout_default));
                }
            }
            if (mAbiWarningTv != null) {
                mAbiWarningTv.setText(getString(R.string.app_abi_32_warning_guide));
            }
        } else {
            if (mAbiWarningBgLayout != null) {
                mAbiWarningBgLayout.setVisibility(View.GONE);
            }
            return;
        }

        // Reached only by the three warning branches, and only when the band layout is non-null.
        mAbiWarningBgLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, NeoGameDetailActivity.class);
        // Dispatch by view id; ids not listed fall through and only the instrumentation hooks run.
        switch (view.getId()) {
            case R.id.back_arrow:
                finish();
                break;
            case R.id.iv_app_detail_favorite:
                // The icon may toggle only for a verified account; presenter.login then handles
                // sign-in or the favorite action.
                mIvFavorite.setChangeable(AccountManager2.getInstance().isVerified());
                presenter.login(this);
                break;
            case R.id.iv_app_detail_share:
                presenter.handleClick(view);
                break;
            case R.id.app_32_abi_warning_layout:
                // Uses the status stored by the last onChange, which stays UNKNOWN if none has
                // arrived.
                presenter.showDialog(this, mAbiStatus);
                break;
            case R.id.tv_age_grade:
                showAgeGradeDialog();
                break;
            default:
                break;
        }
        MethodInfo.onClickEventEnd();
    }


    @Override
    public void onClick(AppDownloadState appDownloadState, VersionBean versionBean) {
        // Jumps to index 2 only for these three states with a non-null version and only after the
        // recommend page exists. With two pages, ViewPager clamps the index to the last page.
        if ((appDownloadState == AppDownloadState.INSTALL_UPDATE
                || appDownloadState == AppDownloadState.UNINSTALL
                || appDownloadState == AppDownloadState.DOWNLOAD_IDL) && versionBean != null) {
            AppLogger.infoFormatted(TAG, "onClick():mHasRecommendTab:" + mHasRecommendTab);
            if (mHasRecommendTab) {
                mViewPager.setCurrentItem(2);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Night mode is read before initViews because presenter.init may lead to setAppDetail and
        // the styling methods, which read mNightMode.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_detail);
        mNightMode = DarkModeUtils.isNightMode(AppContext.getInstance());
        initViews();
        initContent();
        // Registered after setup, so the registry sees a fully initialized screen.
        ActivityRegistry.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops video playback when the screen leaves the foreground.
        VideoPlayController.getInstance().stopInternal(false,false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存页面状态
    }


    private void reportNorlaRen(VersionBean versionBean) {
        // A null bean reports nothing. Otherwise an exposure is always sent, even with empty
        // params when the "isNorlaRen" extra is absent.
        if (versionBean == null) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        if (versionBean.getExtra("isNorlaRen") != null) {
            // Requires "sceneId" and "sourceScene" extras as Integers whenever "isNorlaRen" is
            // set; a missing or differently typed value throws while unboxing or casting.
            int sceneId = (Integer) versionBean.getExtra("sceneId");
            int sourceScene = (Integer) versionBean.getExtra("sourceScene");
            String idList = (String) versionBean.getExtra("idList");

            DataAccessManager.putWhereInfoShort(params,"详情页","腾讯聚合_应用详情页");
            DataAccessManager.putLocation(params, "activity", idList);

            params.put("isNorlaRen", 1);
            params.put("sceneId", sceneId);
            params.put("tzLocationId", 3);
            params.put("sourceScene", sourceScene);
            params.put("idList", idList);
            // Only the presence of "isNorlaRenReported" matters; the value sent is then 0.
            if (versionBean.getExtra("isNorlaRenReported") != null) {
                params.put("isNorlaRenReported", 0);
            }
        }
        DataAccessManager.reportLocationExposureSimple(params);

    }

    /**
     * refresh safe check status
     *
     * @param type   safe check type, 0 or 3 shows the detail arrow
     * @param bundle anti/jinshan/baidu safe status
     */
    @Override
    public void refreshSafeStatus(int type, final Bundle bundle) {
        AppLogger.debugFormatted(TAG, "refreshSafeStatus:" + type + ", bundle:" + bundle);
        // A null bundle changes nothing, not even the arrow. Type 0 or 3 reveals the arrow; other
        // types keep its current visibility.
        if (bundle == null) {
            return;
        } else if (type == 0 || type == 3) {
            mArrowDetail.setVisibility(View.VISIBLE);
        }
        // Keys that are absent read as 0. The values are captured now, and the listener replaces
        // any one set earlier by setupSafeIntroClick.
        final int anti = bundle.getInt("anti_state");
        final int jinshan = bundle.getInt("jinshan_state");
        final int baidu = bundle.getInt("baidu_state");
        mIntroLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, NeoGameDetailActivity.class);
                DetailSafeDialog.show(NeoGameDetailActivity.this.getSupportFragmentManager(), anti, jinshan, baidu);
                MethodInfo.onClickEventEnd();
            }
        });
    }

    @Override
    public void setAppDetail(final AppDetailVo appDetail, boolean isUpgrade) {
        // Stored so that updateAppAdItem can rebuild the install presenters later.
        mAppDetailInfo = appDetail;
        final String title = appDetail.getAppName();
        mTvAppName.setText(title);
        setupSignView(appDetail);

        // Registered mode shows download count and size separately; otherwise the size takes the
        // download-count slot and the size view is hidden.
        if (InstanceProvider.getInstance().isRegistered()) {
            mTvDownNum.setText(appDetail.getDownloadCountText());
            mTvSize.setText(appDetail.getAppSize());
            mTvSize.setVisibility(View.VISIBLE);

        } else {
            mTvDownNum.setText(appDetail.getAppSize());
            mTvSize.setVisibility(View.GONE);
        }

        if (appDetail.getAppInfo() != null){
            mAgeGrade = appDetail.getAppInfo().getAgeGrade();
            // The grade label appears and becomes clickable only for a non-empty grade; its dialog
            // text comes later through updateAgeGrade.
            if (!TextUtils.isEmpty(mAgeGrade)) {
                presenter.showMessage(mAgeGrade);
                mAgeGradeTv.setText(mAgeGrade);
                mAgeGradeTv.setVisibility(View.VISIBLE);
                mAgeGradeTv.setOnClickListener(this);
            }
        }


        mRatingBar.setRating(appDetail.getRating());
        mToolbarLayout.setTitle(title);
        final String adIconUrl;
        // Only the phone layout uses the ad icon; an empty URL later clears mAdColor and falls
        // back to blur or transparent.
        if (isPhoneLayout()) {
            adIconUrl = appDetail.getAdIconUrl();
        } else {
            adIconUrl = "";
        }
        // Traces: "#00000000" becomes "#00ffffff"; white in night mode becomes "#000000"; "-99"
        // becomes "#00ffffff"; any color with an empty ad icon URL becomes "". Example: landscape
        // with "#ff3366" gives "", so there is no ad style.
        mAdColor = appDetail.getStyleColor();

        if ("#00000000".equals(mAdColor)) {
            mAdColor = "#00ffffff";
        } else if (mNightMode && isWhiteStyle()) {
            mAdColor = "#000000";
        }

        if ("-99".equals(mAdColor)) {
            mAdColor = "#00ffffff";
        }
        if (TextUtils.isEmpty(adIconUrl)) {
            mAdColor = "";
        }
        AppLogger.debugFormatted(TAG, "colorStyle-adIconUrl:%s;colorStyle-mAdColor:%s", adIconUrl, mAdColor);
        // The icon callback may blur the icon into the header background, but only when there is
        // neither an ad icon nor an ad color.
        NeoImageLoader.getInstance().displayImageWithCallback(
                appDetail.getAppIcon(), mAppIcon, CommonUtils.getAvatarImageOptions(),
                new WeakActivityListener(this) {
                    @Override
                    public void onLoadingComplete(final String imageUrl, final View view, Bitmap bitmap) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        // GIF icons are loaded again through the placeholder loader so they can
                        // animate; the blur below still uses this first bitmap.
                        if (appDetail.getAppIcon().endsWith(".gif")) {
                            NeoImageLoader.getInstance().loadImageWithPlaceholder(appDetail.getAppIcon(), mAppIcon);
                        }

                        // A recycled bitmap cannot be read, so both the blur and the later color
                        // reset are skipped.
                        if (bitmap.isRecycled()) {
                            AppLogger.infoFormatted(TAG, "blur details:bitmap is recycled");
                            return;
                        } else if (TextUtils.isEmpty(adIconUrl) && TextUtils.isEmpty(mAdColor)) {
                            // Blurs only on the first completed load; later callbacks for this
                            // activity see a non-empty mBlurredUrl.
                            if (TextUtils.isEmpty(mBlurredUrl)) {
                                mBlurredUrl = imageUrl;
                                mBlurDone = true;
                                // Takes the middle 60% of the icon starting at 20% in, and scales
                                // it by 0.15. Example: a 200x200 icon gives a 120x120 crop at
                                // (40,40), scaled to 18x18.
                                final int startPercent = 20;
                                final int sizePercent = 60;
                                final float scaleFact = 0.15f;

                                int w = bitmap.getWidth();
                                int h = bitmap.getHeight();
                                long startTime = System.currentTimeMillis();
                                long startBmpTime = System.currentTimeMillis();
                                // Copies into ARGB_8888 first so the crop, opacity and blur steps
                                // all work on one known pixel format.
                                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                                long posBmpTime = System.currentTimeMillis();
                                long bmpTime = (posBmpTime - startBmpTime);
                                Matrix matrix = new Matrix();
                                matrix.postScale(scaleFact, scaleFact);
                                long startSubTime = System.currentTimeMillis();
                                bitmap = Bitmap.createBitmap(bitmap,
                                        (int) (w * (startPercent / 100.0)),
                                        (int) (h * (startPercent / 100.0)),
                                        (int) (w * (sizePercent / 100.0)),
                                        (int) (h * (sizePercent / 100.0)), matrix, true);
                                long posSubTime = System.currentTimeMillis();
                                long subTime = posSubTime - startSubTime;

                                long startTpTime = System.currentTimeMillis();
                                // Made opaque before blurring, so that transparent edges of the
                                // icon blur as colors rather than fading out.
                                bitmap = getUnTransparentBitmap(bitmap);
                                long posTpTime = System.currentTimeMillis();
                                long tpTime = (posTpTime - startTpTime);

                                final int radius = 30;
                                long startFbTime = System.currentTimeMillis();
                                bitmap = BitmapBlur.blur(bitmap, radius, false);
                                long posFbTime = System.currentTimeMillis();
                                long fbTime = (posFbTime - startFbTime);
                                long endTime = System.currentTimeMillis();

                                // The timing report is only logged, not shown.
                                StringBuilder builder = new StringBuilder();
                                builder.append("初始分辨率：").append(w).append("*").append(h).append("\n");
                                builder.append("最终分辨率：").append(bitmap == null ? 0 : bitmap.getWidth()).append("*").append(bitmap == null ? 0 : bitmap.getHeight()).append("\n");
                                builder.append("半径：").append(radius).append("；缩放：").append(scaleFact).append("\n");
                                builder.append("宽度：").append(sizePercent).append("%；高度：").append(sizePercent).append("%\n");
                                builder.append("转换8888耗时：").append(bmpTime).append("ms\n");
                                builder.append("截取压缩耗时：").append(subTime).append("ms\n");
                                builder.append("去透明色耗时：").append(tpTime).append("ms\n");
                                builder.append("模糊耗时：").append(fbTime).append("ms\n");
                                builder.append("总体耗时：").append(endTime - startTime).append("ms");
                                final String toastMessage = builder.toString();
                                AppLogger.verboseFormatted(TAG, "blur details" + toastMessage);

                                final Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                                // In night mode the header is plain black instead of the blur.
                                // mBlurDone is still true, so the back-arrow swaps in the offset
                                // listener still run.
                                if (!mNightMode) {
                                    mAppBarLayout.setBackground(drawable);
                                    mCoverShadow.setBackground(createGradientDrawable("#ff7b7b7b", 46, 46, false));
                                    mCoverShadow.setVisibility(View.VISIBLE);
                                } else {
                                    mAppBarLayout.setBackgroundColor(Color.BLACK);
                                }
                                // Resets the root, text and tab colors to the plain look that
                                // matches the blurred or black header.
                                applyColorStyle(false, "");
                            }
                        }
                    }

                });

        // The bar height is chosen here but applied only after the style branch below.
        final CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        int barHeight = getResources().getDimensionPixelSize(R.dimen.detail_appbar_height);
        // Both a phone-layout ad icon and a surviving ad color are required for the taller ad
        // header; otherwise the transparent style is used.
        if (!TextUtils.isEmpty(adIconUrl)
                && !TextUtils.isEmpty(mAdColor)) {
            barHeight = getResources().getDimensionPixelSize(R.dimen.detail_appbar_height_color);
            setHasAdBackgroundStyle();

            NeoImageLoader.getInstance().loadImageOnly(adIconUrl, new WeakActivityListener(this) {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(final String imageUrl, final View view, Bitmap bitmap) {
                    if (!isActivityAlive()) {
                        return;
                    }
                    final Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                    // Fades the ad image in from alpha 0 to 255 over 500 ms, setting it as the
                    // background on each frame.
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 255);
                    valueAnimator.setDuration(500);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            int value = (Integer) animator.getAnimatedValue();
                            drawable.setAlpha(value);
                            mAppBarLayout.setBackground(drawable);
                        }
                    });
                    valueAnimator.start();

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        } else {
            setTransparentStyle();
        }

        // The new height takes effect once the layout params are set again.
        lp.height = barHeight;
        mAppBarLayout.setLayoutParams(lp);
        // Buttons get their presenters only after the header style is chosen; mAdItem is attached
        // if it has already arrived.
        setupInstallPresenters(appDetail, isUpgrade);

        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Negative offset at which the header is covered by toolbar and status bar.
                // Example: header 600px, toolbar 120px, status bar 72px gives -408. Offsets from 0
                // down to just above -408 count as expanded.
                int scrollHeight = -mHeader.getHeight() + mToolbarHeight + mStatusBarHeight;
                if (verticalOffset > scrollHeight
                        && Math.abs(verticalOffset) < mAppBarLayout.getTotalScrollRange()) {
                    if (mBlurDone) {
                        mBackArrow.setImageResource(R.drawable.ns_arrow_left_white);
                    }

                    // While expanded, a blank title keeps the collapsing title hidden, and the
                    // status bar stays transparent over the header image.
                    mToolbarLayout.setTitle(" ");
                    if (mHasAdBackground) {
                        mTabs.setBackground(mColorDrawable);
                    } else if (!mNightMode){
                        mTabs.setBackground(mDefaultDrawable);
                    }
                    CommonUtils.setStatusBarColorCompat(NeoGameDetailActivity.this,
                            AppContext.getAppResources().getColor(R.color.transparent));

                } else {
                    // Once collapsed past the header, the title shows and the status bar takes the
                    // ad color, or solid white without the ad header.
                    mToolbarLayout.setTitle(title);
                    if (mBlurDone) {
                        mBackArrow.setImageResource(!mNightMode ? R.drawable.ns_arrow_left : R.drawable.ns_arrow_left_white);
                    }

                    if (!mHasAdBackground && !mNightMode) {
                        mTabs.setBackgroundColor(Color.WHITE);
                    }
                    CommonUtils.setStatusBarColorWithIcon(NeoGameDetailActivity.this,
                            mHasAdBackground
                                    ? parseColor(mAdColor)
                                    : AppContext.getAppResources().getColor(R.color.color_white_100));
                }
                // With an ad background, the tab strip switches between the flat ad color and the
                // gradient. The switch happens when the toolbar's visible height drops below twice
                // ViewCompat.getMinimumHeight(mToolbarLayout) plus the toolbar height. The two flags make each
                // background apply once per crossing rather than on every offset event.
                if (mHasAdBackground) {
                    int offset = mToolbarHeight;
                    // Example: layout height 600, minimum height 120, mToolbarHeight 120 gives a
                    // threshold of 360. An offset of -300 leaves 300 < 360, so the flat color
                    // applies; -100 leaves 500, so the gradient returns.
                    if ((mToolbarLayout.getHeight() + verticalOffset) < (2 * ViewCompat.getMinimumHeight(mToolbarLayout) + offset)) {
                        if (!mColorBgApplied) {
                            if (isLightStyle()) {
                                mTabs.setBackgroundColor(mNightMode ? Color.BLACK : Color.WHITE);
                            } else {
                                mTabs.setBackgroundColor(parseColor(mAdColor));
                            }
                            mColorBgApplied = true;
                            mDefaultBgApplied = false;
                        }
                    } else {
                        if (!mDefaultBgApplied) {
                            // In night mode the gradient is not restored, but the flag is still
                            // set so this branch runs only once per crossing.
                            if (!mNightMode) {
                                mTabs.setBackground(mColorDrawable);
                            }
                            mDefaultBgApplied = true;
                            mColorBgApplied = false;
                        }
                    }
                }
            }
        });

        // Only the value 1 shows the official badge; any other value hides it.
        if (appDetail.getOfficial() == 1) {
            mTvOfficial.setVisibility(View.VISIBLE);
            mTvOfficial.setText(R.string.is_official);
            mTvOfficial.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ns_official2, 0, 0, 0);
        } else {
            mTvOfficial.setVisibility(View.GONE);
        }

        // Safe status 0 shows the safe badge, the per-check labels and a clickable intro; 1 or 2
        // hide the badge and arrow; 3 shows the dangerous badge with the click. Other values leave
        // the views unchanged.
        if (appDetail.getSafeStatus() == 0) {
            mTvSafe.setText(R.string.is_safe);
            mTvSafe.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ns_safe, 0, 0, 0);
            showSafeStatus(appDetail);
            setupSafeIntroClick(appDetail);
        } else if ((appDetail.getSafeStatus() == 1) || (appDetail.getSafeStatus() == 2)) {
            mTvSafe.setVisibility(View.GONE);
            mArrowDetail.setVisibility(View.GONE);
        } else if (appDetail.getSafeStatus() == 3) {
            mTvSafe.setText(R.string.is_dangerous);
            mTvSafe.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ns_red_warn, 0, 0, 0);
            setupSafeIntroClick(appDetail);
        }

        // Types 1 to 3 use the yellow icon with their own strings, 4 uses the red icon, and 0
        // shows the no-ad string. Any other non-zero type leaves mTvAd unchanged.
        if (appDetail.getAdType() != 0) {
            if (appDetail.getAdType() == 1) {
                mTvAd.setText(R.string.is_has_inner_ad);
                mTvAd.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ns_yellow_warn, 0, 0, 0);
            } else if (appDetail.getAdType() == 2) {
                mTvAd.setText(R.string.is_has_push_ad);
                mTvAd.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ns_yellow_warn, 0, 0, 0);
            } else if (appDetail.getAdType() == 3) {
                mTvAd.setText(R.string.is_has_inner_push_ad);
                mTvAd.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ns_yellow_warn, 0, 0, 0);
            } else if (appDetail.getAdType() == 4) {
                mTvAd.setText(R.string.is_unknown_ad);
                mTvAd.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ns_red_warn, 0, 0, 0);
            }
        } else {
            mTvAd.setText(R.string.is_no_ad);
            mTvAd.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ns_ad, 0, 0, 0);
        }

        // Shown only when the version is incompatible and that notice is not suppressed.
        setIncompatibleVisible(mAppDetailInfo.isIncompatible() && !mAppDetailInfo.isSuppressed());
        // The exposure report is skipped for upgrade loads.
        if (!isUpgrade && appDetail.getAppInfo() != null) {
            reportNorlaRen(appDetail.getAppInfo().getVersionBean());
        }
    }

    /**
     * Reveals the arrow and opens the safety dialog. The three states are read from appDetail at
     * click time, not when the listener is set.
     */
    private void setupSafeIntroClick(final AppDetailVo appDetail) {
        mArrowDetail.setVisibility(View.VISIBLE);
        mIntroLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, NeoGameDetailActivity.class);
                DetailSafeDialog.show(
                        NeoGameDetailActivity.this.getSupportFragmentManager(),
                        appDetail.getAntiState(),
                        appDetail.getJinshanState(),
                        appDetail.getBaiduState());
                MethodInfo.onClickEventEnd();
            }
        });
    }

    @Override
    public void showCollectStatus(boolean isCollected) {
        // Shows a collected state only for a verified account, and refreshes the icon right away.
        mCollectFinish = AccountManager2.getInstance().isVerified() && isCollected;
        updateCollectIcon();
    }

    @Override
    public void showNoAppStatus() {
        AppLogger.infoFormatted("packageinstaller","showNoAppStatus");
        // Replaces this screen with the no-app screen; finish removes it from the back stack.
        Intent intent = new Intent(this, NoAppActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void showRecommendTab(String pkgName, int versionId, String isTopic, int isAwake) {
        // Ignored once the activity is invalid, since it changes the pager and tabs.
        if (ActivityUtils.isActivityInvalid(this)) {
            return;
        }
        mHasRecommendTab = true;
        AppLogger.debugFormatted(TAG, "colorStyle-showRecommendTab:%s", mHasAdBackground && !isLightStyle());
        // The colorful flag is true only for an ad header whose color is not the light
        // "#00ffffff"; the page gets it at creation because applyColorStyle skips fragments that
        // are not yet added.
        mAppRecommendTabFragment = AppRecommendTabFragment.newInstance(
                versionId, pkgName, isTopic, isAwake, mHasAdBackground && !isLightStyle());
        mFragments.add(mAppRecommendTabFragment);
        // Raised to keep all three pages alive, and the titles switch to the array that includes
        // the recommend tab.
        mViewPager.setOffscreenPageLimit(3);
        mTabPagerAdapter.setTitles(Arrays.asList(
                getResources().getStringArray(getTabArrayRes())));
        mTabPagerAdapter.notifyDataSetChanged();
        mTabs.updateTabs();
        // Applies the stored header offset at half, the same ratio the intro page gets in
        // scrollRecommendTab.
        mAppRecommendTabFragment.setEmptyTranslationY(mRecommendScroll / 2);
    }

    @Override
    public void updateAgeGrade(AgeGradeBean ageGrade) {
        // Stored only; showAgeGradeDialog reads it when the grade label is tapped.
        mAgeGradeInfo = ageGrade;
    }

    @Override
    public void updateAppAdItem(AppAdItem appAdItem) {
        // appAdItem must be non-null, since toString is called on it for logging.
        AppLogger.infoFormatted(TAG, "update AppAdItem :" + appAdItem.toString());
        mAdItem = appAdItem;
        // Before setAppDetail the item is only stored and is applied by the first
        // setupInstallPresenters; afterwards the presenters are rebuilt at once with isUpgrade
        // true.
        if(mAppDetailInfo!=null) {
            setupInstallPresenters(mAppDetailInfo, true);
        }
    }

}
