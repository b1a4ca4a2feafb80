/*
 * Runs the home screen: it hosts one fragment per bottom-navigation tab in the home_content
 * container and switches tabs by hiding the others and showing or adding the chosen one in a
 * single transaction, with each tab keyed by a position-based tag. The presenter is created in
 * onCreate and pushes data back through the HomeView callbacks, which fill the header's avatar,
 * search hint, update badge and download icon. The header slides out when the search screen opens
 * and slides back when it returns, tracked by searchTransitionActive. An expiring-coupon banner
 * appears at most once per day per verified user and hides itself after eight seconds through
 * handler message 10. Intents arriving in onCreate or onNewIntent can pick a tab and can carry an
 * embedded Intent that is launched after checks. Views must be looked up in onCreate before the
 * presenter is built and before the first tab switch, because both write into those views.
 */
package cn.dradaria.lorlavio.ui.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.Parcelable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.ActivityRegistry;
import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.model.AdSlot2;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.model.InstallationPackageManager;
import cn.dradaria.lorlavio.service.InitDataService;
import cn.dradaria.lorlavio.ui.search.SearchActivity;
import cn.dradaria.lorlavio.ui.usercenter.UserCenterActivity;
import cn.dradaria.lorlavio.utils.AppUtils;
import cn.dradaria.lorlavio.view.BottomNavigationView;
import cn.dradaria.lorlavio.view.DownloadIcon;
import cn.dradaria.lorlavio.view.GifView;
import cn.dradaria.lorlavio.view.PagerSlidingTabStrip;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.zte.quickgame.R;

import app.ads.AdManager;
import cn.dradaria.lorlavio.base.BaseFragment;
import app.config2.InstanceProvider;
import app.config2.LoginInfo;
import app.config2.SearchApp;
import app.ui.rank.MultiRankFragment;
import app.sign.ui.UserCenterFragment;
import app.util2.AppLogger;
import app.util2.CommonUtils;
import app.util2.NeoImageLoader;
import app.util2.PreferenceUtils;
import app.request.VideoPlayController;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * The activity lifecycle methods and click handling report to the ActivityInfo and MethodInfo
 * tracing hooks around their own work.
 */
@Instrumented
public class HomeActivity extends BaseFragmentActivity<HomePresenterApi> implements HomeView {

    /**
     * Extra key whose value, when it is an Intent, is launched by startForwardedActivity. The
     * extra is then removed from the incoming intent so later reads of that intent no longer find
     * it.
     */
    public final static String EXTRA_FORWARD_ACTIVITY = "forward_activity";
    public static final String TYPE_APP = "app";
    public static final String TYPE_GAME = "game";
    public static final String TYPE_WEAL = "weal";
    public static final String TYPE_RECOMMEND = "recommend";
    public static final String TYPE_GAME_RECOMMEND = "game_recommend";
    public static final String TYPE_GAME_PARENT_CATEGORY = "GAME_PARENT_CATEGORY";
    /**
     * Preference key pattern filled with the user id, for example id 42 gives "date-42". It stores
     * the yyyyMMdd day on which the coupon banner was last shown.
     */
    public static final String KEY_EXPIRING_COUPON_DATE = "date-%d";

    /**
     * Preference key pattern filled with the user id in the same way. showExpiringCoupon reads it
     * as the number of expiring coupons, with 0 as the default.
     */
    public static final String KEY_EXPIRING_COUPON_AMOUNT = "amount-%d";
    /**
     * Built once per instance. Its size bounds the valid tab positions, and position i maps both
     * to the tag from getTabFragmentTag and to MainPageFactory.createTabFragment(i).
     */
    final List<BottomNavigationView.TabItem> tabItems = MainPageFactory.createNavItems();
    /**
     * Assigned by switchToFragment. loadPopups, onActivityResult and the signTV click read it, so
     * it must be set before any of them runs.
     */
    private Fragment currentFragment;
    /**
     * Created in onCreate and reused by changeTab, which rebuilds the navigation items with this
     * same listener.
     */
    public BottomNavigationView.OnItemSelectedListener itemCheckedListener;
    /**
     * Null until initGrayPaint runs the first time updateHomeRecLayer is called with gray mode on.
     */
    private Paint mGrayPaint;
    private BottomNavigationView bottomNavigation;
    private ImageView headImage;
    private RelativeLayout headLayout;
    private DownloadIcon downloadIcon;
    private FrameLayout downloadLayout;
    private TextView updateNumberText;
    private PagerSlidingTabStrip homeTabs;
    private LinearLayout contentLayout;

    private TextView searchText;
    private RelativeLayout searchHintLayout;

    private ImageView searchIcon;
    private RelativeLayout signGuideLayout;
    private RelativeLayout naviGuideLayout;
    private TextView closeGuideNoticeButton;//用户中心引导关闭按钮
    private TextView guideCloseButton;
    private TextView signButton;
    private GifView signGif;
    private SearchApp searchHint;
    // 搜索动画是否在进行中，
    private boolean searchTransitionActive = false;

