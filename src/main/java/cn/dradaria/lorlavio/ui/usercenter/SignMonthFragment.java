/*
 * Shows a dialog with the current month's sign record on a calendar, plus the coupon tip passed in
 * from the sign screen. newInstance packs the tip and the signed-day strings into the arguments,
 * and onCreate reads them back. onCreateView hands the days to CommonCalendarView and shows the
 * tip as HTML. showFragment reuses a fragment already registered under the tag SignMonthFragment,
 * and show removes the fragment before showing it again.
 */
package cn.dradaria.lorlavio.ui.usercenter;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import cn.dradaria.lorlavio.view.CommonCalendarView;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import helper.DateHelper;
import helper.LogHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Instrumented
public class SignMonthFragment extends DialogFragment implements View.OnClickListener {
    private CommonCalendarView calendarView;

    private ImageView closeImage;

    private TextView backText;

    private TextView leftDaysText;

    private String leftDaysTip;

    private List<String> signDays = new ArrayList<>();

    /**
     * Arguments survive fragment re-creation, which is why the values go into the Bundle rather
     * than straight into fields.
     */
    public static SignMonthFragment newInstance(String days, String[] result) {
        SignMonthFragment fragment = new SignMonthFragment();
        Bundle args = new Bundle();
        args.putString("leftDaysToGetBonus", days);
        args.putStringArray("SignDayArray", result);
        fragment.setArguments(args);

        return fragment;

    }

    public static void showFragment(FragmentManager fragmentManager, String days, String[] result) {
        // A fragment found under the tag is reused with its original arguments, so the days and
        // tip passed to this call are then ignored. If its dialog is already showing, nothing
        // happens.
        SignMonthFragment fragment = (SignMonthFragment) fragmentManager.findFragmentByTag("SignMonthFragment");
        if (fragment == null) {
            newInstance(days, result).show(fragmentManager, "SignMonthFragment");
            LogHelper.debug("SignMonthFragment", "show one ");
        } else {
            if (fragment.getDialog() != null && fragment.getDialog().isShowing()) {
                LogHelper.debug("SignMonthFragment", "has show");
            } else {
                LogHelper.debug("SignMonthFragment", "show twice ");
                fragment.show(fragmentManager, "SignMonthFragment");
            }
        }
    }

    @Override
    public int getTheme() {
        // The dialog is styled by DailySignDialogTheme.
        return R.style.DailySignDialogTheme;
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, this);
        switch (v.getId()) {
            // The close icon and the back text both dismiss the dialog.
            case R.id.iv_close_calendar:
            case R.id.tv_sign_month_back:
                dismiss();
                break;

            default:
                break;
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        ActivityInfo.startCreateFragment(getActivity(),this);
        super.onCreate(savedInstanceState);
        leftDaysTip = getArguments().getString("leftDaysToGetBonus");
        // Arrays.asList gives a fixed-size list backed by the array, so nothing can be added to or
        // removed from signDays.
        signDays = Arrays.asList(getArguments().getStringArray("SignDayArray"));
        ActivityInfo.endCreateFragment(getActivity(),this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ActivityInfo.startTraceFragment(this.getClass().getName());
        View v;
        if(!(inflater instanceof LayoutInflater)){
          v = inflater.inflate(R.layout.fragment_sign_month, container, false);
        }else{
          v = XMLParseInstrumentation.inflate(inflater,R.layout.fragment_sign_month, container, false);
        }
        calendarView = (CommonCalendarView) v.findViewById(R.id.calendarView_sign_month);
        // The minimum and maximum are both set to today's date, formatted and then parsed with the
        // same yyyy-MM-dd pattern.
        calendarView.setMinDate(DateHelper.parseDate(
                DateHelper.getCurrentDate("yyyy-MM-dd"),
                "yyyy-MM-dd"));
        calendarView.setMaxDate(DateHelper.parseDate(
                DateHelper.getCurrentDate("yyyy-MM-dd"),
                "yyyy-MM-dd"));

        closeImage = (ImageView) v.findViewById(R.id.iv_close_calendar);
        closeImage.setOnClickListener(this);

        backText = (TextView) v.findViewById(R.id.tv_sign_month_back);
        backText.setOnClickListener(this);
        calendarView.setSignDays(signDays);
        leftDaysText = (TextView) v.findViewById(R.id.sign_leftdays_bonus);
        // The tip is framed with dashes and parsed as HTML, so any font tags in it are rendered;
        // the text coming from SignActivity is already plain.
        leftDaysTip = "- " + leftDaysTip + " -";
        leftDaysText.setText(Html.fromHtml(leftDaysTip));
        ActivityInfo.endTraceFragment(this.getClass().getName());
        return v;
    }

  @Override
  public void onHiddenChanged(boolean hidden) {
    // Each lifecycle override wraps the platform call between matching start and end tracing
    // calls.
    ActivityInfo.startOnHiddenChanged(getActivity(),this,hidden);
    super.onHiddenChanged(hidden);
    ActivityInfo.endOnHiddenChanged(getActivity(),this,hidden);
  }
  @Override
  public void onPause() {
    ActivityInfo.startOnPauseFragment(getActivity(),this);
    super.onPause();
    ActivityInfo.endOnPauseFragment(getActivity(),this);
  }
  @Override
  public void onResume() {
    ActivityInfo.startOnResumeFragment(getActivity(),this);
    super.onResume();
    ActivityInfo.endOnResumeFragment(getActivity(),this);
  }

  @Override
  public void onStart() {
    ActivityInfo.startOnStartFragment(getActivity(),this);
    super.onStart();
    ActivityInfo.endOnStartFragment(getActivity(),this);
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    ActivityInfo.startUserVisibleHint(getActivity(),this,isVisibleToUser);
    super.setUserVisibleHint(isVisibleToUser);
    ActivityInfo.endUserVisibleHint(getActivity(),this,isVisibleToUser);
  }

  @Override
  public void show(FragmentManager manager, String tag) {
        try {
            // Removing this fragment first lets an instance that is already added be shown again.
            // commitAllowingStateLoss lets the removal commit even after state is saved. An
            // exception from either step is printed, and the dialog is left unshown instead of
            // crashing.
            manager.beginTransaction().remove(this).commitAllowingStateLoss();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
