/*
 * Shows a reminder to renew a membership that is about to expire or expires today. newInstance
 * puts the remaining days and the count of remaining benefits into the arguments; onCreateView
 * reads them back and bindViews picks the title, the benefit line and the enter animation. The
 * renew button opens the membership screen and the close button only closes, and each reports its
 * own event. The lifecycle overrides wrap their super calls in ActivityInfo start and end tracing.
 */
package app.svip.dialog;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradaria.lorlavio.SvipEventReporter;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import app.util2.AppLogger;
import app.util2.CommonUtils;

/**
 * svip用户进入app会员续费通知。svip即将到期 以提示会员续费通知
 */
@Instrumented
public class SvipRenewDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Zero selects the expires-today text; any other value, negative ones included, selects the
     * expiring-soon text.
     */
    private int lastDay;// 剩余使用天数

    /**
     * Zero or a negative value hides the benefit line.
     */
    private int benefitNum;// 剩余权益数

    /**
     * Stores both values in the arguments bundle, where the framework keeps them when the fragment
     * is recreated; onCreateView reads them back.
     */
    public static SvipRenewDialogFragment newInstance(int lastDay, int benefitNum) {

        Bundle args = new Bundle();

        SvipRenewDialogFragment fragment = new SvipRenewDialogFragment();

        args.putInt("lastDay", lastDay);

        args.putInt("benefitNum", benefitNum);

        fragment.setArguments(args);

        return fragment;

    }

    /**
     * Looks up an existing dialog by tag. With none found, a new one is created. If one is found
     * and showing, nothing happens and the new counts are dropped. If one is found but not
     * showing, that old instance is shown again with its original arguments, so svipNum and
     * lastDay are ignored.
     */
    public static void showRenewDialog(FragmentManager manager,
                                       int lastDay, int svipNum) {
        SvipRenewDialogFragment wdf = (SvipRenewDialogFragment) manager
                .findFragmentByTag("SvipRenewDialogFragment");
        if (wdf == null) {
            newInstance(lastDay, svipNum).show(manager, "SvipRenewDialogFragment");
            AppLogger.debugFormatted("SvipRenewDialogFragment", "show one ");
        } else {
            if (wdf.getDialog() != null && wdf.getDialog().isShowing()) {
                AppLogger.debugFormatted("SvipRenewDialogFragment", "has show");
                return;
            } else {
                AppLogger.debugFormatted("SvipRenewDialogFragment", "show twice ");
                wdf.show(manager, "SvipRenewDialogFragment");
            }
        }
    }

    @Override
    public int getTheme() {
        return R.style.DailySignDialogTheme;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startCreateFragment(this.getActivity(), this);
        super.onCreate(savedInstanceState);
        ActivityInfo.endCreateFragment(this.getActivity(), this);
    }

    /**
     * 开始放置入场动画
     */
    private void playEnterAnimation(View view) {

        // Plays the entrance animation on the renew button only.
        Animation payType = AnimationUtils.loadAnimation(getContext(), R.anim.svip_renew_dialog_pay_anim);

        view.setAnimation(payType);

        payType.start();
    }

    private void bindViews(View view) {
        TextView title = (TextView) view.findViewById(R.id.title_tv);
        TextView benefits = (TextView) view.findViewById(R.id.benefits_tv);
        ImageView renew = (ImageView) view.findViewById(R.id.renew_iv);
        renew.setOnClickListener(this);
        //剩余天数不同，文案不同
        String tips;
        // For example, lastDay 0 and benefitNum 3 give the today title with 3 formatted into the
        // today tips; lastDay 5 gives the soon title and tips.
        if (lastDay == 0) {
            title.setText(getText(R.string.svip_renew_dialog_title_today));
            tips = String.format(getString(R.string.svip_renew_dialog_benefit_tips_today), benefitNum);
        } else {
            title.setText(getText(R.string.svip_renew_dialog_title_soon));
            tips = String.format(getString(R.string.svip_renew_dialog_benefit_tips_soon), benefitNum);
        }
        //有免费权益才展示，没有就隐藏
        benefits.setText(tips);
        // The text is still set before the line is hidden, so hiding only affects its visibility.
        if (benefitNum <= 0) {
            benefits.setVisibility(View.GONE);
        }
        ImageView close = (ImageView) view.findViewById(R.id.iv_btn_close);
        close.setOnClickListener(this);
        ImageView imgSvipRenewDialogBg = (ImageView) view.findViewById(R.id.iv_bg);
        playEnterAnimation(renew);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ActivityInfo.startTraceFragment(SvipRenewDialogFragment.class.getName());
        View view = XMLParseInstrumentation.inflate(inflater, R.layout.fragment_svip_renew_dialog, container, false);
        // Assumes the arguments were set by newInstance; a fragment created any other way would
        // fail here on a null bundle.
        lastDay = getArguments().getInt("lastDay");
        benefitNum = getArguments().getInt("benefitNum");
        AppLogger.verboseFormatted("SvipRenewDialogFragment", "lastDay:" + lastDay + "benefitNum" + benefitNum);
        bindViews(view);
        ActivityInfo.endTraceFragment(SvipRenewDialogFragment.class.getName());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        ActivityInfo.startOnHiddenChanged(this.getActivity(), this, hidden);
        super.onHiddenChanged(hidden);
        ActivityInfo.endOnHiddenChanged(this.getActivity(), this, hidden);
    }

    @Override
    public void onPause() {
        ActivityInfo.startOnPauseFragment(this.getActivity(), this);
        super.onPause();
        ActivityInfo.endOnPauseFragment(this.getActivity(), this);
    }

    @Override
    public void onResume() {
        ActivityInfo.startOnResumeFragment(this.getActivity(), this);
        super.onResume();
        ActivityInfo.endOnResumeFragment(this.getActivity(), this);
    }

    @Override
    public void onStart() {
        ActivityInfo.startOnStartFragment(this.getActivity(), this);
        super.onStart();
        ActivityInfo.endOnStartFragment(this.getActivity(), this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        ActivityInfo.startUserVisibleHint(this.getActivity(), this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        ActivityInfo.endUserVisibleHint(this.getActivity(), this, isVisibleToUser);
    }

    @Override
    public void onClick(View v) {
        // The renew button opens the membership screen, reports the renewal click and closes; the
        // close button reports the exit and closes. Other ids are ignored.
        MethodInfo.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.renew_iv) {
            CommonUtils.startSvipActivity(getActivity(), true);
            //点击续费按钮上报
            SvipEventReporter.reportMyPageDetailClick("renewal_renewal_click", null);
            dismiss();
        } else if (id == R.id.iv_btn_close) {
            //点击退出按钮上报
            SvipEventReporter.reportMyPageDetailClick("renewal_exit_click", null);
            dismiss();
        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * Removes this fragment before showing it again. The exposure event is sent only if both steps
     * finish without an exception; a failure is printed and nothing is reported.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
            //续费弹框曝光上报
            SvipEventReporter.reportMyPageDetailClick("renewal_exposure", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