    private LinearLayout expiringCouponLayout;

    private TextView expiringCouponTip;

    private TextView expiringCouponShow;
    /**
     * Stays 0 until the first onPause, so the first onResume skips the stale-content refresh
     * check.
     */
    private long lastPauseTime;
    private boolean paused = false;

    // android消息处理机制
    private Handler handler = new Handler() {

        // The no-argument Handler binds to the looper of the thread that constructs the activity.
        // Message 10 is the coupon auto-hide posted by showExpiringCoupon and cancelled by
        // hideExpiringCoupon and onDestroy.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AppLogger.infoFormatted(tag, "get delay message: " + msg.what);

            if (msg.what == 10) {
                hideExpiringCoupon();
            }
        }
    };

    /**
     * Returns the fragment already registered under this position's tag, or else a new one from
     * MainPageFactory. A new one is not attached here; switchToFragment adds it under the same tag
     * so later lookups find it.
     */
    private Fragment getTabFragmentByPosition(final int position) {
        final String tag = getTabFragmentTag(position);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            return fragment;
        }

        fragment = MainPageFactory.createTabFragment(position);
        return fragment;
    }

    private String getTabFragmentTag(final int position) {
        return "HomeActivity-TAB-FRAGMENT-@" + position;
    }

    /**
     * Clears the four URI grant flags so the forwarded intent carries no URI permission grants
     * from this app. Nothing is started when no activity resolves the intent. A target inside this
     * package is started only if it is exported; a lookup failure drops the intent without a
     * message.
     */
    private void startForwardedActivity(final Intent forward) {
        forward.setFlags(forward.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        final ComponentName component = forward.resolveActivity(getPackageManager());
        if (component == null) {
            return;
        }
        if (getPackageName().equals(component.getPackageName())) {
            try {
                android.content.pm.ActivityInfo info = getPackageManager().getActivityInfo(component, 0);
                if (!info.exported) {
                    AppLogger.infoFormatted(tag, "skip forward to " + component);
                    return;
                }
            } catch (PackageManager.NameNotFoundException e) {
                return;
            }
        }
        startActivity(forward);
    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    /**
     * 返回Fragment
     */
    public Fragment getCurrentFragment() {
        // Returns null when the navigation's current index falls outside 0 to tabItems.size()
        // minus 1. bottomNavigation must already be assigned, which only onCreate does.
        Fragment current = null;
        int position = bottomNavigation.getCurrentItem();
        AppLogger.debugFormatted(tag, "current tab index - " + position);
        if (position >= 0 && position < tabItems.size()) {
            return getTabFragmentByPosition(position);
        }
        return current;
    }

    /**
     * Walks every tab position and hides each attached fragment except the target. A fragment that
     * was never added is skipped, because FragmentTransaction.hide works only on fragments
     * attached to this manager.
     */
    private void hideOtherFragments(final FragmentTransaction fragmentTransaction, final int position) {
        for (int i = 0; i < tabItems.size(); i++) {
            final Fragment fragment = getTabFragmentByPosition(i);
            if (position != i && fragment.isAdded()) {
                AppLogger.debugFormatted(tag, "onItemChecked fragmentTransaction.hide %s ", i);
                fragmentTransaction.hide(fragment);
            }
        }
    }

    /**
     * 从OOM回收和被kill的恢复中清理fragment
     */
    private void removeRestoredFragments(final Bundle savedInstanceState) {
        // After the process is recreated, the FragmentManager restores the old tab fragments under
        // their tags. Removing all of them synchronously, before the first switchToFragment, stops
        // a stale restored instance from being found and shown alongside newly added ones.
        if (savedInstanceState == null) {
            AppLogger.infoFormatted(tag, "is not restore from saved instance, return.");
            return;
        }

        final FragmentManager fm = getSupportFragmentManager();
        if (fm == null) {
            return;
        }

        final List<Fragment> fragments = fm.getFragments();
        if (fragments == null || fragments.isEmpty()) {
            return;
        }

        final FragmentTransaction ft = fm.beginTransaction();

        for (final Fragment fragment : fragments) {
            if (fragment != null && fragment.isAdded()) {
                ft.remove(fragment);
            }
        }
        // The now variant applies the removal before onCreate continues. allowingStateLoss lets it
        // run even though state was just restored.
        ft.commitNowAllowingStateLoss();
    }

    /**
     * 初始化灰色Paint
     */
    private void initGrayPaint() {
        // A saturation of 0 drops all colour, so any view drawn through this paint as a layer
        // appears in grayscale.
        mGrayPaint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        mGrayPaint.setColorFilter(new ColorMatrixColorFilter(cm));
    }

    /**
     * The header image keeps its layout default when the cached avatar URL is empty.
     */
    private void loadUserHead() {
        LoginInfo loginInfo = AccountManager2.getInstance().loadUserInfoPref();
        if (!TextUtils.isEmpty(loginInfo.getAvatar())) {
            showUserHead(loginInfo.getAvatar());
        }
    }

    /***
     * 是否在主界面展示到期优惠
     */
    private boolean shouldShowExpiringCoupon() {
        // Returns false for an unverified user. Otherwise it returns true when the day stored
        // under this user's date key is missing or differs from today's yyyyMMdd string. Because
        // showExpiringCoupon writes today's value, the banner shows at most once per calendar day
        // per user id.
        if (!AccountManager2.getInstance().isVerified()) {
            return false;
        }

        int userId = AccountManager2.getInstance().getUserId();
        String dateKey = String.format(KEY_EXPIRING_COUPON_DATE, userId);
        AppLogger.infoFormatted(tag, "expiring coupon dateKey=" + dateKey);

        // SimpleDateFormat uses the default locale and time zone, so the day rolls over at local
        // midnight.
        SimpleDateFormat today =new SimpleDateFormat("yyyyMMdd");
        final String currentDate = today.format(System.currentTimeMillis());

        final String dateCache = PreferenceUtils.getString(this, dateKey, "");
        AppLogger.infoFormatted(tag, "expiring coupon show date cache=" + dateCache + ", current=" + currentDate);

        return (TextUtils.isEmpty(dateCache) || !(dateCache.equals(currentDate)));
    }

    /**
     * Returns null until onCreate has created the presenter. The cast requires the presenter to be
     * a HomePresenter.
     */
    public List<CollectApp> getPatchNotInstalledList() {
        if (presenter != null) {
            return ((HomePresenter) presenter).getUninstalledPatchApps();
        }
        return null;
    }

    /**
     * Asks the current tab's fragment to reload when it is a BaseFragment. onResume calls this
     * after a long background gap.
     */
    private void refreshCurrentFragment() {
        if (bottomNavigation != null) {
            Fragment currentFragment = getTabFragmentByPosition(bottomNavigation.getCurrentItem());
            if (currentFragment != null && currentFragment instanceof BaseFragment) {
                ((BaseFragment) currentFragment).refresh();
            }
        }
    }

    /**
     * Reverses startSearchAnimation. Avatar and download icon alpha return to 1 over 50 ms, while
     * the search hint's x offset and the content's y offset return to 0 over 250 ms, all started
     * together.
     */
    private void showHeaderAnimated() {
        ObjectAnimator fadeInAnim = ObjectAnimator.ofFloat(headImage, "alpha", 1F).setDuration(50);

        ObjectAnimator slideFromLeft = ObjectAnimator.ofFloat(searchHintLayout,
                "translationX", 0F).setDuration(250);

        ObjectAnimator downloadShowAnim = ObjectAnimator.ofFloat(downloadIcon, "alpha", 1F)
                .setDuration(50);

        ObjectAnimator contentMoveDownAnim = ObjectAnimator.ofFloat(contentLayout,
                "translationY", 0F).setDuration(250);

        final AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(contentMoveDownAnim, fadeInAnim, downloadShowAnim, slideFromLeft);

        animSet.addListener(new AnimatorListenerAdapter() {

            public void onAnimationEnd(final Animator animation) {
                // Hides the keyboard once the animation finishes, because onActivityResult set
                // SOFT_INPUT_STATE_VISIBLE just before starting this animation.
                final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }

            public void onAnimationStart(final Animator animation) {
            }
        });

        animSet.start();
    }

    /**
     * Resolves the target fragment and toggles the header, then in one transaction hides the other
     * tabs and shows or adds the target. After the commit it applies gray mode, loads the tab's
     * popups, reports the page, hides the coupon banner and stops video. currentFragment is
     * assigned first because loadPopups reads it.
     */
    private void switchToFragment(final FragmentManager fragmentManager, final int position) {
        // 获取当前的fragment对象
        final String fragmentTag = getTabFragmentTag(position);
        currentFragment = getTabFragmentByPosition(position);
        // This local variable shadows the headLayout field. It is the head_layout frame, while the
        // field is the clickable avatar layout.
        View headLayout = findViewById(R.id.head_layout);
        if (currentFragment instanceof UserCenterFragment) {
            // The sign guide appears on the user-center tab while the first-run preference is
            // still true (its default) and the feature is enabled. Clicking the avatar, the close
            // button or the sign button clears that preference.
            if (PreferenceUtils.getBoolean(this, "is_first_run_uesrcenter", true)
                    && InstanceProvider.getInstance().isSignGuideEnabled()) {
                signGuideLayout.setVisibility(View.VISIBLE);
                closeGuideNoticeButton.setOnClickListener(this);
                signButton.setOnClickListener(this);
                CommonUtils.setStatusBarColor(this, 2131297804);
            } else {
                signGuideLayout.setVisibility(View.GONE);
            }
            headLayout.setVisibility(View.GONE);
        } else {
            headLayout.setVisibility(View.VISIBLE);
        }

        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        hideOtherFragments(fragmentTransaction, position);
        // 显示点击item的fragment
        AppLogger.debugFormatted(tag, "onItemChecked isAdded %s ", currentFragment.isAdded());
        // An attached fragment is only shown. A new one is marked user-visible and added under its
        // tag, so getTabFragmentByPosition finds it next time.
        if (currentFragment.isAdded()) {
            AppLogger.debugFormatted(tag, "onItemChecked fragmentTransaction.show");
            fragmentTransaction.show(currentFragment);
        } else {
            AppLogger.debugFormatted(tag, "onItemChecked fragmentTransaction.add");
            currentFragment.setUserVisibleHint(true);
            fragmentTransaction.add(R.id.home_content, currentFragment, fragmentTag);
        }

        // commit schedules the transaction, so the add or show is applied on a later main-loop
        // pass rather than during this call.
        fragmentTransaction.commit();
        // Applies or removes the grayscale layer for the tab that is now current, based on the
        // global gray-mode setting.
        updateHomeRecLayer(InstanceProvider.getInstance().isGrayMode());
        loadPopups();

        MainPageFactory.reportPageHook(currentFragment);
        hideExpiringCoupon();
        // 暂停视频
        VideoPlayController.getInstance().stopInternal(false, false);
    }

    /**
     * Passes the banner state to the first GameRecommendFragment among the tab positions and then
     * stops. Nothing happens when tabItems is null.
     */
    private void setRecommendFragmentActive(boolean isActive) {
        if (tabItems == null) {
            return;
        }
        int items = tabItems.size();
        for (int i = 0; i < items; i++) {
            Fragment fragment = getTabFragmentByPosition(i);
            if (fragment instanceof GameRecommendFragment) {
                GameRecommendFragment recommendFragment = (GameRecommendFragment) fragment;
                recommendFragment.setExpiringCouponShowing(isActive);
                break;
            }
        }
    }

    /**
     * Maps the current tab fragment's type to its ad popup slot, so recommend, rank, category and
     * user-center tabs each request their own slot. Other types request nothing, and nothing is
     * loaded while the presenter or currentFragment is null.
     */
    public void loadPopups() {
        AppLogger.debugFormatted(tag, "loadPopups" + currentFragment);
        if (presenter != null && currentFragment != null) {
            if (currentFragment instanceof GameRecommendFragment) {
                ((HomePresenter) presenter).loadPopups(this,
                        AdSlot2.GAME_RECOMMEND_AD_POPUP);
            } else if (currentFragment instanceof MultiRankFragment) {
                ((HomePresenter) presenter).loadPopups(this,
                        AdSlot2.GAME_RANK_AD_POPUP);
            } else if (currentFragment instanceof GameCategoryFragment) {
                ((HomePresenter) presenter).loadPopups(this,
                        AdSlot2.GAME_CATEGOAY_AD_POPUP);
            } else if (currentFragment instanceof UserCenterFragment) {
                ((HomePresenter) presenter).loadPopups(this,
                        AdSlot2.GAME_USER_CENTER_AD_POPUP);
            }
        }
    }

    /**
     * The activityCount argument is only logged. The banner is shown only when the daily check
     * passes and the registry reports exactly one activity, meaning this screen is the only one
     * open.
     */
    @Override
    public void checkAndShowExpiringCoupon(int activityCount) {
        final int count = ActivityRegistry.getInstance().getActivityCount();
        AppLogger.infoFormatted(tag, "checkAndShowExpiringCoupon, activityCount=" + count + ", count=" + activityCount);
        if (shouldShowExpiringCoupon() && count == 1) {
            showExpiringCoupon();
        }
    }

    /**
     * Clears and rebuilds the navigation views with the same items and listener, selects the
     * index, and then switches the fragment explicitly.
     */
    private void changeTab(int index) {
        AppLogger.infoFormatted(tag, "tab change to: " + index);
        this.bottomNavigation.removeAllViews();
        this.bottomNavigation.clearSelection();
        this.bottomNavigation.setItems(tabItems, itemCheckedListener);
        this.bottomNavigation.selectItem(index);
        switchToFragment(getSupportFragmentManager(), index);
    }

    /**
     * A missing layout or an unverified user only clears the recommend flag. A cached count of 0
     * or less hides the banner. Otherwise it fills in the tip, wires the show button, records
     * today's date and posts message 10 with an 8000 ms delay.
     */
    private void showExpiringCoupon() {
        if (expiringCouponLayout == null) {
            setRecommendFragmentActive(false);
            return;
        }

        if (!AccountManager2.getInstance().isVerified()) {
            setRecommendFragmentActive(false);
            return;
        }

        int userId = AccountManager2.getInstance().getUserId();
        final String amountKey = String.format(KEY_EXPIRING_COUPON_AMOUNT, userId);
        int cacheCouponSize = PreferenceUtils.getInt(this, amountKey, 0);
        AppLogger.debugFormatted(tag, "get cache coupon key=" + amountKey + ", size=" + cacheCouponSize);

        if (cacheCouponSize <= 0) {
            expiringCouponLayout.setVisibility(View.GONE);
            setRecommendFragmentActive(false);
            return;
        }

        // expiring_coupon_tip must hold one integer placeholder, which receives the cached count,
        // for example 3.
        String tip = String.format(getString(R.string.expiring_coupon_tip), cacheCouponSize);

        expiringCouponLayout.setVisibility(View.VISIBLE);
        expiringCouponTip.setText(tip);

        expiringCouponShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                MethodInfo.onClickEventEnter(v, HomeActivity.class);
                presenter.openWelfare(HomeActivity.this);
                MethodInfo.onClickEventEnd();
            }
        });

        String dateKey = String.format(KEY_EXPIRING_COUPON_DATE, userId);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        final String dateValue = dateFormat.format(System.currentTimeMillis());

        AppLogger.debugFormatted(tag, "save date to key=" + dateKey + ", date=" + dateValue);
        // Writing today's value makes shouldShowExpiringCoupon return false for the rest of the
        // day, so onStart does not show the banner again.
        PreferenceUtils.putString(this, dateKey, dateValue);
        setRecommendFragmentActive(true);

        // 8秒后自动消失
        handler.sendEmptyMessageDelayed(10, 8000);
    }

    /**
     * Clears the recommend flag even when the layout is missing. Removing pending message 10 means
     * a later showExpiringCoupon gets its full eight seconds.
     */
    private void hideExpiringCoupon() {
        setRecommendFragmentActive(false);
        if (expiringCouponLayout == null) {
            return;
        }
        handler.removeMessages(10);
        expiringCouponLayout.setVisibility(View.GONE);
    }

    /**
     * Request code 1000 is the search screen started from search_click_view. On RESULT_OK the
     * keyboard is set visible and the header slides back. Any other result is passed to the
     * current fragment only when that fragment is the UserCenterFragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent speech) {
        super.onActivityResult(requestCode, resultCode, speech);
        if (RESULT_OK == resultCode && 1000 == requestCode) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            showHeaderAnimated();
        } else {
            if (currentFragment != null && currentFragment instanceof UserCenterFragment) {
                currentFragment.onActivityResult(requestCode, resultCode, speech);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches clicks on the header, guide and search views after the base class has handled the
     * click. The avatar, guide-close and sign buttons each clear the user-center first-run
     * preference when the sign guide is enabled.
     */
    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, this);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.relative_layout_head: {
                if (InstanceProvider.getInstance().isSignGuideEnabled()) {
                    PreferenceUtils
                            .putBoolean(this, "is_first_run_uesrcenter", false);
                }
                Intent intent = new Intent();
                intent.setClass(this, UserCenterActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.close_guide_notice:
                if (InstanceProvider.getInstance().isSignGuideEnabled()) {
                    PreferenceUtils
                            .putBoolean(this, "is_first_run_uesrcenter", false);
                }
                signGuideLayout.setVisibility(View.GONE);
                // Restores the normal window background colour, replacing the status bar colour
                // set when the guide was shown.
                CommonUtils.setStatusBarColor(this, getResources().getColor(R.color.window_background));
                break;
            case R.id.search_click_view:
                // Keyword extras are added only when the search field shows text and a hint has
                // arrived through showSearchHint.
                Intent intent = new Intent(this, SearchActivity.class);
                if (!TextUtils.isEmpty(searchText.getText())) {
                    if (null != searchHint) {
                        intent.putExtra("keyword", searchHint.getSearchKey());
                        intent.putExtra("displaykeyword", searchHint.getLabel());
                    }
                }
                intent.putExtra("mFrom", "HomeActivity");
                // Request code 1000 is matched in onActivityResult.
                startActivityForResult(intent, 1000);
                // A zero transition replaces the system window animation, so the header animation
                // started next is the only visible transition.
                overridePendingTransition(0, 0);
                startSearchAnimation();
                break;
            case R.id.img_download_layout:
                presenter.openManageActivity(this);
                break;
            case R.id.close_guide:
                naviGuideLayout.setVisibility(View.GONE);
                // Dismissing the navigation guide here has the same effect as the first tab
                // selection in itemCheckedListener.
                PreferenceUtils.putBoolean(this, "is_first_run_app_home", false);
                CommonUtils.setStatusBarColor(this, getResources().getColor(R.color.window_background));
                break;
            // The cast to UserCenterFragment below holds because this button's listener is set
            // only in switchToFragment's UserCenterFragment branch.
            case R.id.signTV:
                if (InstanceProvider.getInstance().isSignGuideEnabled()) {
                    PreferenceUtils
                            .putBoolean(this, "is_first_run_uesrcenter", false);
                }
                signGuideLayout.setVisibility(View.GONE);
                ((UserCenterFragment) currentFragment).signIn();
                CommonUtils.setStatusBarColor(this, getResources().getColor(R.color.window_background));
                break;
            default:
                break;
        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * 初始化界面UI
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);

        AppLogger.infoFormatted(tag, "GameCenter version: " + AppUtils.getVersionName());

        Intent intent = getIntent();
        if (intent != null) {
            // The forwarded intent is handled before the layout is inflated. Any Parcelable that
            // is not an Intent is ignored, but the extra is removed either way.
            Parcelable agentIntent = intent.getParcelableExtra(EXTRA_FORWARD_ACTIVITY);
            if ((agentIntent instanceof Intent)) {
                AppLogger.infoFormatted(tag, EXTRA_FORWARD_ACTIVITY + ":" + agentIntent.toString());
                startForwardedActivity((Intent) agentIntent);
            }
            intent.removeExtra(EXTRA_FORWARD_ACTIVITY);
        }

        // Every findViewById below depends on this layout, and the presenter and the first tab
        // switch depend on those views.
        setContentView(R.layout.gui_activity_home);

        // init ui start
        expiringCouponLayout = (LinearLayout) findViewById(R.id.lyt_expiring_coupon);
        expiringCouponTip = (TextView) findViewById(R.id.tv_expiring_coupon_tip);
        expiringCouponShow = (TextView) findViewById(R.id.tv_expiring_coupon_show);

        final FrameLayout headLayout = (FrameLayout) findViewById(R.id.head_layout);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        // 下载图标的布局
        downloadLayout = (FrameLayout) findViewById(R.id.layout_download);
        homeTabs = (PagerSlidingTabStrip) findViewById(R.id.home_tabs);

        signGuideLayout = (RelativeLayout) findViewById(R.id.guide_sign);
        naviGuideLayout = (RelativeLayout) findViewById(R.id.guide_navi);
        signGuideLayout.setVisibility(View.GONE);
        closeGuideNoticeButton = (TextView) findViewById(R.id.close_guide_notice);
        guideCloseButton = (TextView) findViewById(R.id.close_guide);
        guideCloseButton.setOnClickListener(this);
        signButton = (TextView) findViewById(R.id.signTV);
        // Must run before the first switchToFragment so that tag lookups do not return restored
        // fragments.
        removeRestoredFragments(savedInstanceState);
        headImage = (ImageView) findViewById(R.id.iv_head);
        this.headLayout = (RelativeLayout) findViewById(R.id.relative_layout_head);
        this.headLayout.setOnClickListener(this);
        signGif = (GifView) findViewById(R.id.sign_gif);
        searchHintLayout = (RelativeLayout) findViewById(R.id.ll_search_hint);
        searchIcon = (ImageView) findViewById(R.id.img_search);
        searchText = (TextView) findViewById(R.id.txt_search);
        findViewById(R.id.search_click_view).setOnClickListener(this);

        downloadIcon = (DownloadIcon) findViewById(R.id.img_download);
        findViewById(R.id.img_download_layout).setOnClickListener(this);

        updateNumberText = (TextView) findViewById(R.id.update_number);
        // init model and presenter
        this.presenter = new HomePresenter(this, this);
        presenter.init();

        // init navigator
        if (null != tabItems) {
            final FragmentManager fm = getSupportFragmentManager();
            itemCheckedListener = new BottomNavigationView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(final int index) {
                    AppLogger.debugFormatted(tag, "onItemChecked position %s " + index);
                    // The first tab selection a user makes dismisses the navigation guide and
                    // clears its first-run flag for good.
                    if (PreferenceUtils.getBoolean(HomeActivity.this,
                            "is_first_run_app_home", true)) {
                        naviGuideLayout.setVisibility(View.GONE);
                        PreferenceUtils.putBoolean(HomeActivity.this, "is_first_run_app_home",
                                false);
                        CommonUtils.setStatusBarColor(HomeActivity.this, getResources().getColor(R.color.window_background));
                    }

                    switchToFragment(fm, index);
                }
            };

            this.bottomNavigation = (BottomNavigationView) findViewById(R.id.navigation_view);
            this.bottomNavigation.setItems(tabItems, itemCheckedListener);

            // 选中首页
            switchToFragment(fm, 0);
        }

        loadUserHead();

        // 在插入首页fragment后再执行loadDefaultKeywords方法
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                // startInitDataService sets ignoreCta to true, so the data service is started only
                // once per app context.
                if (!AppContext.getInstance().isIgnoreCta()) {
                    startInitDataService();
                }
                presenter.loadDefaultKeywords();
                presenter.requestPatchTopic();
                InstallationPackageManager.getInstance().refresh();
                // Returning false unregisters this idle handler, so the deferred loads run once
                // after the main queue first goes idle.
                return false;
            }
        });

        // A launch with ACTION_VIEW and feature "user_center" opens tab 3 straight away.
        boolean isNeedChangeTab = getIntent().getAction() != null
                && Intent.ACTION_VIEW.equals(getIntent().getAction())
                && "user_center".equals(intent.getStringExtra("feature"));

        if (isNeedChangeTab) {
            changeTab(3);
        }

        DataAccessManager.reportAppStart(null);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    protected void onDestroy() {
        // Removing message 10 stops the auto-hide from touching views after the activity is
        // destroyed.
        super.onDestroy();
        AccountManager2.getInstance().recycleAvatar();
        AdManager.INSTANCE.release();
        AppLogger.infoFormatted("NZM-HomeActivity", "onDestory");
        handler.removeMessages(10);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLogger.debugFormatted(tag, "onNewIntent:" + intent);
        int position = 1;
        if (intent != null) {
            String actionString = intent.getAction();
            AppLogger.debugFormatted(tag, "action=" + actionString);
            if (TextUtils.isEmpty(actionString) || !actionString.equals("cn.dradaria.lorlavio.MainHome")) {
                if (Intent.ACTION_VIEW.equals(actionString)) {
                    if ("home_rank".equals(intent.getStringExtra("feature"))) {
                        changeTab(0);
                    } else if ("user_center".equals(intent.getStringExtra("feature"))) {
                        position = 4;
                        changeTab(3);
                    }
                } else {
                    // The "tab" extra defaults to the current item. A value outside 0 to 3, such
                    // as 5 or -1, falls back to tab 0.
                    position = intent.getIntExtra("tab", bottomNavigation.getCurrentItem());
                    if (position < 0 || position >= 4) {
                        position = 1;
                        changeTab(0);
                    } else {
                        changeTab(position);
                    }
                }
            } else {
                try {
                    String indexString = intent.getStringExtra("index");
                    AppLogger.debugFormatted(tag, "show tab index：" + indexString);
                    int index = -1;
                    if (!TextUtils.isEmpty(indexString)) {

                        // For example, "2" selects tab 2. An empty index stays -1 and changes
                        // nothing, and text that is not a number throws NumberFormatException,
                        // which the catch below prints.
                        index = Integer.valueOf(indexString).intValue();
                    }
                    // The bound of 4 is fixed here and does not come from tabItems.size().
                    boolean isIndexRight = index >= 0 && index < 4;
                    if (isIndexRight) {
                        changeTab(index);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            AppLogger.debugFormatted(tag, "tab=" + position);

            int bottomItem = intent.getIntExtra("bottomItem", -1);

            // If a search transition is still in progress, the header is slid back before
            // switching to tab 0.
            if (bottomItem == 0) {// 首页
                if (searchTransitionActive) {
                    searchTransitionActive = false;
                    showHeaderAnimated();
                }
                changeTab(0);
            }
            Parcelable agentIntent = intent
                    .getParcelableExtra(EXTRA_FORWARD_ACTIVITY);
            if ((agentIntent instanceof Intent)) {
                AppLogger.infoFormatted(tag,
                        EXTRA_FORWARD_ACTIVITY + ":" + agentIntent.toString());
                startForwardedActivity((Intent) agentIntent);
            }
            intent.removeExtra(EXTRA_FORWARD_ACTIVITY);
        }
    }

    @Override
    protected void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();

        paused = true;
        presenter.setVisible(false);
        downloadIcon.pause();
        lastPauseTime = System.currentTimeMillis();

        // 暂停视频
        VideoPlayController.getInstance().stopInternal(false, false);
        ActivityInfo.endPauseActivity(getClass().getName());
    }

    @Override
    public void onRestart() {
        ActivityInfo.onReStartTrace(getClass().getName());
        super.onRestart();
        ActivityInfo.endReStartTrace(getClass().getName());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(getClass().getName());
        super.onResume();
        paused = false;
        AppLogger.infoFormatted(tag, "onResume activity - "
                + AppContext.getInstance().getCurrentActivity()
                + ", isPause - " + paused);
        presenter.setVisible(true);
        downloadIcon.resume();

        // 如果退后台或是息屏超过配置的分钟数则刷新页面
        long currentResumeTime = System.currentTimeMillis();

        if (lastPauseTime != 0) {
            long gap = currentResumeTime - lastPauseTime;

            int minutesGap = InstanceProvider.getInstance().getRefreshIntervalMinutes();
            // The long literal makes the multiplication run in long arithmetic, so large minute
            // values do not overflow int.
            long refreshGap = minutesGap * 60000L;

            if (gap >= refreshGap) {
                refreshCurrentFragment();
            }
        }

        // The navigation guide reappears on every resume until a tab selection or its close button
        // clears the first-run flag.
        if (PreferenceUtils.getBoolean(this, "is_first_run_app_home", true)) {
            naviGuideLayout.setVisibility(View.VISIBLE);
            CommonUtils.setStatusBarColor(this, 2131297804);
        } else {
            naviGuideLayout.setVisibility(View.GONE);
        }
        signGif.setVisibility(View.GONE);

        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        ActivityInfo.onStartTrace(getClass().getName());
        super.onStart();

        if (shouldShowExpiringCoupon()) {
            showExpiringCoupon();
        }

        ActivityInfo.endStartTrace(getClass().getName());
    }

    @Override
    protected void onStop() {

        ActivityInfo.stopActivity();

        super.onStop();
        hideExpiringCoupon();
    }

    /**
     * 显示搜索热词
     *
     * @param hotWord
     */
    @Override
    public void showSearchHint(SearchApp hotWord) {
        searchText.setText(hotWord.getLabel());
        searchHint = hotWord;
    }

    /**
     * 显示更新数量
     */
    @Override
    public void showUpdateNumber(String number) {
        updateNumberText.setText(number);
    }

    /**
     * The download layout takes the opposite visibility of the badge. A GONE badge shows the
     * layout, and VISIBLE or INVISIBLE hides it.
     */
    @Override
    public void showUpdateTextVisibility(int visibility) {
        updateNumberText.setVisibility(visibility);
        downloadLayout.setVisibility(visibility == View.GONE ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示用户头像
     */
    @Override
    public void showUserHead(String url) {
        if (!TextUtils.isEmpty(url) && !url.contains("noavatar")) {
            NeoImageLoader.getInstance().displayImageWithTagCheck(
                    url,
                    headImage,
                    CommonUtils.createImageOptions(R.drawable.ns_default_head, 0), false
            );
        } else {
            headImage.setImageResource(R.drawable.ns_default_head);
        }
    }

    @Override
    public void showUserHeadBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            headImage.setImageResource(R.drawable.ns_default_head);
        } else {
            headImage.setImageBitmap(bitmap);
        }
    }

    /**
     * Fades the avatar and download icon to 0 in 50 ms and moves the content up by the tab strip's
     * height over 250 ms. At the end it shifts the search hint left by the icon width plus 8 px,
     * for example -56 px for a 48 px icon. showHeaderAnimated returns all of these to 0.
     */
    private void startSearchAnimation() {
        searchTransitionActive = true;
        ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(headImage, "alpha", 0F).setDuration(50);

        ObjectAnimator downloadHiddenAnim = ObjectAnimator.ofFloat(downloadIcon, "alpha", 0F)
                .setDuration(50);
        ObjectAnimator contentMoveUpAnim = ObjectAnimator.ofFloat(contentLayout,
                "translationY", -homeTabs.getHeight())
                .setDuration(250);

        final AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(fadeOutAnim, contentMoveUpAnim, downloadHiddenAnim);
        animSet.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(final Animator animation) {
                searchHintLayout.setTranslationX(-searchIcon.getWidth() - 8);
            }
        });

        animSet.start();
    }

    @Override
    public void startDownloadAnim() {
        downloadIcon.showDownloadIcon();
    }

    @Override
    public void stopDownloadAnim() {
        downloadIcon.hideDownloadIcon();
    }

    private void startInitDataService() {
        // The flag is set before the service starts so the idle handler in onCreate does not start
        // it a second time.
        AppContext.getInstance().setIgnoreCta(true);

        Intent intentInitData = new Intent();
        intentInitData.setClass(HomeActivity.this, InitDataService.class);
        intentInitData.putExtra("serviceCmd", "restorePackageInfo");
        startService(intentInitData);
    }
    /**
     * When the flag is true, the recommend tab's content view (only if that tab is current) and
     * the bottom navigation get a hardware layer drawn with the gray paint. When it is false,
     * those layers are removed. A view is changed only if its layer type differs from NONE in the
     * needed direction. Any exception is logged rather than thrown.
     */
    public void updateHomeRecLayer(boolean isLoding) {
        try {
            if (getCurrentFragment() instanceof GameRecommendFragment
                    && (((GameRecommendFragment) getCurrentFragment()).getContentView() != null)) {
                if (isLoding) {
                    if (mGrayPaint == null) {
                        initGrayPaint();
                    }
                    if (((GameRecommendFragment) getCurrentFragment()).getContentView().getLayerType() == View.LAYER_TYPE_NONE) {

                        ((GameRecommendFragment) getCurrentFragment()).getContentView().setLayerType(View.LAYER_TYPE_HARDWARE,
                                mGrayPaint);
                    }
                } else {
                    if (((GameRecommendFragment) getCurrentFragment()).getContentView().getLayerType() != View.LAYER_TYPE_NONE) {
                        ((GameRecommendFragment) getCurrentFragment()).getContentView()
                                .setLayerType(View.LAYER_TYPE_NONE, null);
                    }

                }
            }
            if (bottomNavigation != null) {
                if (isLoding) {
                    if (mGrayPaint == null) {
                        initGrayPaint();
                    }
                    if (bottomNavigation.getLayerType() == View.LAYER_TYPE_NONE) {
                        bottomNavigation.setLayerType(View.LAYER_TYPE_HARDWARE, mGrayPaint);
                    }
                } else {
                    if (bottomNavigation.getLayerType() != View.LAYER_TYPE_NONE) {
                        bottomNavigation.setLayerType(View.LAYER_TYPE_NONE, null);
                    }

                }
            }
        } catch (Exception e) {
                AppLogger.errorFormatted(tag, "updateHomeRecLayer error "+e.getMessage());
        }
    }

}
