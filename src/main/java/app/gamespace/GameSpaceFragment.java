/*
 * Specializes the shared search-result fragment for the game space. initPresenter marks the
 * arguments with isGameSpace, onViewCreated restyles the root, empty view and list before the
 * parent setup runs, and showResults builds a header of apps above the result list. The install
 * button class is chosen by the same platform check in binding and in styling:
 * HorizontalProgressInstallButton when CommonUtils.isAndroidAboveP is true, otherwise
 * InstallButton. Hooks carry fixed labels, and onBindAppItemExtra adds the gp_ns_official drawable
 * beside names of items whose label type is 28.
 */
package app.gamespace;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.AppointmentItem;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.presenter.InstallButtonPresenter;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;
import cn.dradaria.lorlavio.view.BaseInstallButton;
import cn.dradaria.lorlavio.view.HorizontalProgressInstallButton;
import cn.dradaria.lorlavio.view.InstallButton;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import app.adapter.AppListAdapter3;
import app.adapter.SearchResultAdapter;
import app.ads.AdManagerProxy;
import app.common.ColorResolver;
import app.config2.SearchKeyword;
import app.search.SearchResultFragment;
import app.util2.CommonUtils;
import app.util2.GameViewStyler;
import app.util2.ViewFinder;

import datasource.AppDataSource;

import java.util.List;

/**
 * 游戏空间搜索界面
 */
@Instrumented
public class GameSpaceFragment extends SearchResultFragment {

    public static GameSpaceFragment newInstance(Bundle args) {
        GameSpaceFragment fragment = new GameSpaceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initPresenter(Bundle arguments) {
        // Null arguments are passed on unmarked.
        if (arguments != null) {
            arguments.putBoolean("isGameSpace", true);
        }
        super.initPresenter(arguments);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs before super.onViewCreated, so the parent setup works on the already restyled
        // views.
        this.rootView.setBackgroundColor(ColorResolver.getColor(context, R.color.transparent));
        GameViewStyler.styleEmptyView(this.emptyView, context);
        this.listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.listView.setFooterLayout(R.layout.gp_auto_refresh_footer);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void bindInstallButton(View itemView, InstallButtonPresenter presenter, int position) {
        BaseInstallButton btnInstall;
        // The cast type must match the class styled in showResults for the same platform check.
        if (CommonUtils.isAndroidAboveP()){
            btnInstall = (HorizontalProgressInstallButton) ViewFinder.find(itemView, R.id.btn_app_list_install);
        }else {
            btnInstall = (InstallButton) ViewFinder.find(itemView, R.id.btn_app_list_install);
        }
        btnInstall.setHook(this.hook);
        btnInstall.setInstallPresenter(presenter);
        // The tag stores the list position for later lookup from the button.
        btnInstall.setTag(position);
    }

    @Override
    public void showResults(List<AppointmentItem> appointments, AppDataSource dataSource, List<CollectApp> collectApps, String searchKeyWord, boolean showAd) {
        // Returns when the fragment is detached or has no context, since inflation and resources
        // below need both.
        if (!isAdded() || context == null) {
            return;
        }
        // Every header child is hidden first; only head_list is shown again, and only when there
        // is data, so an empty result leaves the header blank.
        for (int i = 0; i < headerLayout.getChildCount(); i++) {
            headerLayout.getChildAt(i).setVisibility(View.GONE);
        }
        if (dataSource != null && dataSource.getCount() > 0) {
            LinearLayout container = (LinearLayout) headerLayout.findViewById(R.id.head_list);
            // Cleared so a repeated call replaces the header items instead of stacking them.
            container.removeAllViews();
            container.setVisibility(View.VISIBLE);
            int length = dataSource.getCount();
            for (int i = 0; i < length; i++) {
                LayoutInflater inflater = LayoutInflater.from(context);
                View itemView;
                if (inflater instanceof LayoutInflater) {
                    itemView = XMLParseInstrumentation.inflate(inflater, R.layout.gp_item_app_list_rearch_result, (ViewGroup) null, false);
                } else {
                    itemView = inflater.inflate(R.layout.gp_item_app_list_rearch_result, (ViewGroup) null, false);
                }
                if (CommonUtils.isAndroidAboveP()) {
                    GameViewStyler.styleProgressButton((HorizontalProgressInstallButton) itemView.findViewById(R.id.btn_app_list_install), context);
                }else {
                    GameViewStyler.styleInstallButton((InstallButton) itemView.findViewById(R.id.btn_app_list_install), context);
                }
                RelativeLayout itemLayout = (RelativeLayout) itemView.findViewById(R.id.app_item_layout);
                // Each item gets ns_8_dp of horizontal padding and none vertically.
                int padding = (int) AppContext.getAppResources().getDimension(R.dimen.ns_8_dp);
                itemLayout.setPadding(padding, 0, padding, 0);
                container.addView(bindAppItem(itemView, itemLayout, dataSource, i));
                // Each header item is also registered with the ad exposure helper, keyed on its
                // icon view.
                AdManagerProxy.exposeCommonAd(dataSource.getItem(i), itemView, R.id.iv_app_list_icon);
            }
            //添加底部分割线
            View dividerView = new View(context);
            dividerView.setBackgroundColor(context.getResources().getColor(R.color.color_gp_download_manager_divider));
            // The divider is 1 pixel high, full width minus ns_24_dp margins on each side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            int margin = (int) AppContext.getAppResources().getDimension(R.dimen.ns_24_dp);
            params.setMargins(margin, 0, margin, 0);
            dividerView.setLayoutParams(params);
            container.addView(dividerView);
        }
        // Removing before adding keeps the header in the list exactly once across repeated calls.
        listView.removeHeaderView(headerLayout);
        listView.addHeaderView(headerLayout);
    }

    @Override
    protected Hook createHook(String searchWord) {
        return CommonRouteActivityUtils.createHook("游戏空间搜索结果");
    }

    /**
     * Left empty, so opening app details is not triggered through this method.
     */
    @Override
    protected void openAppDetail(AppInfoBean bean, String position) {

    }

    @Override
    protected AppListAdapter3 createAdapter(Context context, Hook hook) {
        return new SearchResultAdapter(context, hook);
    }

    @Override
    protected Hook getHeadHook(Hook hook) {
        // Keeps the incoming hook's source but replaces its label.
        return new Hook(hook.getSource(), "游戏空间热门搜索推荐");
    }

    @Override
    public void showExtraApps(List<SearchKeyword> searchKeywords) {
    }

    @Override
    protected void onBindAppItemExtra(View contentView, View itemView, AppDataSource dataSource, int position) {
        super.onBindAppItemExtra(contentView, itemView, dataSource, position);
        TextView tvAppName = (TextView) ViewFinder.find(contentView, R.id.tv_app_list_name);
        Drawable drawable = AppContext.getAppResources().getDrawable(R.drawable.gp_ns_official);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // The padding is set for every item, even when no drawable is attached.
        tvAppName.setCompoundDrawablePadding((int) (AppContext.getAppResources().getDimension(R.dimen.ns_8_dp)));
        // Only items whose label type equals 28 get the drawable at the end of the name; all
        // others have their compound drawables cleared.
        tvAppName.setCompoundDrawables(null, null, 28 == dataSource.getItem(position).getAppDetail().getLabelType() ? drawable : null, null);
    }
}
