/*
 * Runs the sign-in screen. onCreate builds a SignPresenter with the optional Hook extra, binds the
 * views in initView, then asks the presenter for data. The data comes back through the
 * SignTaskView callbacks, which fill in the score, the sign count, the coupon tip, the reward-day
 * row and the sign button. SignInDateAdapter draws that row from the same SignTaskData the tip is
 * built from. Clicks either go to the presenter (sign, reminder), open other screens, or fetch the
 * month's sign record and show it in SignMonthFragment.
 */
package cn.dradaria.lorlavio.ui.usercenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import reward.ExtraReward;
import signdata.SignTaskData;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.Statistics;
import cn.dradaria.lorlavio.WebViewActivity;
import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.data.Hook;
import app.account.AccountManager;
import cn.dradaria.lorlavio.utils.AppException;
import app.util2.DeviceUtils;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.NubiaSwitch;
import cn.dradaria.lorlavio.view.ToastUtil;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.zte.quickgame.R;

import app.config3.UrlConfig;

import app.usercenter.SignTaskView;

import helper.CommonHelper;
import helper.LogHelper;
import helper.ViewHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.request.ApiClient;
import network.RequestCallback;

import app.presenter2.SignPresenter;

/**
 * Sign-in screen. It shows the running sign count, a horizontal row of reward days, the user's
 * score and a reminder switch. SignPresenter loads the data and delivers it through the SignTaskView
 * callbacks below.
 */
@Instrumented
public class SignActivity extends BaseFragmentActivity<SignPresenter> implements SignTaskView {
    private TextView signToMonthText;
    private TextView signMonthText;
    private TextView leftDaysText;
    private Button signInButton;
    private RelativeLayout reminderLayout;
    private EmptyViewLayout emptyView;
    private NubiaSwitch reminderSwitch;
    private RecyclerView signDayRecyclerView;
    private SignInDateAdapter signInDateAdapter;
    private Hook hook;
    private View pointsTodayLayout;
    private TextView scoreText;
    private TextView downloadPointsText;
    private TextView integralMallText;
    private TextView integralGameListText;
    private TextView signDaysText;
    /**
     * Holds the HTML form of the last coupon tip built by showLeftDaysTip; it stays empty until a
     * later day with coupons is found.
     */
    private String leftDaysTip = "";

