/*
 * Shows the results of one app search: a list header with a warning tip, fully bound top-result
 * app rows and a horizontal recommend strip, above an auto-loading list fed page by page by the
 * presenter, with an empty-state layout for loading, error, no network and no results. The calls
 * run in order: onAttach stores the context, onCreate reads the keyword and builds the hook and
 * presenter, onCreateView builds and caches the views and adapter once, and onViewCreated asks the
 * presenter for data, which answers through showResults, setListData and the first-page and
 * load-more callbacks. After an install, update or uninstall, a row can show an install-again
 * recommendation under it. InstallAgainListener shows it, recommendViewRef and recommendVersionId
 * track it, and onClick(AppDownloadState, VersionBean) hides it when a different version is acted
 * on.
 */
package cn.dradaria.lorlavio.ui.search;

import app.adapter.AppListAdapter3;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import view.ResultView;

import cn.dradaria.lorlavio.Analytics;
import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.base.BaseFragment;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.data.VersionBean;
import cn.dradaria.lorlavio.model.AppointmentItem;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.presenter.AbiStatus;
import cn.dradaria.lorlavio.presenter.AppDownloadState;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;
import cn.dradaria.lorlavio.ui.main.view.WrapContentLinearLayoutManager;
import cn.dradaria.lorlavio.utils.AppException;
import cn.dradaria.lorlavio.view.AutoLoadListView;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.HorizontalProgressInstallButton;
import cn.dradaria.lorlavio.view.HorizontalSearchView;
import cn.dradaria.lorlavio.view.ImageBadger;
import cn.dradaria.lorlavio.view.RecommendDataView;
import cn.dradaria.lorlavio.view.ToastUtils;
import cn.dradaria.lorlavio.viewadapter.SearchResultRecommendAdapter;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.zte.quickgame.R;

import app.search.presenter.RecommendSearchResultPresenter;

import datasource.AppDataSource;
import app.contract.AppDetailView;
import app.contract.ClickListenerCallback;

import app.request.ApiClient;
import app.request.ResponseCallback;
import app.request.WeakResponseCallback;

import install.InstallPresenter;

import common.AnimConstants;
import util.AppItemBinder;
import common.BusManager;
import app.util2.CommonUtils;
import common.ImageLoader;
import app.util2.InstallPresenterFactory;
import util.QuickAppLauncher;
import util.SearchWarningHelper;
import common.StatTracker;
import app.util2.ViewFinder;

import app.config2.AppConfig;
import app.config2.IntHolder;
import app.config2.SearchKeyword;

import app.ads.AdManagerProxy;

import app.config2.AppItem;

import dialog.ContentViewHolder;
import dialog.DialogClickListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索页Fragment
 *
 */
