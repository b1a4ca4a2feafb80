/*
 * Shows app search results inside the game space, building on the base search result fragment. The
 * base class calls the overrides here to get its adapter and hooks, style the list and empty view,
 * bind each row's install button and badge row names. When results arrive, showResults turns each
 * top result into a row inside the list header. It styles each row's install button for the
 * current mode and records an ad exposure per row. It then adds a divider and attaches the header
 * to the list again.
 */
package cn.dradaria.lorlavio.ui.gameplace;

import app.adapter.AppListAdapter3;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.AppointmentItem;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.ui.search.NeoSearchResultFragment;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;
import cn.dradaria.lorlavio.view.HorizontalProgressInstallButton;
import cn.dradaria.lorlavio.view.InstallButton;
import cn.dradaria.lorlavio.view.InstallButtonView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import datasource.AppDataSource;

import install.InstallPresenter;

import java.util.List;

import app.util2.CommonUtils;
import util.InstallButtonHelper;
import app.util2.ViewFinder;

import app.config2.SearchKeyword;

import app.ads.AdManagerProxy;

/**
 * Search result screen used inside the game space. It supplies its own adapter and hooks, and
 * rebuilds the list header from the app results on each showResults call.
 */
@Instrumented
public class GPSearchResultFragment extends NeoSearchResultFragment {

