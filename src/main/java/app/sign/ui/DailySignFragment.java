/*
 * Daily sign-in dialog with three parts: a card for one recommended app with an install/open
 * button, a sign button, and a grid calendar of sign-in days. onCreateView inflates the layout,
 * binds every view in initViews, and sets the sign button from the "key_has_sign" argument. It
 * then creates a DailySignPresenter and calls init and getData. The presenter drives the screen
 * back through the UserSignView methods here: loading on and off, the app card, the score text,
 * the calendar data and the overlay states. User actions go to the presenter through onManageStart
 * (retry) and onManageEnd (sign). The cached context from onAttach and the view fields from
 * initViews must both exist before any presenter callback arrives. The presenter is cleared in
 * onDestroyView.
 */
package app.sign.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.ColorResolver;
import app.layout.NonScrollingGridLayoutManager;
import signdata.SignTaskData;
import cn.dradaria.lorlavio.ui.usercenter.SignInDateAdapter;
import app.util2.AppLogger;
import app.util2.AppInfoBinder;
import app.util2.DarkModeUtils;
import app.util2.NeoImageLoader;

import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.presenter.InstallButtonPresenter;
import cn.dradaria.lorlavio.ui.usercenter.SignActivity;
import cn.dradaria.lorlavio.utils.AppUtils;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.HorizontalProgressInstallButton;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

/**
 * Acts both as the view the presenter drives and as the click handler for the five controls wired
 * at the end of initViews.
 */
@Instrumented
public class DailySignFragment extends DialogFragment implements UserSignView, View.OnClickListener {
    /**
     * Calendar grid adapter; its whole data set is replaced in setUserSignTask.
     */
    private SignInDateAdapter calendarAdapter;
    private RecyclerView calendarRecycler;
    /**
     * Cached in onAttach; initViews, onSignStart and the click handlers read it, so it is null
     * until the fragment is attached.
     */
    private Context context;
    private EmptyViewLayout emptyView;
    private HorizontalProgressInstallButton installButton;
    private View calendarLayout;
    /**
     * Created in onCreateView after the views are bound; the retry listener and the sign button
     * reach it only at click time, and onDestroyView checks it for null.
     */
    private ManageCallback presenter;
    private TextView getMoreScoreText;
    private ImageView closeButton;
    private Button signButton;
    private FrameLayout loadingLayout;
    private View layoutApp;
    private TextView appName;
    private ImageView appIcon;
    private TextView appSummary;
    private ImageView appListIntroIcon;
    private ImageView calendarButton;
    private ImageView backSignButton;
    private TextView todayScoreTips;
    private View scoreMarkView;