    /**
     * Both this listener and the reminder-row click in onClick end in presenter.setSignReminder,
     * so the stored setting follows whichever of the two the user touches.
     */
    private NubiaSwitch.OnChangedListener switchChangedListener = new NubiaSwitch.OnChangedListener() {
        @Override
        public void onChanged(NubiaSwitch viewGroup, boolean newState) {
            switch (viewGroup.getId()) {
                case R.id.check_in_reminder_switch:
                    //设置是否需要签到提醒
                    setCheckInReminderNotice(newState);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Same call as the empty view's retry and the delayed refresh after a successful sign.
     */
    private void loadData() {
        presenter.getData();
    }

    private void setStatusBarTransparent() {
        //状态栏白色字体
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // FLAG_TRANSLUCENT_STATUS has to be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                // added for setStatusBarColor to take effect.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }
    }
    /**
     * Must run after the presenter is created, because it reads presenter.isSignReminderOn().
     */
    private void initView() {
        setTitleResource(R.string.check_and_win_points);
        pointsTodayLayout = findViewById(R.id.rl_points_available_today);
        // In compact mode the points-available-today row is hidden, and the sign button text is
        // made smaller further down.
        if(DeviceUtils.isCompactMode()){
            pointsTodayLayout.setVisibility(View.GONE);
        }
        // searchButtonLayout is inherited from the base activity. Here it becomes the rules
        // button: its icon is swapped to icon_rule, and its click opens the rule page in onClick.
        searchButtonLayout = (RelativeLayout) findViewById(R.id.search_button_layout);
        searchButtonLayout.setVisibility(View.VISIBLE);
        searchButtonLayout.setOnClickListener(this);

        ((ImageView) findViewById(R.id.search_button)).setImageResource(R.drawable.icon_rule);
        scoreText = (TextView) findViewById(R.id.integral_tv);
        downloadPointsText = (TextView) findViewById(R.id.download_points_tv);
        integralMallText = (TextView) findViewById(R.id.integral_mall_tv);
        integralGameListText = (TextView) findViewById(R.id.integral_gamelist_tv);
        signDaysText = (TextView) findViewById(R.id.sign_days_tv);
        signInButton = (Button) findViewById(R.id.sign_in_btn);

        if(DeviceUtils.isCompactMode()){
            int textSize = getResources().getDimensionPixelSize(R.dimen.ns_15_sp);
            // getDimensionPixelSize returns pixels, so the size is applied with COMPLEX_UNIT_PX
            // rather than as sp, which would scale it a second time.
            signInButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        }
        reminderLayout = (RelativeLayout) findViewById(R.id.check_in_reminder_layout);
        emptyView = (EmptyViewLayout) findViewById(R.id.empty);
        reminderSwitch = (NubiaSwitch) findViewById(R.id.check_in_reminder_switch);
        signDayRecyclerView = (RecyclerView) findViewById(R.id.sign_day_rcv);
        signToMonthText = (TextView) findViewById(R.id.sign_to_month);
        signMonthText = (TextView) findViewById(R.id.sign_month);
        leftDaysText = (TextView) findViewById(R.id.sign_left_days_get_score);

        downloadPointsText.setOnClickListener(this);
        integralMallText.setOnClickListener(this);
        integralGameListText.setOnClickListener(this);
        signInButton.setOnClickListener(this);
        signToMonthText.setOnClickListener(this);
        findViewById(R.id.tv_received_bonus).setOnClickListener(this);
        reminderLayout.setOnClickListener(this);
        reminderSwitch.setOnChangedListener(switchChangedListener);
        // The first position of the switch comes from the stored reminder setting held by the
        // presenter.
        reminderSwitch.setChecked(presenter.isSignReminderOn());//设置switch初始状态

        // Retry reloads through the presenter. The loading and error states of emptyView are set
        // by the callbacks further down.
        emptyView.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, SignActivity.class);
                presenter.getData();
                MethodInfo.onClickEventEnd();
            }
        });
        signInDateAdapter = new SignInDateAdapter(this);

