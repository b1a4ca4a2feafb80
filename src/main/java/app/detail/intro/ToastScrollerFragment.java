/*
 * Shows a dialog with a title, body text and a close button, and keeps a single instance of it per
 * FragmentManager under TAG. showScroller looks up that instance, and if there is none it builds
 * one through newInstance, which stores the texts in the fragment arguments. onCreateView reads
 * the arguments into fields, and bindViews then fills the views and wires the close button to
 * onClick, which dismisses the dialog. The lifecycle overrides place each super call between
 * matching start and end ActivityInfo calls.
 */
package app.detail.intro;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import app.device.Logger;

/**
 * 弹窗
 */
@Instrumented
public class ToastScrollerFragment extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "ToastScrollerFragment";
    private TextView titleView;
    private TextView contentView;
    private ImageView closeView;
    private String titleText;
    private String contentText;

    /**
     * There are three cases. If no fragment has TAG, a new one is shown with these texts. If one
     * exists and its dialog is showing, nothing happens. Otherwise the existing instance is shown
     * again with the title and content it was created with, and the title and content passed here
     * are not used.
     */
    public static void showScroller(FragmentManager manager, String title, String content) {
        ToastScrollerFragment fragment = (ToastScrollerFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            newInstance(title, content).show(manager, TAG);
            Logger.debugFormatted(TAG, "show one ");
        } else {
            if (fragment.getDialog() != null && fragment.getDialog().isShowing()) {
                Logger.debugFormatted(TAG, "has show");
            } else {
                Logger.debugFormatted(TAG, "show twice ");
                fragment.show(manager, TAG);
            }
        }
    }

    /**
     * Must run after titleText and contentText are assigned in onCreateView. The layout must
     * contain all three ids, because findViewById returning null would make setText or
     * setOnClickListener throw.
     */
    private void bindViews(View view) {
        titleView = view.findViewById(R.id.tv_title);
        titleView.setText(titleText);
        contentView = view.findViewById(R.id.tv_content);
        contentView.setText(contentText);
        closeView = view.findViewById(R.id.iv_btn_close);
        closeView.setOnClickListener(this);
    }

    /**
     * The keys "title" and "content" are the ones onCreateView reads back. Keeping the texts in
     * the arguments rather than in fields lets them survive recreation of the fragment by the
     * framework.
     */
    public static ToastScrollerFragment newInstance(String title, String content) {
        Bundle args = new Bundle();
        ToastScrollerFragment fragment = new ToastScrollerFragment();
        args.putString("title", title);
        args.putString("content", content);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public int getTheme() {
        // DialogFragment uses this style when it creates the dialog window.
        return R.style.DailySignDialogTheme;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Removing this fragment first lets an instance that is already in the manager (the "show
        // twice" branch) be added again under the same tag. Any exception, such as a commit after
        // state has been saved, is printed and swallowed, so the dialog simply does not appear.
        try {
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ActivityInfo.startTraceFragment(ToastScrollerFragment.class.getName());
        View v;
        // The check is false only for a null inflater, so XMLParseInstrumentation.inflate normally
        // does the inflation.
        if (!(inflater instanceof LayoutInflater)) {
            v = inflater.inflate(R.layout.fragment_toast_scroller, container, false);
        } else {
            v = XMLParseInstrumentation.inflate(inflater, R.layout.fragment_toast_scroller, container, false);
        }
        // The arguments are set only by newInstance. A fragment built any other way has null
        // arguments, and this line would throw.
        titleText = getArguments().getString("title");
        contentText = getArguments().getString("content");
        Logger.verboseFormatted(TAG, "mTitleStr:" + titleText + "content" + contentText);
        bindViews(v);
        ActivityInfo.endTraceFragment(ToastScrollerFragment.class.getName());
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // The enter and end calls bracket the click handling. Only the close button's id dismisses
        // the dialog.
        MethodInfo.onClickEventEnter(v, this);
        if (v.getId() == R.id.iv_btn_close) {
            dismiss();
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    public void onStart() {
        // Each lifecycle override calls start, then super, then end, so the measured span covers
        // the framework's own work for that step.
        ActivityInfo.startOnStartFragment(getActivity(), this);
        super.onStart();
        ActivityInfo.endOnStartFragment(getActivity(), this);
    }

    @Override
    public void onResume() {
        ActivityInfo.startOnResumeFragment(getActivity(), this);
        super.onResume();
        ActivityInfo.endOnResumeFragment(getActivity(), this);
    }

    @Override
    public void onPause() {
        ActivityInfo.startOnPauseFragment(getActivity(), this);
        super.onPause();
        ActivityInfo.endOnPauseFragment(getActivity(), this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The visibility flag is passed to both trace calls as well as to super.
        ActivityInfo.startUserVisibleHint(getActivity(), this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        ActivityInfo.endUserVisibleHint(getActivity(), this, isVisibleToUser);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startCreateFragment(getActivity(), this);
        super.onCreate(savedInstanceState);
        ActivityInfo.endCreateFragment(getActivity(), this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        ActivityInfo.startOnHiddenChanged(getActivity(), this, hidden);
        super.onHiddenChanged(hidden);
        ActivityInfo.endOnHiddenChanged(getActivity(), this, hidden);
    }
}