    public static GPSearchResultFragment newInstance(Bundle args) {
        GPSearchResultFragment fragment = new GPSearchResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onBindItemExtra(View rootView, View contentView, AppDataSource dataList, int position) {
        // Base binding runs first. The name label then gets an end badge only when the item's
        // version source type is 28. For example, type 28 shows the badge at the right with 8dp
        // padding, and any other type sets the right drawable to null.
        super.onBindItemExtra(rootView, contentView, dataList, position);
        TextView tvName = (TextView) ViewFinder.find(rootView, R.id.tv_app_list_name);
        Drawable drawable = AppContext.getAppResources().getDrawable(R.drawable.gp_ns_official);
        // setCompoundDrawables needs explicit bounds, here the drawable's minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvName.setCompoundDrawablePadding((int) AppContext.getAppResources().getDimension(R.dimen.ns_8_dp));
        tvName.setCompoundDrawables(null, null,
                28 != dataList.getItem(position).getVersionBean().getSourceType() ? null : drawable,
                null);
    }

    @Override
    protected AppListAdapter3 createAdapter(Context context, Hook hook) {
        return new AppListAdapter3(context, hook);
    }

    @Override
    protected Hook getRecommendHook(Hook hook) {
        // Keeps the incoming hook's channel and swaps in a fixed game space label for recommended
        // searches.
        return new Hook(hook.getChannel(), "游戏空间热门搜索推荐");
    }

    @Override
    protected Hook createHook(String keyword) {
        // The keyword is ignored, so every search on this screen reports under the same fixed
        // label.
        return CommonRouteActivityUtils.buildHook("游戏空间搜索结果");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // These inherited views are styled before super.onViewCreated runs: transparent root
        // background, game space empty view style, no overscroll effect and the game space footer
        // layout.
        cachedRootView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        InstallButtonHelper.applyEmptyViewStyle(emptyView, context);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setFooterLayout(R.layout.gp_auto_refresh_footer);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void initPresenter(Bundle savedInstanceState) {
        // Marks the saved state as game space before the base presenter setup reads it. On a first
        // creation the bundle is null and no flag is added.
        if (savedInstanceState != null) {
            savedInstanceState.putBoolean("isGameSpace", true);
        }
        super.initPresenter(savedInstanceState);
    }

    @Override
    protected void bindInstallButton(View convertView,
                                     InstallPresenter installPresenter,
                                     int position) {

        // The same view id is cast to the class for the current mode: a horizontal progress button
        // in game space, a plain install button otherwise. The row layout must hold the matching
        // type. Each button gets the fragment hook, the presenter and its row position as tag.
        boolean isGameSpace = CommonUtils.isGameSpace();
        InstallButtonView installBtn = null;
        if (isGameSpace) {
            installBtn = (HorizontalProgressInstallButton) ViewFinder.find(convertView, R.id.btn_app_list_install);
        } else {
            installBtn = (InstallButton) ViewFinder.find(convertView, R.id.btn_app_list_install);
        }
        installBtn.setHook(hook);
        installBtn.setInstallPresenter(installPresenter);
        installBtn.setTag(position);
    }

    @Override
    protected void onAppItemClicked(AppInfoBean appInfo, String keyword) {
    }

    @Override
    public void showExtraApps(List<SearchKeyword> words) {

    }

    @Override
    public void showResults(List<AppointmentItem> appointments, AppDataSource topResults, List<CollectApp> recommends,
                                  String recommendTitle, boolean showMore) {

        // Results can arrive after the fragment is detached, and the inflation below needs a
        // context, so such calls are dropped.
        if (!isAdded() || context == null) {
            return;
        }

        // Every header section is hidden first so sections from an earlier result set do not
        // linger. Only head_list is shown again, and only when there are top results.
        for (int index = 0; index < headView.getChildCount(); index++) {
            headView.getChildAt(index).setVisibility(View.GONE);
        }
        if (topResults != null && topResults.getCount() > 0) {
            //APP
            LinearLayout headList = (LinearLayout) this.headView.findViewById(R.id.head_list);
            // Rows from the previous call are cleared so results do not pile up. For example, 3
            // top results give 3 rows followed by one divider.
            headList.removeAllViews();
            headList.setVisibility(View.VISIBLE);
            int size = topResults.getCount();
            for (int index = 0; index < size; index++) {
                LayoutInflater inflater = LayoutInflater.from(context);
                View convertView;
                if (!(inflater instanceof LayoutInflater)) {
                    convertView = inflater.inflate(R.layout.gp_item_app_list_rearch_result, null, false);
                } else {
                    convertView = XMLParseInstrumentation.inflate(inflater, R.layout.gp_item_app_list_rearch_result,
                            null, false);
                }
                // Header rows skip the adapter, so their install buttons are styled here. The cast
                // must match the mode, as in bindInstallButton.
                if (CommonUtils.isGameSpace()) {
                    InstallButtonHelper.applyHorizontalStyle((HorizontalProgressInstallButton) convertView.findViewById(R.id.btn_app_list_install),
                            context);
                } else {
                    InstallButtonHelper.applyStyle((InstallButton) convertView.findViewById(R.id.btn_app_list_install),
                            context);
                }

                RelativeLayout appItemLayout = (RelativeLayout) convertView.findViewById(R.id.app_item_layout);
                final int margins = (int) AppContext.getAppResources().getDimension(R.dimen.ns_8_dp);
                appItemLayout.setPadding(margins, 0, margins, 0);
                // bindAppItemView fills the row from the result at this index, and the ad exposure
                // is tied to the row's icon view.
                headList.addView(bindAppItemView(convertView, appItemLayout, topResults, index));
                AdManagerProxy.exposeCommonAd(topResults.getItem(index), convertView, R.id.iv_app_list_icon);
            }
            View divider = new View(context);
            divider.setBackgroundColor(context.getResources().getColor(R.color.color_gp_download_manager_divider));
            // The divider is 1 pixel high and full width minus 24dp on each side, and it follows
            // the last row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            final int margins = (int) AppContext.getAppResources().getDimension(R.dimen.ns_24_dp);
            params.setMargins(margins, 0, margins, 0);
            divider.setLayoutParams(params);
            headList.addView(divider);
        }
        // The header is removed before being added so repeated calls leave it attached once. It is
        // added even with no top results, with all its sections hidden.
        listView.removeHeaderView(headView);
        listView.addHeaderView(headView);
    }
}
