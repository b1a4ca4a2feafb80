/*
 * Shows the user center screen as a passive view driven by UserCenterPresenterImpl: buildView
 * inflates a brand-specific layout, binds every widget in initViews, then creates the presenter
 * and calls init, attach and loadData in that order. The presenter pushes results back through the
 * show and update methods (avatar, name, score, sign state, VIP grade, super VIP card), while
 * click handling forwards navigation to the presenter with the hosting activity. The
 * account-detail and stopped flags, set in onAccountDetailShow and onStop, are read in onResume to
 * decide whether to reload or refresh. A configuration change discards the presenter and rebuilds
 * the whole view tree inside the existing root.
 */
package cn.dradaria.lorlavio.ui.usercenter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.Analytics;
import cn.dradaria.lorlavio.EventReporter;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.ui.BaseLazyFragment;
import cn.dradaria.lorlavio.ui.svip.SvipRenewDialogFragment;
import app.util2.DeviceUtils;
import cn.dradaria.lorlavio.view.RoundImageView;
import cn.dradaria.lorlavio.view.ToastUtils;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.obderel.oui.coachmark.OCoachmarkView;
import com.obderel.oui.titlebar.OFloatingTitleBar;
import com.zte.quickgame.R;

import viewcontract.UserCenterView;

import presenterimpl.UserCenterPresenterImpl;

import java.util.HashMap;
import java.util.List;

import k2.AccountUtil;
import util.ThemeUtils;
import common.UpdateManager;
import app.util2.CommonUtils;
import k2.ViewUtils2;
import common.ImageLoader;
import util.BrandUtils;
import app.device.Logger;
import app.util2.PrefsUtils;

import bean.VipStatus;
import bean.VipGrade;
import app.config2.LoginInfo;
import app.config2.AppConfig;
import bean.RealNameManager;

import contract.UserCenterContract;

import svip.SvipInfo;
import app.svip2.SvipCard;

import api.ApiUrls;


/**
 * @Description 用户中心
 */
