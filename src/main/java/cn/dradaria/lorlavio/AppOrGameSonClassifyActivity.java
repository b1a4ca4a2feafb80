/*
 * Shows one category as a tabbed pager. Page 0 lists the whole category and each later page lists
 * one child, under a sort bar that applies to every page. onCreate first reads the target child
 * id, the content type and the tracking hook from the intent, then builds the fragments, titles
 * and listeners that use them. The chosen sort position is kept in mSortType, written to
 * IntSettingStore and followed by a refresh of every refreshable page. The first open, page
 * switches and sort changes also send records through Analytics and SearchState.
 */
package cn.dradaria.lorlavio;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.base.BaseRefreshFragment;
import cn.dradaria.lorlavio.data.CategoryBean;
import cn.dradaria.lorlavio.model.ContentType;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;
import cn.dradaria.lorlavio.utils.SearchState;
import cn.dradaria.lorlavio.view.PagerSlidingTabStrip;
import cn.dradaria.lorlavio.viewadapter.TabPagerAdapter;
import cn.dradaria.uilib.topfilter.TopFilterView;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.zte.quickgame.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.device.Logger;
import app.util2.IntSettingStore;
import filter.FilterItem;
import cn.dradaria.lorlavio.presenter.BasePresenter;

@Instrumented
public class AppOrGameSonClassifyActivity extends BaseFragmentActivity<BasePresenter> {
    /**
     * Index of the preselected child in the children list, set in setUpViews; it stays -1 when no
     * child id matches, which opens the pager on page 0.
     */
    private int mPosition = -1;
    /**
     * Child category id to preselect, read from the "categoryId" extra; -1 when the extra is
     * absent.
     */
    private int mCategotyId = -1;
    /**
     * Position chosen in the sort bar, 0 to 3, in the order of the items built by
     * createSideMenuItems.
     */
    private int mSortType = 0;
    /**
     * Pages in pager order: the whole-category fragment first, then one list fragment per child,
     * so index i+1 holds child i.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private int mType = 0;

    //分类二级列表
    private Bundle getAppListClassifyBundle(CategoryBean categoryBean) {
        // Arguments for one child's list page: the child bean, list type 1 and the hook, which
        // getDataFromIntent must have set before this runs.
        Bundle b = new Bundle();
        b.putParcelable("category_bean", categoryBean);
        b.putInt("app_list_type", 1);
        b.putParcelable("hook", this.hook);
        return b;
    }

    private void getDataFromIntent() {
        Intent intent = getIntent();
        mCategotyId = intent.getIntExtra("categoryId", -1);
        Logger.debug("AppOrGameSonClassifyActivity", "getDataFromIntent->mPosition:" + mPosition);
        // Any type other than GAME, including a missing extra read as null, leaves mType at 0.
        ContentType type = (ContentType) intent.getSerializableExtra("type");
        if (type == ContentType.GAME) {
            mType = 1;
        }
        String resource = intent.getStringExtra("resource");
        // The hook is created here and reused in every page bundle, so it must exist before
        // setUpViews runs.
        this.hook = CommonRouteActivityUtils.createHook("\u5206\u7c7b\uff08\u6807\u7b7e\uff09\u5217\u8868");
    }

    private List<FilterItem> createSideMenuItems() {
        // Item ids "0" to "3" equal their list positions, and the selection listener stores the
        // position, so reordering these changes what each stored sort value means.
        List<FilterItem> sideMenuItems = new ArrayList<>();
        FilterItem aveMenuItem = new FilterItem("0", getResources().getString(R.string.sort_ave));
        FilterItem hotMenuItem = new FilterItem("1", getResources().getString(R.string.sort_hot));
        FilterItem goodMenuItem = new FilterItem("2", getResources().getString(R.string.sort_good_comment));
        FilterItem timeMenuItem = new FilterItem("3", getResources().getString(R.string.sort_by_time));
        sideMenuItems.add(aveMenuItem);
        sideMenuItems.add(hotMenuItem);
        sideMenuItems.add(goodMenuItem);
        sideMenuItems.add(timeMenuItem);
        return sideMenuItems;
    }

    private void setTopFilterUI(final CategoryBean category) {
        TopFilterView topFilterView = (TopFilterView) findViewById(R.id.topFilterView);
        topFilterView.showSortArea(true);
        topFilterView.setSortAreaBackgroundColor(getResources().getColor(R.color.window_background));
        topFilterView.setSortAreaPaddingsInDp(new int[]{16, 0, 16, 0});
        //fill data
        List<FilterItem> sideSortList = createSideMenuItems();
        topFilterView.setData(sideSortList);
        // Each new selection stores the position and writes it to IntSettingStore before the pages
        // refresh, then records the category with the new sort type.
        topFilterView.setSelectionChangeListener(new TopFilterView.OnSelectionChangeListener() {
            @Override
            public void onSelected(int position) {
                mSortType = position;
                IntSettingStore.setValue(mSortType);
                refreshFragments();
                trackCategoryView(category);
            }
        });
        // The current value is stored and selected at setup, and the category is tracked once for
        // the opening view.
        IntSettingStore.setValue(mSortType);
        topFilterView.setSelection(mSortType, false);
        trackCategoryView(category);
    }

    private void setUpViews() {
        setContentView(R.layout.app_or_game_activity_classify_son);
        ViewPager viewPager = findViewById(R.id.viewpager);
        // The intent must carry a "category_bean" extra; without it getName throws a
        // NullPointerException.
        final CategoryBean categoryBean = getIntent().getParcelableExtra("category_bean");
        setTitleText(categoryBean.getName());

        List<CategoryBean> categorySonList = categoryBean.getChildren();
        Bundle bundleParent = new Bundle();
        bundleParent.putParcelable("hook", this.hook);
        bundleParent.putParcelable("category_bean", categoryBean);
        bundleParent.putInt("type", mType);
        Fragment ParentFragment = AppOrGameClassifySonFragment.newInstance(bundleParent);
        this.mFragmentList.add(ParentFragment);
        if (categorySonList != null && categorySonList.size() > 0) {
            for (int i = 0; i < categorySonList.size(); i++) {
                CategoryBean c = categorySonList.get(i);
                if (c.getId() == mCategotyId) {
                    mPosition = i;
                }
                Fragment fragment = AppListFragment.newInstance(getAppListClassifyBundle(c));
                this.mFragmentList.add(fragment);
            }
        }
        // page 0 is the "all" page, so sub-categories start at 1
        int current = mPosition + 1;

        // 设置Tab标题
        List<String> titles = new ArrayList<>();
        titles.add(getResources().getString(R.string.all));
        // A null children list falls back to an empty list, so only the parent title is added,
        // matching the single parent page.
        for (CategoryBean c : categorySonList != null ? categorySonList : new ArrayList<CategoryBean>()) {
            titles.add(c.getName());
        }
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), titles.toArray(new String[0]), this.mFragmentList);
        viewPager.setAdapter(adapter);
        // current is mPosition + 1: with children of ids 5, 8 and 12 and a categoryId of 8,
        // mPosition is 1 and the pager opens on page 2; with no match it opens on page 0. The
        // false argument switches without a scroll animation.
        viewPager.setCurrentItem(current, false);
        mFragmentList.size();
        PagerSlidingTabStrip tabs = findViewById(R.id.tabs);
        tabs.setTabMarginWidth(getResources().getDimensionPixelSize(R.dimen.ns_24_dp));
        tabs.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (position == 0) {
                    return;
                }
                // Page positions are one ahead of the children list because page 0 is the parent;
                // page 0 is not reported here, and a child whose id is -1 is skipped.
                int cId = categoryBean.getChildren().get(position - 1).getId();
                if (cId == -1) {
                    return;
                }
                final HashMap<String, Object> tsWithParam = new HashMap<>();
                Analytics.putParam(tsWithParam, "category", String.valueOf(cId));
                Analytics.putPage(tsWithParam, "\u5217\u8868\u9875", "\u5206\u7c7b\uff08\u6807\u7b7e\uff09\u5217\u8868");
                Analytics.track(tsWithParam);
            }
        });
        // The listener is attached after setCurrentItem, so it does not report the preselected
        // page; this records the parent category for the opening instead.
        HashMap<String, Object> tsWithParam = new HashMap<>();
        Analytics.putParam(tsWithParam, "category", String.valueOf(categoryBean.getId()));
        Analytics.putPage(tsWithParam, "\u5217\u8868\u9875", "\u5206\u7c7b\uff08\u6807\u7b7e\uff09\u5217\u8868");
        Analytics.track(tsWithParam);
        setTopFilterUI(categoryBean);
    }

    private void refreshFragments() {
        for (int i = 0; i < mFragmentList.size(); i++) {
            Fragment fragment = mFragmentList.get(i);
            if (fragment instanceof BaseRefreshFragment) {
                ((BaseRefreshFragment) fragment).refresh();
            }
        }
    }

    private void trackCategoryView(CategoryBean category) {
        // Called at setup and on every sort change, always with the parent category passed to
        // setTopFilterUI, not the child on screen.
        Map<String, String> map = new HashMap<>();
        map.put("position", "SubCategory");
        map.put("categoryId", category.getId() + "");
        map.put("categoryName", category.getName());
        map.put("sortType", mSortType + "");
        SearchState.record(map);
    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The trace brackets the whole setup; getDataFromIntent must run before setUpViews because
        // the page bundles read mCategotyId, mType and the hook.
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        getDataFromIntent();
        setUpViews();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public void onPause() {
        // Each lifecycle override wraps the superclass call in start and end ActivityInfo calls;
        // onStop reports only after the superclass returns.
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
        ActivityInfo.endPauseActivity(getClass().getName());
    }

    @Override
    public void onRestart() {
        ActivityInfo.onReStartTrace(getClass().getName());
        super.onRestart();
        ActivityInfo.endReStartTrace(getClass().getName());
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(getClass().getName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }
}
