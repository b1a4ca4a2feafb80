/*
 * Shows a paged grid of recommended apps that the user can tick before asking the presenter to
 * install the chosen ones. The presenter reports progress through the view callbacks:
 * onStartLoading shows the loading state and disables the install button, the failure and no-data
 * callbacks switch the empty view, and onLoadingFinished builds nine-item pages once. Each page
 * pairs a cached GridView with a cached NecessaryGridAdapter, plus a RadioButton dot in the page
 * indicator. Item taps toggle selection and recount across every page adapter, and the install
 * button sends that combined id list to the presenter.
 */
package cn.dradaria.lorlavio.ui.start;

import android.graphics.Color;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import views.NecessaryView;

import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.view.EmptyViewLayout;

import app.ads.AdManagerProxy;
import adapters.NecessaryGridAdapter;
import app.search.view.SearchRecommendView;
import app.util2.DarkModeUtils;
import app.util2.DeviceUtils;
import app.util2.PreferenceUtils;
import permission.PermissionUtils;
import dialog.Dialog2;
import dialog.DialogCancelListener2;
import presenters.NecessaryPresenter;
import datasource.AppDataSource;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public abstract class NeoNewPhoneNecessaryActivity extends
        BaseFragmentActivity<SearchRecommendView> implements
        NecessaryView, ViewPager.OnPageChangeListener {

    private ViewPager viewPager;

    private RadioGroup pageIndicator;

    /**
     * Page views handed to the ViewPager by position; onLoadingFinished appends one per page and
     * initState creates the list.
     */
    private ArrayList<View> pages;

    /**
     * Indicator dots, one per page in the same order as pages.
     */
    private ArrayList<RadioButton> dotButtons;

    private Button installAllButton;

    private View installAllShadowView;

    /**
     * Adapters keyed by page index; getSelectedIds reads them back by index, so the keys must run
     * from 0 with no gaps.
     */
    private SparseArray<NecessaryGridAdapter> adapters = new SparseArray<NecessaryGridAdapter>();

    /**
     * Grid views keyed by page index, shared between onLoadingFinished and the ad-exposure page
     * listener.
     */
    private SparseArray<GridView> gridViews = new SparseArray<GridView>();

    /**
     * Number of built pages; zero means no data has been laid out yet, and a nonzero value blocks
     * a second build.
     */
    private int pageCount;

    private TextView chooseNumberView;

    private EmptyViewLayout emptyView;

    /**
     * Out-of-range indexes are ignored; inside the RadioGroup, checking one dot clears the one
     * checked before.
     */
    private void selectDot(int index) {
        if (index < dotButtons.size()) {
            dotButtons.get(index).setChecked(true);
        }
    }

    /**
     * Only large screens change the shadow; on other devices its visibility is left as it is.
     */
    private void setShadowVisible(boolean visible) {
        if (DeviceUtils.isLargeScreen()) {
            if (installAllShadowView != null) {
                installAllShadowView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Called once from onCreate after the content view is set, so subclasses can report the page
     * view.
     */
    protected abstract void trackPage();

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Inflates the grid for a page on first request and caches it, so later calls for the same
     * index return the same view.
     */
    private GridView getGridView(final int index) {
        GridView gridView = gridViews.get(index);
        if (gridView == null) {
            gridView = (GridView) XMLParseInstrumentation.inflate(this,
                    R.layout.item_phone_necessary_gridview, null);
            gridViews.put(index, gridView);
        }

        return gridView;
    }

    /**
     * Creates the adapter for a page once and caches it; later calls return the cached one and
     * ignore the new arguments.
     */
    private NecessaryGridAdapter getPageAdapter(AppDataSource dataSource, int page, int countInPage) {
        NecessaryGridAdapter adapter = adapters.get(page);
        if (adapter == null) {
            adapter = new NecessaryGridAdapter(this, dataSource, page,
                    countInPage);
            adapters.put(page, adapter);
        }
        return adapter;
    }

    /**
     * Merges the selections of all page adapters in page order by looking each one up with keys 0
     * to size-1.
     */
    private List<Integer> getSelectedIds() {
        List<Integer> selected = new ArrayList<>();
        if (adapters != null && adapters.size() > 0) {
            int adapterSize = adapters.size();
            for (int i = 0; i < adapterSize; i++) {
                NecessaryGridAdapter adapter = adapters.get(i);
                selected.addAll(adapter.getSelected());
            }
        }
        return selected;

    }

    /**
     * Serves the prebuilt views in pages directly, so each view is also its own page key object.
     */
    private class GridPagerAdapter extends PagerAdapter {
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public int getCount() {
            return (pages != null) ? pages.size() : 0;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            if (pages == null) {
                return null;
            }
            View page = pages.get(position);
            ((ViewPager) container).addView(page);
            return page;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // The bounds check covers a position that no longer exists in pages.
            if (pages != null && position < pages.size()) {
                ((ViewPager) container).removeView(pages.get(position));
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the ViewPager treat every page as changed and rebuild
            // it after a data change.
            return POSITION_NONE;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        MethodInfo.onPageSelectedEnter(position, NeoNewPhoneNecessaryActivity.class);
        // The end marker runs before the early return so each enter call stays paired with one end
        // call.
        if (pages == null) {
            MethodInfo.onPageSelectedEnd();
            return;
        }
        selectDot(position);
        MethodInfo.onPageSelectedEnd();
    }

    @Override
    public void finishActivityAndGotoHome() {
        // Clears the first-run flag before closing, so that flag is false once the screen has been
        // dismissed.
        PreferenceUtils.putBoolean(getApplicationContext(),
                "isFirstRun", false);
        presenter.showLoading(this);
        finish();
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, NeoNewPhoneNecessaryActivity.class);
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_button_close) {
            finishActivityAndGotoHome();
        } else if (id == R.id.btn_install_all) {
            // When the permission dialog has to be shown, the selection is sent only from its
            // cancel callback; otherwise it is sent at once.
            if (PermissionUtils.shouldShowDialog()) {
                PermissionUtils.showDialog(null, new DialogCancelListener2() {
                    @Override
                    public void onCancel(final Dialog2 dialog) {
                        presenter.showRecommendIds(getSelectedIds());
                    }
                });
            } else {
                presenter.showRecommendIds(getSelectedIds());
            }
        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * The presenter is created before initState calls it, and all views are bound before any load
     * callback can touch them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_phone_activity);
        chooseNumberView = (TextView) findViewById(R.id.tv_choose_number);
        presenter = new NecessaryPresenter(this);
        presenter.init();
        TextView closeBtnView = (TextView) findViewById(R.id.iv_button_close);
        closeBtnView.setOnClickListener(this);
        installAllButton = (Button) findViewById(R.id.btn_install_all);
        installAllButton.setOnClickListener(this);
        installAllShadowView = findViewById(R.id.btn_install_all_shadow);
        DarkModeUtils.setForceDarkAllowed(installAllButton, false);
        DarkModeUtils.setForceDarkAllowed(installAllShadowView, false);

        final View root = findViewById(R.id.root);
        root.setOnClickListener(this);

        trackPage();

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pageIndicator = (RadioGroup) findViewById(R.id.page_btn_layout);
        viewPager.setOnPageChangeListener(this);
        emptyView = (EmptyViewLayout) findViewById(R.id.empty);
        emptyView.setLoadingBackground(Color.TRANSPARENT);
        // Retry calls the presenter's hideLoading, the same call initState makes on first
        // creation.
        emptyView.setOnRetryClickListener(new View.OnClickListener() {
            @Override public void onClick(final View view) {
                MethodInfo.onClickEventEnter(view, NeoNewPhoneNecessaryActivity.class);
                presenter.hideLoading();
                MethodInfo.onClickEventEnd();
            }
        });

        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Must run last, since it creates the page and dot lists that onLoadingFinished fills and
        // then calls the presenter.
        initState();
    }

    @Override
    public void onDataLoadFailed() {
        if (emptyView != null) {
            // Failure and no connection both show the error state.
            emptyView.setState(EmptyViewLayout.STATE_ERROR);
        }
    }

    @Override
    public void onDataLoadNoConnection() {
        if (emptyView != null) {
            emptyView.setState(EmptyViewLayout.STATE_ERROR);
        }
    }

    /**
     * Disables the install button because nothing can be selected.
     */
    @Override
    public void onLoadNoData() {
        if (emptyView != null) {
            emptyView.setEmptyText(R.string.no_data);
            emptyView.setState(EmptyViewLayout.STATE_NO_DATA);
        }
        if (installAllButton != null) {
            installAllButton.setClickable(false);
            installAllButton.setEnabled(false);
            setShadowVisible(false);
        }
    }

    @Override
    public void onLoadingFinished(AppDataSource dataSource) {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        // Pages are built only once; later load results just hide the empty view.
        if (pageCount > 0) {
            return; //if current data has loaded, do not reload it.
        }
        final int countInPage = 9;
        int count = dataSource.getCount();
        // Rounds up so a partial last page still gets a page; for example 20 apps give 20/9 =
        // 2.22, so 3 pages.
        pageCount = (int) Math.ceil(1.0 * count / countInPage);

        for (int i = 0; i < pageCount; i++) {
            final GridView gridView = getGridView(i);
            final NecessaryGridAdapter adapter = getPageAdapter(dataSource, i,
                    countInPage);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position,
                        long id) {
                    MethodInfo.onItemClickEnter(parent, position, NeoNewPhoneNecessaryActivity.class);
                    // Toggles the tapped item, redraws its grid, then recounts selections across
                    // every page, not just this one.
                    adapter.toggle(position);
                    adapter.notifyDataSetChanged();
                    int selectedCount = getSelectedIds().size();
                    chooseNumberView.setText(getString(R.string.new_phone_necessary_number,
                            selectedCount));
                    // With zero selected the install button and its shadow are turned off; one or
                    // more turns them back on.
                    if (selectedCount < 1) {
                        installAllButton.setClickable(false);
                        installAllButton.setEnabled(false);
                        setShadowVisible(false);
                    } else {
                        installAllButton.setClickable(true);
                        installAllButton.setEnabled(true);
                        setShadowVisible(true);
                    }
                    MethodInfo.onItemClickEnd();
                }
            });
            pages.add(gridView);

            RadioButton button = new RadioButton(this);
            RadioGroup.LayoutParams buttonParams = new RadioGroup.LayoutParams(20, 20);
            // Removing the default radio drawable leaves only the gray dot background; the 20 by
            // 20 size is in pixels.
            button.setButtonDrawable(null);
            button
                    .setBackgroundResource(R.drawable.ns_nubia_dot_main_gray);

            buttonParams.setMargins(0, 0, getResources()
                    .getDimensionPixelSize(R.dimen.focus_point_space), 0);
            dotButtons.add(button);
            pageIndicator.addView(button, buttonParams);
        }
        // A single page needs no indicator, but INVISIBLE keeps its layout space.
        if (pageCount < 2) {
            pageIndicator.setVisibility(View.INVISIBLE);
        } else {
            pageIndicator.setVisibility(View.VISIBLE);
        }
        dotButtons.get(0).setChecked(true);

        // A limit equal to the page count keeps every page attached, so the cached grids are never
        // removed while paging.
        viewPager.setOffscreenPageLimit(pageCount);
        viewPager.setAdapter(new GridPagerAdapter());
        // A second listener next to the activity itself; this one reports ad exposure for the
        // newly selected page.
        viewPager.addOnPageChangeListener(pageChangeListener);
        chooseNumberView.setVisibility(View.VISIBLE);
        // The counter starts at the total item count rather than at a count taken from the
        // adapters.
        chooseNumberView.setText(getString(R.string.new_phone_necessary_number, dataSource.getCount()));
        installAllButton.setClickable(true);
        installAllButton.setEnabled(true);
        setShadowVisible(true);
    }

    /**
     * Starts with empty page and dot lists, then calls the presenter's hideLoading.
     */
    private void initState() {
        dotButtons = new ArrayList<>();
        pages = new ArrayList<>();
        presenter.hideLoading();
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            MethodInfo.onPageSelectedEnter(position, NeoNewPhoneNecessaryActivity.class);
            GridView gridView = getGridView(position);
            NecessaryGridAdapter adapter = (NecessaryGridAdapter) gridView.getAdapter();
            int count = adapter.getCount();
            // Reports exposure for each item on the page, pairing the adapter item with the grid
            // child at the same index and its icon view.
            for (int i = 0; i < count; i++) {
                AdManagerProxy.exposeCommonAd(adapter.getItem(i), gridView.getChildAt(i),
                        R.id.iv_app_list_icon);
            }
            MethodInfo.onPageSelectedEnd();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    };

    /**
     * Puts the empty view in its loading state, hides the selection counter and disables install
     * until data arrives.
     */
    @Override public void onStartLoading() {
        if (emptyView != null) {
            emptyView.setState(EmptyViewLayout.STATE_LOADING);
        }
        if (chooseNumberView != null) {
            chooseNumberView.setVisibility(View.INVISIBLE);
        }
        if (installAllButton != null) {
            installAllButton.setClickable(false);
            installAllButton.setEnabled(false);
            setShadowVisible(false);
        }
    }
}