    /**
     * Binds every view field and wires the listeners. It needs the context from onAttach for the
     * loading colour and the calendar, and it must run before setSignEnabled or any presenter
     * callback, since those use these fields.
     */
    private void initViews(View rootView) {
        layoutApp = rootView.findViewById(R.id.layout_app);
        appIcon = rootView.findViewById(R.id.iv_app_icon);
        appName = rootView.findViewById(R.id.tv_app_name);
        appSummary = rootView.findViewById(R.id.tv_app_summary);
        appListIntroIcon = rootView.findViewById(R.id.iv_app_list_intro_icon);
        closeButton = rootView.findViewById(R.id.iv_btn_close);
        calendarButton = rootView.findViewById(R.id.iv_calendar);
        getMoreScoreText = rootView.findViewById(R.id.tv_get_more_score);
        getMoreScoreText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        todayScoreTips = rootView.findViewById(R.id.tv_today_score_tips);
        signButton = rootView.findViewById(R.id.btn_sign);
        installButton = rootView.findViewById(R.id.btn_app_install);
        calendarLayout = rootView.findViewById(R.id.layout_calendar);
        loadingLayout = rootView.findViewById(R.id.layout_loading);
        backSignButton = rootView.findViewById(R.id.iv_back_sign_app);
        calendarRecycler = rootView.findViewById(R.id.rv_calendar);
        scoreMarkView = rootView.findViewById(R.id.tv_app_score_mark);
        emptyView = rootView.findViewById(R.id.emptyview);

        // In dark mode the loading area gets no white fill.
        emptyView.setLoadingBackground((DarkModeUtils.isDarkMode() ? Color.TRANSPARENT : ColorResolver.resolve(context, R.color.color_white_100)));
        // Retry from the error state calls onManageStart; the presenter then clears the score and
        // calls onSignFailed, which switches this overlay back to its loading state.
        emptyView.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instrumentation enter and end hooks bracket the click handling as a pair;
                // onClick below follows the same pattern.
                MethodInfo.onClickEventEnter(v, DailySignFragment.class);
                presenter.onManageStart();
                MethodInfo.onClickEventEnd();
            }
        });

        // Five columns, so seven day cells are laid out as a row of 5 followed by a row of 2.
        NonScrollingGridLayoutManager layoutManager = new NonScrollingGridLayoutManager(context, 5);
        calendarRecycler.setLayoutManager(layoutManager);
        calendarAdapter = new SignInDateAdapter(context);
        calendarRecycler.setAdapter(calendarAdapter);

        // All five controls share onClick, which dispatches on the view id.
        getMoreScoreText.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        signButton.setOnClickListener(this);
        calendarButton.setOnClickListener(this);
        backSignButton.setOnClickListener(this);
    }

    /**
     * Stores hasSigned in the fragment arguments, which the framework keeps across recreation;
     * onCreateView reads the value back under the same key.
     */
    public static DailySignFragment newInstance(boolean hasSigned) {
        Bundle arguments = new Bundle();
        DailySignFragment fragment = new DailySignFragment();
        arguments.putBoolean("key_has_sign", hasSigned);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Looks up the fragment by its tag, giving three cases. If none is found, a new one is created
     * and shown. If one exists but its dialog is null or hidden, that same instance is shown
     * again. If it is already showing, the call only logs, so repeated calls never stack dialogs.
     */
    public static void showDailySign(FragmentManager fragmentManager, boolean hasSigned) {
        DailySignFragment dailySignFragment = (DailySignFragment) fragmentManager.findFragmentByTag("DailySignFragment");
        if (dailySignFragment == null) {
            DailySignFragment fragment = DailySignFragment.newInstance(hasSigned);
            fragment.show(fragmentManager, "DailySignFragment");
            AppLogger.debugFormatted("DailySignFragment", "show one ");
        } else if (dailySignFragment.getDialog() == null || !dailySignFragment.getDialog().isShowing()) {
            AppLogger.debugFormatted("DailySignFragment", "show twice ");
            // This branch reuses the existing instance, so it keeps its original "key_has_sign"
            // argument and the hasSigned passed now is not applied.
            dailySignFragment.show(fragmentManager, "DailySignFragment");
        } else {
            AppLogger.debugFormatted("DailySignFragment", "has show");
        }
    }

    /**
     * Default card, used by the presenter when no recommendation arrives in time or the recommend
     * request fails. The install button launches the fixed package if it is installed; otherwise
     * it sends a VIEW intent for that package's market details page.
     */
    @Override
    public void onSignStart() {
        installButton.setOnInstallClickListener(new HorizontalProgressInstallButton.InstallClickListener() {
            @Override
            public void onClick(View view) {
                final String neoSharePkg = "cn.dradaria.neoshare";
                if (AppUtils.isPackageInstalled(context, "cn.dradaria.neoshare")) {
                    AppUtils.launchApp("cn.dradaria.neoshare");
                } else {
                    Intent installIntent = new Intent("android.intent.action.VIEW");
                    installIntent.setData(Uri.parse("market://details?id=" + neoSharePkg));
                    // Restricting the intent to this app's own package means only this app's
                    // activities can resolve the market link.
                    installIntent.setPackage(DailySignFragment.this.getContext().getPackageName());
                    startActivity(installIntent);
                }
            }
        });
        // The label becomes the open text when the helper reports the package at version 0 or
        // above; otherwise it becomes the install text.
        if (AppUtils.isPackageAtLeastVersion(context, "cn.dradaria.neoshare", 0)) {
            installButton.setTextInstall(R.string.app_open);
            return;
        }
        this.installButton.setTextInstall(R.string.app_install);
    }

    @Override
    public void onSignResult(String score, boolean isSuccess) {
        if (isSuccess) {
            todayScoreTips.setText(getString(R.string.sign_daily_score, score));
        } else {
            todayScoreTips.setText(getString(R.string.sign_daily_score_tip, score));
        }
    }

    @Override
    public void onSignSuccess() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onSignFailed() {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setState(EmptyViewLayout.STATE_LOADING);
    }

    @Override
    public int getTheme() {
        return R.style.DailySignDialogTheme;
    }

    @Override
    public void updateSignItem(final CollectApp app, final boolean showOpen, final int index) {
        AppInfoBean appInfo = app.getAppInfo();
        NeoImageLoader.getInstance().displayImage(appInfo.getIconUrl(), this.appIcon);
        appName.setText(appInfo.getAppName());
        AppInfoBinder.bind(context, appListIntroIcon, appSummary, appInfo);
        final InstallButtonPresenter installPresenter = new InstallButtonPresenter(appInfo);
        final View mark = scoreMarkView;
        if (showOpen) {
            mark.setVisibility(View.VISIBLE);
            installPresenter.setSuppressOpen(true);
            installButton.setTextOpenResId(R.string.sign_app_open);
        } else {
            mark.setVisibility(View.INVISIBLE);
        }
        installButton.setInstallPresenter(installPresenter);
        installButton.setOnInstallClickListener(new HorizontalProgressInstallButton.InstallClickListener() {
            @Override
            public void onClick(View view) {
                if (showOpen) {
                    Intent appIntent = new Intent(DailySignFragment.this.context, SignActivity.class);
                    appIntent.putExtra("index", index);
                    // Started through the host activity, so the result with request code 30 goes
                    // to the activity rather than to this fragment; the "get more score" link uses
                    // the same code.
                    DailySignFragment.this.getActivity().startActivityForResult(appIntent, 30);
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.iv_back_sign_app:
                layoutApp.setVisibility(View.VISIBLE);
                calendarLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_btn_close:
                dismiss();
                break;
            case R.id.tv_get_more_score:
                Intent intent = new Intent(getActivity(), SignActivity.class);
                getActivity().startActivityForResult(intent, 30);
                break;
            case R.id.btn_sign:
                presenter.onManageEnd();
                break;
            case R.id.iv_calendar:
                layoutApp.setVisibility(View.INVISIBLE);
                calendarLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The instrumentation start and end hooks bracket each lifecycle super call;
        // onHiddenChanged, onPause, onResume, onStart and setUserVisibleHint follow the same
        // pattern.
        ActivityInfo.startCreateFragment(getActivity(), this);
        super.onCreate(savedInstanceState);
        ActivityInfo.endCreateFragment(getActivity(), this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ActivityInfo.startTraceFragment(DailySignFragment.class.getName());
        View layoutView;
        if (!(inflater instanceof LayoutInflater)) {
            layoutView = inflater.inflate(R.layout.layout_daily_sign, container, false);
        } else {
            layoutView = XMLParseInstrumentation.inflate(inflater, R.layout.layout_daily_sign, container, false);
        }
        initViews(layoutView);
        Bundle bundle = getArguments();
        // The arguments exist when the fragment came from newInstance; the default of false
        // applies only when the key is missing.
        boolean hasSign = bundle.getBoolean("key_has_sign", false);
        setSignEnabled(hasSign);
        presenter = new DailySignPresenter(this, hasSign);
        presenter.init();
        presenter.getData();
        ActivityInfo.endTraceFragment(DailySignFragment.class.getName());
        return layoutView;
    }

    @Override
    public void onDataLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.clear();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        ActivityInfo.startOnHiddenChanged(getActivity(), this, hidden);
        super.onHiddenChanged(hidden);
        ActivityInfo.endOnHiddenChanged(getActivity(), this, hidden);
    }

    @Override
    public void onLoadSuccess() {
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        ActivityInfo.startOnPauseFragment(getActivity(), this);
        super.onPause();
        ActivityInfo.endOnPauseFragment(getActivity(), this);
    }

    @Override
    public void onResume() {
        ActivityInfo.startOnResumeFragment(getActivity(), this);
        super.onResume();
        ActivityInfo.endOnResumeFragment(getActivity(), this);
    }

    @Override
    public void onStart() {
        ActivityInfo.startOnStartFragment(getActivity(), this);
        super.onStart();
        ActivityInfo.endOnStartFragment(getActivity(), this);
    }

    @Override
    public void showSignContent() {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setState(EmptyViewLayout.STATE_ERROR);
    }

    @Override
    public void setUserSignTask(SignTaskData signTask) {
        calendarAdapter.setData(signTask);
        calendarAdapter.notifyDataSetChanged();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        ActivityInfo.startUserVisibleHint(getActivity(), this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        ActivityInfo.endUserVisibleHint(getActivity(), this, isVisibleToUser);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setSignEnabled(boolean isSigned) {
        signButton.setEnabled(!isSigned);
        if (isSigned) {
            signButton.setText(R.string.has_signed);
        } else {
            signButton.setText(R.string.sign_daily);
        }
    }
}
