package app.ui.rank;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dradaria.lorlavio.AppListFragment;
import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.ResourceType2;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;
import cn.dradaria.lorlavio.view.PagerSlidingTabStrip;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import app.adapter.TabPagerAdapter3;
import app.util2.AppLogger;
import util.PagerUtils;
import app.util2.RankUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import cn.dradaria.lorlavio.base.BaseFragment;


import track.PageHookProvider;

/**
 * 多榜单Fragment
 */
@Instrumented
public class MultiRankFragment extends BaseFragment implements PageHookProvider {
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private ResourceType2 categoryType;
    private TabPagerAdapter3 pagerAdapter;

    /**
     * This fragment always shows the game category.
     */
    public MultiRankFragment() {
        this.categoryType = ResourceType2.GAME;
    }

    public static MultiRankFragment newInstance() {
        return new MultiRankFragment();
    }

    /**
     * The hook depends only on the rank type's name. The resource type argument is not read.
     */
    protected Hook createHook(ResourceType2 resourceType2, int key) {
        Hook hook = CommonRouteActivityUtils.createHook(DataAccessManager.rankTypeName(key));
        return hook;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        AppLogger.debugFormatted("MultiRankFragment", "setUserVisibleHint");
        super.setUserVisibleHint(isVisibleToUser);

        // Exposure is reported every time the page becomes visible, not only the first time.
        if(isVisibleToUser){
            HashMap<String,Object> params = new HashMap<>();
            params.put("where", "排行榜");
            DataAccessManager.reportLocationExposureSimple(params);
        }
    }

    // 初始选中的榜单类型，-1 表示不切换
    int currentTab = 1;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both branches inflate the same layout, and the check is true for any non-null inflater.
        View root = inflater instanceof LayoutInflater ? XMLParseInstrumentation.inflate(inflater, R.layout.activity_multi_rank, container, false) : inflater.inflate(R.layout.activity_multi_rank, container, false);

        tabStrip = root.findViewById(R.id.rank_tabs);
        viewPager = root.findViewById(R.id.rank_viewpager);
        // Labels and rank ids are indexed in parallel, so the tab count equals the label count.
        int len = RankUtils.getLabelsByGroup(categoryType.getValue()).length;

        List<TabPagerAdapter3.FragmentProvider> providers = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            // A fresh Bundle per iteration is needed because each anonymous provider captures its
            // own args.
            final Bundle args = new Bundle();
            final int rankType = RankUtils.getRankIdAt(categoryType.getValue(), i);
            args.putSerializable("categoryType", categoryType);
            args.putInt("rankType", rankType);
            args.putParcelable("hook", createHook(categoryType, rankType));
            args.putBoolean("show_recommend_data_view", true);

            TabPagerAdapter3.FragmentProvider provider = new TabPagerAdapter3.FragmentProvider() {
                @Override
                public Fragment getItem() {
                    // Each getItem call builds a new fragment from the same captured args.
                    return AppListFragment.newInstance(args);
                }
            };
            providers.add(provider);
        }
        // Labels are fetched again here and must match len above, or tabs and providers fall out
        // of step.
        pagerAdapter = new TabPagerAdapter3(getChildFragmentManager(), Arrays.asList(RankUtils.getLabelsByGroup(categoryType.getValue())));
        pagerAdapter.setProviders(providers);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);

        // 切到指定榜单对应的tab
        if(currentTab != -1){
            // currentTab is a rank id, not a position. With the default of 1, the pager opens at
            // whatever index rank 1 has in the game group.
            viewPager.setCurrentItem(RankUtils.indexOfRank(categoryType.getValue(), currentTab));
        }

        tabStrip.setOnTabClickListener(new cn.dradaria.lorlavio.view.PagerSlidingTabStrip.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                // The tag comes from the pager id and the position. If no fragment has that tag,
                // the click is ignored. The cast assumes every page is a BaseFragment.
                BaseFragment fragment = (BaseFragment) MultiRankFragment.this.getChildFragmentManager()
                        .findFragmentByTag(PagerUtils.makeFragmentTag(R.id.rank_viewpager, position));
                if (fragment != null) {
                    fragment.onTabClick();
                }
            }
        });
        return root;
    }

    @Override
    public Hook getPageHook() {
        Hook hook = new Hook("排行页");
        return hook;
    }
}
