/*
 * Shows the recommendation tab of an app detail screen: an "install again" list and a
 * related-recommend grid, each with a "more" link that opens its own activity. A
 * RecommendPresenter built in inflateView fetches the data and pushes it back through
 * setRecommendData, which stores the lists and flags and calls setViewData. setViewData shows or
 * hides each section, reports an analytics event per shown section and restyles. Loading is lazy:
 * setUserVisibleHint loads once the tab is visible and its views exist, or else sets pendingLoad
 * so that inflateView loads right after creating the presenter. Colors follow the inherited
 * hasAdBackground flag and the dark-background check made at inflate time.
 */
package cn.dradaria.lorlavio.ui.appdetail;

import adapter.InstallAgainAdapter;
import adapter.RelateRecommendAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import contract.RecommendView;

import cn.dradaria.lorlavio.Analytics;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;
import cn.dradaria.lorlavio.presenter.appdetail.RecommendPresenter;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.MyGridView;
import cn.dradaria.lorlavio.view.NoScrollListView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import datasource.AppDataSource;

import java.util.HashMap;

import app.device.Logger;
import k2.ViewUtils2;

import hook.HookSource;

@Instrumented
public class RecommendTabFragment extends BaseAppDetailFragment<RecommendPresenter>
        implements RecommendView {

    /**
     * Set by setViewData once data has arrived. After that, becoming visible calls refreshData
     * instead of loading again.
     */
    protected boolean dataLoaded;
    /**
     * True only when the tab became visible before its views existed. inflateView reads it to
     * start the deferred load.
     */
    protected boolean pendingLoad;

    private InstallAgainAdapter installAgainAdapter;
    /**
     * Both lists stay null until setRecommendData supplies them, and a null list hides its
     * section.
     */
    private AppDataSource relateRecommendList;
    private AppDataSource installAgainList;

    private Context context;
    private NoScrollListView installAgainListView;
    private GridView relateGridView;
    private String installAgainTitle;
    private FrameLayout rootView;
    private EmptyViewLayout emptyLayout;
    private TextView relateTitleView;
    private TextView installAgainTitleView;
    private View relateLayout;
    private View installAgainLayout;
    private View divider;
    private TextView relateMoreView;
    private TextView installAgainMoreView;
    private boolean hasRelateMore;
    private boolean hasInstallAgainMore;
    /**
     * Sent as the "id" extra to both "more" activities. It stays 0 until setRecommendData runs.
     */
    private int appId;
    /**
     * Captured in inflateView and read only on the non-ad path, where it picks white rather than
     * main-colored "more" text.
     */
    private boolean hasDarkBackground = false;

    /**
     * Applies one of two palettes. With an ad background the containers go transparent, titles
     * turn white and the "more" links use color_ffd200; otherwise the regular theme colors apply.
     */
    private void applyColorStyle() {
        int loadingBackColor;
        if (hasAdBackground) {
            rootView.setBackgroundColor(Color.TRANSPARENT);
            relateLayout.setBackgroundColor(Color.TRANSPARENT);
            installAgainLayout.setBackgroundColor(Color.TRANSPARENT);
            relateMoreView.setTextColor(getResources().getColor(R.color.color_ffd200));
            relateTitleView.setTextColor(Color.WHITE);
            installAgainMoreView.setTextColor(getResources().getColor(R.color.color_ffd200));
            installAgainTitleView.setTextColor(Color.WHITE);
            loadingBackColor = Color.WHITE;
        } else {
            rootView.setBackgroundColor(getResources().getColor(R.color.color_f6f9fb));
            relateLayout.setBackgroundColor(Color.WHITE);
            installAgainLayout.setBackgroundColor(Color.WHITE);
            relateMoreView.setTextColor(
                    getResources()
                            .getColor(
                                    hasDarkBackground
                                            ? R.color.color_white_100
                                            : R.color.color_main));
            relateTitleView.setTextColor(getResources().getColor(R.color.color_text_detail));
            installAgainMoreView.setTextColor(
                    getResources()
                            .getColor(
                                    hasDarkBackground
                                            ? R.color.color_white_100
                                            : R.color.color_main));
            installAgainTitleView.setTextColor(getResources().getColor(R.color.color_text_detail));
            loadingBackColor = getResources().getColor(R.color.color_black_54);
        }
        // The loading indicator's background follows the same palette: white over an ad
        // background, color_black_54 otherwise.
        emptyLayout.setLoadingBackgroundColor(loadingBackColor);
        // Both adapters are rebuilt here so their rows pick up the current hasAdBackground value.
        // This means setViewData ends with fresh adapters even though it has already built them.
        refreshRelateAdapter();
        refreshInstallAgainAdapter();
    }

    /**
     * Must run before any data arrives, because setViewData and applyColorStyle use every view
     * bound here.
     */
    private void bindViews(View view) {
        rootView = (FrameLayout) view.findViewById(R.id.root_view);
        emptyLayout = (EmptyViewLayout) view.findViewById(R.id.empty);
        emptyLayout.setLoadingBackground(Color.TRANSPARENT);
        // Retry asks the presenter for data directly. The listener reads presenter only when
        // clicked, by which time inflateView has assigned it.
        emptyLayout.setRetryListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, RecommendTabFragment.class);
                        presenter.getData();
                        MethodInfo.onClickEventEnd();
                    }
                });
        divider = view.findViewById(R.id.line_id);
        relateLayout = view.findViewById(R.id.layout_relate_recommend);
        relateMoreView = (TextView) relateLayout.findViewById(R.id.tv_more_relate);
        relateTitleView = (TextView) relateLayout.findViewById(R.id.tv_relate_recommend);
        // Both sections use R.id.app_list. Each lookup is scoped to its own section layout, so the
        // shared id resolves to a different view in each.
        relateGridView = (MyGridView) relateLayout.findViewById(R.id.app_list);
        installAgainLayout = view.findViewById(R.id.layout_install_again);
        installAgainMoreView = (TextView) installAgainLayout.findViewById(R.id.tv_title_more);
        installAgainTitleView = (TextView) installAgainLayout.findViewById(R.id.tv_title);
        installAgainListView = (NoScrollListView) installAgainLayout.findViewById(R.id.app_list);

        // An item click opens the app detail with a Hook that names where the click came from:
        // RELATIVE here and INSTALL_AGAIN for the list below.
        relateGridView.setOnItemClickListener(
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(
                            AdapterView<?> parent, View view, int position, long id) {
                        MethodInfo.onItemClickEnter(parent, position, RecommendTabFragment.class);
                        jumpToAppDetail(
                                getActivity(),
                                (AppInfoBean) parent.getItemAtPosition(position),
                                new Hook(HookSource.RELATIVE.name()));
                        MethodInfo.onItemClickEnd();
                    }
                });
        installAgainListView.setOnItemClickListener(
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(
                            AdapterView<?> parent, View view, int position, long id) {
                        MethodInfo.onItemClickEnter(parent, position, RecommendTabFragment.class);
                        jumpToAppDetail(
                                getActivity(),
                                (AppInfoBean) parent.getItemAtPosition(position),
                                new Hook(HookSource.INSTALL_AGAIN.name()));
                        MethodInfo.onItemClickEnd();
                    }
                });
        relateMoreView.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, RecommendTabFragment.class);
                        openRelevantRecommend(getActivity());
                        MethodInfo.onClickEventEnd();
                    }
                });
        installAgainMoreView.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, RecommendTabFragment.class);
                        openInstallAgainMore(getActivity());
                        MethodInfo.onClickEventEnd();
                    }
                });
    }

    /**
     * Builds a new adapter on every call instead of updating the existing one. It does nothing
     * until the related list exists.
     */
    private void refreshRelateAdapter() {
        if (relateRecommendList == null) {
            return;
        }
        // Uses the context stored in onAttach, while the install-again adapter uses getActivity().
        RelateRecommendAdapter relateRecommendAdapter =
                new RelateRecommendAdapter(
                        context, relateRecommendList, new Hook(HookSource.RELATIVE.name()));
        relateGridView.setAdapter(relateRecommendAdapter);
        relateRecommendAdapter.setAdBackground(hasAdBackground);
        relateRecommendAdapter.notifyDataSetChanged();
    }

    private void refreshInstallAgainAdapter() {
        // The title is set before the null check, so the heading is formatted even when there is
        // no list.
        installAgainTitleView.setText(getString(R.string.app_detail_install_again, installAgainTitle));
        if (installAgainList == null) {
            return;
        }
        installAgainAdapter =
                new InstallAgainAdapter(
                        getActivity(), installAgainList, new Hook(HookSource.INSTALL_AGAIN.name()));
        installAgainListView.setAdapter(installAgainAdapter);
        installAgainAdapter.setAdBackground(hasAdBackground);
        installAgainAdapter.notifyDataSetChanged();
    }

    /**
     * Marks the data as loaded first, so a later visibility change calls refreshData rather than
     * reloading, even when both lists are null.
     */
    private void setViewData() {
        dataLoaded = true;
        // A null install-again list hides both its section and the divider.
        if (installAgainList == null) {
            divider.setVisibility(View.GONE);
            installAgainLayout.setVisibility(View.GONE);
        } else {
            Logger.d(
                    "RecommendTabFragment",
                    "setViewData()-mInstallAgainAdapter:" + installAgainList.getCount());
            divider.setVisibility(View.VISIBLE);
            installAgainLayout.setVisibility(View.VISIBLE);
            refreshInstallAgainAdapter();
            // Sends one analytics event per shown section, keyed by the softId argument and the
            // section's label. getArguments() must be non-null here.
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("softId", this.getArguments().getInt("softId"));
            map.put("where", "装了又装");
            Analytics.report(map);
            updateRelateMoreVisibility();
        }
        if (relateRecommendList == null) {
            relateLayout.setVisibility(View.GONE);
        } else {
            Logger.d(
                    "RecommendTabFragment",
                    "setViewData()-mRelateRecommendAdapter:" + relateRecommendList.getCount());
            relateLayout.setVisibility(View.VISIBLE);
            refreshRelateAdapter();
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("softId", this.getArguments().getInt("softId"));
            map.put("where", "相关推荐");
            Analytics.report(map);
            updateInstallAgainMoreVisibility();
        }
        // Styling runs last, after both sections' visibility and adapters are settled.
        applyColorStyle();
    }

    private void updateInstallAgainMoreVisibility() {
        installAgainMoreView.setVisibility(hasRelateMore ? View.VISIBLE : View.GONE);
    }

    private void updateRelateMoreVisibility() {
        relateMoreView.setVisibility(hasInstallAgainMore ? View.VISIBLE : View.GONE);
    }

    /**
     * Receives the presenter's result. Everything is stored in fields first, and then setViewData
     * renders from those fields, so the field order here does not matter.
     */
    @Override
    public void setRecommendData(
            AppDataSource installAgainList,
            String installAgainTitle,
            AppDataSource relateRecommendList,
            boolean hasMoreInstallAgain,
            boolean hasMoreRelate,
            int appId) {
        // A null list hides its section in setViewData.
        this.installAgainList = installAgainList;
        this.installAgainTitle = installAgainTitle;
        this.relateRecommendList = relateRecommendList;
        this.hasInstallAgainMore = hasMoreInstallAgain;
        this.hasRelateMore = hasMoreRelate;
        this.appId = appId;
        setViewData();
    }

    @Override
    public View inflateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Checked once per inflate. A theme change after this point is only picked up when the
        // view is inflated again.
        hasDarkBackground = ViewUtils2.hasDarkBackground();
        View contentView = null;
        if (inflater instanceof LayoutInflater) {
            contentView =
                    XMLParseInstrumentation.inflate(
                            inflater, R.layout.tab_recommend, container, false);
        } else {
            contentView = inflater.inflate(R.layout.tab_recommend, container, false);
        }
        // Loads the ad-background flag before any styling. Styling happens only in
        // applyColorStyle, after data or an ad refresh.
        loadAdBackgroundArg();
        bindViews(contentView);
        // The presenter needs the softId and softName arguments. It has to exist before loadData
        // runs, which is why the pendingLoad check comes after it.
        presenter = new RecommendPresenter(this, getArguments()
                .getInt("softId"), getArguments().getString("softName"));
        presenter.init();
        // Finishes a load that setUserVisibleHint deferred because the tab was shown before its
        // views were built.
        if (pendingLoad) {
            loadData();
        }
        return contentView;
    }

    @Override
    public void refreshAdBackgroundView(boolean hasAdBackground, String taskType) {
        super.refreshAdBackgroundView(hasAdBackground, taskType);
        Logger.d(
                "RecommendTabFragment",
                "colorStyle-RecommendTabFragment-setHasAdBgRefreshView:%s",
                this.hasAdBackground);
        // Restyles right away, so a change to the ad background recolors both sections and
        // rebuilds their adapters without waiting for new data.
        applyColorStyle();
    }

    public void loadData() {
        presenter.getData();
    }

    /**
     * Intentionally empty: showing an already loaded tab again does nothing.
     */
    protected void refreshData() {
    }

    @Override
    public void hideEmpty() {
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        emptyLayout.setVisibility(View.VISIBLE);
        // Makes the empty layout visible again before switching it to loading, in case hideEmpty
        // has hidden it.
        emptyLayout.setState(EmptyViewLayout.STATE_LOADING);
    }

    public void jumpToAppDetail(Context context, AppInfoBean appBean, Hook hook) {
        CommonRouteActivityUtils.openAppDetailSimple(context, appBean, hook);
    }

    public void openInstallAgainMore(Context context) {
        Intent intent = new Intent(context, InstallAgainMoreActivity.class);
        intent.putExtra("id", appId);
        context.startActivity(intent);
    }

    public void openRelevantRecommend(Context context) {
        Intent intent = new Intent(context, RelevantRecommendActivity.class);
        intent.putExtra("id", appId);
        context.startActivity(intent);
    }

    /**
     * Switches to the no-data state without touching visibility, so it relies on showLoading
     * having made the layout visible.
     */
    @Override
    public void showError() {
        emptyLayout.setState(EmptyViewLayout.STATE_NO_DATA);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the related-recommend adapter, which refreshRelateAdapter builds with this
        // context.
        this.context = context;
    }

    /**
     * Cases: visible with views and not yet loaded leads to loadData; visible with views and
     * already loaded leads to refreshData; visible without views sets pendingLoad to true; hidden
     * sets pendingLoad to false, so a tab hidden again before inflation does not load.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.d("RecommendTabFragment", "  setUserVisibleHint " + isVisibleToUser);
        if (hasChildViews() && getUserVisibleHint()) {
            if (!dataLoaded) {
                Logger.d("RecommendTabFragment", " loadAllData");
                loadData();
            } else {
                Logger.d("RecommendTabFragment", " refreshData");
                refreshData();
            }
        }

        // Visible before the views exist: load once they are created
        if (getUserVisibleHint() && !hasChildViews()) {
            pendingLoad = true;
        } else {
            pendingLoad = false;
        }
    }
}
