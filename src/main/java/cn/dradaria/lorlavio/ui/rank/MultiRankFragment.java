/*
 * Shows the game rank lists as pages of one ViewPager. buildView creates one AppListFragment
 * provider per title from RankNames, each with its own argument Bundle, and hands them to a
 * TabPagerAdapter. Tabs come from a PagerSlidingTabStrip or, when BrandUtils.isBd() is true, from
 * an OTabLayout inside a container whose top margin is pushed below the activity's head_layout
 * after layout. A strip tab click and an OTabLayout unselect each call onReleaseData on the page
 * at that tab's position, if that fragment exists. Becoming visible reports the rank page as the
 * source to Analytics.
 */
package cn.dradaria.lorlavio.ui.rank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.dradaria.lorlavio.Analytics;
import cn.dradaria.lorlavio.AppListFragment;
import cn.dradaria.lorlavio.base.BaseFragment;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.ContentType;
import cn.dradaria.lorlavio.ui.BaseLazyFragment;
import cn.dradaria.lorlavio.ui.main.MainPageHelper;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;
import cn.dradaria.lorlavio.utils.NeoFragmentPagerAdapter;
import cn.dradaria.lorlavio.view.PagerSlidingTabStrip;
import cn.dradaria.lorlavio.viewadapter.TabPagerAdapter;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.obderel.oui.tab.OTabLayout;
import com.obderel.oui.tab.OTabLayoutBase;
import com.zte.quickgame.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import util.BrandUtils;
import app.device.Logger;
import common.RankNames;

/**
 * 多个排行榜的控制组件
 */
@Instrumented
public class MultiRankFragment extends BaseLazyFragment {
    /**
     * Fixed to GAME; every title, rank type and hook below is looked up for this category.
     */
    private ContentType rankCategory = ContentType.GAME;
    private PagerSlidingTabStrip tabStrip;
    /**
     * Assigned only in the isBd branch of buildView and read only by adjustTopMargin, which is
     * also called only in that branch.
     */
    private ViewGroup tabContainer;

    private View topArea;
    //bd 修改排行头部页签
    private OTabLayout oTabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    /**
     * Passed to RankNames.indexOfRankType as a rank type; the returned index is the page shown
     * first, and -1 skips that preselection.
     */
    int currentPosition = 1;
    /**
     * 获取新实例
     *
     * @return 排行包装Fragment
     */
    public static MultiRankFragment newInstance() {
        return new MultiRankFragment();
    }

    @Override
    public View buildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The isBd layout must also contain topArea, oTabLayout and oTabLayout_bd, which are
        // looked up only in that case.
        int layoutId = R.layout.activity_multi_rank;