@Instrumented
public abstract class NeoSearchResultFragment extends BaseFragment<RecommendSearchResultPresenter>
        implements ResultView, View.OnClickListener, ClickListenerCallback {
    /**
     * Set in onAttach and used for inflation, dialogs, detail launches and quick-app launches. It
     * stays null until the fragment is attached, which showResults checks before binding anything.
     */
    protected Context context;
    /**
     * Built on the first onCreateView and returned by every later call, so the list, header,
     * footer and adapter outlive a view recreation; later calls only detach it from its old
     * parent.
     */
    protected View cachedRootView;
    protected EmptyViewLayout emptyView;
    private AppListAdapter3 adapter;
    protected AutoLoadListView listView;
    protected LinearLayout headView;
    private View footerView;
    private HorizontalSearchView searchView;
    /**
     * Points to the one install-again view last shown by showRecommend; getShownRecommendView
     * reads through it and yields null once the reference is cleared.
     */
    private WeakReference<RecommendDataView> recommendViewRef;
    /**
     * Version id whose install-again recommendation is pending or showing, with -1 for none.
     * InstallAgainListener's constructor uses it to re-show the view on a rebound row, and onClick
     * uses it to hide the view when another version is acted on.
     */
    private int recommendVersionId;
    /**
     * Keyed by VersionBean.hashCode. The same table is handed to the adapter in createAdapter, and
     * showRecommend consults it before loading.
     */
    private SparseBooleanArray shownVersions = new SparseBooleanArray();
    private InstallPresenterFactory installPresenterFactory = new InstallPresenterFactory();

    private String keyword;

    /**
     * These two flags make the bus mark and the show report in setListData happen at most once per
     * fragment instance, on the first non-empty data.
     */
    private boolean hasLoadedData = false;
    private boolean hasReportedShow = false;

    public NeoSearchResultFragment() {
        super();

        // -1 means no install-again recommendation is pending.
        recommendVersionId = -1;
    }

    /**
     * Hides the given view when there is one and always clears the pending version, so neither
     * onClick nor a rebound row's listener still matches it.
     */
    private void hideRecommend(final RecommendDataView recommendView) {
        if (null != recommendView) {
            recommendView.setVisibility(View.GONE);
        }
        recommendVersionId = -1;
    }

    /**
     * Returns the recommend view still held by the reference, or null when none has been shown or
     * the reference has been cleared.
     */
    private RecommendDataView getShownRecommendView() {
        if (null != recommendViewRef
                && null != recommendViewRef.get()) {
            return recommendViewRef.get();
        }

        return null;
    }

    /**
     * Ignores a null bean. Otherwise it opens the detail page with the fragment hook and then
     * reports the click, with the current keyword, to the subclass.
     */
    private void openAppDetail(final AppInfoBean bean) {
        if (bean == null) {
            return;
        }

        CommonRouteActivityUtils.openAppDetailSimple(context, bean, hook);
        onAppItemClicked(bean, keyword);
    }

    /**
     * Builds a centered, cancelable dialog that asks whether to send feedback for the current
     * keyword. Confirm dismisses it and sends the request, cancel only dismisses, and the
     * request's outcome is shown as a toast.
     */
    private void showFeedbackDialog() {

        // 获取一些基本资源
        int popWidth = getResources().getDimensionPixelSize(R.dimen.ns_default_center_margin);
        int popHeight = getResources().getDimensionPixelSize(R.dimen.ns_default_center_margin);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = null;
        if ((inflater instanceof LayoutInflater) == false) {
            view = inflater.inflate(R.layout.content_dialog_with_title, null);
        } else {
            view = XMLParseInstrumentation.inflate(inflater, R.layout.content_dialog_with_title, null);
        }
        TextView title = (TextView) view.findViewById(R.id.dlg_title);
        title.setText(R.string.str_search_dialog_title);
        TextView content = (TextView) view.findViewById(R.id.content);
        // The keyword is HTML-escaped before it is formatted into the HTML resource, so a query
        // containing < or & shows as literal text instead of markup. A null keyword is passed as
        // null.
        content.setText(Html.fromHtml(getResources().getString(R.string.search_dialog_content, keyword == null ? null : TextUtils.htmlEncode(keyword))));
        View divider = view.findViewById(R.id.divider);
        TextView cancel = (TextView) view.findViewById(R.id.footer_close_button);
        divider.setVisibility(View.VISIBLE);
        cancel.setVisibility(View.VISIBLE);
        cancel.setText(R.string.cancel);
        TextView ok = (TextView) view.findViewById(R.id.footer_confirm_button);
        ok.setText(R.string.comfirm);

        // Both outcomes only show a short toast; nothing else in the fragment changes.
        final ResponseCallback<IntHolder> listener =
                new ResponseCallback<IntHolder>() {
                    @Override
                    public void onFailure(AppException exception, String message) {
                        ToastUtils.show(R.string.feedback_failed, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onSuccess(IntHolder result, String message) {
                        ToastUtils.show(R.string.feedback_success, Toast.LENGTH_SHORT);
                    }
                };
        final WeakResponseCallback<IntHolder, Context> requestCallback =
                new WeakResponseCallback<>(
                        context, listener);

        DialogPlusBuilder holderBuilder = DialogPlus.newDialog(context);
        DialogPlus dialog =
                holderBuilder
                        .setContentHolder(new ContentViewHolder(
                                view))
                        .setGravity(Gravity.CENTER)
                        .setMargin(popWidth, popHeight, popWidth, popHeight)
                        .setCancelable(true)
                        .setContentBackgroundResource(android.R.color.transparent)
                        .setOnClickListener(new DialogClickListener() {
                            @Override
                            public void onClick(DialogPlus clickedDialog, View v) {
                                // Only the two footer buttons act; a click anywhere else in the
                                // content does nothing.
                                switch (v.getId()) {
                                    case R.id.footer_close_button:
                                        clickedDialog.dismiss();
                                        break;
                                    case R.id.footer_confirm_button:
                                        clickedDialog.dismiss();
                                        // The dialog is dismissed before sending, and the reply
                                        // reaches the toast listener above through
                                        // requestCallback.
                                        ApiClient.getInstance().sendSearchFeedback(keyword, "", 13, requestCallback);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }).setOnDismissListener(null).setOnCancelListener(null).create();

        dialog.show();
    }

    /**
     * Loads and shows the install-again recommendation for a version in the given view, then
     * records that view and version as the shown ones. It returns early when the feature is off in
     * config, when the view is null, or when shownVersions marks this version's hash as true.
     */
    private void showRecommend(final RecommendDataView recommendView, VersionBean version) {
        if (!AppConfig.getInstance().isInstallRecommendEnabled()) {
            return;
        }

        if (null == recommendView) {
            return;
        }

        // version must be non-null, since its hashCode is the table key.
        if (shownVersions.get(version.hashCode(), false)) {
            return;
        }

        shownVersions.put(version.hashCode(), false);
        recommendView.loadData(version.getVersionId(), false, "search");
        recommendView.setVisibility(View.VISIBLE);
        // Remembered so that onClick, or another row's listener, can find and hide this view later
        // through getShownRecommendView.
        recommendViewRef = new WeakReference<>(recommendView);
        recommendVersionId = version.getVersionId();
    }

    @Override
    public void showExtraApps(final List<SearchKeyword> suggestions) {
        searchView.drawRelatedWords(suggestions);
    }

    /**
     * Fills one app row from dataList at position and returns the same view, with root as the
     * clickable item layout. Every call creates a new InstallPresenter, and the install-again
     * listener, install button and ABI listener are all tied to that instance.
     */
    protected View bindAppItemView(View convertView, View root, AppDataSource dataList, final int position) {
        View view = convertView;
        final AppInfoBean appInfo = dataList.getItem(position);

        ImageBadger imageBadger = (ImageBadger) ViewFinder.find(view, R.id.image_badger);
        imageBadger.setCornerType(appInfo.getCornerType());

        // 获取Item内的控件
        ImageView appIcon = (ImageView) ViewFinder.find(view, R.id.iv_app_list_icon);
        TextView appName = (TextView) ViewFinder.find(view, R.id.tv_app_list_name);
        TextView downloadNumber =
                (TextView) ViewFinder.find(view, R.id.tv_app_list_download_number);
        TextView appSize = (TextView) ViewFinder.find(view, R.id.tv_app_list_size);
        TextView appIntroduce = (TextView) ViewFinder.find(view, R.id.tv_app_list_intro);
        ImageView appIntroduceIcon =
                (ImageView) ViewFinder.find(view, R.id.iv_app_list_intro_icon);

        final String name = dataList.getName(position);

        final InstallPresenter installPresenter = installPresenterFactory.create(appInfo, this);

        // In lite mode the install-again view is not looked up and keeps whatever state the layout
        // gives it.
        if (!AppConfig.getInstance().isLiteMode()) {
            RecommendDataView installAgainView =
                    (RecommendDataView) ViewFinder.find(view, R.id.install_again_view);
            if (null != installAgainView) {
                final int padding = (int) AppContext.getAppResources().getDimension(R.dimen.ns_8_dp);
                installAgainView.setPadding(padding, 0, padding, 0);
                installAgainView.setVisibility(View.GONE);
                installAgainView.setAppName(name);

                // The listener's constructor may re-show the recommendation at once if this row's
                // version is the pending recommendVersionId.
                installPresenter.setClickListener(new InstallAgainListener(installAgainView, appInfo.getVersionBean()));
            }
        }

        bindInstallButton(view, installPresenter, position);

        // 设置App name
        if (null != keyword && name.contains(keyword)) {
            SpannableString ssName = new SpannableString(name);
            ForegroundColorSpan span = new ForegroundColorSpan(AppContext.getResColor(
                    R.color.color_check_in_reminder_switch));
            int srtStart = name.indexOf(keyword);
            int srtEnd = keyword.length();
            ssName.setSpan(span, srtStart, srtStart + srtEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            appName.setText(ssName);
        } else {
            appName.setText(name);
        }
        // 加搜索title的官方图标
        Drawable image = AppContext.getAppResources().getDrawable(R.drawable.ns_official);
        // 提供image的边界
        image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());
        // 设置图标和string中间的间距
        appName.setCompoundDrawablePadding((int) AppContext.getAppResources().getDimension(R.dimen.ns_8_dp));
        // 官方图标放在右边
        if (28 == dataList.getItem(position).getVersionBean().getAuthType()) {
            appName.setCompoundDrawables(null, null, image, null);
        } else {
            appName.setCompoundDrawables(null, null, null, null);
        }

        // 设置App download number
        if (AppConfig.getInstance().isShowAppSize()) {
            downloadNumber.setText(dataList.getDownloadCount(position));
            appSize.setText(dataList.getSize(position));
            appSize.setVisibility(View.VISIBLE);
        } else {
            downloadNumber.setText(dataList.getSize(position));
            appSize.setVisibility(View.GONE);
        }

        // 设置App introduce
        AppItemBinder.bindIntro(context, appIntroduceIcon, dataList.getIntroIcon(position),
                appIntroduce, dataList.getIntro(position), dataList.getIntroExtra(position));

        ImageLoader.getInstance().displayImage(dataList.getIconUrl(position), appIcon, CommonUtils.getDefaultImageOptions());

        // 设置推广图标显示
        if (appInfo.getAdInfo() != null) {
            View tvSoftAd = ViewFinder.find(view, R.id.tv_soft_ad);
            tvSoftAd.setVisibility(View.VISIBLE);
        }

        // for item click
        root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, NeoSearchResultFragment.class);
                CommonRouteActivityUtils.openAppDetailSimple(context, appInfo, hook);
                onAppItemClicked(appInfo, keyword);
                MethodInfo.onClickEventEnd();
            }
        });

        final List<AppItem> quickAppItems = dataList.getQuickApps(position);
        LinearLayout quickappList = (LinearLayout) ViewFinder.find(
                view, R.id.quickapp_list);
        // The quick-app list is rebuilt from scratch on each bind, and a null or empty list hides
        // it.
        if (quickAppItems != null && quickAppItems.size() > 0) {
            quickappList.setVisibility(View.VISIBLE);
            quickappList.removeAllViews();
            for (final AppItem quickAppItem : quickAppItems) {
                LayoutInflater inflate = LayoutInflater.from(context);
                View quickappView = null;
                if ((inflate instanceof LayoutInflater) == false) {
                    quickappView =
                            inflate.inflate(R.layout.item_quickapp_list, null, false);
                } else {
                    quickappView = XMLParseInstrumentation.inflate(inflate, R.layout.item_quickapp_list, null, false);
                }
                TextView nameView =
                        (TextView) ViewFinder.find(quickappView, R.id.tv_quickapp_name);
                nameView.setText(quickAppItem.getRpkName());
                Button open =
                        (Button) ViewFinder.find(quickappView, R.id.btn_quickapp_open);
                open.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, NeoSearchResultFragment.class);
                        // A missing target activity is caught and only logged. The analytics event
                        // then does not fire, because it follows the launch inside the try.
                        try {
                            QuickAppLauncher.launch(quickAppItem.getRpkPackage(),
                                    quickAppItem.getRpkItem().getRpkUrl(), context,
                                    "lorlaVio_search_result");
                            HashMap<String, Object> map =
                                    new HashMap<String, Object>();
                            map.put("rpkPackageName", quickAppItem.getRpkPackage());
                            map.put("rpkName", quickAppItem.getRpkName());
                            map.put("rpkItemId", quickAppItem.getRpkItem().getVersionCode());
                            Analytics.onEvent("e_direct_app_open", map);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        MethodInfo.onClickEventEnd();
                    }
                });
                quickappList.addView(quickappView);
            }
        } else {
            quickappList.setVisibility(View.GONE);
        }
        // A subclass extension point that runs after the standard fields are bound and before the
        // ABI listener is set.
        onBindItemExtra(view, root, dataList, position);

        final LinearLayout abi32WarningLayout =
                (LinearLayout) view.findViewById(R.id.app_32_abi_warning_layout);
        final TextView abi32WarningTv = (TextView) view.findViewById(R.id.app_abi_32_warning_guide_tv);
        // The states are checked in order: 32-bit update warning, then 64-bit update suggestion,
        // then 32-bit warning. Each shows the warning row with its own message. A missing layout
        // stops there, and a missing text view leaves the row visible with its earlier text. Any
        // other state hides the row.
        installPresenter.setChangeListener(new AppDetailView() {
            @Override
            public void onChange(AbiStatus state) {
                if (AbiStatus.isAbi32UpdateWarning(state)) {
                    if (null == abi32WarningLayout) {
                        return;
                    }
                    abi32WarningLayout.setVisibility(View.VISIBLE);

                    if (null == abi32WarningTv) {
                        return;
                    }
                    abi32WarningTv.setText(AppContext.getContext().getString(
                            R.string.app_abi_32_update_warning));
                } else if (AbiStatus.isAbi64UpdateSuggest(state)) {
                    if (null == abi32WarningLayout) {
                        return;
                    }
                    abi32WarningLayout.setVisibility(View.VISIBLE);

                    if (null == abi32WarningTv) {
                        return;
                    }
                    abi32WarningTv.setText(AppContext.getContext().getString(
                            R.string.app_abi_64_update_suggest));
                } else if (AbiStatus.isAbi32Warning(state)) {
                    if (null == abi32WarningLayout) {
                        return;
                    }
                    abi32WarningLayout.setVisibility(View.VISIBLE);

                    if (null == abi32WarningTv) {
                        return;
                    }
                    abi32WarningTv.setText(AppContext.getContext().getString(
                            R.string.app_abi_32_warning));
                } else {
                    if (null != abi32WarningLayout) {
                        abi32WarningLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
        return view;
    }

    /**
     * Empty here; subclasses override it to bind extra fields of a row.
     */
    protected void onBindItemExtra(View view, View root, AppDataSource dataList, int position) {

    }

    /**
     * 首次显示loading
     */
    @Override
    public void firstPageLoading() {
        // Puts the empty layout into its loading state before the first page arrives.
        emptyView.setState(EmptyViewLayout.STATE_LOADING);
    }

    /**
     * 首次加载失败，试图显示重试view
     */
    @Override
    public void firstPageLoadingError(String error) {
        // An error string equal to the "nothing found" text is shown with the same no-result state
        // that firstPageLoadingNoData uses. Any other text, including empty, gets the error
        // state and its retry button.
        if (!TextUtils.isEmpty(error)
                && TextUtils.equals(error,
                AppContext.getAppResources().getString(R.string.sorry_search_nothing))) {
            emptyView.setNoResultTip(error);
            emptyView.setState(EmptyViewLayout.STATE_NO_DATA);
        } else {
            emptyView.setErrorTip(error);
            emptyView.setState(EmptyViewLayout.STATE_ERROR);
        }
    }

    @Override
    public void firstPageLoadingNoData() {
        // Unlike the error path, this always uses the fixed no-search-app text rather than a text
        // passed in.
        emptyView.setNoDataTip(R.string.no_search_app);
        emptyView.setState(EmptyViewLayout.STATE_NO_DATA);
    }

    /**
     * 首次加载无网络
     */
    @Override
    public void firstPageLoadingNoNet() {
        emptyView.setState(EmptyViewLayout.STATE_NO_NETWORK);
    }

    /**
     * Overridable factory. It receives the current keyword, the shared shownVersions table and
     * this fragment as the click callback, so onCreate must have set keyword before onCreateView
     * calls it.
     */
    protected AppListAdapter3 createAdapter(Context context, Hook hook) {
        return new AppListAdapter3(context, hook, keyword, shownVersions, this);
    }

    /**
     * Derives the hook used by the header's recommend strip from the fragment hook.
     */
    protected abstract Hook getRecommendHook(Hook hook);

    /**
     * Called in onCreate with the keyword from the arguments. Its result becomes the fragment hook
     * used by detail launches, install buttons and the adapter.
     */
    protected abstract Hook createHook(String keyword);

    /**
     * Gives the row's install button the fragment hook and this row's presenter, and tags the
     * button with the row position as an Integer.
     */
    protected void bindInstallButton(View convertView, InstallPresenter installPresenter, int position) {
        HorizontalProgressInstallButton btnOperation =
                (HorizontalProgressInstallButton) ViewFinder.find(convertView,
                        R.id.btn_app_list_install);
        btnOperation.setHook(hook);
        btnOperation.setInstallPresenter(installPresenter);
        btnOperation.setTag(Integer.valueOf(position));
    }

    @Override
    public void loadMoreComplete() {
        // Ends the current load-more cycle of the auto-load list so it can trigger again.
        listView.loadComplete();
    }

    /**
     * 下拉刷新或动滑动加载出错
     */
    @Override
    public void loadMoreError(String error) {
    }

    @Override
    public void loadMoreNoData() {
        // Tells the list that no further pages exist and turns off the footer dividers.
        listView.loadNoMore();
        listView.setFooterDividersEnabled(false);
    }

    /**
     * 下拉刷新或动滑动加载无网络
     */
    @Override
    public void loadMoreNoNet() {
    }

    /**
     * Builds the presenter from the activity, this view and the argument bundle (possibly null),
     * then initialises it. onCreate calls it after the hook is set.
     */
    public void initPresenter(Bundle savedInstanceState) {
        presenter = new RecommendSearchResultPresenter(getActivity(), this, savedInstanceState);
        presenter.init();
    }

    /**
     * Subclass callback that reports a click on an app row together with the current keyword.
     */
    protected abstract void onAppItemClicked(AppInfoBean appInfo, String keyword);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored before onCreate runs, so every later step can inflate views and launch pages with
        // it.
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, NeoSearchResultFragment.class);
        switch (v.getId()) {
            case R.id.search_fb_id:
                showFeedbackDialog();
                break;
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    public void onClick(AppDownloadState action, VersionBean version) {
        if (null != recommendViewRef && recommendVersionId > 0
                && version.getVersionId() != recommendVersionId) {
            hideRecommend(getShownRecommendView());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts and marks the search-result key on the bus. onViewCreated marks it again, and so
        // does the first non-empty setListData.
        BusManager.getInstance().start(AnimConstants.SEARCH_RESULT);
        BusManager.getInstance().mark(AnimConstants.SEARCH_RESULT);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A hook from the arguments is read and written back into the bundle. The field is
            // then replaced by createHook(keyword) below, so the presenter receives the bundle's
            // hook while the fragment uses the one just created.
            if (bundle.getParcelable("hook") != null) {
                hook = (Hook) bundle.getParcelable("hook");

            }
            keyword = bundle.getString("keyword");
            final String key = bundle.getString("key_source");
            if (TextUtils.equals(key, "wandoujia_source")) {

            }
            bundle.putParcelable("hook", hook);
        }
        hook = createHook(keyword);

        // The bundle is null when no arguments were set, and it is passed to the presenter as it
        // is.
        initPresenter(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The full build runs only once per instance. Later calls detach the cached root from its
        // earlier parent, because Android refuses to add a view that already has a parent to a new
        // container.
        if (cachedRootView == null) {
            if ((inflater instanceof LayoutInflater) == false) {
                cachedRootView =
                        inflater.inflate(R.layout.fragment_search_result, container,
                                false);
            } else {
                cachedRootView = XMLParseInstrumentation.inflate(inflater, R.layout.fragment_search_result, container,
                        false);
            }

            listView = (AutoLoadListView) cachedRootView.findViewById(R.id.pull_app_list);
            emptyView = (EmptyViewLayout) cachedRootView.findViewById(R.id.empty);
            emptyView.setLoadingGifImg(R.drawable.nubia_loading_search);
            listView.setFooterDividersEnabled(false);
            listView.setHeaderDividersEnabled(false);
            listView.setDivider(null);
            listView.setDividerHeight(0);

            // 为listview准备header和footer
            LayoutInflater inflate = LayoutInflater.from(context);
            if ((inflate instanceof LayoutInflater) == false) {
                headView =
                        (LinearLayout) inflate.inflate(R.layout.head_search_result, null, false);
            } else {
                headView = (LinearLayout) XMLParseInstrumentation.inflate(inflate, R.layout.head_search_result, null,
                        false);
            }
            // The feedback entry routes to onClick(View); in lite mode it is hidden but keeps its
            // listener.
            headView.findViewById(R.id.search_fb_id).setOnClickListener(this);
            if (AppConfig.getInstance().isLiteMode()) {
                headView.findViewById(R.id.search_fb_id).setVisibility(View.GONE);
            }
            if ((inflater instanceof LayoutInflater) == false) {
                footerView =
                        inflater.inflate(R.layout.list_header_footer,
                                null, false);
            } else {
                footerView = XMLParseInstrumentation.inflate(inflater, R.layout.list_header_footer,
                        null, false);
            }
            // The footer is added as a non-selectable, non-clickable item, so item clicks never
            // reach it.
            footerView.setEnabled(false);
            footerView.setClickable(false);
            footerView.findViewById(R.id.divider_bottom_card).setVisibility(
                    View.VISIBLE);
            listView.addFooterView(footerView, null, false);

            searchView = (HorizontalSearchView) cachedRootView.findViewById(R.id.horizontal_search_view);

            // init adapter
            adapter = createAdapter(context, hook);
            listView.setAdapter(adapter);

            // 滑动到底部时加载更多数据
            listView.setOnLoadListener(new AutoLoadListView.OnLoadListener() {
                @Override
                public void onScrollChanged(boolean isChecked) {
                    CommonUtils.setListScrolling(isChecked);
                }

                @Override
                public void onLoadMore(AutoLoadListView loadListView) {
                    // Each scroll to the bottom asks the presenter for the next page; the
                    // presenter ends the cycle through loadMoreComplete or loadMoreNoData.
                    presenter.getData();
                }
            });

            // 点击事件
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        final int position, long id) {
                    MethodInfo.onItemClickEnter(parent, position, NeoSearchResultFragment.class);
                    // getItemAtPosition maps the position past the header. Only CollectApp rows open
                    // details here; the app rows bound in bindAppItemView handle their own clicks
                    // on the item root.
                    Object clickedItem = parent.getItemAtPosition(position);
                    // Both calls return the same object, since the adapter position does not
                    // change between them.
                    if (clickedItem instanceof CollectApp) {
                        CollectApp item = (CollectApp) parent.getItemAtPosition(position);
                        openAppDetail(item.getAppInfo());
                    }
                    MethodInfo.onItemClickEnd();
                }
            });

            // Retry repeats the same data request that onViewCreated makes.
            emptyView.setOnRetryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View retryView) {
                    MethodInfo.onClickEventEnter(retryView, NeoSearchResultFragment.class);
                    // 重新加载数据
                    presenter.getData();
                    MethodInfo.onClickEventEnd();
                }
            });
        } else {
            ViewParent parent = cachedRootView.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup parentGroup = (ViewGroup) parent;
                parentGroup.removeView(cachedRootView);
            }
        }
        return cachedRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BusManager.getInstance().mark(AnimConstants.SEARCH_RESULT);
        // The first data request, issued once the cached view exists, so the presenter's callbacks
        // can reach the list and the empty layout.
        presenter.getData();
    }

    /**
     * Rebuilds the list header for the current result: the warning tip, the fully bound top app
     * rows and the recommend strip. It returns early when the fragment is detached or has no
     * context, because binding needs both.
     */
    @Override
    public void showResults(List<AppointmentItem> appointments, AppDataSource topResults,
                   List<CollectApp> recommends, String recommendTitle, boolean showMore) {
        if (isAdded() == false) {
            return;
        }

        if (context == null) {
            return;
        }

        final TextView tvWarning = (TextView) headView.findViewById(R.id.tv_search_warning_tip);
        // An empty warning word hides the tip; otherwise the word is formatted into the tip text.
        final String warningTip = SearchWarningHelper.getWarningWord(keyword);
        if (TextUtils.isEmpty(warningTip)) {
            tvWarning.setVisibility(View.GONE);
        } else {
            tvWarning.setVisibility(View.VISIBLE);
            tvWarning.setText(getString(R.string.str_search_warning_tip, warningTip));
        }

        LinearLayout headList = (LinearLayout) headView.findViewById(R.id.head_list);
        // The header rows are cleared first, so a repeated call replaces the top rows instead of
        // appending to them.
        headList.removeAllViews();
        if (null != topResults && topResults.getCount() > 0) {
            final int cnt = topResults.getCount();
            for (int position = 0; position < cnt; position++) {
                LayoutInflater inflate = LayoutInflater.from(context);
                View convertView = null;
                if ((inflate instanceof LayoutInflater) == false) {
                    convertView = inflate.inflate(R.layout.item_app_list, null, false);
                } else {
                    convertView = XMLParseInstrumentation.inflate(inflate, R.layout.item_app_list, null, false);
                }

                RelativeLayout root = (RelativeLayout) convertView.findViewById(R.id.app_item_layout);
                final int padding = (int) AppContext.getAppResources().getDimension(R.dimen.ns_8_dp);
                root.setPadding(padding, 0, padding, 0);
                // Each top result gets a freshly inflated row with 8dp side padding, bound through
                // the same code subclasses can extend.
                convertView = bindAppItemView(convertView, root, topResults, position);

                headList.addView(convertView);

                final View v = convertView;
                final AppInfoBean appInfo = topResults.getItem(position);
                // Ad exposure is posted so that it runs after the row has been added to the header
                // and laid out.
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        AdManagerProxy.exposeCommonAd(appInfo, v, R.id.iv_app_list_icon);
                    }
                });
            }
        }

        if (recommends != null && recommends.size() > 0) {
            headView.findViewById(R.id.head_grid_layout).setVisibility(View.VISIBLE);
            // This local hook, derived from the fragment hook, shadows the field within this
            // block.
            final Hook hook = getRecommendHook(this.hook);
            SearchResultRecommendAdapter recommendAdapter = new SearchResultRecommendAdapter(
                    context, hook);
            RecyclerView recommendGrid = (RecyclerView) headView.findViewById(R.id.head_grid);
            LinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(
                    context);
            // A horizontal strip that prefetches four items ahead.
            linearLayoutManager.setInitialPrefetchItemCount(4);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recommendGrid.setLayoutManager(linearLayoutManager);
            recommendGrid.setAdapter(recommendAdapter);
            recommendAdapter.setItems(recommends);
            recommendAdapter.notifyDataSetChanged();
            TextView recommendTitleView = (TextView) headView.findViewById(R.id.text_rec);
            recommendTitleView.setText(recommendTitle);
            final TextView moreView = (TextView) headView.findViewById(R.id.tv_title_more);

            if (showMore) {
                moreView.setVisibility(View.VISIBLE);
            } else {
                moreView.setVisibility(View.GONE);
            }

            // The More link asks the presenter to open its label or topic page. The listener is
            // attached even when the link is hidden.
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, NeoSearchResultFragment.class);
                    if (null != presenter) {
                        presenter.openLabelOrTopic(context);
                    }

                    MethodInfo.onClickEventEnd();
                }
            });
        } else {
            headView.findViewById(R.id.head_grid_layout).setVisibility(View.GONE);
        }
        // Removing the header first keeps it from being added twice when showResults runs again
        // for a new page or a retry.
        listView.removeHeaderView(headView);
        listView.addHeaderView(headView);

    }

    /**
     * 绑定listview数据
     */
    @Override
    public void setListData(AppDataSource data) {
        // Replaces the adapter's data before any counts are read.
        final AppDataSource list = (AppDataSource) data;
        AppListAdapter3 adapter = this.adapter;
        adapter.setDataSource(list);
        int count = adapter.getCount();
        if (count > 0 && !hasLoadedData) {
            hasLoadedData = true;
            BusManager.getInstance().mark(AnimConstants.SEARCH_RESULT);
        }
        // The no-data state appears only when both the list and the header's top rows are empty.
        // With 0 list items but 2 top results, the empty layout is hidden instead.
        if (adapter.getCount() <= 0 && ((LinearLayout) headView.findViewById(R.id.head_list)).getChildCount() <= 0) {
            firstPageLoadingNoData();
        } else {
            emptyView.setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();

        // Reported once per instance, on the first data with at least one list item.
        if (count > 0 && !hasReportedShow) {
            hasReportedShow = true;
            StatTracker.report(AnimConstants.SEARCH_RESULT);
        }
    }

    /**
     * One is created per row bind and attached to that row's InstallPresenter. It moves the
     * install-again recommendation to this row's view when an install, update or uninstall
     * happens.
     */
    public class InstallAgainListener implements ClickListenerCallback {
        private RecommendDataView recommendView;

        public InstallAgainListener(final RecommendDataView recommendView, final VersionBean version) {
            this.recommendView = recommendView;

            final int versionId = version.getVersionId();
            // On a rebind, if this row's version is the pending one (id above 0), the
            // recommendation is re-shown once the view runs its posted task.
            if (null != recommendView
                    && versionId > 0
                    && recommendVersionId == versionId) {
                recommendView.post(new Runnable() {
                    @Override
                    public void run() {
                        showRecommend(recommendView, version);
                        // Cleared after showRecommend has set it again, so a rebound row re-shows
                        // the recommendation only once per pending state.
                        recommendVersionId = -1;
                    }
                });
            }
        }

        @Override
        public void onClick(AppDownloadState action, VersionBean version) {
            // Only install/update and uninstall actions move the recommendation; a null version
            // stops here.
            if (action == AppDownloadState.INSTALL_UPDATE
                    || action == AppDownloadState.UNINSTALL) {
                if (null == version) {
                    return;
                }

                // The previously shown view is hidden and the pending id cleared before this row's
                // view is shown, so only one recommendation is visible at a time.
                hideRecommend(getShownRecommendView());
                showRecommend(recommendView, version);
                if (null != adapter) {
                    adapter.notifyDataSetChanged();
                }

                // Each such action replaces the list's scroll listener. When scrolling stops while
                // the recommend view shows its data, the pending id is cleared, so rows that are
                // rebound later do not show it again.
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                            // 如果推荐安装区域正在显示，则消除保存的状态
                            final RecommendDataView recommendDataView = getShownRecommendView();
                            if (null != recommendDataView && recommendDataView.isDataShown()) {
                                recommendVersionId = -1;
                            }
                        }
                    }

                    @Override
                    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                                         int totalItemCount) {

                    }
                });
            }
        }
    }
}
