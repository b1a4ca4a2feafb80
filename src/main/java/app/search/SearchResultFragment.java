/*
 * Shows the results of one search keyword: a list fragment whose header is rebuilt on each result,
 * with appointment rows, app rows, a warning tip and a horizontal topic strip. onCreate reads the
 * keyword and hook from the arguments and creates the presenter. onCreateView builds the list,
 * header, footer and adapter once and reuses them later. onViewCreated asks the presenter for
 * data, and the presenter answers through showResults, setListData, the firstPageLoading* methods
 * and the loadMore* methods. Install clicks flow through InstallStateListener and the fragment's
 * own onClick, which share pendingVersionCode, recommendViewRef and versionCodeShown so that at
 * most one recommend panel is tracked at a time.
 */
package app.search;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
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

import view.ResultView;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.AppointmentBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.data.VersionBean;
import cn.dradaria.lorlavio.model.AppointmentItem;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.presenter.AbiStatus;
import cn.dradaria.lorlavio.presenter.AppDownloadState;
import cn.dradaria.lorlavio.presenter.InstallButtonPresenter;
import cn.dradaria.lorlavio.presenter.ReserveListPresenter;
import cn.dradaria.lorlavio.presenter.appdetail.AppDetailPresenter2;
import cn.dradaria.lorlavio.utils.AppException;
import cn.dradaria.lorlavio.view.AppointButton;
import cn.dradaria.lorlavio.view.AppointTextView;
import cn.dradaria.lorlavio.view.AutoLoadListView;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.HorizontalProgressInstallButton;
import cn.dradaria.lorlavio.view.HorizontalSearchView;
import cn.dradaria.lorlavio.view.ImageBadger;
import cn.dradaria.lorlavio.view.RecommendDataView;
import cn.dradaria.lorlavio.view.ToastUtils;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import cn.dradaria.lorlavio.base.BaseFragment;

import app.adapter.AppListAdapter3;
import app.adapter.HotAppAdapter;
import app.ads.AdManagerProxy;
import app.config2.InstanceProvider;
import app.config2.IntHolder;
import app.config2.SearchKeyword;
import app.layout.SafeLinearLayoutManager;
import app.request.ApiClient;
import app.request.ResponseCallback;
import app.request.WeakResponseCallback;
import app.search.presenter.RecommendSearchResultPresenter;
import app.util2.AppInfoBinder;
import app.util2.CommonUtils;
import app.util2.HybridLauncher;
import app.util2.NeoImageLoader;
import app.util2.StringMapCache;
import app.util2.ViewFinder;

import app.config2.AppItem;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import dialog.Dialog2;
import dialog.DialogClickListener;
import dialog.DialogContentView;
import dialog.DialogCancelListener;
import dialog.DialogDismissListener;

import datasource.AppDataSource;
import app.contract.AppDetailView;
import app.contract.ClickListenerCallback;

/**
 * Subclasses must supply the header-strip hook, the fragment hook and the extra detail-opening
 * step. They may also override createAdapter, bindInstallButton, bindAppItem or onBindAppItemExtra
 * to change how rows are built.
 */