@Instrumented
public class UserCenterFragment extends BaseLazyFragment<UserCenterContract> implements UserCenterView,
        View.OnClickListener {
    private RoundImageView headView;
    private TextView userNameView;
    private TextView scoreView;
    private TextView signView;
    private LinearLayout scoreLayout;
    private OCoachmarkView guideCoachmarkView;
    private View guideSignView;
    private View guessYouLikeView;
    private ImageView welfareRedDotView;
    /**
     * Set by onAccountDetailShow and consumed once in onResume, where it triggers
     * presenter.reloadData and is reset to false.
     */
    private boolean accountDetailShown = false;

    private TextView realNameView;
    private TextView vipStatusView;
    private ImageView vipGradeIconView;

    private ImageView svipLabelView;
    private TextView seeDetailsView;
    private ViewGroup superVipJoinLayout;
    private TextView svipCouponValueView;
    private Button joinNowButton;
    private ViewGroup superVipRenewLayout;
    private TextView expiredMarkView;
    private TextView expiredDateView;
    private TextView svipSavedValueView;
    private TextView couponAvailableView;
    private Button renewButton;

    private OFloatingTitleBar titleBar;

    /**
     * True between onStop and the next onResume, so refreshOnResume runs only when the fragment
     * comes back from a stopped state, not on its first resume.
     */
    private boolean wasStopped = false;

    public static UserCenterFragment newInstance() {
        return new UserCenterFragment();
    }

    @Override
    public Hook getHook() {
        // Returns a fresh Hook labelled with this page's name; onSignClick passes it to
        // SignActivity as the caller's identity.
        return new Hook("我的页");
    }

    @Override
    public View buildView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The default layout is swapped for the _bd variant when BrandUtils.isBd() holds, and
        // several later branches (sign styling, default head, sign guide) check the same flag.
        int resId = R.layout.gui_activity_user_center;
        if (BrandUtils.isBd()){
            resId = R.layout.gui_activity_user_center_bd;
        }

        View rootView;
        if (!(inflater instanceof LayoutInflater)) {
            rootView = inflater.inflate(resId, container, false);
        } else {
            rootView = XMLParseInstrumentation.inflate(inflater, resId, container, false);
        }

        // Views are bound before the presenter is created, so if the presenter calls back into the
        // show or update methods during init or loadData, the fields they touch are already set.
        initViews(rootView);

        // Each call creates a new presenter and replaces the field, which is why
        // onConfigurationChanged calls presenter.clear() on the old one before rebuilding.
        presenter = new UserCenterPresenterImpl(this);
        presenter.init();
        presenter.attach();
        presenter.loadData();

        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // The existing root is kept and only its children are replaced, so the container the
            // fragment was attached with stays the same; setRootView then records the new tree.
            // Any exception here is logged and the old views remain.
            ViewGroup rootView = (ViewGroup) getRootView();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            presenter.clear();
            View newView = buildView(inflater, null, null);
            rootView.removeAllViews();
            rootView.addView(newView);
            setRootView(newView);
        } catch (Exception e) {
            Logger.error(tag, Log.getStackTraceString(e));
        }
    }

    @Override
    public void showUserHead(Bitmap bitmap) {
        // A null bitmap falls back to the brand's default head, using the theme's round setting; a
        // real bitmap is always drawn round.
        if (bitmap == null) {
            headView.setRoundEffect(ThemeUtils.isRoundHead() ? true : false);
            headView.setImageResource(defaultHeadResId());
        } else {
            headView.setRoundEffect(true);
            headView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void showUserHead(boolean hasIcon, String icon) {
        headView.setRoundEffect(true);
        // An empty URL or one containing "noavatar" is treated as having no avatar and shows the
        // local default. Otherwise hasIcon picks plain display options, and false uses head
        // options built around the default head resource.
        if (!TextUtils.isEmpty(icon) && !icon.contains("noavatar")) {
            if (hasIcon) {
                ImageLoader.getInstance().displayImage(icon, headView, DisplayImageOptions.createSimple(), false);
            } else {
                ImageLoader.getInstance().displayImage(icon, headView, CommonUtils.getHeadImageOptions(defaultHeadResId()), false);
            }
        } else {
            headView.setRoundEffect(ThemeUtils.isRoundHead() ? true : false);
            headView.setImageResource(defaultHeadResId());
        }
    }

    @Override
    public void showUserName(String nickName) {
        String name = nickName;
        // An empty or null nickname is replaced by the "no nickname set" string so the name field
        // is never blank.
        if (TextUtils.isEmpty(nickName)) {
            name = getString(R.string.no_nickname_set);
        }
        userNameView.setText(name);
    }

    @Override
    public void showScore(String score) {
        // Non-empty text is prefixed with the points label and a full-width colon; refreshScore
        // passes an already formatted score_value string here, so that string follows the label.
        if (score == null || score.isEmpty()) {
            scoreView.setText("");
        } else {
            scoreView.setText(getString(R.string.points_available) + "：" + score);
        }
    }

    @Override
    public void showSignFlag(String sign) {
        signView.setText(sign);
        // 只有 bd 不用修改签到样式
        if (AppContext.getAppResources().getString(R.string.sign).endsWith(sign)) {
            if (!BrandUtils.isBd()) {
                signView.setBackgroundResource(R.drawable.bg_sign);
                signView.setTextColor(AppContext.getAppColor(R.color.sign_text_color));
                Drawable drawable = AppContext.getAppResources().getDrawable(R.drawable.ic_sign_in);
                // Bounds must be set explicitly because setCompoundDrawables, unlike the
                // intrinsic-bounds variant, draws with the drawable's current bounds.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                signView.setCompoundDrawablePadding((int) AppContext.getAppResources().getDimension(R.dimen.ns_4_dp));
                signView.setCompoundDrawables(drawable, null, null, null);
            }
        } else {
            if (!BrandUtils.isBd()) {
                signView.setBackgroundResource(R.drawable.bg_signed);
                signView.setTextColor(Color.WHITE);
                signView.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    @Override
    public void showMyWelfareRedDot(boolean show) {
        // INVISIBLE keeps the dot's space in the layout, while a welfare click in onClick hides it
        // with GONE.
        welfareRedDotView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void showRenewDialog(SvipInfo svipInfo) {
        // svipInfo must be non-null and the fragment must be attached to an activity, since both
        // are dereferenced directly.
        SvipRenewDialogFragment.showDialog(getActivity().getSupportFragmentManager(), svipInfo.getRenewDesc(),
                svipInfo.getRenewAmount());
    }

    public void onSignClick() {
        // The network check runs first and stops with a long toast, so the login dialog only
        // appears when the device is online.
        if (!CommonUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.show(R.string.load_no_net, Toast.LENGTH_LONG);
            return;
        }
        if (AccountManager2.getInstance().isLogin()) {
            SignActivity.showSignActivity(getActivity(), getHook());
        } else {
            String loginHint = AppContext.getAppResources().getString(R.string.sign_after_login);
            CommonUtils.showLoginDialog(getActivity(), loginHint);
        }
    }

    @Override
    public void onAccountDetailShow() {
        accountDetailShown = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter handles every result first; for request code 30 the page data is then
        // loaded again.
        if (presenter != null) {
            presenter.handleActivityResult(getActivity(), requestCode, resultCode, data);
            if (requestCode == 30) {
                presenter.loadData();
            }
        }
    }

    @Override
    public void modifyUserHeadFail(String msg) {
        ToastUtils.showText(msg, Toast.LENGTH_LONG);
    }

    private int defaultHeadResId() {
        // Shared by both showUserHead overloads and initViews so that the same fallback image is
        // used for the current brand.
        return BrandUtils.isBd() ? R.drawable.ns_user_default_head_bd : R.drawable.ns_default_head;
    }

    private void initViews(View rootView) {
        headView = (RoundImageView) rootView.findViewById(R.id.head);
        userNameView = (TextView) rootView.findViewById(R.id.account_id);
        // The name, score and head views share LoginClickListener, so tapping any of them opens
        // the account center.
        userNameView.setOnClickListener(new LoginClickListener());
        scoreView = (TextView) rootView.findViewById(R.id.account_score);
        scoreView.setOnClickListener(new LoginClickListener());
        headView.setOnClickListener(new LoginClickListener());
        // The initial head follows the theme's round setting; showUserHead may later force
        // rounding when a real avatar is shown.
        if (ThemeUtils.isRoundHead()) {
            headView.setRoundEffect(true);
        } else {
            headView.setRoundEffect(false);
        }
        headView.setImageResource(defaultHeadResId());
        signView = (TextView) rootView.findViewById(R.id.user_center_sign);
        signView.setOnClickListener(this);
        ViewUtils2.applyPressEffect(signView, false);

        guideSignView = rootView.findViewById(R.id.guide_sign_bd);
        // Both fields refer to the same view id: guideSignView is used for visibility and press
        // effect, guideCoachmarkView for its action button. The guide only exists in layouts that
        // contain it, hence the null check.
        guideCoachmarkView = (OCoachmarkView) rootView.findViewById(R.id.guide_sign_bd);
        if (guideSignView != null) {
            ViewUtils2.applyPressEffect(guideSignView, false);
            // Pressing the guide's action behaves like the sign button in onClick: it clears the
            // first-run flag (only when scores are enabled), hides the guide and starts the sign
            // flow.
            guideCoachmarkView.setOnActionClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, UserCenterFragment.class);
                    Context context = v.getContext();
                    if (AppConfig.getInstance().isScoreEnabled()) {
                        PrefsUtils.putBoolean(context, "is_first_run_uesrcenter", false);
                    }

                    guideSignView.setVisibility(View.GONE);

                    onSignClick();
                    MethodInfo.onClickEventEnd();
                }
            });
            // The preference defaults to true, so the guide is shown on the Bd brand until the
            // flag is cleared, provided scores are enabled and the brand does not hide the sign
            // guide; visibility is only changed on the Bd brand.
            if (PrefsUtils.getBoolean(AppContext.getContext(), "is_first_run_uesrcenter", true)
                    && AppConfig.getInstance().isScoreEnabled() && !BrandUtils.isSignGuideHidden()) {
                if (BrandUtils.isBd()) {
                    if (guideSignView != null) {
                        guideSignView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (BrandUtils.isBd()) {
                    if (guideSignView != null) {
                        guideSignView.setVisibility(View.GONE);
                    }
                }
            }
        }

        ViewUtils2.applyPressEffect(rootView.findViewById(R.id.user_center_root), false);
        welfareRedDotView = (ImageView) rootView.findViewById(R.id.welfare_reddot);
        scoreLayout = (LinearLayout) rootView.findViewById(R.id.user_center_score_layout);
        TextView scoreZone = (TextView) rootView.findViewById(R.id.user_center_score_zone);
        scoreZone.setOnClickListener(this);
        View welfareZone = rootView.findViewById(R.id.user_center_welfare);
        welfareZone.setOnClickListener(this);
        TextView scoreMarket = (TextView) rootView.findViewById(R.id.user_center_score_market);
        scoreMarket.setOnClickListener(this);
        TextView campaign = (TextView) rootView.findViewById(R.id.user_center_compaign);
        campaign.setOnClickListener(this);
        TextView coupon = (TextView) rootView.findViewById(R.id.user_center_coupon);
        coupon.setOnClickListener(this);
        TextView gift = (TextView) rootView.findViewById(R.id.user_center_gift);
        gift.setOnClickListener(this);
        TextView appoint = (TextView) rootView.findViewById(R.id.user_center_appoint);
        appoint.setOnClickListener(this);
        TextView history = (TextView) rootView.findViewById(R.id.user_center_history);
        history.setOnClickListener(this);
        TextView favorite = (TextView) rootView.findViewById(R.id.user_center_favorite);
        favorite.setOnClickListener(this);
        guessYouLikeView = rootView.findViewById(R.id.user_center_guess);
        guessYouLikeView.setOnClickListener(this);
        // Hidden from the start, and onIsShowGuessYouLike keeps it hidden whatever the presenter
        // asks.
        guessYouLikeView.setVisibility(View.GONE);
        TextView settings = (TextView) rootView.findViewById(R.id.user_center_setting);
        settings.setOnClickListener(this);
        TextView feedback = (TextView) rootView.findViewById(R.id.user_center_feedback);
        feedback.setOnClickListener(this);
        TextView checkNewVersion = (TextView) rootView.findViewById(R.id.user_center_check_new_version);
        checkNewVersion.setOnClickListener(this);

        realNameView = rootView.findViewById(R.id.user_center_real_name_authentication);
        realNameView.setOnClickListener(this);
        // Real-name entry visibility is decided once here from RealNameManager and is not
        // re-checked on later presenter updates.
        updateRealNameVisibility();

        rootView.findViewById(R.id.ryt_vip_container).setOnClickListener(this);
        vipStatusView = rootView.findViewById(R.id.tv_vip_status);
        vipGradeIconView = rootView.findViewById(R.id.iv_vip_grade);

        // Cached account info and score are shown right away from local state, before the
        // presenter's loadData delivers fresh values.
        refreshUserInfo();
        refreshScore();

        bindSvipViews(rootView);
        // Passing null renders the not-logged-in or invalid-grade text and hides the grade icon
        // until showVipStatus delivers real data.
        updateVipStatus(null);

        titleBar = rootView.findViewById(R.id.ofloating_title_bar);
        // Only layouts with a floating title bar get this branch: the bar is padded down by the
        // status bar height and the in-list settings entry is hidden, since a settings icon on the
        // bar replaces it.
        if (titleBar != null) {
            int statusHeight = getStatusBarHeight();
            titleBar.setPadding(titleBar.getPaddingLeft(), statusHeight, titleBar.getPaddingRight(), titleBar.getPaddingBottom());
            settings.setVisibility(View.GONE);
            titleBar.addEndIcon(R.drawable.oui_icon_oic_setting, 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, UserCenterFragment.class);
                    presenter.openSettings(getActivity());
                    MethodInfo.onClickEventEnd();
                }
            });
        }
    }

    private int getStatusBarHeight() {
        int statusBarHeight = 0;

        // Looks up the platform dimension by name; if the resource id is 0 (not found) the height
        // stays 0 and no extra padding is added.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    private void bindSvipViews(View rootView) {
        svipLabelView = rootView.findViewById(R.id.iv_svip_label);

        seeDetailsView = rootView.findViewById(R.id.see_details);
        seeDetailsView.setOnClickListener(this);

        superVipJoinLayout = rootView.findViewById(R.id.layout_super_vip_join);
        superVipJoinLayout.setOnClickListener(this);
        svipCouponValueView = rootView.findViewById(R.id.svip_coupon_value);
        TextView svipCouponTitleView = rootView.findViewById(R.id.svip_coupon_title);
        TextView svipCouponDesView = rootView.findViewById(R.id.svip_coupon_des);
        joinNowButton = rootView.findViewById(R.id.join_now);
        joinNowButton.setOnClickListener(this);

        superVipRenewLayout = rootView.findViewById(R.id.layout_super_vip_renew);
        superVipRenewLayout.setOnClickListener(this);
        expiredMarkView = rootView.findViewById(R.id.expired_mark_tv);
        expiredDateView = rootView.findViewById(R.id.tv_expired_date);
        svipSavedValueView = rootView.findViewById(R.id.tv_svip_saved_value);
        couponAvailableView = rootView.findViewById(R.id.tv_svip_coupon_available);
        renewButton = rootView.findViewById(R.id.btn_renew);
        renewButton.setOnClickListener(this);

        // Device-level disabling hides both super VIP cards here, and updateSvipCardView and
        // updateSvipView repeat this check last so it overrides their visibility choices.
        if (DeviceUtils.isSvipDisabled()) {
            superVipJoinLayout.setVisibility(View.GONE);
            superVipRenewLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(tag, "onResume" + wasStopped);
        if (accountDetailShown) {
            accountDetailShown = false;
            presenter.reloadData();
        }
        // Runs only after a stop, using the wasStopped flag set in onStop; the flag is cleared
        // afterward so a plain pause and resume does not refresh.
        if (presenter != null && wasStopped) {
            ((UserCenterPresenterImpl) presenter).refreshOnResume(false);
        }
        wasStopped = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.debug(tag, "onStop");
        wasStopped = true;
    }

    @Override
    public void onStartLoading() {
    }

    @Override
    public void onIsShowGuessYouLike(boolean isShow) {
        // 屏蔽个人中心猜你喜欢显示
        guessYouLikeView.setVisibility(View.GONE);
    }

    @Instrumented
    private class LoginClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            MethodInfo.onClickEventEnter(view, UserCenterFragment.class);
            presenter.openAccountCenter(getActivity());
            MethodInfo.onClickEventEnd();
        }

    }

    @Override
    public void onClick(View view) {
        // Every branch runs between onClickEventEnter and onClickEventEnd, so a new case must not
        // return early or the end call is skipped.
        MethodInfo.onClickEventEnter(view, UserCenterFragment.class);
        switch (view.getId()) {
            default:
                break;
            case R.id.user_center_welfare:
                presenter.openWelfare(getActivity());
                // The red dot is hidden locally on tap, without waiting for the presenter to
                // report a new state.
                welfareRedDotView.setVisibility(View.GONE);
                break;
            case R.id.user_center_score_zone:
                presenter.openScoreZone(getActivity());
                break;
            case R.id.user_center_coupon:
                presenter.openCoupons(getActivity());
                break;
            case R.id.user_center_gift:
                presenter.openGifts(getActivity());
                break;
            case R.id.user_center_appoint:
                presenter.openAppointment(getActivity());
                break;
            case R.id.user_center_score_market:
                presenter.openScoreMarket(getActivity());
                break;
            case R.id.user_center_sign:
                // Same steps as the guide's action listener: clear the first-run flag when scores
                // are enabled, hide the guide if present, then run the network and login checks in
                // onSignClick.
                Context context = view.getContext();
                if (AppConfig.getInstance().isScoreEnabled()) {
                    PrefsUtils.putBoolean(context, "is_first_run_uesrcenter", false);
                }

                if (guideSignView != null) {
                    guideSignView.setVisibility(View.GONE);
                }

                onSignClick();
                break;
            case R.id.user_center_history:
                presenter.openHistory(getActivity());
                break;
            case R.id.user_center_favorite:
                presenter.openFavorites(getActivity());
                break;
            case R.id.user_center_guess:
                presenter.openGuessYouLike(getActivity());
                break;
            case R.id.user_center_setting:
                presenter.openSettings(getActivity());
                break;
            case R.id.user_center_feedback:
                presenter.openFeedback(getActivity());
                break;
            case R.id.user_center_check_new_version:
                // forceCheck is set on the shared UpdateManager before checkUpdate, and an
                // analytics event records where the check came from.
                UpdateManager.getInstance().forceCheck = true;
                UpdateManager.getInstance().checkUpdate(getActivity(), true);
                HashMap<String, Object> map = new HashMap<>();
                map.put("where", "我的页_检测新版本");
                Analytics.track(map);
                break;

            case R.id.user_center_real_name_authentication:
                presenter.openRealNameAuth(getActivity(), ApiUrls.getRealNameAuthUrl());
                break;
            case R.id.ryt_vip_container:
                presenter.openVipCenter(getActivity(), ApiUrls.getVipCenterUrl());
                break;
            // The card body and "see details" open the super VIP page with false, while the join
            // and renew buttons pass true; each pair reports its own click event.
            case R.id.layout_super_vip_join:
            case R.id.see_details:
                presenter.openSvip(getActivity(), false);
                EventReporter.onEvent("my_svipcard_click", null);
                break;
            case R.id.join_now:
            case R.id.btn_renew:
                presenter.openSvip(getActivity(), true);
                EventReporter.onEvent("my_svipcard_buynow_click", null);
                break;
            case R.id.layout_super_vip_renew:
                presenter.openSvip(getActivity(), false);
                EventReporter.onEvent("my_svipcard_click", null);
                break;
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    public void updateSvipCardView(SvipCard couponInfo) {
        Logger.debug(tag, "updateSvipCardView " + couponInfo);
        // Starts by hiding the label and both cards, then shows only the join card, and only when
        // card info is present and the brand enables super VIP.
        svipLabelView.setVisibility(View.GONE);
        superVipJoinLayout.setVisibility(View.GONE);
        superVipRenewLayout.setVisibility(View.GONE);
        if (couponInfo != null) {
            if (BrandUtils.isSvipEnabled()) {
                superVipJoinLayout.setVisibility(View.VISIBLE);
            } else {
                superVipJoinLayout.setVisibility(View.GONE);
            }
            // The coupon value is cast to int, which truncates; for example 12.9 is shown as "12".
            svipCouponValueView.setText(String.valueOf((int) couponInfo.getCouponValue()));
        }

        if (DeviceUtils.isSvipDisabled()) {
            superVipJoinLayout.setVisibility(View.GONE);
            superVipRenewLayout.setVisibility(View.GONE);
        }

        // The exposure event is reported on every call, including when couponInfo is null and no
        // card is visible.
        EventReporter.onEvent("my_svipcard_exposure", null);
    }

    @Override
    public void updateSvipView(SvipInfo svipInfo) {
        Logger.debug(tag, "updateSvipView " + svipInfo);
        // Shown for members: the label is visible and the join card hidden, and the renew card
        // depends on the brand flag, with the device-level check applied last.
        svipLabelView.setVisibility(View.VISIBLE);
        superVipJoinLayout.setVisibility(View.GONE);
        if (BrandUtils.isSvipEnabled()) {
            superVipRenewLayout.setVisibility(View.VISIBLE);
        } else {
            superVipRenewLayout.setVisibility(View.GONE);
        }
        if (DeviceUtils.isSvipDisabled()) {
            superVipJoinLayout.setVisibility(View.GONE);
            superVipRenewLayout.setVisibility(View.GONE);
        }

        // Three states, checked in order: expired uses the expired background and mark and hides
        // the label; expiring soon uses the same background with the "soon" mark and loads the
        // icon with isExpired true; otherwise the normal background is used, the mark is hidden
        // and the icon loads with false.
        if (svipInfo.isExpired()) {
            superVipRenewLayout.setBackground(AppContext.getContext().getDrawable(R.drawable.svip_bg_expired));
            expiredMarkView.setVisibility(View.VISIBLE);
            expiredMarkView.setText(getString(R.string.svip_expired));
            expiredDateView.setText(getString(R.string.svip_expired_date, svipInfo.getExpireDate()));
            // Saved value and available coupons are cast to int before display, so fractions are
            // dropped.
            svipSavedValueView.setText(String.valueOf((int) svipInfo.getSavedValue()));
            couponAvailableView.setText(getString(R.string.coupons_available_this_month, String.valueOf((int) svipInfo.getAvailableCoupons())));
            renewButton.setText(getString(R.string.renew_now));
            svipLabelView.setVisibility(View.GONE);
        } else if (svipInfo.isExpiringSoon()) {
            superVipRenewLayout.setBackground(AppContext.getContext().getDrawable(R.drawable.svip_bg_expired));
            expiredMarkView.setVisibility(View.VISIBLE);
            expiredMarkView.setText(getString(R.string.svip_expired_soon));
            expiredDateView.setText(getString(R.string.svip_expired_date, svipInfo.getExpireDate()));
            svipSavedValueView.setText(String.valueOf((int) svipInfo.getSavedValue()));
            couponAvailableView.setText(getString(R.string.coupons_available_this_month, String.valueOf((int) svipInfo.getAvailableCoupons())));
            renewButton.setText(getString(R.string.renew_now));
            loadSvipIcon(svipInfo, true);
        } else {
            superVipRenewLayout.setBackground(AppContext.getContext().getDrawable(R.drawable.svip_bg));
            expiredMarkView.setVisibility(View.GONE);
            expiredDateView.setText(getString(R.string.svip_expired_date, svipInfo.getExpireDate()));
            svipSavedValueView.setText(String.valueOf((int) svipInfo.getSavedValue()));
            couponAvailableView.setText(getString(R.string.coupons_available_this_month, String.valueOf((int) svipInfo.getAvailableCoupons())));
            renewButton.setText(getString(R.string.renew_now));
            loadSvipIcon(svipInfo, false);
        }

        EventReporter.onEvent("my_svipcard_exposure", null);
    }

    @Override
    public void showVipStatus(VipStatus vipStatus) {
        updateVipStatus(vipStatus);
    }

    // 积分
    private void refreshScore() {
        // When scores are disabled, the score text, sign button and score layout are all hidden
        // together; otherwise all three are shown.
        if (AppConfig.getInstance().isScoreEnabled()) {
            scoreView.setVisibility(View.VISIBLE);
            signView.setVisibility(View.VISIBLE);
            scoreLayout.setVisibility(View.VISIBLE);

            String scoreText;
            if (AccountManager2.getInstance().isLogin()) {
                // A logged-in user sees the cached "score" preference, and both a missing and an
                // empty value become "0" before formatting; a logged-out user sees the log-in
                // prompt instead.
                scoreText = PrefsUtils.getString(AppContext.getContext(), "score", "0");
                scoreText = getString(R.string.score_value, !TextUtils.isEmpty(scoreText) ? scoreText : "0");
            } else {
                scoreText = AppContext.getAppResources().getString(R.string.log_to_get_scores);
            }
            showScore(scoreText);
        } else {
            scoreView.setVisibility(View.GONE);
            signView.setVisibility(View.GONE);
            scoreLayout.setVisibility(View.GONE);
        }
    }

    // 更新用户信息
    private void refreshUserInfo() {
        LoginInfo userInfo = AccountManager2.getInstance().getUserInfo();
        // Nothing is updated unless at least one of avatar URL, nickname or avatar bitmap is
        // present, so a logged-out state keeps the defaults set in initViews.
        if (!TextUtils.isEmpty(userInfo.getAvatarUrl()) || !TextUtils.isEmpty(userInfo.getNickName())
                || userInfo.getAvatarBitmap() != null) {
            // Login type 1 shows the stored bitmap; other types load the avatar URL with hasIcon
            // false, which uses the default-head options.
            if (AccountUtil.getLoginType() == 1) {
                showUserHead(userInfo.getAvatarBitmap());
            } else {
                showUserHead(false, userInfo.getAvatarUrl());
            }
            showUserName(userInfo.getNickName());
        }
    }

    /**
     * Takes the grade of the last entry in the grade list as the maximum; a null status, null or
     * empty list, or null last entry gives 0.
     */
    private int getMaxVipGrade(VipStatus vipStatus) {
        if (vipStatus == null) {
            return 0;
        }
        List<VipGrade> vipGradeList = vipStatus.getGradeList();
        if (vipGradeList == null || vipGradeList.isEmpty()) {
            return 0;
        }

        int size = vipGradeList.size();
        VipGrade vipGrade = vipStatus.getGradeList().get(size - 1);
        if (vipGrade == null) {
            return 0;
        }
        return vipGrade.getGrade();
    }

    private void loadSvipIcon(SvipInfo svipInfo, boolean isExpired) {
        // Only URLs starting with "http" are loaded, which also admits "https"; anything else
        // leaves the label as it is.
        if (svipInfo == null || svipInfo.getIconUrl() == null || TextUtils.isEmpty(svipInfo.getIconUrl())
                || !svipInfo.getIconUrl().startsWith("http")) {
            return;
        }
        try {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(svipInfo.getIconUrl(), svipLabelView,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                            Logger.error(tag, "svip icon load failed");
                            // On failure, a call from the expiring-soon state (isExpired true)
                            // falls back to the local svip_flag drawable, while the active state
                            // hides the label.
                            if (isExpired) {
                                svipLabelView.setImageDrawable(getResources().getDrawable(R.drawable.svip_flag));
                            } else {
                                svipLabelView.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            super.onLoadingCancelled(imageUri, view);
                            Logger.error(tag, "svip icon load canceled");
                        }
                    }
            );
        } catch (Exception e) {
            Logger.error(tag, "showSvipVipLogo error " + e.getMessage());
        }
    }

    private void updateRealNameVisibility() {
        // Guards against being called before initViews has bound the view.
        if (realNameView == null) {
            return;
        }
        if (RealNameManager.getInstance().isRealNameEnabled()) {
            Logger.debug(tag, "show real name view");
            realNameView.setVisibility(View.VISIBLE);
        } else {
            Logger.debug(tag, "hide real name view");
            realNameView.setVisibility(View.GONE);
        }
    }

    private void updateVipStatus(VipStatus vipStatus) {
        String content = null;
        if (vipStatus != null) {
            int currentGrade = vipStatus.getCurrentGrade();
            int maxGrade = getMaxVipGrade(vipStatus);
            Logger.debug(tag, "currentGrade=" + currentGrade + ", maxGrade=" + maxGrade);
            // The max-grade test runs first, so a status with current grade 0 and no grade list
            // (maximum 0) gets the max-grade text rather than the grade-0 text. Example: current
            // 3, max 18 gives the normal tip with next grade 4; current 18 gives the max tip;
            // current 20 gives the invalid text.
            if (currentGrade == maxGrade) {
                content = String.format(getString(R.string.vip_content_max_grade_tip), maxGrade);
            } else if (currentGrade == 0) {
                content = getString(R.string.vip_content_vip_grade_0);
            } else if (currentGrade > 0 && currentGrade < maxGrade) {
                content = String.format(getString(R.string.vip_content_normal_grade_tip), currentGrade + 1);
            } else {
                content = getString(R.string.vip_content_vip_grade_invalid);
            }
        } else {
            // With no status, a logged-in user sees the invalid-grade text and a logged-out user
            // sees the not-logged-in text.
            if (AccountManager2.getInstance().isLogin()) {
                content = getString(R.string.vip_content_vip_grade_invalid);
            } else {
                content = getString(R.string.vip_content_not_login);
            }
        }
        vipStatusView.setText(content);

        // A remote icon is tried first; if loading fails or is cancelled, updateVipGradeIcon falls
        // back to a bundled drawable for the current grade. Without a URL the icon is made
        // INVISIBLE.
        String vipIconUrl = vipStatus != null ? vipStatus.getIconUrl() : null;
        if (!TextUtils.isEmpty(vipIconUrl)) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(vipIconUrl, vipGradeIconView,
                    new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                            Logger.debug(tag, "vip icon load failed");
                            updateVipGradeIcon(vipStatus);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            vipGradeIconView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            super.onLoadingCancelled(imageUri, view);
                            Logger.debug(tag, "vip icon load canceled");
                            updateVipGradeIcon(vipStatus);
                        }
                    }
            );
        } else {
            vipGradeIconView.setVisibility(View.INVISIBLE);
        }
    }

    private void updateVipGradeIcon(VipStatus vipStatus) {
        if (vipStatus == null) {
            return;
        }

        int[] vipIconResources = new int[]{
                R.drawable.icon_vip_grade_1,
                R.drawable.icon_vip_grade_2,
                R.drawable.icon_vip_grade_3,
                R.drawable.icon_vip_grade_4,
                R.drawable.icon_vip_grade_5,
                R.drawable.icon_vip_grade_6,
                R.drawable.icon_vip_grade_7,
                R.drawable.icon_vip_grade_8,
                R.drawable.icon_vip_grade_9,
                R.drawable.icon_vip_grade_10,
                R.drawable.icon_vip_grade_11,
                R.drawable.icon_vip_grade_12,
                R.drawable.icon_vip_grade_13,
                R.drawable.icon_vip_grade_14,
                R.drawable.icon_vip_grade_15,
                R.drawable.icon_vip_grade_16,
                R.drawable.icon_vip_grade_17,
                R.drawable.icon_vip_grade_18,
        };
        // Grades map one-based onto the 18 bundled icons: grade 1 uses index 0 and grade 18 index
        // 17. Grade 0, a negative grade, or 19 and above falls outside the array, and the icon is
        // hidden instead.
        int iconIndex = vipStatus.getCurrentGrade() - 1;
        if (iconIndex < 0 || iconIndex >= vipIconResources.length) {
            vipGradeIconView.setVisibility(View.INVISIBLE);
            return;
        }
        int defaultResId = vipIconResources[iconIndex];
        vipGradeIconView.setImageResource(defaultResId);
        vipGradeIconView.setVisibility(View.VISIBLE);
    }
}
