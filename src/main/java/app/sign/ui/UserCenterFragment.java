/*
 * Builds the user-center screen and keeps it in step with a UserCenterPresenter2.
 * onCreateContentView inflates the layout and binds every view, filling them from cached login,
 * score and VIP data. Only then does it create the presenter, which calls back through the
 * UserInfoView methods to update the avatar, nickname, score, sign button, VIP grade and SVIP
 * cards. onClick routes taps by view id, mostly to presenter calls that take the host activity.
 * Two flags carry state across the lifecycle: stopped (set in onStop) and accountDetailShown (set
 * by a presenter callback) both trigger extra presenter work in onResume.
 */
package app.sign.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.AppStatistics;
import cn.dradaria.lorlavio.EventTracker;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.ui.usercenter.SignActivity;
import cn.dradaria.lorlavio.view.RoundImageView;
import cn.dradaria.lorlavio.view.ToastUtils;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zte.quickgame.R;

import app.config2.GameConfigManager;
import app.config2.InstanceProvider;
import app.config2.LoginInfo;
import app.config2.UserGradeInfo;
import app.config2.UserPointInfo;
import app.config3.UrlConfig;
import app.svip2.SvipCard;
import app.svip2.SvipStatus;
import app.svip.dialog.SvipRenewDialogFragment;
import app.sign.contract.DailySignView;
import app.presenter2.UserCenterPresenter2;
import app.usercenter.UserInfoView;
import app.util2.AccountUtils;
import app.util2.AppLogger;
import app.util2.AppUpdateManager;
import app.util2.CommonUtils;
import app.util2.DarkModeUtils;
import app.util2.DeviceUtils;
import app.util2.DevicesUtil;
import app.util2.NeoImageLoader;
import app.util2.PrefUtils;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;

import cn.dradaria.lorlavio.base.BaseFragment;

import java.util.HashMap;
import java.util.List;

/**
 * Fragment that acts as the presenter's view; the presenter field is cast to DailySignView for
 * most calls and to UserCenterPresenter2 for the SVIP refresh.
 */
@Instrumented
public class UserCenterFragment extends BaseFragment<DailySignView> implements UserInfoView, View.OnClickListener {
    private TextView accountId;
    private TextView accountScore;
    /**
     * Set by onAccountDetailShow and cleared in the next onResume, so onSignSuccess runs once for
     * each time it is set.
     */
    private boolean accountDetailShown = false;
    private View guessView;
    private RoundImageView headImage;
    private LinearLayout scoreLayout;
    private TextView signText;
    /**
     * True from onStop until the following onResume, so onResume can tell a return to the screen
     * apart from the first resume after creation.
     */
    private boolean stopped = false;
    private ImageView welfareRedDot;
    private TextView realNameAuthView;
    private ImageView vipGradeIcon;
    private TextView vipStatusText;
    private ImageView svipLabel;
    private TextView seeDetailsView;
    private ViewGroup superVipJoinLayout;
    private TextView svipCouponValue;
    private Button joinNowButton;
    private ViewGroup superVipRenewLayout;
    private TextView expiredMark;
    private TextView expiredDate;
    private TextView svipSavedValue;
    private TextView couponAvailable;
    private Button renewButton;

    /**
     * Shared by the avatar, nickname and score views; each of the three gets its own instance, and
     * every tap forwards the host activity to the presenter's onSignActivityStop.
     */
    @Instrumented
    private class AccountClickListener implements View.OnClickListener {
        private AccountClickListener() {
        }

        @Override
        public void onClick(View view) {
            MethodInfo.onClickEventEnter(view, UserCenterFragment.class);
            ((DailySignView) UserCenterFragment.this.presenter).onSignActivityStop(UserCenterFragment.this.getActivity());
            MethodInfo.onClickEventEnd();
        }
    }