        // A horizontal layout manager makes the reward days scroll sideways, one item per day.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        signDayRecyclerView.setLayoutManager(layoutManager);
        signDayRecyclerView.setAdapter(signInDateAdapter);     //设置适配器
        // Shows 0 until setContinuousSignDay delivers the real count.
        signDaysText.setText(String.format(getString(R.string.cumulative_days_of_check_in), 0));

        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so 1 is added; January (0) shows as year/1.
        signMonthText.setText(calendar.get(Calendar.YEAR) + "/" + (calendar.get(Calendar.MONTH) + 1));
        // These four entries start hidden, so their onClick cases only run if something later
        // makes them visible.
        ViewHelper.setVisible(integralGameListText,false);
        ViewHelper.setVisible(integralMallText,false);
        ViewHelper.setVisible(findViewById(R.id.tv_received_bonus) ,false);
        ViewHelper.setVisible(findViewById(R.id.sign_to_month) ,false);
    }

    /**
     * Opens the screen without a Hook, so onCreate reads a null hook.
     */
    public static void showSignActivity(Context context) {
        Intent intent = new Intent(context, SignActivity.class);
        context.startActivity(intent);
    }

    /**
     * v must not be null, because v.getSource() is read for the report. The Hook travels as the
     * "hook" parcelable extra that onCreate reads back. The report (place, source, user id) is
     * sent after the activity start is requested.
     */
    public static void showSignActivity(Context context,Hook v){
        Intent intent = new Intent(context, SignActivity.class);
        intent.putExtra("hook",v);
        context.startActivity(intent);
        // 埋点
        Map<String,Object> maps =new HashMap <>();
        maps.put("wherePlace" ,"签到页");
        maps.put("whereSource" , v.getSource());
        maps.put("uId" , AccountManager.getInstance().getUserId());
        Statistics.reportEvent(maps);

    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(this.getClass().getName());
    }

    @Override
    public void onClick(View v) {
        // onClickEventEnter is paired with onClickEventEnd at the end. The early return in the
        // sign_to_month case calls End itself so the pair stays matched.
        MethodInfo.onClickEventEnter(v, this);
        Intent intent;
        switch (v.getId()) {
            case R.id.re_back:
                finish();
                break;
            case R.id.sign_in_btn:
                presenter.requestSign();
                break;
            case R.id.download_points_tv:
                intent = new Intent(this, ScoreZoneActivity.class);
                // Both score screens open with request code 30. The game-list entry opens
                // ScoreZoneActivity without asking for a result.
                startActivityForResult(intent,30);
                break;
            case R.id.check_in_reminder_layout:
                //点击提醒所在布局时，处理是否显示签到提示
                boolean check = !reminderSwitch.isChecked();
                presenter.setSignReminder(check);
                reminderSwitch.setChecked(check);
                break;
            case R.id.integral_mall_tv:
                intent = new Intent(this, ScoreMarketActivity.class);
                startActivityForResult(intent,30);
                break;
            case R.id.integral_gamelist_tv:
                intent = new Intent(this, ScoreZoneActivity.class);
                startActivity(intent);
                break;
            case R.id.sign_to_month:
                // Checked before login, so an offline user gets the no-network toast rather than
                // the login dialog.
                if (!CommonHelper.isNetworkConnected(this)) {
                    ToastUtil.showById(R.string.load_no_net, 1);
                    MethodInfo.onClickEventEnd();
                    return;
                }

                if (AccountManager.getInstance().isLoggedIn()) {
                    ApiClient.getInstance().requestSignRecord("getSignRecord", new RequestCallback() {
                        @Override
                        public void onError(AppException e, String message) {
                            LogHelper.info(tag, "GET_SIGN_RECORD，error：" + e.toString());
                            ToastUtil.showText("获取不到签到表，请稍后再试", Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onSuccess(Object results, String message) {
                            // Only a String[] result counts as a sign record. Anything else, null
                            // included, gets the same toast as a request error.
                            if (results instanceof String[]) {
                                String[] data = (String[]) results;
                                LogHelper.info(tag, "GET_SIGN_RECORD，size：" + data.length);
                                // leftDaysText is passed as plain text: toString on the
                                // Html.fromHtml result keeps the words but drops the font colours.
                                // The fragment renders it as HTML again.
                                SignMonthFragment.showFragment(getSupportFragmentManager(), leftDaysText.getText().toString(), data);
                            } else {
                                LogHelper.info(tag, "GET_SIGN_RECORD，size= 0");
                                ToastUtil.showText("获取不到签到表，请稍后再试", Toast.LENGTH_SHORT);
                            }
                        }
                    });
                } else {
                    // Logged-out users get the login dialog instead of the record request.
                    CommonHelper.showLoginDialog(this, AppContext.getAppResources().getString(R.string.sign_after_login));
                }
                break;
            case R.id.tv_received_bonus:
                if (AccountManager.getInstance().isLoggedIn()) {
                    intent = new Intent(this, MyCouponActivity.class);
                    startActivity(intent);
                } else {
                    CommonHelper.showLoginDialog(this, AppContext.getAppResources().getString(R.string.look_after_login));
                }
                break;
            case R.id.search_button_layout:
                // Opens the sign-rule URL from UrlConfig in WebViewActivity with the active_rule
                // title, then reports the visit with this screen as its source.
                intent = new Intent();
                intent.setClass(this , WebViewActivity.class);
                intent.putExtra("webview_title" , getString(R.string.active_rule));
                intent.putExtra("webview_load_url" , UrlConfig.getSignRuleUrl());

                startActivity(intent);
                // 埋点 签到规则页
                Map<String,Object> wMap =new HashMap<>();
                wMap.put("wherePlace" ,"签到规则页");
                wMap.put("whereSource" ,"签到页");
                Statistics.reportEvent(wMap);
                break;
            default:
                break;
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in_new);

        // getParcelableExtra returns null when the screen was opened through the one-argument
        // showSignActivity.
        hook = (Hook) getIntent().getParcelableExtra("hook");//从其它页面跳入该页面时记录

        // Order matters here. The presenter must exist before initView reads its reminder state,
        // and the views must be bound before loadData so the callbacks find them.
        presenter = new SignPresenter(this, getApplicationContext(), hook);
        presenter.init();
        setStatusBarTransparent();
        initView();
        loadData();
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    @Override
    public void onDataLoading() {

        // The empty view covers the content: the loading state while loading, the error state with an error text on
        // failure. Its retry listener calls getData again.
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setState(EmptyViewLayout.STATE_LOADING);
    }

    @Override
    public void onLoadError(String msg) {
        emptyView.setVisibility(View.VISIBLE);
        // The msg argument is not shown; this method always uses the load_failed text.
        emptyView.setErrorText(R.string.load_failed);
        emptyView.setState(EmptyViewLayout.STATE_ERROR);
    }

    @Override
    public void onLoadSuccess() {
        // Hiding emptyView uncovers the content, while the data itself arrives through the setters
        // below.
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        // Each lifecycle override wraps the platform call between a start and an end tracing call
        // named after the class. onStop only reports after super.
        ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
        ActivityInfo.endPauseActivity(this.getClass().getName());
    }

    @Override
    public void onRestart() {
        ActivityInfo.onReStartTrace(this.getClass().getName());
        super.onRestart();
        ActivityInfo.endReStartTrace(this.getClass().getName());
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(this.getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(this.getClass().getName());
        super.onStart();
        ActivityInfo.endStartTrace(this.getClass().getName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }

    public void setCheckInReminderNotice(boolean check) {
        // Called from the switch listener; the reminder row calls the presenter directly instead.
        presenter.setSignReminder(check);
    }

    @Override
    public void setContinuousSignDay(int totalDays) {
        // Negative counts are clamped to 0, so -1 shows as 0 days.
        signDaysText.setText(String.format(getString(R.string.cumulative_days_of_check_in), totalDays < 0 ? 0 : totalDays));
    }

    @Override
    public void setUserSignTask(SignTaskData userSignBalance) {
        // The tip and the row are built from the same data. notifyDataSetChanged is required
        // because setData only swaps references.
        showLeftDaysTip(userSignBalance);
        signInDateAdapter.setData(userSignBalance);
        signInDateAdapter.notifyDataSetChanged();

    }

    private void showLeftDaysTip(SignTaskData user) {
        List<ExtraReward> signDate;
        signDate = user.getSignRecords();
        // a is the number of days already signed, which is also the index of the first unsigned
        // day in getSignRecords.
        int a = user.getContinuousDays();
        // Scans forward from the first unsigned day to the first day with coupons. Example: a = 3,
        // and coupons first appear at index 6 with 2 coupons; the tip then reads 6 - 3 + 1 = 4
        // more days for 2 coupons. If no later day has coupons, leftDaysText and leftDaysTip keep
        // their earlier values.
        for (int i = a; i < signDate.size(); i++) {
            if (signDate.get(i).getCoupons().size() != 0) {
                String text = "再签到<font color=\"#ffec54\">" + (i - a + 1) + "</font>天可获得<font color=\"#ffec54\">"
                        + signDate.get(i).getCoupons().size() + "</font>张代金券";
                leftDaysTip = text;
                leftDaysText.setText(Html.fromHtml(text));
                break;
            }
        }
    }

    @Override
    public void showScore(String score) {
        // Null or empty scores are ignored, which leaves the previous value on screen.
        if (!TextUtils.isEmpty(score)) {
            scoreText.setText(score);
        }
    }

    @Override
    public void showSignFlag(boolean hasSigned) {
        // Once signed, the button is disabled and labelled has_signed. Otherwise it stays enabled
        // with the sign label.
        signInButton.setEnabled(!hasSigned);
        signInButton.setText(getString(hasSigned ? R.string.has_signed : R.string.sign));
    }

    @Override
    public void signSuccess(String tips) {
        ToastUtil.showText(tips, Toast.LENGTH_LONG);
        if (scoreText != null) {
            // After 3000 ms the whole screen reloads through presenter.getData, so the score,
            // count and row reflect the new sign. Posting on scoreText runs the reload on the UI
            // thread, and no reload is scheduled if the views were never bound.
            scoreText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.getData();
                }
            }, 3000);
        }
    }
}
