/*
 * Shows a tabbed pager of rank lists for one resource type, taking the type and starting rank
 * either from a multi_rank view deep link or from plain extras. onCreate resolves the resource
 * type and rank, then sets the title. It builds one AppListFragment per label that RankUtils
 * returns for that group and wires them into a TabPagerAdapter3 bound to the tab strip. Subclasses
 * supply createRankHook, which is called once per page while the pages are built, and tab clicks
 * are forwarded to the attached page fragment.
 */
package cn.dradaria.lorlavio.ui.rank;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.dradaria.lorlavio.base.BaseFragment;

import cn.dradaria.lorlavio.AppListFragment;
import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.ResourceType2;
import cn.dradaria.lorlavio.view.PagerSlidingTabStrip;

import com.zte.quickgame.R;

import app.adapter.TabPagerAdapter3;
import app.util2.AppLogger;
import app.util2.RankUtils;
import app.util2.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class NeoMultiRankActivity extends BaseFragmentActivity {
    /**
     * Called once per page during onCreate with that page's rank id, not the rank the intent asked
     * for; the returned Hook goes into the page's arguments under "hook".
     */
    protected abstract Hook createRankHook(ResourceType2 resourceType, int rankType);

    private PagerSlidingTabStrip tabStrip;
    private ViewPager rankViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_rank);
        final Intent intent = getIntent();
        if (null == intent) {
            finish();
        }

        // Defaults to ALL, which is kept when the link's appType is neither 0 nor 1 or when the
        // extra "type" is absent.
        ResourceType2 resourceType = ResourceType2.ALL;
        int rankType;
        AppLogger.debugFormatted(tag, "show all rank:" + intent.getAction());
        // Deep-link path: appType 0 maps to APP and 1 to GAME, and rankType is parsed from a
        // string. For example, appType "1" and rankType "3" give GAME with rank 3 and the game
        // title.
        if (Intent.ACTION_VIEW.equals(intent.getAction())
                && null != intent.getExtras()
                && "multi_rank".equals(intent.getExtras().getString(
                        "feature"))) {
            final Bundle bundle = intent.getExtras();
            AppLogger.debugFormatted(tag, "show all rank, parameters:" + bundle);
            rankType = 1;
            final String categoryType = bundle.getString("appType");
            final String rankWay = bundle.getString("rankType");
            try {
                final int type = Integer.parseInt(categoryType);
                if (0 == type) {
                    resourceType = ResourceType2.APP;
                } else if (1 == type) {
                    resourceType = ResourceType2.GAME;
                }
                rankType = Integer.parseInt(rankWay);
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        } else {
            final ResourceType2 passedType = (ResourceType2) getIntent().getSerializableExtra("type");
            if (null != passedType) {
                resourceType = passedType;
            }
            // -1 means no starting tab was requested, so the check after the pager is built leaves
            // the pager on its default first page.
            rankType = getIntent().getIntExtra("rankType", -1);
        }

        int titleRes = R.string.rank_type_all;
        if (resourceType == ResourceType2.APP) {
            titleRes = R.string.rank_type_app;
        } else if (resourceType == ResourceType2.GAME) {
            titleRes = R.string.rank_type_game;
        }
        setTitleResource(titleRes);
        AppLogger.infoFormatted(tag,
                "brenton onCreate(), showTotalRank" + resourceType.getValue() + ", " + rankType);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.rank_tabs);
        rankViewPager = (ViewPager) findViewById(R.id.rank_viewpager);

        // The label array length sets the page count, and getRankIdAt uses the same group value,
        // so labels and rank ids line up by index.
        int pageSize = RankUtils.getLabelsByGroup(resourceType.getValue()).length;
        List<Fragment> fragments = new ArrayList<Fragment>();

        for (int index = 0; index < pageSize; index++) {
            Bundle bundle = new Bundle();
            int rankId = RankUtils.getRankIdAt(resourceType.getValue(), index);
            bundle.putSerializable("categoryType", resourceType);
            bundle.putInt("rankType", rankId);
            bundle.putParcelable("hook", createRankHook(resourceType, rankId));
            fragments.add(AppListFragment.newInstance(bundle));
        }
        rankViewPager.setAdapter(new TabPagerAdapter3(getSupportFragmentManager(), //
                RankUtils.getLabelsByGroup(resourceType.getValue()), fragments));
        tabStrip.setViewPager(rankViewPager);
        // Only a rank that was actually requested moves the pager; its page index comes from
        // RankUtils.indexOfRank for the same group.
        if (rankType != -1) {
            rankViewPager.setCurrentItem(RankUtils.indexOfRank(resourceType.getValue(), rankType));
        }
        tabStrip.setOnTabClickListener(new PagerSlidingTabStrip.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                // the pager registers its pages under a tag built from the pager id and position
                BaseFragment baseFragment = (BaseFragment) getSupportFragmentManager()
                        .findFragmentByTag(TabPagerAdapter.makeFragmentTag(
                                R.id.rank_viewpager, position));
                // findFragmentByTag returns null when no page is attached under that tag yet, and
                // the click is then ignored.
                if (null != baseFragment) {
                    baseFragment.onTabClick();
                }
            }
        });
    }
}
