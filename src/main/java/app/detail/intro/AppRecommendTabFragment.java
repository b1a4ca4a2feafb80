/*
 * Shows the recommendation tab of an app detail page: up to three grid sections (related,
 * install-again, same-developer), each with a title and a "more" link, plus an empty view for the
 * loading and no-data states. onCreateContentView inflates the layout, binds views and builds an
 * AppRecommendPresenter from the arguments written by newInstance. The first load starts there if
 * the tab was already visible, otherwise in setUserVisibleHint. The presenter calls back through
 * the AppRecommendView methods; onDataReady stores section data and has-more flags, then
 * setViewData rebuilds the sections, reports their exposure and restyles them through
 * applyColorStyle. The ad-background flag picks one of two colour schemes.
 */
package app.detail.intro;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import views.AppRecommendView;

import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;
import cn.dradaria.lorlavio.ui.appdetail.InstallAgainMoreActivity;
import cn.dradaria.lorlavio.ui.appdetail.RelevantRecommendActivity;
import cn.dradaria.lorlavio.ui.appdetail.SameDeveloperActivity;
import cn.dradaria.lorlavio.utils.AppUtils;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.MyGridView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import app.util2.DarkModeUtils;
import app.util2.AppLogger;
import app.adapter.AppListAdapter;
import datasource.AppDataSource;
import hook.HookSource;

import java.util.HashMap;

@Instrumented
public class AppRecommendTabFragment extends BaseAppDetailFragment<AppRecommendPresenter> implements AppRecommendView {

    /**
     * Set when the tab becomes visible before its view exists, so onCreateContentView starts the
     * load once the presenter is ready.
     */
    protected boolean pendingRefresh;

    /**
     * 是否已加载过数据，加载过则可见时只调用refreshData
     */
    protected boolean initialDataLoaded;
    private EmptyViewLayout emptyView;
    private FrameLayout rootLayout;
    private View relateLayout;
    private TextView relateMoreView;
    private GridView relateGrid;
    private TextView relateTitle;
    private View installAgainLayout;
    private TextView installAgainMoreView;
    private TextView installAgainTitle;
    /**
     * Context from onAttach, used to build the relate and same-developer grid adapters.
     */
    private Context context;
    private MyGridView installAgainGrid;
    private View installAgainDivider;
    /**
     * Section data from the presenter. Null means the section has no data and setViewData hides
     * it.
     */
    private AppDataSource relateAdapter;
    private AppListAdapter installAgainGridAdapter;
    private AppDataSource installAgainAdapter;
    private AppDataSource sameDeveloperAdapter;
    /**
     * Each flag decides whether its section's "more" link is visible.
     */
    private boolean hasRelateMore;
    private boolean hasInstallAgainMore;
    /**
     * The appId here comes from onDataReady, not from the arguments.
     */
    private int appId;
    private String sameDeveloperTitle;
    private int sameDeveloperId;
    private boolean hasSameDeveloperMore;
    private View sameDeveloperLayout;
    private TextView sameDeveloperMoreView;
    private TextView sameDeveloperTitleView;
    private GridView sameDeveloperGrid;
    private View sameDeveloperDivider;

    /**
     * The argument keys written here are read back in onCreateContentView, and has_ad_bg in
     * loadHasAdBackgroundArguments. Renaming a key on one side only loses the value.
     */
    public static AppRecommendTabFragment newInstance(int appId, String appName,
                                                      String devName, int devId, boolean hasAdBackground) {
        Bundle data = new Bundle();
        data.putInt("softId", appId);
        data.putString("softName", appName);
        data.putString("developerName", devName);
        data.putInt("developerId", devId);
        data.putBoolean("has_ad_bg", hasAdBackground);
        AppRecommendTabFragment f = new AppRecommendTabFragment();
        f.setArguments(data);
        return f;
    }

