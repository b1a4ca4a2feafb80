/*
 * Shows the user center screen (avatar, nickname, score, sign-in entry and a list of entries) and
 * is the view that UserCenterPresenter2 fills through the UserInfoView callbacks. onCreate builds
 * the layout and wires each entry's click, either to the activity's own onClick switch or to the
 * inner listener. It then fills the cached profile and score from preferences, creates the
 * presenter and asks it to initialise, retry signing and show the sign dialog. Most clicks, and an
 * ACTION_VIEW "feature" extra, are forwarded to presenter methods, while the sign entry decides
 * locally what to open. Lifecycle overrides bracket each superclass call with ActivityInfo trace
 * calls.
 */
package cn.dradaria.lorlavio.ui.usercenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dradaria.accountsdk.aidl.SystemAccountInfo;
import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.model.ScoreManager;
import cn.dradaria.lorlavio.view.ConfigManager;
import cn.dradaria.lorlavio.view.RoundImageView;
import cn.dradaria.lorlavio.view.ToastUtils;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.zte.quickgame.R;

import app.config2.InstanceProvider;
import app.config2.LoginInfo;
import app.config2.UserGradeInfo;

import app.usercenter.UserInfoView;

import app.sign.contract.DailySignView;

import app.sign.ui.DailySignFragment;

import app.util2.CommonUtils;
import app.util2.NeoImageLoader;
import app.util2.PrefUtils;

import app.svip2.SvipCard;
import app.svip2.SvipStatus;

import app.presenter2.UserCenterPresenter2;

/**
 * 我的页面，显示一些用户的相关信息
 */
@Instrumented
public class UserCenterActivity extends BaseFragmentActivity<DailySignView> implements UserInfoView {

    /**
     * Avatar view: the round effect is off while the default head drawable is shown and on while a
     * loaded avatar is shown.
     */
    private RoundImageView headView;

    private TextView userNameView;

    /**
     * Shows either the formatted stored score or a prompt to log in, depending on whether the
     * account is verified.
     */
    private TextView scoreView;

    /**
     * Sign entry whose text is set by showSignFlag; onClick compares that text with R.string.sign
     * to decide whether to report the daily sign.
     */
    private TextView signView;

    /**
     * Hidden or shown together with scoreView and signView according to the welfare flag.
     */
    private View scoreLayout;
    /**
     * The guess entry and its divider start hidden in initViews and are shown only when the
     * presenter calls onIsShowGuessYouLike(true).
     */
    private View guessView;
    private View guessLine;