@Instrumented
public abstract class SearchResultFragment extends BaseFragment<RecommendSearchResultPresenter> implements ResultView,
        View.OnClickListener, ClickListenerCallback {
    /**
     * Switched between loading, no-network, no-data and error states by the firstPageLoading*
     * callbacks. setListData hides it once data arrives.
     */
    protected EmptyViewLayout emptyView;
    protected AutoLoadListView listView;
    /**
     * Inflated once in onCreateView and re-attached as the list header at the end of every
     * showResults call, so its child views keep their state between results.
     */
    protected LinearLayout headerLayout;
    private HorizontalSearchView searchView;
    private AppListAdapter3 adapter;

    /**
     * Read from the "keyword" argument in onCreate and never changed afterwards. It may be null;
     * every highlight check tests for null before calling contains.
     */
    private String keyword;
    /**
     * Kept for the life of the fragment, so the layout, adapter and listeners are set up only on
     * the first onCreateView.
     */
    protected View rootView;
    private View footerView;

    protected Context context;
    /**
     * Keyed by VersionBean.hashCode(), not by version code. The same array is handed to the
     * adapter in createAdapter, and showRecommendView consults it before loading a panel.
     */
    private SparseBooleanArray versionCodeShown = new SparseBooleanArray();
    /**
     * Points at the recommend panel most recently shown by showRecommendView. Being weak, it does
     * not keep a discarded row alive, so getRecommendView can return null.
     */
    private WeakReference<RecommendDataView> recommendViewRef;
    /**
     * -1 means no panel is pending. Otherwise it holds the version code of the panel just shown.
     * It is cleared by hideRecommendView, by the deferred show in the InstallStateListener
     * constructor, and by the scroll-idle check once the panel is exposed.
     */
    private int pendingVersionCode = -1;

    /**
     * Hides the empty view before swapping the adapter's data, so a list that was in the loading
     * or error state becomes visible again.
     */
    @Override
    public void setListData(AppDataSource data) {
        emptyView.setVisibility(View.GONE);
        AppDataSource dataSource = (AppDataSource) data;
        adapter.setDataSource(dataSource);
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the header from one presenter response. The guard skips all work once the fragment
     * is detached or has no context, because getString on a detached fragment throws.
     */
    @Override
    public void showResults(List<AppointmentItem> appointmentList, AppDataSource dataSource, List<CollectApp> imagesList, String title, boolean mIsShowMore) {
        if (isAdded() && context != null) {
            TextView mWarnTipTextView = (TextView) headerLayout.findViewById(R.id.tv_search_warning_tip);
            String keyword = this.keyword;
            // The warning text is looked up by the current keyword. A null or empty entry hides
            // the tip, and otherwise the entry is placed into a formatted string.
            String warning = StringMapCache.get(keyword);

            if (TextUtils.isEmpty(warning)) {
                mWarnTipTextView.setVisibility(View.GONE);
            } else {
                mWarnTipTextView.setVisibility(View.VISIBLE);
                mWarnTipTextView.setText(getString(R.string.str_search_warning_tip, warning));
            }

            // head_list is cleared and refilled only when dataSource has items. With an empty
            // dataSource, the old rows stay, and appointment items are not added even if the
            // appointment list has entries.
            if (dataSource != null && dataSource.getCount() > 0) {
                LinearLayout headAppList = (LinearLayout) headerLayout.findViewById(R.id.head_list);
                headAppList.removeAllViews();
                if (appointmentList != null && appointmentList.size() > 0) {
                    // Appointment rows are added first and app rows after them, all in the same
                    // head_list container, so appointments always sit above apps.
                    for (int i = 0; i < appointmentList.size(); i++) {
                        LayoutInflater inflater = LayoutInflater.from(context);
                        View appointmentItemView = !(inflater instanceof LayoutInflater) ? inflater.inflate(R.layout.item_my_appoint_list_for_search, null, false) : XMLParseInstrumentation.inflate(inflater, R.layout.item_my_appoint_list_for_search, null, false);
                        RelativeLayout appointItem = (RelativeLayout) appointmentItemView.findViewById(R.id.appoint_item_layout);
                        // Only left and right padding is set; the top and bottom padding becomes
                        // 0.
                        int defaultPadding = (int) AppContext.getAppResources().getDimension(R.dimen.ns_8_dp);
                        appointItem.setPadding(defaultPadding, 0, defaultPadding, 0);
                        headAppList.addView(bindAppointItem(appointmentItemView, appointmentList, i));
                    }
                }

                int size = dataSource.getCount();
                // Every item in dataSource is inflated as its own view. These header rows are not
                // recycled, so a large result means one view per item.
                for (int i = 0; i < size; i++) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View appItemView = !(inflater instanceof LayoutInflater) ? inflater.inflate(R.layout.item_app_list, null, false) : XMLParseInstrumentation.inflate(inflater, R.layout.item_app_list, null, false);
                    RelativeLayout appItem = (RelativeLayout) appItemView.findViewById(R.id.app_item_layout);
                    int defaultPadding = (int) AppContext.getAppResources().getDimension(R.dimen.ns_8_dp);
                    appItem.setPadding(defaultPadding, 0, defaultPadding, 0);
                    headAppList.addView(bindAppItem(appItemView, appItem, dataSource, i));
                    final AppInfoBean appInfoBean = dataSource.getItem(i);
                    final View rowView = appItemView;
                    // post defers the ad exposure report until after the current UI pass, when the
                    // row has already been added to headAppList and can be measured.
                    appItemView.post(new Runnable() {
                        @Override
                        public void run() {
                            AdManagerProxy.exposeCommonAd(appInfoBean, rowView, R.id.iv_app_list_icon);
                        }
                    });

                }

            }

            // The horizontal strip is shown only for a non-empty image list. A new HotAppAdapter
            // is built on every call with the hook that getHeadHook returns for the current hook.
            if (imagesList != null && imagesList.size() > 0) {
                headerLayout.findViewById(R.id.head_grid_layout).setVisibility(View.VISIBLE);
                Hook head = getHeadHook(hook);
                HotAppAdapter topicAdapter = new HotAppAdapter(context, head);
                RecyclerView headGrid = (RecyclerView) headerLayout.findViewById(R.id.head_grid);
                LinearLayoutManager layoutManage = new SafeLinearLayoutManager(context);
                // Lets the horizontal layout manager prefetch up to four items during nested
                // prefetch.
                layoutManage.setInitialPrefetchItemCount(4);
                layoutManage.setOrientation(LinearLayoutManager.HORIZONTAL);
                headGrid.setLayoutManager(layoutManage);
                headGrid.setAdapter(topicAdapter);
                topicAdapter.setItems(imagesList);
                topicAdapter.notifyDataSetChanged();
                TextView headTextView = (TextView) headerLayout.findViewById(R.id.text_rec);
                headTextView.setText(title);
                TextView moreView = (TextView) headerLayout.findViewById(R.id.tv_title_more);

                if (mIsShowMore) {
                    moreView.setVisibility(View.VISIBLE);
                } else {
                    moreView.setVisibility(View.GONE);
                }
                // The listener is attached even when the "more" view is hidden. A click only
                // reaches the presenter while the presenter exists.
                moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, SearchResultFragment.class);
                        if (presenter != null) {
                            presenter.openLabelOrTopic(context);
                        }
                        MethodInfo.onClickEventEnd();
                    }
                });
            } else {
                headerLayout.findViewById(R.id.head_grid_layout).setVisibility(View.GONE);
            }

            // Removing before adding leaves exactly one copy of the header in the list, however
            // many times showResults runs.
            listView.removeHeaderView(headerLayout);
            listView.addHeaderView(headerLayout);
        }
    }

    /**
     * Fills one appointment row from list.get(position). The reserve button and the count view
     * share one ReserveListPresenter, so both reflect the same reservation. A tap on the row opens
     * detail through the fragment's presenter.
     */
    private View bindAppointItem(View view, List<AppointmentItem> list, int position) {
        ImageView appIcon = (ImageView) view.findViewById(R.id.iv_appoint_icon);
        TextView appointName = (TextView) view.findViewById(R.id.tv_appoint_name);
        TextView appointTime = (TextView) view.findViewById(R.id.tv_appoint_time);
        AppointTextView appointNum = (AppointTextView) view.findViewById(R.id.tv_appoint_num);
        AppointButton appointButton = (AppointButton) view.findViewById(R.id.btn_appoint);
        AppointmentItem appointItem = list.get(position);
        AppointmentBean appointmentBean = appointItem.getAppointment();
        NeoImageLoader.getInstance().displayImageWithOptions(appointmentBean.getIconUrl(), appIcon, CommonUtils.getEmptyImageOptions());
        String name = appointmentBean.getAppName();
        // Only the first match is coloured. For the name "ab ab" and the keyword "ab", start is 0
        // and end is 2. An empty keyword gives a zero-length span.
        if (keyword != null && name.contains(keyword)) {
            SpannableString sstring;
            sstring = new SpannableString(name);
            ForegroundColorSpan span = new ForegroundColorSpan(AppContext.resolveColor(R.color.color_check_in_reminder_switch));
            int start = name.indexOf(keyword);
            int end = start + keyword.length();
            sstring.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            appointName.setText(sstring);
        } else {
            appointName.setText(name);
        }

        // The formatted predict-time string is parsed as HTML, so markup in that resource is
        // rendered rather than shown as text.
        appointTime.setText(Html.fromHtml(context.getString(R.string.predict_time, appointmentBean.getPredictTime())));
        appointNum.setText(context.getString(R.string.appoint_num, appointmentBean.getAppointCount()));
        // Every appointment row gets a new hook with id "0" and a fixed label, independent of the
        // fragment's hook.
        Hook hook = new Hook("0", "搜索结果", "");
        ReserveListPresenter reserveListPresenter = new ReserveListPresenter(appointItem);
        reserveListPresenter.setHook(hook);
        appointButton.setPresenter(reserveListPresenter);
        appointNum.setPresenter(reserveListPresenter);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, SearchResultFragment.class);
                presenter.openAppDetail(context, appointItem);
                MethodInfo.onClickEventEnd();
            }
        });
        return view;
    }

    /**
     * Binds one header app row from the item at position and returns the same view. It also wires
     * the install presenter, keyword highlight, badge, quick-app list, subclass extras and ABI
     * warning listener, in that order.
     */
    protected View bindAppItem(View view, View layout, final AppDataSource dataSource, final int position) {
        final AppInfoBean appInfoBean = dataSource.getItem(position);
        ImageBadger signImg = (ImageBadger) ViewFinder.find(view, R.id.image_badger);
        signImg.setCornerType(appInfoBean.getCornerType());
        ImageView iconImg = (ImageView) ViewFinder.find(view, R.id.iv_app_list_icon);
        TextView appNameView = (TextView) ViewFinder.find(view, R.id.tv_app_list_name);
        TextView downloadNumber = (TextView) ViewFinder.find(view, R.id.tv_app_list_download_number);
        TextView sizeView = (TextView) ViewFinder.find(view, R.id.tv_app_list_size);
        TextView introTextView = (TextView) ViewFinder.find(view, R.id.tv_app_list_intro);
        ImageView introIcon = (ImageView) ViewFinder.find(view, R.id.iv_app_list_intro_icon);

        String keyword = this.keyword;
        String mAppName = dataSource.getAppName(position);
        InstallButtonPresenter installPresenter;

        // 处理补充说明
        installPresenter = new InstallButtonPresenter(appInfoBean);
        // The panel starts hidden on every bind and appears only through showRecommendView. It is
        // wired only if the row layout contains install_again_view.
        RecommendDataView recommendDataView = (RecommendDataView) ViewFinder.find(view, R.id.install_again_view);
        if (recommendDataView != null) {
            int defaultPadding = (int) AppContext.getAppResources().getDimension(R.dimen.ns_8_dp);
            recommendDataView.setPadding(defaultPadding, 0, defaultPadding, 0);
            recommendDataView.setVisibility(View.GONE);
            recommendDataView.setAppName(mAppName);
            // The listener's constructor may immediately post a show for this row if its version
            // code equals pendingVersionCode. That is how a rebuilt row shows the panel again.
            installPresenter.setClickListener(new InstallStateListener(recommendDataView, appInfoBean.getVersion()));
        }

        // The install button receives the presenter before the ABI change listener is set on that
        // presenter further down.
        bindInstallButton(view, installPresenter, position);
        if (keyword != null && mAppName.contains(keyword)) {
            SpannableString sstring;
            sstring = new SpannableString(mAppName);
            ForegroundColorSpan span = new ForegroundColorSpan(AppContext.resolveColor(R.color.color_check_in_reminder_switch));
            // Same first-occurrence highlight as in bindAppointItem. For example, "Go Go" with the
            // keyword "Go" colours only characters 0 to 2.
            int start = mAppName.indexOf(keyword);
            int end = start + keyword.length();
            sstring.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            appNameView.setText(sstring);
        } else {
            appNameView.setText(mAppName);
        }

        Drawable drawable = AppContext.getAppResources().getDrawable(R.drawable.ns_official);
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
        // first or the badge would have zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        appNameView.setCompoundDrawablePadding((int) AppContext.getAppResources().getDimension(R.dimen.ns_8_dp));
        // The official badge goes to the right of the name only when the version's auth type is
        // exactly 28; otherwise the right drawable is cleared.
        appNameView.setCompoundDrawables(null, null, 28 == dataSource.getItem(position).getVersion().getAuthType() ? drawable : null, null);
        // When the instance is registered, the count goes in the first field and the size in the
        // second. Otherwise the first field shows the size and the second is hidden.
        if (InstanceProvider.getInstance().isRegistered()) {
            downloadNumber.setText(dataSource.getDownloadCount(position));
            sizeView.setText(dataSource.getSize(position));
            sizeView.setVisibility(View.VISIBLE);
        } else {
            downloadNumber.setText(dataSource.getSize(position));
            sizeView.setVisibility(View.GONE);
        }
        AppInfoBinder.bindIntro(context, introIcon, dataSource.getIntroIcon(position), introTextView, dataSource.getIntroText(position), dataSource.getIntroExtra(position));

        NeoImageLoader.getInstance().displayImageWithOptions(dataSource.getIconUrl(position), iconImg, CommonUtils.getEmptyImageOptions());

        // The ad label is only ever made visible here. Its hidden state comes from the freshly
        // inflated layout.
        if (appInfoBean.getAdInfo() != null) {
            View adView = ViewFinder.find(view, R.id.tv_soft_ad);
            adView.setVisibility(View.VISIBLE);
        }
        // A tap runs both the shared detail start and the subclass's openAppDetail, in that order.
        // It uses the fragment's keyword at click time.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, SearchResultFragment.class);
                AppDetailPresenter2.startAppDetail(context, appInfoBean, hook);
                openAppDetail(appInfoBean, SearchResultFragment.this.keyword);
                MethodInfo.onClickEventEnd();
            }
        });

        /* 处理快应用列表 */
        List<AppItem> quickAppItemList = dataSource.getQuickApps(position);
        // The quick-app container is cleared and refilled on each bind. It is hidden when the list
        // is null or empty.
        LinearLayout quickAppListView = (LinearLayout) ViewFinder.find(view, R.id.quickapp_list);
        if (quickAppItemList != null && quickAppItemList.size() > 0) {
            quickAppListView.setVisibility(View.VISIBLE);
            quickAppListView.removeAllViews();
            for (final AppItem quickApp : quickAppItemList) {

                LayoutInflater inflater = LayoutInflater.from(context);
                View quickAppItem = !(inflater instanceof LayoutInflater) ? inflater.inflate(R.layout.item_quickapp_list, null, false) : XMLParseInstrumentation.inflate(inflater, R.layout.item_quickapp_list, null, false);

                TextView appName = (TextView) ViewFinder.find(quickAppItem, R.id.tv_quickapp_name);
                Button button = (Button) ViewFinder.find(quickAppItem, R.id.btn_quickapp_open);
                appName.setText(quickApp.getName());
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, SearchResultFragment.class);
                        try {
                            // The event map is filled and sent only after launchHybrid returns. An
                            // ActivityNotFoundException skips the event and is only printed.
                            HybridLauncher.launchHybrid(quickApp.getPackageName(), quickApp.getExtra().getPath(), context, "lorlaVio_search_result");

                            HashMap<String, Object> rpkEventMap = new HashMap<>();
                            rpkEventMap.put("rpkPackageName", quickApp.getPackageName());
                            rpkEventMap.put("rpkName", quickApp.getName());
                            rpkEventMap.put("rpkItemId", quickApp.getExtra().getItemId());
                            DataAccessManager.onEvent("e_direct_app_open", rpkEventMap);

                        } catch (ActivityNotFoundException exp) {
                            exp.printStackTrace();
                        }
                        MethodInfo.onClickEventEnd();
                    }
                });

                quickAppListView.addView(quickAppItem);
            }
        } else {
            quickAppListView.setVisibility(View.GONE);
        }

        // 在检测逻辑需要处理时，在此方法处理
        onBindAppItemExtra(view, layout, dataSource, position);

        // abi警告
        final LinearLayout abiWarningLayout = (LinearLayout) view.
                findViewById(R.id.app_32_abi_warning_layout);
        final TextView abiGuideText = (TextView) view.
                findViewById(R.id.app_abi_32_warning_guide_tv);
        // The status checks run in a fixed order: 32-bit update warning, then 64-bit update
        // suggestion, then the plain 32-bit warning; any other status hides the layout. If the
        // layout is missing, nothing happens. If only the text view is missing, the layout is
        // shown with its previous text.
        installPresenter.setChangeListener(new AppDetailView() {
            @Override
            public void onChange(AbiStatus status) {
                if (AbiStatus.isUpdate32Warning(status)) {
                    if (null == abiWarningLayout) {
                        return;
                    }
                    abiWarningLayout.setVisibility(View.VISIBLE);
                    if (abiGuideText == null) {
                        return;
                    }
                    abiGuideText.setText(AppContext.getInstance().getString(R.string.app_abi_32_update_warning));
                } else if (AbiStatus.isUpdate64Suggest(status)) {
                    if (null == abiWarningLayout) {
                        return;
                    }
                    abiWarningLayout.setVisibility(View.VISIBLE);
                    if (abiGuideText == null) {
                        return;
                    }
                    abiGuideText.setText(AppContext.getInstance().getString(R.string.app_abi_64_update_suggest));
                } else if (AbiStatus.is32Warning(status)) {
                    if (null == abiWarningLayout) {
                        return;
                    }
                    abiWarningLayout.setVisibility(View.VISIBLE);
                    if (abiGuideText == null) {
                        return;
                    }
                    abiGuideText.setText(AppContext.getInstance().getString(R.string.app_abi_32_warning));
                } else {
                    if (abiWarningLayout != null) {
                        abiWarningLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        return view;
    }

    /**
     * Empty by default; subclasses add per-row binding here. It receives the same arguments as
     * bindAppItem.
     */
    protected void onBindAppItemExtra(View view, View layout, AppDataSource dataSource, int position) {

    }

    /**
     * Called from onCreateView, after onCreate has set the keyword and hook. The adapter shares
     * versionCodeShown, and its install clicks come back through this fragment's
     * onClick(AppDownloadState, VersionBean).
     */
    protected AppListAdapter3 createAdapter(Context context, Hook hook) {
        AppListAdapter3 adapter = new AppListAdapter3(context, hook, this.keyword, versionCodeShown, this);
        return adapter;
    }

    /**
     * Receives the fragment's current hook and returns the hook used by the topic strip adapter in
     * showResults.
     */
    protected abstract Hook getHeadHook(Hook hook);

    /**
     * Called at the end of onCreate with the keyword from the arguments. Its result replaces any
     * hook read from the arguments.
     */
    protected abstract Hook createHook(String keyword);

    /**
     * The position is stored as the button's tag, so listeners can tell which row the button
     * belongs to.
     */
    protected void bindInstallButton(View view, InstallButtonPresenter installPresenter, int position) {
        HorizontalProgressInstallButton installBtn =  (HorizontalProgressInstallButton) ViewFinder.find(view, R.id.btn_app_list_install);
        installBtn.setHook(hook);
        installBtn.setInstallPresenter(installPresenter);
        installBtn.setTag(Integer.valueOf(position));
    }

    @Override
    public void firstPageLoading() {
        emptyView.setState(EmptyViewLayout.STATE_LOADING);
    }

    @Override
    public void firstPageLoadingNoNet() {
        emptyView.setState(EmptyViewLayout.STATE_NO_NETWORK);
    }

    /**
     * Uses the fixed no_search_app text, unlike firstPageLoadingError, which shows the message it
     * is given.
     */
    @Override
    public void firstPageLoadingNoData() {
        emptyView.setNoDataTextRes(R.string.no_search_app);
        emptyView.setState(EmptyViewLayout.STATE_NO_DATA);
    }

    @Override
    public void firstPageLoadingError(String errorMsg) {
        // An error whose text equals sorry_search_nothing is shown as the no-data state, the
        // same as firstPageLoadingNoData. Every other message, including empty, uses the error
        // state.
        if (!TextUtils.isEmpty(errorMsg) && TextUtils.equals(errorMsg, AppContext.getAppResources().getString(R.string.sorry_search_nothing))) {
            emptyView.setNoDataText(errorMsg);
            emptyView.setState(EmptyViewLayout.STATE_NO_DATA);
        } else {
            emptyView.setErrorText(errorMsg);
            emptyView.setState(EmptyViewLayout.STATE_ERROR);
        }
    }

    @Override
    public void loadMoreNoNet() {
    }

    @Override
    public void loadMoreError(String error) {
    }

    /**
     * Marks loading as finished and turns footer dividers off again.
     */
    @Override
    public void loadMoreNoData() {
        listView.onLoadingComplete();
        listView.setFooterDividersEnabled(false);
    }

    @Override
    public void loadMoreComplete() {
        listView.finishLoading2();
    }

    /**
     * The presenter is built with the host activity, this fragment as its view and the argument
     * bundle, which may be null. init runs before any getData call, which comes later in
     * onViewCreated.
     */
    public void initPresenter(Bundle bundle) {
        this.presenter = new RecommendSearchResultPresenter(getActivity(), this, bundle);
        presenter.init();
    }

    /**
     * The stored context is used for all inflation, strings and dialogs. It is not cleared on
     * detach, which is why showResults also checks isAdded.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * The order matters. The hook and keyword are read from the arguments, the hook is written
     * back into the arguments, and then createHook replaces the field. The presenter therefore
     * sees the argument hook in the bundle, not the one createHook returned.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle b = this.getArguments();
        if (b != null) {
            // The argument hook is copied only when present, so a missing "hook" entry keeps the
            // field's previous value.
            if (b.getParcelable("hook") != null) {
                hook = b.getParcelable("hook");
            }

            keyword = b.getString("keyword");

            String source = b.getString("key_source");
            TextUtils.equals(source, "wandoujia_source");
            b.putParcelable("hook", hook);
        }

        hook = createHook(keyword);
        initPresenter(b);
    }

    /**
     * On the first call, the layout, header, footer, adapter and listeners are built. Later calls
     * return the same rootView after detaching it from any previous parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = !(inflater instanceof LayoutInflater) ? inflater.inflate(R.layout.fragment_search_result, container, false) : XMLParseInstrumentation.inflate(inflater, R.layout.fragment_search_result, container, false);
            listView = (AutoLoadListView) rootView.findViewById(R.id.pull_app_list);
            rootView.setBackgroundResource(R.color.window_background);
            emptyView = (EmptyViewLayout) rootView.findViewById(R.id.empty);
            emptyView.setLoadingGifImg(R.drawable.nubia_loading_search);
            listView.setFooterDividersEnabled(false);
            listView.setHeaderDividersEnabled(false);
            listView.setDivider(null);
            listView.setDividerHeight(0);

            LayoutInflater inflaterHeader = LayoutInflater.from(context);
            headerLayout = !(inflaterHeader instanceof LayoutInflater) ? (LinearLayout) inflaterHeader.inflate(R.layout.head_search_result, null, false)
                    : (LinearLayout) XMLParseInstrumentation.inflate(inflaterHeader, R.layout.head_search_result, null, false);
            View textHead = headerLayout.findViewById(R.id.search_fb_id);
            textHead.setOnClickListener(this);
            // The feedback entry is hidden when the instance reports hidden mode, so onClick never
            // receives its id then.
            if (InstanceProvider.getInstance().isHidden()) {
                textHead.setVisibility(View.GONE);
            }
            // The footer is not clickable and is added as non-selectable, so item clicks on it do
            // not reach the item click listener.
            footerView = !(inflater instanceof LayoutInflater) ? inflater.inflate(R.layout.list_header_footer, null, false) : XMLParseInstrumentation.inflate(inflater, R.layout.list_header_footer, null, false);
            footerView.setEnabled(false);
            footerView.setClickable(false);

            View grayBottomCardView = footerView.findViewById(R.id.divider_bottom_card);
            grayBottomCardView.setVisibility(View.VISIBLE);
            listView.addFooterView(footerView, null, false);
            searchView = (HorizontalSearchView) rootView.findViewById(R.id.horizontal_search_view);
            adapter = createAdapter(context, hook);
            listView.setAdapter(adapter);
            // Reaching the end of the list asks the presenter for the next page. Changes in load
            // availability toggle the floating control through CommonUtils.
            listView.setOnLoadListener(new AutoLoadListView.OnLoadListener() {
                @Override
                public void onLoadEnabledChanged(boolean enabled) {
                    CommonUtils.setFloatingEnabled(enabled);
                }

                @Override
                public void onLoadMore(AutoLoadListView autoLoadListView) {
                    presenter.getData();
                }
            });
            // Header and footer positions return no data object, so appInfoBean is null for them.
            // That case ends the click bracket before returning, so each enter call is matched by
            // an end call.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    MethodInfo.onItemClickEnter(adapterView, position, SearchResultFragment.class);
                    AppInfoBean appInfoBean = (AppInfoBean) adapterView.getItemAtPosition(position);
                    if (appInfoBean == null) {
                        MethodInfo.onItemClickEnd();
                        return;
                    }
                    AppDetailPresenter2.startAppDetail(context, appInfoBean, hook);
                    openAppDetail(appInfoBean, keyword);
                    MethodInfo.onItemClickEnd();
                }
            });

            // Retry reuses the same getData entry point as paging and the first load.
            emptyView.setOnRetryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, SearchResultFragment.class);
                    presenter.getData();
                    MethodInfo.onClickEventEnd();
                }
            });
        } else {
            // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
            ViewParent parent = rootView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(rootView);
            }
        }

        return rootView;
    }

    /**
     * Called after the shared detail start on every app click, from both header rows and adapter
     * rows, with the fragment's keyword.
     */
    protected abstract void openAppDetail(AppInfoBean bean, String keyword);

    /**
     * Runs on every view creation, including when onCreateView hands back the cached rootView, so
     * each re-creation of the view requests data again.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.getData();
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, SearchResultFragment.class);
        int id = v.getId();
        // Only the header's feedback entry is handled; clicks on other views are ignored.
        switch (id) {
            case R.id.search_fb_id:
                // 反馈
                showFeedbackDialog();
                break;
            default:
                break;
        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * Builds and shows a centred confirm dialog for reporting the current keyword. Both paddings
     * read the same dimension resource. Confirm dismisses the dialog and sends the feedback;
     * cancel only dismisses it.
     */
    private void showFeedbackDialog() {
        int padding16dp = getResources().getDimensionPixelSize(R.dimen.ns_default_center_margin);
        int padding23dp = getResources().getDimensionPixelSize(R.dimen.ns_default_center_margin);
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = !(inflater instanceof LayoutInflater) ? inflater.inflate(R.layout.content_dialog_with_title, null) : XMLParseInstrumentation.inflate(inflater, R.layout.content_dialog_with_title, null);
        TextView dialogTitle = (TextView) contentView.findViewById(R.id.dlg_title);
        dialogTitle.setText(R.string.str_search_dialog_title);
        TextView dialogContent = (TextView) contentView.findViewById(R.id.content);

        // The keyword is HTML-escaped because the text is parsed with Html.fromHtml. A keyword
        // such as "<b>x" is then shown literally instead of as markup. A null keyword is passed to
        // the format as null.
        dialogContent.setText(Html.fromHtml(getResources().getString(R.string.search_dialog_content, keyword == null ? null : TextUtils.htmlEncode(keyword))));
        View footerDivider = contentView.findViewById(R.id.divider);
        TextView cancelText = (TextView) contentView.findViewById(R.id.footer_close_button);

        footerDivider.setVisibility(View.VISIBLE);
        cancelText.setVisibility(View.VISIBLE);
        cancelText.setText(R.string.cancel);
        TextView consentText = (TextView) contentView.findViewById(R.id.footer_confirm_button);
        consentText.setText(R.string.comfirm);

        // The outcome of the request is shown only as a short toast, one for success and one for
        // failure.
        ResponseCallback<IntHolder> searchCallback = new ResponseCallback<IntHolder>() {
            @Override
            public void onSuccess(IntHolder holder, String extra) {
                ToastUtils.show(R.string.feedback_success, Toast.LENGTH_SHORT);
            }

            @Override
            public void onFailure(AppException t, String reason) {
                ToastUtils.show(R.string.feedback_failed, Toast.LENGTH_SHORT);
            }
        };

        final WeakResponseCallback<IntHolder, Context> weakCallback = new WeakResponseCallback<>(context, searchCallback);
        new Dialog2.Builder(context)
                // 设置内容视图
                .setContentHolder(new DialogContentView(contentView))
                .setGravity(Dialog2.DialogGravity.CENTER)
                .setMargin(padding23dp, padding16dp, padding23dp, padding16dp)
                .setCancelable(true)
                .setBackgroundColorRes(android.R.color.transparent)
                .setOnClickListener(new DialogClickListener() {
                    @Override
                    public void onClick(Dialog2 dialog, View clickedView) {
                        switch (clickedView.getId()) {
                            case R.id.footer_confirm_button: {
                                dialog.dismiss();
                                // 反馈
                                ApiClient.getInstance().sendSearchFeedback(SearchResultFragment.this.keyword, "", 13, weakCallback);
                                break;
                            }

                            case R.id.footer_close_button: {
                                dialog.dismiss();
                                break;
                            }
                            default:
                                break;
                        }
                    }
                })
                .setOnDismissListener((DialogDismissListener) null)
                .setOnCancelListener((DialogCancelListener) null)
                .create()
                .show();
    }

    /**
     * An inner class, so it reads and writes the fragment's pendingVersionCode, adapter and
     * listView. Each app row with a recommend panel gets its own instance.
     */
    public class InstallStateListener implements ClickListenerCallback {
        private RecommendDataView recommendView;

        public InstallStateListener(RecommendDataView recommendView, final VersionBean versionBean) {
            this.recommendView = recommendView;
            final int versionCode = versionBean.getVersionCode();
            // For example, if a panel was just shown for version code 1201, a later bind of a row
            // whose version code is also 1201 posts a show on the new row's panel and then resets
            // the pending code to -1. Codes of 0 or below never match.
            if (recommendView != null && versionCode > 0 && pendingVersionCode == versionCode) {
                recommendView.post(new Runnable() {
                    @Override
                    public void run() {
                        showRecommendView(recommendView, versionBean);
                        pendingVersionCode = -1;
                    }
                });
            }
        }

        @Override
        public void onClick(AppDownloadState state, VersionBean versionBean) {
            // Only install/update and uninstall states with a non-null version react. Any other
            // state leaves the current panel alone.
            if ((state == AppDownloadState.INSTALL_UPDATE || state == AppDownloadState.UNINSTALL) && versionBean != null) {

                // Hiding first clears the previous panel and pendingVersionCode. showRecommendView
                // then sets the pending code again for this row.
                hideRecommendView(getRecommendView());
                showRecommendView(recommendView, versionBean);

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                // Replaces whatever scroll listener the list had before. When scrolling stops and
                // the tracked panel reports that it was exposed, the pending code is cleared.
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        if (scrollState == SCROLL_STATE_IDLE) {
                            RecommendDataView rv = getRecommendView();
                            if (rv != null && rv.isExposed()) {
                                pendingVersionCode = -1;
                            }
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                         int totalItemCount) {
                    }
                });
            }
        }

    }

    /**
     * Adapter rows report install clicks here. A panel is hidden only when one was shown, a code
     * is pending, and the clicked version differs. With 1201 pending, a click on 900 hides the
     * panel, and a click on 1201 keeps it. When either earlier check fails, versionBean is never
     * read.
     */
    @Override
    public void onClick(AppDownloadState state, VersionBean versionBean) {
        if (recommendViewRef != null && pendingVersionCode > 0 && versionBean.getVersionCode() != pendingVersionCode) {
            hideRecommendView(getRecommendView());
        }
    }

    /**
     * Resets pendingVersionCode even when the view is null or already collected.
     */
    private void hideRecommendView(RecommendDataView recommendView) {
        if (recommendView != null) {
            recommendView.setVisibility(View.GONE);
        }
        pendingVersionCode = -1;
    }

    /**
     * Does nothing unless the instance is in compact mode and a view is given, in which case
     * pendingVersionCode stays unchanged. Otherwise it loads the panel for the version code with
     * the "search" source, remembers the view weakly and makes that version the pending one.
     */
    private void showRecommendView(RecommendDataView recommendView, final VersionBean versionBean) {
        if (InstanceProvider.getInstance().isCompact() && recommendView != null) {
            // An entry already marked true for this VersionBean's hash skips the whole show. The
            // entry written on the next line stores false.
            if (versionCodeShown.get(versionBean.hashCode(), false)) {
                return;
            }
            versionCodeShown.put(versionBean.hashCode(), false);
            recommendView.loadRecommend(versionBean.getVersionCode(), false, "search");
            recommendView.setVisibility(View.VISIBLE);
            recommendViewRef = new WeakReference<>(recommendView);
            pendingVersionCode = versionBean.getVersionCode();
        }
    }

    /**
     * Returns null when no panel has been shown yet or when the referenced view has been
     * collected.
     */
    private RecommendDataView getRecommendView() {
        if (recommendViewRef != null && recommendViewRef.get() != null) {
            return recommendViewRef.get();
        }
        return null;
    }

    /**
     * searchView is assigned in onCreateView, so this must run after the view exists.
     */
    @Override
    public void showExtraApps(List<SearchKeyword> result) {
        searchView.drawRelatedWords(result);
    }

}