        if (BrandUtils.isBd()) {
            layoutId = R.layout.activity_multi_rank_bd;
        }
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater instanceof LayoutInflater ? XMLParseInstrumentation.inflate(inflater, layoutId, container, false) : inflater.inflate(layoutId, container, false);
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.rank_tabs);

        if (BrandUtils.isBd()) {
            topArea = rootView.findViewById(R.id.topArea);
            MainPageHelper.ViewBinder.bindTopArea(topArea);
            oTabLayout = (OTabLayout) rootView.findViewById(R.id.oTabLayout);
            tabContainer = (ViewGroup) rootView.findViewById(R.id.oTabLayout_bd);

        }

        viewPager = (ViewPager) rootView.findViewById(R.id.rank_viewpager);
        // One page per title. The index i maps to a rank type, so page order follows title order
        // and the page count matches the adapter's title list.
        int rankCount = RankNames.getRankTitles(rankCategory.getType()).length;
        List<TabPagerAdapter.FragmentProvider> providers = new ArrayList<>();
        // 为每个排行榜填充 fragment 的参数
        for (int i = 0; i < rankCount; i++) {
            // A new Bundle per iteration is captured by that iteration's provider, so pages do not
            // share arguments.
            Bundle bundle = new Bundle();
            int rankType = RankNames.getRankType(rankCategory.getType(), i);
            bundle.putSerializable("categoryType", rankCategory);
            bundle.putInt("rankType", rankType);
            // 用做统计使用
            bundle.putParcelable("hook", createRankHook(rankCategory, rankType));
            // default need show recommend view
            bundle.putBoolean("show_recommend_data_view", true);
            providers.add(new TabPagerAdapter.FragmentProvider() {
                @Override
                public Fragment getItem() {
                    // Each getItem call builds a fresh AppListFragment from the same bundle.
                    return AppListFragment.newInstance(bundle);
                }
            });
        }
        String[] titles = RankNames.getRankTitles(rankCategory.getType());
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), Arrays.asList(RankNames.getRankTitles(rankCategory.getType())));

        // 添加Provider
        pagerAdapter.setProviders(providers);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        if (currentPosition != -1) {
            viewPager.setCurrentItem(RankNames.indexOfRankType(rankCategory.getType(), currentPosition));
        }

        tabStrip.setOnTabClickListener(new PagerSlidingTabStrip.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                // Looks up the clicked position's page by the tag from
                // NeoFragmentPagerAdapter.makeFragmentName for this pager id; a page that does not
                // exist yet gives null and is skipped.
                BaseFragment page = (BaseFragment) getChildFragmentManager().
                        findFragmentByTag(NeoFragmentPagerAdapter.makeFragmentName(R.id.rank_viewpager, position));
                if (page != null) {
                    page.onReleaseData();
                }
            }
        });
        // bd 排行榜页签布局
        if (BrandUtils.isBd()) {
            // Tabs are rebuilt from the titles, and addTab's second argument selects only the
            // first one.
            oTabLayout.removeAllTabs();
            for (int i = 0; i < titles.length; i++) {
                String title = titles[i];
                OTabLayoutBase.Tab tab = oTabLayout.newTab(0);
                tab.setText(title);
                oTabLayout.addTab(tab, i == 0);
            }
            oTabLayout.setupWithViewPager(viewPager, true);

            // Unselecting releases the data of the page left, as the strip's click listener does;
            // selecting moves the pager to the tab's position; reselecting does nothing.
            oTabLayout.addOnTabSelectedListener(new OTabLayoutBase.OnTabSelectedListener() {
                @Override
                public void onTabUnselected(OTabLayoutBase.Tab tab) {
                    int position = tab.getPosition();
                    BaseFragment page = (BaseFragment) getChildFragmentManager().
                            findFragmentByTag(NeoFragmentPagerAdapter.makeFragmentName(R.id.rank_viewpager, position));
                    if (page != null) {
                        page.onReleaseData();
                    }
                }

                @Override
                public void onTabSelected(OTabLayoutBase.Tab tab) {
                    int position = tab.getPosition();
                    viewPager.setCurrentItem(position);
                }

                @Override
                public void onTabReselected(OTabLayoutBase.Tab tab) {

                }
            });
        }
        if (BrandUtils.isBd()) {
            // The strip is bound to the pager in both branches but is shown only outside isBd,
            // where the OTabLayout is hidden instead.
            tabStrip.setVisibility(View.GONE);
            if (oTabLayout != null) {
                oTabLayout.setVisibility(View.VISIBLE);
            }
            // 调整 margin
            adjustTopMargin();

        } else {
            tabStrip.setVisibility(View.VISIBLE);
            if (oTabLayout != null) {
                oTabLayout.setVisibility(View.GONE);
            }
        }

        return rootView;
    }

    // 使页签容器不被页面头部遮挡
    private void adjustTopMargin() {
        // Without an activity or a head_layout view there is nothing to measure against, so the
        // margin is left as it is.
        if (getActivity() == null) {
            return;
        }

        View anchor = getActivity().findViewById(R.id.head_layout);
        if (anchor == null) {
            return;
        }

        // Posting queues the measurement on the anchor, so the height and screen positions are
        // read after buildView returns, not during it.
        anchor.post(new Runnable() {

            @Override
            public void run() {
                if (anchor.getVisibility() == View.VISIBLE && anchor.getHeight() > 0) {
                    int[] parentLp = new int[2];
                    anchor.getLocationOnScreen(parentLp);

                    // Example: a head at screen y 0 with height 200 gives pBottom 200; a container
                    // top at 150 gives m 50, so topMargin becomes 50. A container at or below 200
                    // gives m <= 0 and is left alone.
                    int pBottom = parentLp[1] + anchor.getHeight();

                    int[] targetLp = new int[2];
                    tabContainer.getLocationOnScreen(targetLp);

                    int pTop = targetLp[1];
                    int m = pBottom - pTop;
                    if (m > 0) {
                        // The container's layout params must be MarginLayoutParams or this cast
                        // throws; topMargin is replaced by m, not added to it.
                        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tabContainer.getLayoutParams();
                        if (lp != null) {
                            lp.topMargin = m;
                            tabContainer.setLayoutParams(lp);
                        }
                    }
                }
            }

        });
    }


    @Override
    public Hook getHook() {
        // The whole page uses one fixed hook label, while each rank page gets its own from
        // createRankHook.
        return new Hook("排行页");
    }

    /**
     * The hook label is the name Analytics.getRankName returns for rankType; the type argument
     * does not take part.
     */
    protected Hook createRankHook(ContentType type, int rankType) {
        return CommonRouteActivityUtils.createHook(Analytics.getRankName(rankType));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * @param isVisibleToUser 当前Fragment是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Logs every call but reports the where=排行榜 source only when the fragment becomes visible,
        // so hiding it sends nothing.
        Logger.debug("MultiRankFragment", "setUserVisibleHint");
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("where", "排行榜");
            // 上报排行榜显示的来源
            Analytics.reportWhere(params);
        }
    }
}