    private void applyColorStyle() {
        // Both guards make this a no-op before bindViews has assigned emptyView, or while the
        // fragment is not active, for example when applyAdBackground arrives early.
        if (!AppUtils.isFragmentActive(this)) {
            return;
        }
        if (emptyView == null) {
            return;
        }
        Drawable drawable = null;
        // With an ad background every panel is transparent and the text is white or the colourful
        // "more" colour. Otherwise panels are white on a light backdrop, or transparent in dark
        // mode.
        if (hasAdBackground) {
            drawable = getResources().getDrawable(R.drawable.ic_more_3);
            rootLayout.setBackgroundColor(Color.TRANSPARENT);
            relateLayout.setBackgroundColor(Color.TRANSPARENT);
            installAgainLayout.setBackgroundColor(Color.TRANSPARENT);
            sameDeveloperLayout.setBackgroundColor(Color.TRANSPARENT);
            relateMoreView.setTextColor(getResources().getColor(R.color.hotpot_fg_color_more_colorful));
            relateTitle.setTextColor(Color.WHITE);
            installAgainMoreView.setTextColor(getResources().getColor(R.color.hotpot_fg_color_more_colorful));
            installAgainTitle.setTextColor(Color.WHITE);
            sameDeveloperMoreView.setTextColor(getResources().getColor(R.color.hotpot_fg_color_more_colorful));
            sameDeveloperTitleView.setTextColor(Color.WHITE);
            emptyView.setTipColor(Color.WHITE);
        } else {
            drawable = getResources().getDrawable(R.drawable.ic_more_1);
            if (DarkModeUtils.isDarkMode()) {
                rootLayout.setBackgroundColor(Color.TRANSPARENT);
                relateLayout.setBackgroundColor(Color.TRANSPARENT);
                installAgainLayout.setBackgroundColor(Color.TRANSPARENT);
                sameDeveloperLayout.setBackgroundColor(Color.TRANSPARENT);
            } else {
                rootLayout.setBackgroundColor(getResources().getColor(R.color.color_f6f9fb));
                relateLayout.setBackgroundColor(Color.WHITE);
                installAgainLayout.setBackgroundColor(Color.WHITE);
                sameDeveloperLayout.setBackgroundColor(Color.WHITE);
            }
            relateMoreView.setTextColor(getResources().getColor(R.color.hotpot_fg_color_more_normal));
            relateTitle.setTextColor(getResources().getColor(R.color.color_text_detail));
            installAgainMoreView.setTextColor(getResources().getColor(R.color.hotpot_fg_color_more_normal));
            installAgainTitle.setTextColor(getResources().getColor(R.color.color_text_detail));
            sameDeveloperMoreView.setTextColor(getResources().getColor(R.color.hotpot_fg_color_more_normal));
            sameDeveloperTitleView.setTextColor(getResources().getColor(R.color.color_text_detail));
            emptyView.setTipColor(getResources().getColor(R.color.color_black_54));
        }
        if (drawable != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; with empty bounds the arrow would not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        relateMoreView.setCompoundDrawables(null, null, drawable, null);
        installAgainMoreView.setCompoundDrawables(null, null, drawable, null);
        sameDeveloperMoreView.setCompoundDrawables(null, null, drawable, null);
        // The grid adapters are rebuilt so their highlighted state follows the current
        // hasAdBackground. Each refresh returns early while its section data is null.
        refreshRelateView();
        refreshInstallAgainView();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;
        if (!(inflater instanceof LayoutInflater)) {
            v = inflater.inflate(R.layout.tab_recommend, container, false);
        } else {
            v = XMLParseInstrumentation.inflate(inflater, R.layout.tab_recommend, container, false);
        }
        loadHasAdBackgroundArguments();
        bindViews(v);
        // The presenter is created after bindViews and before the pending load, since loadAllData
        // and the retry button both call presenter.getData.
        presenter = new AppRecommendPresenter(this, getArguments().getInt("softId"), getArguments().getString("softName"), getArguments().getString("developerName"), getArguments().getInt("developerId"));
        presenter.init();
        // Runs the load that setUserVisibleHint postponed. Without it, the first load waits for
        // the next visibility change.
        if (pendingRefresh) {
            loadAllData();
        }
        return v;
    }

    @Override
    public void applyAdBackground(boolean hasAdBackground, String mAdColor) {
        // super stores the new flag before applyColorStyle reads it.
        super.applyAdBackground(hasAdBackground, mAdColor);
        AppLogger.debugFormatted("GameRecommendTabFragment", "colorStyle-RecommendTabFragment-setHasAdBgRefreshView:%s", this.hasAdBackground);
        applyColorStyle();
    }

    private void bindViews(View v) {
        rootLayout = v.findViewById(R.id.root_view);
        emptyView = v.findViewById(R.id.empty);
        // Retry re-runs the full presenter load, which shows the loading state again.
        emptyView.setLoadingBackground(0);
        emptyView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, AppRecommendTabFragment.class);
                presenter.getData();
                MethodInfo.onClickEventEnd();
            }
        });
        relateLayout = v.findViewById(R.id.layout_relate_recommend);
        relateMoreView = relateLayout.findViewById(R.id.tv_more_relate);
        relateTitle = relateLayout.findViewById(R.id.tv_relate_recommend);
        // The relate and same-developer grids are cast to MyGridView, so the layout must declare
        // them with that type.
        relateGrid = (MyGridView) relateLayout.findViewById(R.id.app_list);

        installAgainDivider = v.findViewById(R.id.line_id_install_again);
        installAgainLayout = v.findViewById(R.id.layout_install_again);
        installAgainMoreView = installAgainLayout.findViewById(R.id.tv_title_more);
        installAgainTitle = installAgainLayout.findViewById(R.id.tv_title);
        installAgainGrid = installAgainLayout.findViewById(R.id.app_list);

        sameDeveloperLayout = v.findViewById(R.id.layout_same_developer);
        sameDeveloperDivider = v.findViewById(R.id.line_id);
        sameDeveloperMoreView = sameDeveloperLayout.findViewById(R.id.tv_more_developer);
        sameDeveloperTitleView = sameDeveloperLayout.findViewById(R.id.tv_relate_developer);
        sameDeveloperGrid = (MyGridView) sameDeveloperLayout.findViewById(R.id.app_list_developer);
        // Each grid opens the tapped app's detail page with a Hook built from its section's
        // HookSource name.
        relateGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MethodInfo.onItemClickEnter(parent, position, AppRecommendTabFragment.class);
                openAppDetail(getActivity(), (AppInfoBean) parent.getItemAtPosition(position), new Hook(HookSource.RELATIVE.name()));
                MethodInfo.onItemClickEnd();
            }
        });
        installAgainGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MethodInfo.onItemClickEnter(parent, position, AppRecommendTabFragment.class);
                openAppDetail(getActivity(), (AppInfoBean) parent.getItemAtPosition(position), new Hook(HookSource.INSTALL_AGAIN.name()));
                MethodInfo.onItemClickEnd();
            }
        });
        sameDeveloperGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MethodInfo.onItemClickEnter(parent, position, AppRecommendTabFragment.class);
                openAppDetail(getActivity(), (AppInfoBean) parent.getItemAtPosition(position), new Hook(HookSource.SAME_DEVELOPER.name()));
                MethodInfo.onItemClickEnd();
            }
        });
        relateMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, AppRecommendTabFragment.class);
                openRelateMore(getActivity());
                MethodInfo.onClickEventEnd();
            }
        });
        installAgainMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, AppRecommendTabFragment.class);
                openInstallAgainMore(getActivity());
                MethodInfo.onClickEventEnd();
            }
        });
        sameDeveloperMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, AppRecommendTabFragment.class);
                openSameDeveloperMore(getActivity());
                MethodInfo.onClickEventEnd();
            }
        });
    }

    private void refreshSameDeveloperView() {
        if (sameDeveloperAdapter == null) {
            return;
        }
        // A new adapter is built from the current section data on every refresh. setNightMode
        // always gets true, while highlighting follows hasAdBackground.
        AppListAdapter sameDeveloperGridAdapter = new AppListAdapter(context, sameDeveloperAdapter, new Hook(HookSource.SAME_DEVELOPER.name()));
        sameDeveloperGrid.setAdapter(sameDeveloperGridAdapter);
        sameDeveloperGridAdapter.setHighlighted(hasAdBackground);
        sameDeveloperGridAdapter.setNightMode(true);
        sameDeveloperGridAdapter.notifyDataSetChanged();
    }

    /**
     * Starts the first load, from setUserVisibleHint or from onCreateContentView when a load was
     * pending.
     */
    public void loadAllData() {
        presenter.getData();
    }

    private void refreshRelateView() {
        if (relateAdapter == null) {
            return;
        }
        AppListAdapter relateGridAdapter = new AppListAdapter(context, relateAdapter, new Hook(HookSource.RELATIVE.name()));
        relateGrid.setAdapter(relateGridAdapter);
        relateGridAdapter.setHighlighted(hasAdBackground);
        relateGridAdapter.setNightMode(true);
        relateGridAdapter.notifyDataSetChanged();
    }

    /**
     * The link is shown only when the presenter found more than 8 items for this section.
     */
    private void updateSameDeveloperMore() {
        if (hasSameDeveloperMore) {
            sameDeveloperMoreView.setVisibility(View.VISIBLE);
        } else {
            sameDeveloperMoreView.setVisibility(View.GONE);
        }
    }

    private void refreshInstallAgainView() {
        if (installAgainAdapter == null) {
            return;
        }
        // Unlike the other sections, this adapter is built with getActivity() and kept in a field.
        installAgainGridAdapter = new AppListAdapter(getActivity(), installAgainAdapter, new Hook(HookSource.INSTALL_AGAIN.name()));
        installAgainGrid.setAdapter(installAgainGridAdapter);
        installAgainGridAdapter.setHighlighted(hasAdBackground);
        installAgainGridAdapter.setNightMode(true);
        installAgainGridAdapter.notifyDataSetChanged();
    }

    /**
     * Called instead of loadAllData on later visibility changes once data has loaded. Its body is
     * empty, so coming back to the tab does not reload.
     */
    protected void refreshData() {

    }

    /**
     * Shifts the empty view vertically by count pixels; does nothing until the views are bound.
     */
    public void setEmptyTranslationY(int count) {
        if (emptyView != null) {
            emptyView.setTranslationY(count);
        }
    }

    private void setViewData() {
        // Marked before the sections are filled, so later visibility changes call refreshData. If
        // the presenter only reported no data, this method never runs and the next visibility
        // reloads.
        initialDataLoaded = true;
        // Each section is shown or hidden by whether its data is null. onDataReady arrives once
        // per model notification, so a shown section is rebuilt and its exposure reported again on
        // every call.
        if (installAgainAdapter == null) {
            installAgainDivider.setVisibility(View.GONE);
            installAgainLayout.setVisibility(View.GONE);
        } else {
            AppLogger.debugFormatted("GameRecommendTabFragment", "setViewData()-mInstallAgainAdapter:" + installAgainAdapter.getCount());
            installAgainDivider.setVisibility(View.VISIBLE);
            installAgainLayout.setVisibility(View.VISIBLE);
            refreshInstallAgainView();
            HashMap<String, Object> whereInfo = new HashMap<String, Object>();
            // The exposure record holds fixed page and section labels and a location key with the
            // app id (the developer id for the same-developer section). It also holds the softId
            // argument and the HookSource name.
            DataAccessManager.putWhereInfoShort(whereInfo, "\u8be6\u60c5\u9875", "\u88c5\u4e86\u53c8\u88c5");
            DataAccessManager.putLocation(whereInfo, "install_again", String.valueOf(getArguments().getInt("softId")));
            whereInfo.put("softId", getArguments().getInt("softId"));
            whereInfo.put("where", HookSource.INSTALL_AGAIN.name());
            DataAccessManager.reportLocationExposureSimple(whereInfo);
            updateInstallAgainMore();
        }
        if (relateAdapter == null) {
            relateLayout.setVisibility(View.GONE);
        } else {
            AppLogger.debugFormatted("GameRecommendTabFragment", "setViewData()-mRelateRecommendAdapter:" + relateAdapter.getCount());
            relateLayout.setVisibility(View.VISIBLE);
            refreshRelateView();
            HashMap<String, Object> whereInfo = new HashMap<String, Object>();
            DataAccessManager.putWhereInfoShort(whereInfo, "\u8be6\u60c5\u9875", "\u76f8\u5173\u63a8\u8350");
            DataAccessManager.putLocation(whereInfo, "relative_recommend", String.valueOf(getArguments().getInt("softId")));
            whereInfo.put("softId", getArguments().getInt("softId"));
            whereInfo.put("where", HookSource.RELATIVE.name());
            DataAccessManager.reportLocationExposureSimple(whereInfo);
            updateRelateMore();
        }
        AppLogger.debugFormatted("GameRecommendTabFragment", "setViewData()-mSameDeveloperAdapter:" + sameDeveloperAdapter);
        if (sameDeveloperAdapter == null) {
            sameDeveloperDivider.setVisibility(View.GONE);
            sameDeveloperLayout.setVisibility(View.GONE);
        } else {
            AppLogger.debugFormatted("GameRecommendTabFragment", "setViewData()-mSameDeveloperAdapter:" + sameDeveloperAdapter.getCount());
            sameDeveloperDivider.setVisibility(View.VISIBLE);
            sameDeveloperLayout.setVisibility(View.VISIBLE);
            refreshSameDeveloperView();
            HashMap<String, Object> whereInfo = new HashMap<String, Object>();
            DataAccessManager.putWhereInfoShort(whereInfo, "\u8be6\u60c5\u9875", "\u540c\u5f00\u53d1\u8005");
            DataAccessManager.putLocation(whereInfo, "same_dev", String.valueOf(sameDeveloperId));
            whereInfo.put("softId", getArguments().getInt("softId"));
            whereInfo.put("where", HookSource.SAME_DEVELOPER.name());
            DataAccessManager.reportLocationExposureSimple(whereInfo);
            updateSameDeveloperMore();
        }
        // Restyling here rebuilds the relate and install-again adapters a second time.
        applyColorStyle();
    }

    private void updateRelateMore() {
        if (hasRelateMore) {
            relateMoreView.setVisibility(View.VISIBLE);
        } else {
            relateMoreView.setVisibility(View.GONE);
        }
    }

    private void updateInstallAgainMore() {
        if (hasInstallAgainMore) {
            installAgainMoreView.setVisibility(View.VISIBLE);
        } else {
            installAgainMoreView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDataReady(AppDataSource iaAdapter, String text, AppDataSource relAdapter, boolean readteHasMore,
                            boolean iaHasMore, int appId, AppDataSource developeAppAdapter, String childdevname, int developerId, boolean sameDeveloperHasMore){
        // Stores the values; the "more" links read appId, sameDeveloperId and sameDeveloperTitle
        // only when tapped.
        installAgainAdapter = iaAdapter;
        relateAdapter = relAdapter;
        hasRelateMore = readteHasMore;
        hasInstallAgainMore = iaHasMore;
        this.appId = appId;
        sameDeveloperAdapter = developeAppAdapter;
        sameDeveloperTitle = childdevname;
        sameDeveloperId = developerId;
        hasSameDeveloperMore = sameDeveloperHasMore;

        setViewData();
    }

    /**
     * Delegates to CommonRouteActivityUtils with the Hook chosen by the tapped grid.
     */
    public void openAppDetail(Context context, AppInfoBean appInfo, Hook hook) {
        CommonRouteActivityUtils.openAppDetailSimple(context, appInfo, hook);
    }

    public void openInstallAgainMore(Context context) {
        // The install-again and related screens get the app id under "id"; the install-again
        // screen also gets a fixed title string.
        Intent intent = new Intent(context, InstallAgainMoreActivity.class);
        intent.putExtra("id", appId);
        intent.putExtra("title", getString(R.string.hot_games));
        context.startActivity(intent);
    }

    public void openRelateMore(Context context) {
        Intent intent = new Intent(context, RelevantRecommendActivity.class);
        intent.putExtra("id", appId);
        context.startActivity(intent);
    }

    public void openSameDeveloperMore(Context context) {
        Intent intent = new Intent(context, SameDeveloperActivity.class);
        // Here "id" carries the developer id, and the app id moves to "appId".
        intent.putExtra("appId", appId);
        intent.putExtra("id", sameDeveloperId);
        intent.putExtra("title", sameDeveloperTitle);
        context.startActivity(intent);
    }

    @Override
    public void hideLoading() {
        // Hiding the empty view ends the loading state; the presenter calls this only when at
        // least one section has data.
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setState(EmptyViewLayout.STATE_LOADING);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for refreshRelateView and refreshSameDeveloperView.
        this.context = context;
    }

    @Override
    public void showNoData() {
        // Only the state changes; the view is still visible from showLoading.
        emptyView.setState(EmptyViewLayout.STATE_NO_DATA);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        AppLogger.debugFormatted("GameRecommendTabFragment", "  setUserVisibleHint " + isVisibleToUser);
        // A load runs only once the view exists: the first visit loads everything, later visits
        // call refreshData. If the tab is visible before its view is created, pendingRefresh
        // records this for onCreateContentView; any other call clears it.
        if (isViewCreated() && getUserVisibleHint()) {
            if (!initialDataLoaded) {
                AppLogger.debugFormatted("GameRecommendTabFragment", " loadAllData");
                loadAllData();
            } else {
                AppLogger.debugFormatted("GameRecommendTabFragment", " refreshData");
                refreshData();
            }
        }
        if (getUserVisibleHint() && !isViewCreated()) {
            pendingRefresh = true;
        } else {
            pendingRefresh = false;
        }
    }
}