    /**
     * Click handler shared by the avatar, nickname and score views; it forwards to
     * presenter.onSignActivityStop, so it may only fire after onCreate has assigned the presenter,
     * which holds because clicks arrive after onCreate returns.
     */
    @Instrumented
    private class UserCenterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, UserCenterActivity.class);
            presenter.onSignActivityStop(UserCenterActivity.this);
            MethodInfo.onClickEventEnd();
        }
    }

    /**
     * Looks up every view, sends the avatar, name and score clicks to UserCenterClickListener and
     * all other entries to this activity's onClick, then fills in cached data; it runs before the
     * presenter is created, so nothing here may call the presenter.
     */
    private void initViews() {
        headView = (RoundImageView) findViewById(R.id.head);
        userNameView = (TextView) findViewById(R.id.account_id);
        userNameView.setOnClickListener(new UserCenterClickListener());
        scoreView = (TextView) findViewById(R.id.account_score);
        scoreView.setOnClickListener(new UserCenterClickListener());
        headView.setOnClickListener(new UserCenterClickListener());
        // Starts from the default head with no rounding; loadUserInfo replaces it only when a
        // cached avatar or nickname exists.
        headView.setRoundEffect(false);
        headView.setImageResource(R.drawable.ns_default_head);
        signView = (TextView) findViewById(R.id.user_center_sign);
        signView.setOnClickListener(this);
        scoreLayout = findViewById(R.id.user_center_score_layout);
        findViewById(R.id.user_center_score_zone).setOnClickListener(this);
        findViewById(R.id.user_center_score_market).setOnClickListener(this);
        ((TextView) findViewById(R.id.user_center_compaign)).setOnClickListener(this);
        ((TextView) findViewById(R.id.user_center_coupon)).setOnClickListener(this);
        ((TextView) findViewById(R.id.user_center_gift)).setOnClickListener(this);
        ((TextView) findViewById(R.id.user_center_appoint)).setOnClickListener(this);
        ((TextView) findViewById(R.id.user_center_history)).setOnClickListener(this);
        ((TextView) findViewById(R.id.user_center_favorite)).setOnClickListener(this);
        guessView = findViewById(R.id.user_center_guess);
        guessLine = findViewById(R.id.user_center_guess_line);
        guessView.setOnClickListener(this);
        guessView.setVisibility(View.GONE);
        guessLine.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.user_center_setting)).setOnClickListener(this);
        // The settings button is looked up with a null check, so a layout without it still works;
        // only its icon is set here.
        ImageView imageView = (ImageView) findViewById(R.id.search_button);
        if (imageView != null) {
            imageView.setImageResource(R.drawable.ns_settings);
        }
        ((TextView) findViewById(R.id.user_center_feedback)).setOnClickListener(this);

        // init head and name and score
        loadUserInfo();
        // Uses only local preferences, so the score line shows something before the presenter
        // reports anything.
        updateScoreView();
    }

    /**
     * Fills the head and name from the login info kept in preferences; if both avatar and nickname
     * are empty, nothing changes and the default head set in initViews stays.
     */
    private void loadUserInfo() {
        LoginInfo info = AccountManager2.getInstance().loadUserInfoPref();
        if (!TextUtils.isEmpty(info.getAvatar()) || !TextUtils.isEmpty(info.getNickname())) {
            showUserHead(false, info.getAvatar());
            showUserName(info.getNickname());
        }
    }

    /**
     * The welfare flag shows or hides the score text, sign entry and score layout as one group.
     * When shown, a verified account gets the stored "score" preference formatted with
     * R.string.score_value, with both a missing and an empty value becoming "0"; an unverified
     * account gets the log-in prompt text instead.
     */
    private void updateScoreView() {
        boolean isWelfareShow = InstanceProvider.getInstance().isWelfareShow();
        if (isWelfareShow) {
            scoreView.setVisibility(View.VISIBLE);
            signView.setVisibility(View.VISIBLE);
            scoreLayout.setVisibility(View.VISIBLE);
            String score;
            if (AccountManager2.getInstance().isVerified()) {
                score = PrefUtils.getString(AppContext.getInstance(), "score", "0");
                if (TextUtils.isEmpty(score)) {
                    score = "0";
                }
                score = getString(R.string.score_value, score);
            } else {
                score = AppContext.getAppResources().getString(R.string.log_to_get_scores);
            }
            showScore(score);
        } else {
            scoreView.setVisibility(View.GONE);
            signView.setVisibility(View.GONE);
            scoreLayout.setVisibility(View.GONE);
        }
    }



    /**
     * Presenter callback that toggles the guess entry and its divider together.
     */
    @Override
    public void onIsShowGuessYouLike(boolean isShow) {
        guessLine.setVisibility(isShow ? View.VISIBLE : View.GONE);
        guessView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gui_activity_user_center);
        setTitleResource(R.string.gui_user_center);
        initViews();
        // The presenter is created after initViews, so the click handlers that use it are wired
        // first but cannot fire until onCreate returns.
        presenter = new UserCenterPresenter2(this);
        presenter.init();
        presenter.onSignRetry();
        presenter.showSignDialog();

        // An ACTION_VIEW intent with extras can name a "feature"; each known value calls the same
        // presenter method as tapping the matching coupon, gift or appoint entry, and an unknown
        // or missing value does nothing.
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getExtras() != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
                String feature = intent.getExtras().getString("feature", "");
                switch (feature) {
                    case "my_coupons":
                        // 打开我的优惠券
                        if (presenter != null) {
                            presenter.onSignContextAttach(this);
                        }
                        break;
                    case "my_gifts":
                        // 打开我的礼包
                        if (presenter != null) {
                            presenter.onSignContextSave(this);
                        }
                        break;
                    case "my_appoints":
                        // 打开我的预约
                        if (presenter != null) {
                            presenter.onSignContextPause(this);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    /**
     * Every result is passed to the presenter first; a result for request code 30 also shows the
     * sign dialog again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.handleSignActivityResult(this, requestCode, resultCode, data);
        if (requestCode == 30) {
            presenter.showSignDialog();
        }
    }



    public void onGetSwitchStatus() {
    }

    @Override
    public void onStartLoading() {

    }

    @Override
    public void showUserName(String name) {
        userNameView.setText(name);
    }

    @Override
    public void showScore(String score) {
        scoreView.setText(score);
    }

    /**
     * Turns rounding on, then falls back to the unrounded default head when the path is empty or
     * contains "noavatar". Otherwise, isBlur selects the loader's simple display options; false
     * selects the tag-checked load with the default head as placeholder.
     */
    @Override
    public void showUserHead(boolean isBlur, String headPath) {
        if (headView == null) {
            return;
        }
        headView.setRoundEffect(true);
        if (TextUtils.isEmpty(headPath) || headPath.contains("noavatar")) {
            headView.setRoundEffect(false);
            headView.setImageResource(R.drawable.ns_default_head);
            return;
        }
        if (isBlur) {
            NeoImageLoader.getInstance().displayImageWithOptions(headPath, headView,
                    com.nostra13.universalimageloader.core.DisplayImageOptions.createSimple());
        } else {
            NeoImageLoader.getInstance().displayImageWithTagCheck(headPath, headView,
                    CommonUtils.getImageOptions(R.drawable.ns_default_head), false);
        }

    }

    /**
     * A null bitmap shows the default head with rounding off; a non-null bitmap is shown rounded.
     */
    @Override
    public void showUserHead(Bitmap avatar) {
        if (headView == null) {
            return;
        }
        if (avatar == null) {
            headView.setRoundEffect(false);
            headView.setImageResource(R.drawable.ns_default_head);
        } else {
            headView.setRoundEffect(true);
            headView.setImageBitmap(avatar);
        }

    }

    @Override
    public void modifyUserHeadFail(String msg) {
        ToastUtils.showMessage(msg, Toast.LENGTH_LONG);
    }

    @Override
    public void onAccountDetailShow() {

    }

    /**
     * Central handler for every entry wired with setOnClickListener(this); the settings button and
     * the search_button_layout id both go to presenter.onSignContextDestroy.
     */
    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, this);
        switch(v.getId()) {
            case R.id.re_back:
                finish();
                break;
            case R.id.search_button_layout:
                presenter.onSignContextDestroy(this);
                break;
            case R.id.user_center_sign:
                // When ConfigManager.useSignActivity is set, the sign activity opens without any
                // account or network check.
                if (ConfigManager.useSignActivity) {
                    SignActivity.showSignActivity(this);
                } else {
                    // Otherwise signing needs a verified account and then a network: an unverified
                    // user gets a login prompt and an offline user gets a toast.
                    if (AccountManager2.getInstance().isVerified()) {
                        if (CommonUtils.isNetworkAvailable(this)) {
                            boolean isShowSign = true;
                            CharSequence sign = signView.getText();
                            // If the sign label still reads R.string.sign, the fragment is opened
                            // with isShowSign false and a "request_sign" score is submitted; any
                            // other label opens it with true and submits nothing.
                            if (sign.equals(AppContext.getAppResources().getString(R.string.sign))) {
                                isShowSign = false;

                                // 上报每日签到
                                ScoreManager.INSTANCE.submitScore("request_sign", null);
                            }
                            DailySignFragment.showDailySign(getSupportFragmentManager(), isShowSign);
                        } else {
                            ToastUtils.showMessageRes(R.string.load_no_net, Toast.LENGTH_LONG);
                        }
                    } else {
                        // 提示登录后签到
                        CommonUtils.promptLogin(this, AppContext.getAppResources().getString(R.string.sign_after_login));
                    }
                }
                break;
            case R.id.user_center_history:
                presenter.onSignContextStop(this);
                break;
            case R.id.user_center_favorite:
                presenter.onSignContextDetach(this);
                break;
            case R.id.user_center_score_zone:
                presenter.onSignActivityDestroy(this);
                break;
            case R.id.user_center_score_market:
                presenter.startScoreMarket(this);
                break;
            case R.id.user_center_coupon:
                presenter.onSignContextAttach(this);
                break;
            case R.id.user_center_gift:
                presenter.onSignContextSave(this);
                break;
            case R.id.user_center_appoint:
                presenter.onSignContextPause(this);
                break;
            case R.id.user_center_guess:
                presenter.onSignContextResume(this);
                break;
            case R.id.user_center_feedback:
                presenter.onSignActivityCreate(this);
                break;
            case R.id.user_center_setting:
                presenter.onSignContextDestroy(this);
                break;
            default:
                break;
        }
        MethodInfo.onClickEventEnd();
    }





    /**
     * The text set here is what the sign branch of onClick compares with R.string.sign.
     */
    @Override
    public void showSignFlag(String content) {
        signView.setText(content);
    }

    public void onAccountInfoUpdate(SystemAccountInfo info) {

    }

    /**
     * No-op: this screen ignores the red dot, SVIP and VIP callbacks below.
     */
    @Override
    public void showMyWelfareRedDot(boolean show) {

    }

    @Override
    public void updateSvipView(SvipStatus svipStatus) {

    }

    @Override
    public void updateSvipCardView(SvipCard cardInfo) {

    }

    @Override
    public void showRenewDialog(SvipStatus status) {

    }

    @Override
    public void showVipStatus(UserGradeInfo gradeInfo) {

    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(this.getClass().getName());
    }

    /**
     * Unlike the other lifecycle overrides, this one reports to ActivityInfo only after the
     * superclass call.
     */
    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(this.getClass().getName());
        super.onStart();
        ActivityInfo.endStartTrace(this.getClass().getName());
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
    public void onResume() {
        ActivityInfo.resumeActivity(this.getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(this.getClass().getName());

    }

}