    /**
     * Treats the point of the last entry in the point list as the highest grade. For example, a
     * list whose last entry has point 10 gives 10. A null info, a null or empty list, or a null
     * last entry all give 0.
     */
    private int getMaxGrade(UserGradeInfo userGradeInfo) {
        if (userGradeInfo == null) {
            return 0;
        }
        List<UserPointInfo> pointList = userGradeInfo.getPointList();
        if (pointList == null || pointList.isEmpty()) {
            return 0;
        }
        // The list is fetched again here, but the index comes from the size of the list checked
        // above.
        UserPointInfo userPointInfo = (UserPointInfo) userGradeInfo.getPointList().get(pointList.size() - 1);
        if (userPointInfo == null) {
            return 0;
        }
        return userPointInfo.getPoint();
    }

    /**
     * Binds the SVIP card widgets; the see-details link, both card containers and both buttons
     * send taps to onClick.
     */
    private void initSvipViews(View view) {
        this.svipLabel = (ImageView) view.findViewById(R.id.iv_svip_label);
        this.seeDetailsView = (TextView) view.findViewById(R.id.see_details);
        this.seeDetailsView.setOnClickListener(this);
        this.superVipJoinLayout = (ViewGroup) view.findViewById(R.id.layout_super_vip_join);
        this.superVipJoinLayout.setOnClickListener(this);
        this.svipCouponValue = (TextView) view.findViewById(R.id.svip_coupon_value);
        TextView couponTitle = (TextView) view.findViewById(R.id.svip_coupon_title);
        TextView couponDescription = (TextView) view.findViewById(R.id.svip_coupon_des);
        this.joinNowButton = (Button) view.findViewById(R.id.join_now);
        this.joinNowButton.setOnClickListener(this);
        this.superVipRenewLayout = (ViewGroup) view.findViewById(R.id.layout_super_vip_renew);
        this.superVipRenewLayout.setOnClickListener(this);
        this.expiredMark = (TextView) view.findViewById(R.id.expired_mark_tv);
        this.expiredDate = (TextView) view.findViewById(R.id.tv_expired_date);
        this.svipSavedValue = (TextView) view.findViewById(R.id.tv_svip_saved_value);
        this.couponAvailable = (TextView) view.findViewById(R.id.tv_svip_coupon_available);
        this.renewButton = (Button) view.findViewById(R.id.btn_renew);
        this.renewButton.setOnClickListener(this);
    }

