/*
 * Shows the detail screen of one gift pack and routes the user's actions on it. onCreate first
 * reads the launch intent, which is either a deep-link URI or extras, into the gift id, type,
 * token and package. It then builds the views for that gift type and creates GiftDetailPresenter.
 * It either fetches data at once or first opens CtaActivity and waits for its result. The
 * presenter calls back through the GiftDetailView methods: the load-state callbacks drive the
 * empty view, showAppInfo and showGiftInfo fill the page, the showMy*Detail methods swap in a
 * received coupon, and the updateSvip* methods switch between the membership prompt and the normal
 * claim and install buttons.
 */
package cn.dradaria.lorlavio.ui.gift;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import contract.GiftDetailView;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.GiftBean;
import cn.dradaria.lorlavio.data.GiftCouponBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.SvipEventReporter;
import app.account.AccountManager;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.model.GiftStatus;
import cn.dradaria.lorlavio.presenter.GiftDetailPresenter;
import cn.dradaria.lorlavio.presenter.GiftHookPresenter;
import cn.dradaria.lorlavio.presenter.InstallButtonPresenter;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;
import cn.dradaria.lorlavio.view.CtaActivity;
import cn.dradaria.lorlavio.view.CtaHelper;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.GiftButton;
import cn.dradaria.lorlavio.view.HorizontalProgressInstallButton;
import cn.dradaria.lorlavio.view.SvipPayBottomView;
import cn.dradaria.lorlavio.view.ToastUtils;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.zte.quickgame.R;

import app.config2.GiftCouponClipboard;

import listener.OnClickCallback;

import app.svip2.SvipCard;

import app.util2.AppLogger;
import app.util2.CommonUtils;
import app.util2.DarkModeUtils;
import app.util2.DeviceUtils;
import app.util2.NeoImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.listener.ButtonShadowListener;

/**
 * Implements GiftDetailView so the presenter can push data and load states here, and
 * ButtonShadowListener so the install presenter can toggle the shadow view under the install
 * button.
 */
@Instrumented
public class GiftDetailActivity extends BaseFragmentActivity<GiftDetailPresenter>
        implements GiftDetailView, ButtonShadowListener {
    //type 1 在线礼包 2 兑换码礼包 3 线下礼包
    public static final int TYPE_ONLINE = 1;
    public static final int TYPE_EXCHANGE = 2;
    public static final int TYPE_PICK_UP = 3;
    /**
     * Length of a full week: formatWeekdays treats an array of exactly this length as every day
     * and rejects any longer array.
     */
    public static final int WEEKDAY = 7;
    /**
     * Request code for CtaActivity; onActivityResult acts only on results carrying this code.
     */
    public static final int REQ_CTA = 1001;
    /**
     * ID and TYPE are read both as deep-link query parameters and as intent extras; GIFT_ID is
     * also the key under which the gift id goes into report maps.
     */
    public static final String ID = "id";
    public static final String TYPE = "type";
    public static final String TOKEN_ID = "tokenId";
    public static final String PACKAGE_NAME = "packagename";
    public static final String GIFT_ID = "giftId";

    /** The hook of this detail page; set when the app row is shown, read by the exposure report. */
    private Hook pageHook;
    private ImageView giftIcon;
    private TextView giftName;
    private TextView restNumber;
    private TextView endTime;
    private TextView giftContent;
    private TextView giftInstro;
    private TextView giftUsage;
    private TextView couponSn;
    private TextView copyButton;
    private TextView giftClue;
    private TextView waitText;
    private TextView waitButton;
    private TextView giftTime;
    private LinearLayout waitTextLayout;
    private LinearLayout waitLayout;
    private LinearLayout giftTimeLayout;
    private LinearLayout exchangeLayout;
    private View installShadow;
    private HorizontalProgressInstallButton installButton;

    private GiftButton giftButton;
    private TextView svipJoinTip;
    private ImageView svipGiftIcon;

    private EmptyViewLayout emptyView;

    /**
     * Starts from the is_svip_gift extra and is overwritten by showGiftInfo with the loaded gift's
     * flag; together with TYPE_ONLINE it gates every membership callback and report.
     */
    private boolean isSvipGift = false;
    /**
     * Read from the is_from_svip_page_route extra. It decides whether the pay bar may show,
     * whether the install button is hidden with the prompt, and whether the join tip opens the pay
     * dialog or the date settings.
     */
    private boolean fromSvipPage = false;

    /**
     * Id handed to the presenter; comes from the URI "id" parameter or the ID extra, and defaults
     * to 0.
     */
    private int detailId;
    private int giftType;
    private String tokenId;
    private String packageName;
    /**
     * Starts from the GIFT_ID extra and is replaced by the loaded gift's id in showGiftInfo, so
     * reportEvent sends the loaded id once data has arrived.
     */
    private int giftId;

    /**
     * Last non-null bean passed to showAppInfo; a later null argument keeps this value instead of
     * clearing it.
     */
    private AppInfoBean appInfo;
    /**
     * Presenter currently attached to giftButton; showMyPickUpDetail takes its gift from here
     * before clearing it.
     */
    private GiftHookPresenter giftPresenter;

    /**
     * Source tag from the whereSource extra, passed unchanged to every membership report.
     */
    private String whereSource;

    /**
     * Intended visibility of the two buttons, written only by the set*Visible helpers.
     * updateButtonsVisibility can hide the views without touching these flags, so that a later
     * call can restore them.
     */
    private boolean giftButtonVisible;
    private boolean installVisible;
    private SvipPayBottomView svipPayBottomView;

    /**
     * PAGE_NAME names the hooks created for the install and gift buttons; PLACE_NAME is the place
     * reported with exposures and gift actions.
     */
    private static final String PAGE_NAME = "礼包详情页";
    private static final String PLACE_NAME = "礼包详情页";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_detail);
        parseIntent();
        initViews();
        requestGiftData();
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    @Override
    public void onLoginFailed() {
        if (isSvipGift && giftType == TYPE_ONLINE && presenter != null) {
            presenter.getSvipData();
        }
    }

    @Override
    public void onLoginSuccess() {
        if (isSvipGift && giftType == TYPE_ONLINE && presenter != null) {
            presenter.getSvipData();
        }
    }

    @Override
    public void onLogout() {
        if (isSvipGift && giftType == TYPE_ONLINE && presenter != null) {
            presenter.getSvipData();
        }
    }

    /**
     * Called only for online gifts. It relies on giftClue having been found already, which
     * initViews does just before calling it. The big gift button is shown through
     * setGiftButtonVisible so that the remembered flag matches.
     */
    private void initWaitLayout() {
        waitLayout = (LinearLayout) findViewById(R.id.wait_layout);
        waitLayout.setVisibility(View.VISIBLE);
        waitButton = (TextView) waitLayout.findViewById(R.id.wait_button);
        waitTextLayout = (LinearLayout) findViewById(R.id.wait_text_layout);
        waitText = (TextView) waitLayout.findViewById(R.id.wait_text);
        giftButton = (GiftButton) findViewById(R.id.gift_button);

        setGiftButtonVisible(true);
        giftButton.setBig(true);
        giftTimeLayout = (LinearLayout) findViewById(R.id.gift_time_layout);
        TextView timeText = (TextView) giftTimeLayout.findViewById(R.id.item_title);
        timeText.setText(R.string.gift_time);
        giftTime = (TextView) giftTimeLayout.findViewById(R.id.item_content);
        giftClue.setVisibility(View.GONE);
    }

    /**
     * The presenter is built from the values parseIntent stored, and init runs before any fetch.
     * When the consent screen is needed, the fetch waits until onActivityResult sees RESULT_OK.
     */
    private void requestGiftData() {
        presenter = new GiftDetailPresenter(this, detailId, giftType, tokenId, packageName);
        presenter.init();

        if (!CtaHelper.needShowCta(AppContext.getContext())) {
            presenter.getData();
        } else {
            startActivityForResult(new Intent(this, CtaActivity.class), REQ_CTA);
        }
    }

    private void initViews() {
        emptyView = (EmptyViewLayout) findViewById(R.id.empty);
        // Retry simply repeats the presenter fetch; the load callbacks then update the empty view
        // state.
        emptyView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, GiftDetailActivity.class);
                presenter.getData();
                MethodInfo.onClickEventEnd();
            }
        });

        setTitleResource(R.string.gift_detail);

        // The title bar's search slot is reused as a shortcut to the user's own gifts, showing the
        // welfare icon that matches dark or light mode.
        searchButtonLayout = (RelativeLayout) findViewById(R.id.search_button_layout);
        ImageView searchButton = (ImageView) searchButtonLayout.findViewById(R.id.search_button);
        searchButton.setImageResource(DarkModeUtils.isDarkMode() ?
                R.drawable.ic_welfare_dark : R.drawable.ic_welfare);
        searchButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, GiftDetailActivity.class);
                String text;
                // Checks run in order: no network gives a toast; an unverified account gets the
                // login dialog; otherwise MyGiftActivity opens.
                if (!CommonUtils.isNetworkAvailable(GiftDetailActivity.this)) {
                    ToastUtils.show(R.string.load_no_net, Toast.LENGTH_LONG);
                } else {
                    AccountManager accountManager = AccountManager.getInstance();
                    if (!accountManager.isVerified()) {
                        text = AppContext.getAppResources().getString(R.string.sign_after_login);
                        CommonUtils.showLoginDialog(GiftDetailActivity.this, text);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getApplication(), MyGiftActivity.class);
                        startActivity(intent);
                    }
                }
                MethodInfo.onClickEventEnd();
            }
        });

        installButton = (HorizontalProgressInstallButton) findViewById(R.id.btn_app_install);
        installButton.initView();
        // The install button starts hidden and only becomes visible when showAppInfo has an app to
        // show.
        setInstallButtonVisible(false);

        // giftClue must be found before the type branch, because initWaitLayout hides it and
        // showPickUpLayout sets its text.
        giftClue = (TextView) findViewById(R.id.gift_clue);
        // Online gifts get the wait layout and the app row from the "app_info" extra; a missing
        // extra leaves the install button hidden. Exchange and pick-up gifts get their coupon
        // layouts, and any other type builds none of the three.
        if (giftType == TYPE_ONLINE) {
            initWaitLayout();
            showAppInfo((AppInfoBean) getIntent().getParcelableExtra("app_info"));
        } else if (giftType == TYPE_EXCHANGE) {
            showExchangeLayout();
        } else if (giftType == TYPE_PICK_UP) {
            showPickUpLayout();
        }

        giftIcon = (ImageView) findViewById(R.id.iv_gift_icon);
        giftName = (TextView) findViewById(R.id.tv_gift_name);
        restNumber = (TextView) findViewById(R.id.tv_gift_rest_number);
        endTime = (TextView) findViewById(R.id.end_time);
        LinearLayout giftContentLayout = (LinearLayout) findViewById(R.id.gift_content_layout);
        TextView giftContentTitle = (TextView) giftContentLayout.findViewById(R.id.item_title);
        giftContentTitle.setText(R.string.gift_content);
        giftContent = (TextView) giftContentLayout.findViewById(R.id.item_content);
        LinearLayout giftInstroLayout = (LinearLayout) findViewById(R.id.gift_instro_layout);
        TextView giftInstroTitle = (TextView) giftInstroLayout.findViewById(R.id.item_title);
        giftInstroTitle.setText(R.string.gift_instro);
        giftInstro = (TextView) giftInstroLayout.findViewById(R.id.item_content);
        LinearLayout giftUsageLayout = (LinearLayout) findViewById(R.id.gift_usage_layout);
        TextView giftUsageTitle = (TextView) giftUsageLayout.findViewById(R.id.item_title);
        giftUsageTitle.setText(R.string.gift_usage);
        giftUsage = (TextView) giftUsageLayout.findViewById(R.id.item_content);

        svipPayBottomView = (SvipPayBottomView) findViewById(R.id.svip_pay_bottom_view);
        svipGiftIcon = (ImageView) findViewById(R.id.iv_svip_gift_icon);
        svipJoinTip = (TextView) findViewById(R.id.iv_svip_join_tip);
        // Reports the click with the app's statistic extras and the gift id. From the membership
        // page it opens the pay dialog; from anywhere else it opens the presenter's date settings.
        svipJoinTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, GiftDetailActivity.class);
                Map<String, String> params = new HashMap<>();
                params.put("getState", "0");
                reportEvent("svip_singlegift_get_click");
                if (fromSvipPage) {
                    presenter.showSvipPayDialog(GiftDetailActivity.this);
                } else {
                    presenter.openDateSettings(GiftDetailActivity.this, false);
                }
                MethodInfo.onClickEventEnd();
            }
        });
        // The pay bar click is reported without point attributes and always opens the pay dialog.
        svipPayBottomView.setOnSvipPayClickCallback(new OnClickCallback() {
            @Override
            public void onClick() {
                SvipEventReporter.reportGiftDetailClick
                        ("svip_singlegift_buynow_click", whereSource, null);
                presenter.showSvipPayDialog(GiftDetailActivity.this);
            }
        });
        // The pay bar stays visible only when the page was opened from the membership page;
        // updateSvipButtons applies the same rule later.
        if (!fromSvipPage) {
            svipPayBottomView.setVisibility(View.GONE);
        }

    }

    /**
     * Builds the point attributes: it merges the app's statistic extras when appInfo is known,
     * then adds giftId, which is the loaded gift's id once showGiftInfo has run.
     */
    private void reportEvent(String clickId) {
        //point属性上报
        Map<String, Object> pointAttribute = new HashMap<>();
        if (appInfo != null) {
            DataAccessManager.mergeParsedExtra(pointAttribute, appInfo.getStatistic().getExtra());
        }
        pointAttribute.put(GIFT_ID, giftId);
        SvipEventReporter.reportGiftDetailClick(clickId, whereSource, pointAttribute);
    }

    /**
     * copyButton exists only after the exchange or pick-up layout has been built; before that the
     * call does nothing. Each call replaces the listener, so the latest coupon passed in is the
     * one copied.
     */
    private void setCopyClickListener(final GiftCouponBean couponBean) {
        if (copyButton != null) {
            copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, GiftDetailActivity.class);
                    GiftCouponClipboard clipboard = new GiftCouponClipboard();
                    clipboard.setCoupon(couponBean);
                    clipboard.copyCouponCode();
                    ToastUtils.show(R.string.copy_suc, Toast.LENGTH_SHORT);
                    MethodInfo.onClickEventEnd();
                }
            });
        }
    }

    /**
     * Keeps the view and the remembered flag in step; updateButtonsVisibility(true) restores from
     * that flag.
     */
    private void setGiftButtonVisible(boolean visible) {
        giftButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        giftButtonVisible = visible;
    }

    /**
     * Same pairing for the install button, so a temporary hide can be undone later.
     */
    private void setInstallButtonVisible(boolean visible) {
        installButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        installVisible = visible;
    }

    /**
     * Passing true restores both buttons from their remembered flags. Passing false hides the gift
     * button, and also the install button when the page came from the membership page, without
     * changing the flags. For example, with installVisible true and fromSvipPage true, false hides
     * the install button, and a later true shows it again.
     */
    private void updateButtonsVisibility(boolean visible) {
        if (installButton == null || giftButton == null) {
            return;
        }
        if (visible) {
            setInstallButtonVisible(installVisible);
            setGiftButtonVisible(giftButtonVisible);
        } else {
            if (fromSvipPage) {
                installButton.setVisibility(View.GONE);
            } else {
                setInstallButtonVisible(installVisible);
            }
            giftButton.setVisibility(View.GONE);
        }
    }

    /**
     * The join tip follows visible directly, while the pay bar needs fromSvipPage as well. The
     * buy-now exposure is reported only when the pay bar is actually shown.
     */
    private void updateSvipButtons(boolean visible) {
        if (svipPayBottomView != null) {
            svipPayBottomView.setVisibility(visible && fromSvipPage ? View.VISIBLE : View.GONE);
        }
        if (svipJoinTip != null) {
            svipJoinTip.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (visible && fromSvipPage) {
            SvipEventReporter.reportGiftDetailClick("svip_singlegift_buynow_exposure", whereSource, null);
        }
    }

    /**
     * Expects 1-based day numbers in ascending order, since each value indexes the weekday array
     * at value minus 1; an empty array or one longer than seven throws.
     */
    private String formatWeekdays(int[] days) {
        if (days.length == 0) {
            throw new IllegalArgumentException("day range illegal");
        } else if (days.length > WEEKDAY) {
            throw new IllegalArgumentException("day range illegal");
        }
        StringBuilder builder = new StringBuilder();
        if (days.length == WEEKDAY) {
            builder.append(AppContext.getAppResources().getString(R.string.everyday));
        } else if (days.length == 1) {
            builder.append(AppContext.getAppResources().getStringArray(R.array.weekday)[days[0] - 1]);
        } else if (days.length > 1) {
            // A sorted run with no gaps spans exactly length minus 1. For example, {1,2,3,4,5}
            // gives 5 - 1 = 4, so it prints first day, the "to" string, last day. For {1,3,5}, 5 -
            // 1 = 4 is not 2, so the days are listed one by one.
            if (days[days.length - 1] - days[0] == days.length - 1) {
                builder.append(AppContext.getAppResources().getStringArray(R.array.weekday)[days[0] - 1]);
                builder.append(AppContext.getAppResources().getString(R.string.to));
                builder.append(AppContext.getAppResources().getStringArray(R.array.weekday)[days[days.length - 1] - 1]);
            } else {
                for (int i = 0; i < days.length; i++) {
                    builder.append(AppContext.getAppResources().getStringArray(R.array.weekday)[days[i] - 1]);
                    builder.append("\ufe51");
                }
                builder.deleteCharAt(builder.lastIndexOf("\ufe51"));
            }
        }
        return builder.toString();
    }

    /**
     * The server time is in seconds, so it is multiplied by 1000 to get the milliseconds that Date
     * expects; the pattern gives year-month-day in the device's default time zone.
     */
    private String formatDate(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date(time * 1000));
    }

    private void parseIntent() {
        Intent intent = getIntent();
        // With no intent, every field keeps its default and giftType stays 0, so initViews builds
        // no type-specific layout.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        // Deep links carry the values as query parameters. Integer.valueOf throws on a missing or
        // non-numeric value and the exception is caught, so any fields set before the failure keep
        // their values. For example, a valid id with a missing type sets detailId and leaves
        // giftType at 0.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri data = intent.getData();
            if (data != null) {
                try {
                    detailId = Integer.valueOf(data.getQueryParameter(ID));
                    giftType = Integer.valueOf(data.getQueryParameter(TYPE));
                    tokenId = data.getQueryParameter(TOKEN_ID);
                    packageName = data.getQueryParameter(PACKAGE_NAME);
                    AppLogger.infoFormatted("GIFT_URL", data.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // For in-app launches the type defaults to online and the id to 0. The location
            // exposure is reported only on this path, and pageHook is still null here because
            // showAppInfo runs later in initViews.
            giftType = intent.getIntExtra(TYPE, TYPE_ONLINE);
            detailId = intent.getIntExtra(ID, 0);

            Map<String, Object> eventBody = new HashMap<>();
            DataAccessManager.putWhereInfo(eventBody, "详情页", PLACE_NAME,
                    CommonRouteActivityUtils.orDefaultHook(pageHook).getSourcePath());
            eventBody.put(GIFT_ID, detailId);
            DataAccessManager.reportLocationExposure(eventBody);

            AppLogger.infoFormatted("GIFT_INTENT", String.valueOf(intent.getExtras()));
        }

        // These four extras are read for both launch paths; a deep link without them gets false,
        // null and 0.
        fromSvipPage = intent.getBooleanExtra("is_from_svip_page_route", false);
        whereSource = intent.getStringExtra("whereSource");
        isSvipGift = intent.getBooleanExtra("is_svip_gift", false);
        giftId = intent.getIntExtra(GIFT_ID, 0);
    }

    /**
     * May run after the online layout was built, when showMyExchangeDetail delivers a code. In
     * that case the wait layout and gift button are hidden, and couponSn and copyButton are
     * pointed at the exchange views.
     */
    private void showExchangeLayout() {
        if (waitLayout != null) {
            waitLayout.setVisibility(View.GONE);
            setGiftButtonVisible(false);
        }
        giftTimeLayout = (LinearLayout) findViewById(R.id.gift_time_layout);
        giftTimeLayout.setVisibility(View.GONE);
        exchangeLayout = (LinearLayout) findViewById(R.id.exchange_layout);
        exchangeLayout.setVisibility(View.VISIBLE);
        couponSn = (TextView) exchangeLayout.findViewById(R.id.exchange_coupon);
        copyButton = (TextView) exchangeLayout.findViewById(R.id.exchange_copy);
    }

    /**
     * giftButton is re-pointed at the button inside the pick-up layout, so later presenter and
     * visibility calls act on that button. The clue row shows the pick-up instructions.
     */
    private void showPickUpLayout() {
        if (waitLayout != null) {
            waitLayout.setVisibility(View.GONE);
        }
        giftTimeLayout = (LinearLayout) findViewById(R.id.gift_time_layout);
        giftTimeLayout.setVisibility(View.GONE);
        LinearLayout pickUpLayout = (LinearLayout) findViewById(R.id.pickup_layout);
        pickUpLayout.setVisibility(View.VISIBLE);
        couponSn = (TextView) pickUpLayout.findViewById(R.id.pickup_coupon);
        copyButton = (TextView) pickUpLayout.findViewById(R.id.pickup_copy);
        giftButton = (GiftButton) pickUpLayout.findViewById(R.id.pickup_gift_bt);
        giftClue.setText(R.string.pickup_instruction);
        giftClue.setVisibility(View.VISIBLE);

    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(this.getClass().getName());
        super.onStart();
        ActivityInfo.endStartTrace(this.getClass().getName());
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(this.getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    @Override
    public void onRestart() {
        ActivityInfo.onReStartTrace(this.getClass().getName());
        super.onRestart();
        ActivityInfo.endReStartTrace(this.getClass().getName());
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
        ActivityInfo.endPauseActivity(this.getClass().getName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }

    @Override
    public void onLoadSuccess() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onLoadError(String message) {
        emptyView.setState(EmptyViewLayout.STATE_ERROR);
        if (isSvipGift && giftType == TYPE_ONLINE) {
            reportEvent("svip_singlegift_request_fail");
        }
    }

    @Override
    public void loadingNoNet() {
        emptyView.setState(EmptyViewLayout.STATE_NO_NETWORK);
        if (isSvipGift && giftType == TYPE_ONLINE) {
            reportEvent("svip_singlegift_request_fail");
        }
    }

    @Override
    public void onDataLoading() {
        emptyView.setState(EmptyViewLayout.STATE_LOADING);
    }

    @Override
    public void showAppInfo(AppInfoBean bean) {
        if (bean != null) {
            appInfo = bean;

        }

        if (appInfo == null) {
            setInstallButtonVisible(false);
            return;
        }

        CollectApp collectApp = new CollectApp(appInfo);
        collectApp.setReportParams(appInfo.getReportParams());
        collectApp.putParam("pageType", "GiftDetail");
        collectApp.putParam("gameIsDetail", 1);
        collectApp.build();
        appInfo.setReportParams(collectApp.getResult().getReportParams());

        setInstallButtonVisible(true);

        InstallButtonPresenter installPresenter = new InstallButtonPresenter(collectApp.getResult());
        if (DeviceUtils.isShadowSupported()) {
            installShadow = findViewById(R.id.btn_install_shadow);
            installPresenter.setButtonListener(this);
        }
        installButton.setInstallPresenter(installPresenter);
        pageHook = CommonRouteActivityUtils.createHook(PAGE_NAME);
        installButton.setHook(pageHook);
    }

    @Override
    public void onButtonShadowUpdate(boolean visible) {
        if (installShadow != null && DeviceUtils.isShadowSupported()) {
            installShadow.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showGiftInfo(GiftBean data) {
        if (data == null) {
            return;
        }
        giftId = data.getGiftId();
        isSvipGift = data.isSvipGift();

        if (data.getWeekdays() != null) {
            // giftTime exists only in the online layout, so exchange and pick-up gifts never show
            // weekday text.
            if (giftTime != null) {
                StringBuilder builder = new StringBuilder();
                builder.append(formatWeekdays(data.getWeekdays()));
                if (!TextUtils.isEmpty(data.getTimeRange())) {
                    builder.append(data.getTimeRange());
                }
                giftTime.setText(builder.toString());
            }
        }

        if (!TextUtils.isEmpty(data.getContent())) {
            giftContent.setText(Html.fromHtml(data.getContent()));
        }
        if (!TextUtils.isEmpty(data.getInstruction())) {
            giftInstro.setText(Html.fromHtml(data.getInstruction()));
        }
        if (!TextUtils.isEmpty(data.getUsage())) {
            giftUsage.setText(Html.fromHtml(data.getUsage()));
        }
        giftName.setText(data.getName());
        // Without a status the remaining count shows as 0.
        int leftNumber = 0;
        if (data.getStatus() != null) {
            leftNumber = data.getStatus().getRestNumber();
        }
        restNumber.setText(CommonUtils.highlightText(this, getString(R.string.rest_number),
                String.valueOf(leftNumber), R.style.TextStyle_14sp_red_alpha100));
        // An end time of 0 or below shows the no-end-time text instead of a date.
        endTime.setText(AppContext.getAppResources().getString(R.string.end_time)
                + (data.getEndTime() > 0 ? formatDate(data.getEndTime()) : getString(R.string.no_end_time)));
        if (giftType == TYPE_ONLINE) {
            // The state is an index into GiftStatus.values(), checked against both bounds first.
            // Only TO_BE_CONTINUE hides the gift button and shows the wait time; a state of -1 or
            // one past the last value falls into the else branch, like any other status.
            if (data.getStatus() != null && data.getStatus().getState() >= 0
                    && data.getStatus().getState() < GiftStatus.values().length
                    && GiftStatus.TO_BE_CONTINUE.equals(GiftStatus.values()[data.getStatus().getState()])) {
                if (giftButton != null) {
                    setGiftButtonVisible(false);
                }
                int time = 0;
                if (data.getStatus() != null) {
                    time = data.getStatus().getWaitTime();
                }
                String waitTimeText = String.format(AppContext.getAppResources()
                        .getString(R.string.wait_time), CommonUtils.formatTimeText(time));
                waitText.setText(waitTimeText);
            } else {
                waitText.setVisibility(View.GONE);
                waitButton.setVisibility(View.GONE);
                waitTextLayout.setVisibility(View.GONE);
            }
            // The clue text is set but kept hidden; showMyExchangeDetail later shows it only if
            // the text came from this format.
            if (data.getEndTime() > 0) {
                String giftClueText = String.format(getString(R.string.gift_clue),
                        formatDate(data.getEndTime()));
                giftClue.setText(giftClueText);
            }
            giftClue.setVisibility(View.GONE);
            // The online gift button gets a presenter with a fresh hook, the place name and the
            // source tag.
            if (giftButton != null) {
                giftPresenter = new GiftHookPresenter(data, appInfo,
                        CommonRouteActivityUtils.createHook(PAGE_NAME), PLACE_NAME, whereSource);
                giftButton.setPresenter(giftPresenter);
            }
            // Membership gifts swap in the membership icon, so the icon load below is skipped.
            // getSvipData leads to one of the updateSvip* callbacks.
            if (isSvipGift) {
                svipGiftIcon.setVisibility(View.VISIBLE);
                giftIcon.setVisibility(View.GONE);
                if (presenter != null) {
                    presenter.getSvipData();
                }
            }
        } else {
            // For non-online gifts the coupon comes from the gift data itself.
            if (couponSn != null) {
                couponSn.setText(CommonUtils.highlightText(this,
                        getString(R.string.coupon_sn), data.getCoupon().getCouponSn(),
                        R.style.TextStyle_14sp_red_alpha100));
            }
            setCopyClickListener(data.getCoupon());
            // For exchange gifts giftButton is never assigned, so this branch covers pick-up gifts
            // and the other branches set or hide the clue for exchange gifts.
            if (giftButton != null) {
                giftPresenter = new GiftHookPresenter(data, appInfo, 1);
                giftButton.setPresenter(giftPresenter);
            } else if (data.getEndTime() > 0) {
                String giftClueText = String.format(getString(R.string.gift_clue),
                        formatDate(data.getEndTime()));
                giftClue.setText(giftClueText);
            } else {
                giftClue.setVisibility(View.GONE);
            }
        }
        // Loads the icon only when it is shown, which excludes membership gifts on the online
        // path.
        if (giftIcon != null && giftIcon.getVisibility() == View.VISIBLE) {
            NeoImageLoader.getInstance().displayImageWithOptions(data.getIconUrl(), giftIcon,
                    CommonUtils.getEmptyImageOptions());
        }

        // The data flag keeps the exposure to one report per GiftBean, even when showGiftInfo runs
        // again for the same object.
        if (isSvipGift && giftType == TYPE_ONLINE && !data.isExposureReported()) {
            SvipEventReporter.reportGiftDetailClick
                    ("svip_singlegift_exposure", whereSource, null);
            data.setExposureReported(true);
        }
    }

    /**
     * Opens the shared login dialog with the "look after login" prompt.
     */
    public void showLogin() {
        CommonUtils.showLoginDialog(this,
                AppContext.getAppResources().getString(R.string.look_after_login));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQ_CTA == requestCode) {
            if (resultCode == RESULT_OK) {
                presenter.getData();
            } else if (resultCode == RESULT_CANCELED) {
                finish();
            }
        }
    }

    @Override
    public void showMyExchangeDetail(GiftCouponBean bean) {
        restNumber.setText(CommonUtils.highlightText(this, getString(R.string.rest_number),
                String.valueOf(bean.getStatus().getRestNumber()), R.style.TextStyle_14sp_red_alpha100));
        showExchangeLayout();
        if (couponSn != null) {
            couponSn.setText(CommonUtils.highlightText(this, getString(R.string.coupon_sn),
                    bean.getCouponSn(), R.style.TextStyle_14sp_red_alpha100));
        }
        setCopyClickListener(bean);
        if (!TextUtils.isEmpty(giftClue.getText())
                && giftClue.getText().toString().contains(getString(R.string.gift_clue).split("%")[0])) {
            giftClue.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showMyPickUpDetail(GiftCouponBean bean) {
        showPickUpLayout();
        if (couponSn != null) {
            couponSn.setText(CommonUtils.highlightText(this, getString(R.string.coupon_sn),
                    bean.getCouponSn(), R.style.TextStyle_14sp_red_alpha100));
        }
        if (giftPresenter != null) {
            GiftBean data = giftPresenter.getGift();
            if (data != null) {
                data.setStatus(bean.getStatus());
            }
            giftPresenter.clear();
            GiftHookPresenter pickUpPresenter = new GiftHookPresenter(data, appInfo, 1);

            giftButton.setPresenter(pickUpPresenter);
        }
        setCopyClickListener(bean);
    }

    @Override
    public void updateSvipCardView(SvipCard svipCard) {
        if (svipPayBottomView != null) {
            if (svipCard == null) {
                svipPayBottomView.setVisibility(View.GONE);
                updateButtonsVisibility(true);
            } else {
                svipPayBottomView.setRealMount(svipCard.getMonthlyRealAmountText());
            }
        }
    }

    @Override
    public void updateSvipJoinedView() {
        updateSvipButtons(false);
        updateButtonsVisibility(true);
    }

    @Override
    public void updateSvipNotJoinView() {
        if (isSvipGift && giftType == TYPE_ONLINE) {
            if (svipPayBottomView != null) {
                svipPayBottomView.setPayBtnStr(getString(R.string.join_now));
            }

            updateSvipButtons(true);
            updateButtonsVisibility(false);
        }
    }

    @Override
    public void updateSvipOutOfDateView() {
        if (isSvipGift && giftType == TYPE_ONLINE) {
            if (svipPayBottomView != null) {
                svipPayBottomView.setPayBtnStr(getString(R.string.renew_now));
            }

            updateSvipButtons(true);
            updateButtonsVisibility(false);
        }
    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(this.getClass().getName());
    }
}