    /**
     * Binds the main views and their click handlers, then fills them from local data. The order
     * matters because loadUserInfo, updateScoreView, updateRealNameView and updateVipGradeText all
     * write to fields that must already be assigned.
     */
    private void initViews(View view) {
        this.headImage = (RoundImageView) view.findViewById(R.id.head);
        this.accountId = (TextView) view.findViewById(R.id.account_id);
        this.accountId.setOnClickListener(new AccountClickListener());
        this.accountScore = (TextView) view.findViewById(R.id.account_score);
        this.accountScore.setOnClickListener(new AccountClickListener());
        this.headImage.setOnClickListener(new AccountClickListener());
        // Rounding of the avatar follows the device setting until a user bitmap or URL arrives.
        if (DeviceUtils.isRoundHeadEnabled()) {
            this.headImage.setRoundEffect(true);
        } else {
            this.headImage.setRoundEffect(false);
        }
        // Default avatar stays in place if loadUserInfo finds nothing cached.
        this.headImage.setImageResource(R.drawable.ns_default_head);
        this.signText = (TextView) view.findViewById(R.id.user_center_sign);
        this.signText.setOnClickListener(this);
        DarkModeUtils.applyDarkMode(this.signText, false);
        this.welfareRedDot = (ImageView) view.findViewById(R.id.welfare_reddot);
        // The menu entries below all share this fragment's onClick and are told apart by id.
        this.scoreLayout = (LinearLayout) view.findViewById(R.id.user_center_score_layout);
        ((TextView) view.findViewById(R.id.user_center_score_zone)).setOnClickListener(this);
        ((FrameLayout) view.findViewById(R.id.user_center_welfare)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.user_center_score_market)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.user_center_compaign)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.user_center_coupon)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.user_center_gift)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.user_center_appoint)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.user_center_history)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.user_center_favorite)).setOnClickListener(this);
        this.guessView = view.findViewById(R.id.user_center_guess);
        this.guessView.setOnClickListener(this);
        // The view stays hidden regardless of the flag passed to onIsShowGuessYouLike.
        this.guessView.setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.user_center_setting)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.user_center_feedback)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.user_center_check_new_version)).setOnClickListener(this);
        this.realNameAuthView = (TextView) view.findViewById(R.id.user_center_real_name_authentication);
        this.realNameAuthView.setOnClickListener(this);
        // Must run after realNameAuthView is assigned; otherwise updateRealNameView skips
        // silently.
        updateRealNameView();
        ((FrameLayout) view.findViewById(R.id.ryt_vip_container)).setOnClickListener(this);
        this.vipStatusText = (TextView) view.findViewById(R.id.tv_vip_status);
        this.vipGradeIcon = (ImageView) view.findViewById(R.id.iv_vip_grade);
        // These run before the presenter exists, so they use only cached preferences and device
        // settings.
        loadUserInfo();
        updateScoreView();
        initSvipViews(view);
        // With null info the VIP text shows either the not-logged-in or the invalid-grade message,
        // and the grade icon is hidden.
        updateVipGradeText(null);
    }

    /**
     * Reads the cached login info and fills the avatar and nickname only if at least one of the
     * avatar URL, nickname or stored avatar bitmap is present. Avatar type 1 shows the stored
     * bitmap; any other type loads the avatar URL as a remote image.
     */
    private void loadUserInfo() {
        LoginInfo loadUserInfoPref = AccountManager2.getInstance().loadUserInfoPref();
        if (!TextUtils.isEmpty(loadUserInfoPref.getAvatar()) || !TextUtils.isEmpty(loadUserInfoPref.getNickname()) || loadUserInfoPref.getOriginalAvatarImage() != null) {
            if (AccountUtils.getAvatarType() == 1) {
                showUserHead(loadUserInfoPref.getOriginalAvatarImage());
            } else {
                showUserHead(false, loadUserInfoPref.getAvatar());
            }
            showUserName(loadUserInfoPref.getNickname());
        }
    }

    /**
     * When scoring is enabled, the score text, sign button and score layout are shown. A verified
     * user gets the stored "score" preference formatted through score_value, and showScore then
     * adds the points label. For example, a stored "120" becomes score_value("120") after the
     * label and colon. Unverified users see the login prompt instead. When scoring is disabled,
     * all three views are hidden.
     */
    private void updateScoreView() {
        if (InstanceProvider.getInstance().isScoreEnabled()) {
            this.accountScore.setVisibility(View.VISIBLE);
            this.signText.setVisibility(View.VISIBLE);
            this.scoreLayout.setVisibility(View.VISIBLE);
            String scoreValueString = "";
            if (AccountManager2.getInstance().isVerified()) {
                // The default "0" covers only a missing key; an empty stored value is turned into
                // "0" on the next line.
                scoreValueString = PrefUtils.getString(AppContext.getContext(), "score", "0");
                scoreValueString = getString(R.string.score_value, TextUtils.isEmpty(scoreValueString) ? "0" : scoreValueString);
            } else {
                scoreValueString = AppContext.getAppResources().getString(R.string.log_to_get_scores);
            }
            showScore(scoreValueString);
            return;
        }
        this.accountScore.setVisibility(View.GONE);
        this.signText.setVisibility(View.GONE);
        this.scoreLayout.setVisibility(View.GONE);
    }

    public static UserCenterFragment newInstance() {
        return new UserCenterFragment();
    }

    /**
     * Local fallback for the grade icon, used when the remote grade image fails. The grade is
     * 1-based: grade 1 maps to index 0 (icon_vip_grade_1) and grade 18 maps to index 17. Grade 0
     * gives -1 and grade 19 gives 18, so both hide the icon. Null info leaves the icon unchanged.
     */
    private void showVipGradeIcon(UserGradeInfo userGradeInfo) {
        if (userGradeInfo == null) {
            return;
        }
        int[] iArr = new int[]{R.drawable.icon_vip_grade_1, R.drawable.icon_vip_grade_2, R.drawable.icon_vip_grade_3, R.drawable.icon_vip_grade_4, R.drawable.icon_vip_grade_5, R.drawable.icon_vip_grade_6, R.drawable.icon_vip_grade_7, R.drawable.icon_vip_grade_8, R.drawable.icon_vip_grade_9, R.drawable.icon_vip_grade_10, R.drawable.icon_vip_grade_11, R.drawable.icon_vip_grade_12, R.drawable.icon_vip_grade_13, R.drawable.icon_vip_grade_14, R.drawable.icon_vip_grade_15, R.drawable.icon_vip_grade_16, R.drawable.icon_vip_grade_17, R.drawable.icon_vip_grade_18};
        int userGrade = userGradeInfo.getUserGrade() - 1;
        if (userGrade < 0 || userGrade >= 18) {
            this.vipGradeIcon.setVisibility(View.INVISIBLE);
            return;
        }
        this.vipGradeIcon.setImageResource(iArr[userGrade]);
        this.vipGradeIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the SVIP logo only when the status has a non-empty icon starting with "http";
     * otherwise svipLabel keeps whatever it showed before. A cancelled load is only logged. Any
     * exception thrown while starting the load is caught and logged, so the caller carries on with
     * the card update.
     */
    private void showSvipLogo(SvipStatus svipStatus, final boolean fallbackToFlag) {
        if (svipStatus != null && svipStatus.getLogoIcon() != null && !TextUtils.isEmpty(svipStatus.getLogoIcon()) && svipStatus.getLogoIcon().startsWith("http")) {
            try {
                ImageLoader.getInstance().displayImage(svipStatus.getLogoIcon(), this.svipLabel, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason imageLoadFailure) {
                        super.onLoadingFailed(imageUri, view, imageLoadFailure);
                        AppLogger.errorFormatted(UserCenterFragment.this.TAG, "svip icon load failed");
                        // fallbackToFlag selects the failure fallback: true shows the bundled SVIP
                        // flag, false hides the label.
                        if (fallbackToFlag) {
                            UserCenterFragment.this.svipLabel.setImageDrawable(UserCenterFragment.this.getResources().getDrawable(R.drawable.svip_flag));
                            return;
                        }
                        UserCenterFragment.this.svipLabel.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        super.onLoadingComplete(imageUri, view, bitmap);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        super.onLoadingCancelled(imageUri, view);
                        AppLogger.errorFormatted(UserCenterFragment.this.TAG, "svip icon load canceled");
                    }
                });
            } catch (Exception e) {
                AppLogger.errorFormatted(this.TAG, "showSvipVipLogo error " + e.getMessage());
            }
        }
    }

    /**
     * Shows or hides the real-name entry according to GameConfigManager; does nothing if the view
     * has not been bound.
     */
    private void updateRealNameView() {
        if (this.realNameAuthView != null) {
            if (GameConfigManager.getInstance2().isRealNameAccessible()) {
                AppLogger.infoFormatted(TAG, "show real name view");
                this.realNameAuthView.setVisibility(View.VISIBLE);
                return;
            }
            AppLogger.infoFormatted(TAG, "hide real name view");
            this.realNameAuthView.setVisibility(View.GONE);
        }
    }

    /**
     * Branches are checked in order. Take maxGrade 10: grade 10 gives the max-grade tip with 10;
     * grade 0 gives the grade-0 text; grade 4 gives the normal tip with 5, the next grade; grade
     * 12 or a negative grade gives the invalid text. When the point list is empty, maxGrade is 0,
     * so grade 0 matches the first branch and shows the max-grade tip with 0.
     */
    private void updateVipGradeText(UserGradeInfo userGradeInfo) {
        String statusText;
        int statusTextRes = R.string.vip_content_vip_grade_invalid;
        if (userGradeInfo != null) {
            int userGrade = userGradeInfo.getUserGrade();
            int maxGrade = getMaxGrade(userGradeInfo);
            AppLogger.infoFormatted(this.TAG, "currentGrade=" + userGrade + ", maxGrade=" + maxGrade);
            if (userGrade == maxGrade) {
                statusText = String.format(getString(R.string.vip_content_max_grade_tip), Integer.valueOf(maxGrade));
            } else if (userGrade == 0) {
                statusTextRes = R.string.vip_content_vip_grade_0;
                statusText = getString(R.string.vip_content_vip_grade_0);
            } else if (userGrade <= 0 || userGrade >= maxGrade) {
                statusText = getString(R.string.vip_content_vip_grade_invalid);
            } else {
                statusText = String.format(getString(R.string.vip_content_normal_grade_tip), Integer.valueOf(userGrade + 1));
            }
            this.vipStatusText.setText(statusText);
            // The grade name is passed to the image loader as an image URI.
            final String gradeName = userGradeInfo.getGradeName();
            if (!TextUtils.isEmpty(gradeName)) {
                // On success the icon is shown. On failure or cancel, showVipGradeIcon picks a
                // bundled icon from the numeric grade instead.
                ImageLoader.getInstance().displayImage(gradeName, this.vipGradeIcon, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason imageLoadFailure) {
                        super.onLoadingFailed(imageUri, view, imageLoadFailure);
                        AppLogger.infoFormatted(UserCenterFragment.this.TAG, "vip icon load failed");
                        UserCenterFragment.this.showVipGradeIcon(userGradeInfo);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        super.onLoadingComplete(imageUri, view, bitmap);
                        UserCenterFragment.this.vipGradeIcon.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        super.onLoadingCancelled(imageUri, view);
                        AppLogger.infoFormatted(UserCenterFragment.this.TAG, "vip icon load canceled");
                        UserCenterFragment.this.showVipGradeIcon(userGradeInfo);
                    }
                });
                // Returning here keeps the icon from being hidden at the end while the load is
                // still running.
                return;
            }
        } else {
            // With no grade info, a verified user gets the invalid-grade text and an unverified
            // user gets the not-logged-in text.
            TextView textView;
            if (AccountManager2.getInstance().isVerified()) {
                textView = this.vipStatusText;
            } else {
                textView = this.vipStatusText;
                statusTextRes = R.string.vip_content_not_login;
            }
            textView.setText(getString(statusTextRes));
        }
        // Reached when the info is null or has an empty grade name, so no icon is shown.
        this.vipGradeIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * The network check comes first: without a connection only a long toast appears. With a
     * connection, a verified user opens SignActivity tagged with this page's hook, and anyone else
     * gets the login dialog with the sign-after-login message.
     */
    public void signIn() {
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            if (AccountManager2.getInstance().isVerified()) {
                SignActivity.showSignActivity(getActivity(), getHook());
            } else {
                CommonUtils.showLoginDialog(getActivity(), AppContext.getAppResources().getString(R.string.sign_after_login));
            }
            return;
        }
        ToastUtils.showResText(R.string.load_no_net, Toast.LENGTH_LONG);
    }

    /**
     * Shows the presenter's failure message as a long toast.
     */
    @Override
    public void modifyUserHeadFail(String msg) {
        ToastUtils.showText(msg, Toast.LENGTH_LONG);
    }

    /**
     * Only records the event; the presenter is notified from onResume.
     */
    @Override
    public void onAccountDetailShow() {
        this.accountDetailShown = true;
    }

    /**
     * Forwards every result to the presenter once it exists, which happens only after
     * onCreateContentView. Request code 30 also calls showSignDialog after the result has been
     * handled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.presenter != null) {
            ((DailySignView) this.presenter).handleSignActivityResult(getActivity(), requestCode, resultCode, data);
            if (requestCode == 30) {
                ((DailySignView) this.presenter).showSignDialog();
            }
        }
    }

    /**
     * Dispatches taps by view id. Most cases pass the host activity to a presenter method. Welfare
     * also hides its red dot at once. The SVIP containers and see-details link call setSignState
     * with false, while the join and renew buttons call it with true, and each group logs its own
     * event.
     */
    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, UserCenterFragment.class);
        switch (view.getId()) {
            case R.id.user_center_appoint:
                ((DailySignView) this.presenter).onSignContextPause(getActivity());
                break;
            case R.id.user_center_check_new_version:
                // The flag is set on the shared manager before attachActivity, so it is already in
                // effect when the check starts; a statistics map with a fixed page label is
                // reported afterwards.
                AppUpdateManager.getInstance().toastEnabled = true;
                AppUpdateManager.getInstance().attachActivity(getActivity(), true);
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("where", "我的页_检测新版本");
                AppStatistics.report(hashMap);
                break;
            case R.id.user_center_coupon:
                ((DailySignView) this.presenter).onSignContextAttach(getActivity());
                break;
            case R.id.user_center_favorite:
                ((DailySignView) this.presenter).onSignContextDetach(getActivity());
                break;
            case R.id.user_center_feedback:
                ((DailySignView) this.presenter).onSignActivityCreate(getActivity());
                break;
            case R.id.user_center_gift:
                ((DailySignView) this.presenter).onSignContextSave(getActivity());
                break;
            case R.id.user_center_guess:
                ((DailySignView) this.presenter).onSignContextResume(getActivity());
                break;
            case R.id.user_center_history:
                ((DailySignView) this.presenter).onSignContextStop(getActivity());
                break;
            case R.id.user_center_real_name_authentication:
                ((DailySignView) this.presenter).onShareAppRequest(getActivity(), UrlConfig.getCertificationUrl());
                break;
            case R.id.user_center_score_market:
                ((DailySignView) this.presenter).startScoreMarket(getActivity());
                break;
            case R.id.user_center_score_zone:
                ((DailySignView) this.presenter).onSignActivityDestroy(getActivity());
                break;
            case R.id.user_center_setting:
                ((DailySignView) this.presenter).onSignContextDestroy(getActivity());
                break;
            case R.id.user_center_sign:
                signIn();
                break;
            case R.id.user_center_welfare:
                ((DailySignView) this.presenter).onSignContextStart(getActivity());
                this.welfareRedDot.setVisibility(View.GONE);
                break;
            case R.id.ryt_vip_container:
                ((DailySignView) this.presenter).onSignAppInstall(getActivity(), UrlConfig.getVipPageUrl());
                break;
            case R.id.layout_super_vip_join:
            case R.id.see_details:
            case R.id.layout_super_vip_renew:
                ((DailySignView) this.presenter).setSignState(getActivity(), false);
                EventTracker.trackEvent("my_svipcard_click", null);
                break;
            case R.id.join_now:
            case R.id.btn_renew:
                ((DailySignView) this.presenter).setSignState(getActivity(), true);
                EventTracker.trackEvent("my_svipcard_buynow_click", null);
                break;
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    public void onIsShowGuessYouLike(boolean show) {
        this.guessView.setVisibility(View.GONE);
    }

    /**
     * Consumes accountDetailShown first, then refreshes SVIP data only if onStop ran since the
     * last resume; the first resume after creation finds stopped false and skips the refresh.
     * stopped is cleared every time.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppLogger.infoFormatted(this.TAG, "onResume" + this.stopped);
        if (this.accountDetailShown) {
            this.accountDetailShown = false;
            ((DailySignView) this.presenter).onSignSuccess();
        }
        // The presenter null-check guards only the refresh; the onSignSuccess call above relies on
        // the flag being set solely through the presenter's callback.
        if (this.presenter != null && this.stopped) {
            ((UserCenterPresenter2) this.presenter).refreshSvipData(false);
        }
        this.stopped = false;
    }

    @Override
    public void onStartLoading() {
    }

    /**
     * Marks the fragment as stopped so the next onResume refreshes SVIP data.
     */
    @Override
    public void onStop() {
        super.onStop();
        AppLogger.infoFormatted(this.TAG, "onStop");
        this.stopped = true;
    }

    /**
     * Hiding uses INVISIBLE, which keeps the dot's space in the layout; the welfare click path
     * uses GONE.
     */
    @Override
    public void showMyWelfareRedDot(boolean show) {
        if (show) {
            this.welfareRedDot.setVisibility(View.VISIBLE);
        } else {
            this.welfareRedDot.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Passes the status's over date and level to the renew dialog through the host activity's
     * support fragment manager, so the fragment must be attached.
     */
    @Override
    public void showRenewDialog(SvipStatus svipStatus) {
        SvipRenewDialogFragment.showRenewDialog(getActivity().getSupportFragmentManager(), svipStatus.getOverDate(), svipStatus.getLevel());
    }

    /**
     * Null or empty input clears the text. Otherwise the points label, a full-width colon and the
     * score are joined, so "120" shows as the label, then "：120".
     */
    @Override
    public void showScore(String score) {
        if (score == null || score.isEmpty()) {
            this.accountScore.setText("");
            return;
        }
        this.accountScore.setText(getString(R.string.points_available) + "：" + score);
    }

    /**
     * The text is set first, and then the style is chosen by checking whether the sign string ends
     * with signFlag. A flag equal to the sign string, or any suffix of it (including an empty
     * flag), gets the unsigned style: sign background, sign colour and a left icon. Any other flag
     * gets the signed style: white text and no icon.
     */
    @Override
    public void showSignFlag(String signFlag) {
        this.signText.setText(signFlag);
        if (AppContext.getAppResources().getString(R.string.sign).endsWith(signFlag)) {
            this.signText.setBackgroundResource(R.drawable.bg_sign);
            this.signText.setTextColor(AppContext.getResColor(R.color.sign_text_color));
            Drawable drawable = AppContext.getAppResources().getDrawable(R.drawable.ic_sign_in);
            // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
            // set here from its minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            this.signText.setCompoundDrawablePadding((int) AppContext.getAppResources().getDimension(R.dimen.ns_4_dp));
            this.signText.setCompoundDrawables(drawable, null, null, null);
            return;
        }
        this.signText.setBackgroundResource(R.drawable.bg_signed);
        this.signText.setTextColor(Color.WHITE);
        this.signText.setCompoundDrawables(null, null, null, null);
    }

    /**
     * A non-null bitmap is always drawn round. A null bitmap falls back to the default head, with
     * rounding taken from the device setting.
     */
    @Override
    public void showUserHead(Bitmap bitmap) {
        boolean round = true;
        if (bitmap != null) {
            this.headImage.setRoundEffect(true);
            this.headImage.setImageBitmap(bitmap);
            return;
        }
        RoundImageView roundImageView = this.headImage;
        if (!DeviceUtils.isRoundHeadEnabled()) {
            round = false;
        }
        roundImageView.setRoundEffect(round);
        this.headImage.setImageResource(R.drawable.ns_default_head);
    }

    /**
     * Rounding is turned on first; only the default-head branch may turn it off again. An empty
     * URL, or one containing "noavatar", shows the default head. Otherwise NeoImageLoader loads
     * the URL with tag checking: local files use simple options, and remote URLs use options built
     * from the default head drawable.
     */
    @Override
    public void showUserHead(boolean localFile, String headUrl) {
        this.headImage.setRoundEffect(true);
        if (TextUtils.isEmpty(headUrl) || headUrl.contains("noavatar")) {
            if (DeviceUtils.isRoundHeadEnabled()) {
                this.headImage.setRoundEffect(true);
            } else {
                this.headImage.setRoundEffect(false);
            }
            this.headImage.setImageResource(R.drawable.ns_default_head);
        } else if (localFile) {
            NeoImageLoader.getInstance().displayImageWithTagCheck(headUrl, this.headImage, DisplayImageOptions.createSimple(), false);
        } else {
            NeoImageLoader.getInstance().displayImageWithTagCheck(headUrl, this.headImage, CommonUtils.createImageOptions(R.drawable.ns_default_head), false);
        }
    }

    @Override
    public void showUserName(String nickName) {
        this.accountId.setText(nickName);
    }

    /**
     * Goes through the same path used for the cached grade state at startup.
     */
    @Override
    public void showVipStatus(UserGradeInfo userGradeInfo) {
        updateVipGradeText(userGradeInfo);
    }

    /**
     * Any non-null inflater passes the instanceof check, so the instrumented inflate is used.
     * initViews must finish before the presenter is created, because the presenter's init,
     * onSignRetry and showSignDialog run next, in that order, and can call back into the bound
     * views.
     */
    @Override
    public View onCreateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate;
        if (layoutInflater instanceof LayoutInflater) {
            inflate = XMLParseInstrumentation.inflate(layoutInflater, R.layout.gui_activity_user_center, viewGroup, false);
        } else {
            inflate = layoutInflater.inflate(R.layout.gui_activity_user_center, viewGroup, false);
        }
        initViews(inflate);
        this.presenter = new UserCenterPresenter2(this);
        ((DailySignView) this.presenter).init();
        ((DailySignView) this.presenter).onSignRetry();
        ((DailySignView) this.presenter).showSignDialog();
        return inflate;
    }

    /**
     * Hides the SVIP label and both cards first, then shows the join card only for a non-null card
     * when DevicesUtil.isVtEnabled is true. The voucher discount is cast to int, which truncates,
     * so 9.9 shows as "9". The exposure event is sent even when the card is null.
     */
    @Override
    public void updateSvipCardView(SvipCard svipCard) {

        AppLogger.infoFormatted(TAG, "updateSvipCardView " + svipCard);
        svipLabel.setVisibility(View.GONE);
        superVipJoinLayout.setVisibility(View.GONE);
        superVipRenewLayout.setVisibility(View.GONE);
        if (svipCard != null) {
            if (!DevicesUtil.isVtEnabled()) {
                superVipJoinLayout.setVisibility(View.GONE);
            } else {
                superVipJoinLayout.setVisibility(View.VISIBLE);
            }
            svipCouponValue.setText(String.valueOf((int) svipCard.getVoucherDiscount()));
        }
        EventTracker.trackEvent("my_svipcard_exposure", null);
    }

    /**
     * Shows the label, hides the join card and shows the renew card only when
     * DevicesUtil.isVtEnabled is true. svipStatus is dereferenced without a check, so it must not
     * be null. All three states fill the end date, total discount, remaining coupon value and
     * renew text, with the amounts truncated to int.
     */
    @Override
    public void updateSvipView(SvipStatus svipStatus) {
        AppLogger.infoFormatted(TAG, "updateSvipView " + svipStatus);
        svipLabel.setVisibility(View.VISIBLE);

        superVipJoinLayout.setVisibility(View.GONE);
        if (!DevicesUtil.isVtEnabled()) {
            superVipRenewLayout.setVisibility(View.GONE);
        } else {
            superVipRenewLayout.setVisibility(View.VISIBLE);
        }

        // Expired is checked before renewable, so a status that is both takes this branch: the
        // label is hidden and no logo is loaded.
        if (svipStatus.isExpiredState()) {
            superVipRenewLayout.setBackground(AppContext.getContext().getDrawable(R.drawable.svip_bg_expired));
            expiredMark.setVisibility(View.VISIBLE);
            expiredMark.setText(getString(R.string.svip_expired));
            expiredDate.setText(getString(R.string.svip_expired_date, svipStatus.getEndDate()));
            svipSavedValue.setText(String.valueOf((int) svipStatus.getTotalDiscount()));
            couponAvailable.setText(getString(R.string.coupons_available_this_month, String.valueOf((int) svipStatus.getRemainingCouponValue())));
            renewButton.setText(getString(R.string.renew_now));
            svipLabel.setVisibility(View.GONE);
        } else if (svipStatus.isRenewable()) {
            superVipRenewLayout.setBackground(AppContext.getContext().getDrawable(R.drawable.svip_bg_expired));
            expiredMark.setVisibility(View.VISIBLE);
            expiredMark.setText(getString(R.string.svip_expired_soon));
            expiredDate.setText(getString(R.string.svip_expired_date, svipStatus.getEndDate()));
            svipSavedValue.setText(String.valueOf((int) svipStatus.getTotalDiscount()));
            couponAvailable.setText(getString(R.string.coupons_available_this_month, String.valueOf((int) svipStatus.getRemainingCouponValue())));
            renewButton.setText(getString(R.string.renew_now));
            showSvipLogo(svipStatus, true);
        } else {
            superVipRenewLayout.setBackground(AppContext.getContext().getDrawable(R.drawable.svip_bg));
            expiredMark.setVisibility(View.GONE);
            expiredDate.setText(getString(R.string.svip_expired_date, svipStatus.getEndDate()));
            svipSavedValue.setText(String.valueOf((int) svipStatus.getTotalDiscount()));
            couponAvailable.setText(getString(R.string.coupons_available_this_month, String.valueOf((int) svipStatus.getRemainingCouponValue())));
            renewButton.setText(getString(R.string.renew_now));
            showSvipLogo(svipStatus, false);
        }
        EventTracker.trackEvent("my_svipcard_exposure", null);
    }

    /**
     * Returns a new Hook with a fixed page label on each call; signIn passes it to SignActivity.
     */
    @Override
    public Hook getHook() {
        return new Hook("我的页");
    }
}
