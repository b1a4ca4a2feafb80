/*
 * Hosts an app list on a pull-to-refresh recycler whose setup comes from fragment arguments.
 * onCreateContentView reads them, builds a layout manager, a divider and one adapter, then creates
 * a presenter through AppListPresenterFactory and asks it for the first page. The presenter
 * answers through the AppListView callbacks, which either fill the adapter in setListData or
 * switch the empty view between loading, error, no-network and no-data states. showType 0 uses the
 * gridAdapter field with a linear layout, and showType 1 uses listAdapter with a
 * GridRecyclerLayout. Within showType 0, listType 0 picks the ranking adapter, which shows the top
 * three apps in a header. Subclasses supply readArguments and may override the layout manager and
 * divider factories.
 */
package cn.dradaria.lorlavio;

import android.graphics.Color;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dradaria.lorlavio.base.BaseRefreshFragment;

import views.AppListView;

import datasource.AppDataSource;
import listdata.AppListDataImpl;

import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.presenter.AppDetailLauncher;
import cn.dradaria.lorlavio.presenter.AppListPresenterFactory;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.pull.PullRecycler;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import app.search.presenter.RecommendSearchResultPresenter;
import app.util2.AppLogger;
import app.util2.GameViewStyler;
import app.util2.NeoImageLoader;

import loadmore.DividerItemDecoration;

import layoutmanager.GridRecyclerLayout;
import layoutmanager.LinearRecyclerLayout;
import layoutmanager.RecyclerLayout;

import java.util.ArrayList;
import java.util.List;

import app.adapter.LabelAppListAdapter;
import app.adapter.AppListRecyclerAdapter;
import cn.dradaria.lorlavio.viewadapter.RankAppListAdapter;

/**
 * 应用列表Fragment
 */
@Instrumented
public abstract class AppListFragment2 extends BaseRefreshFragment<AppDetailLauncher> implements AppListView< AppDataSource>,
        PullRecycler.OnRefreshListener {

    /**
     * Shared by all first-page callbacks and set in onCreateContentView, so those callbacks need
     * that method to have run first.
     */
    private EmptyViewLayout emptyView;
    /**
     * Set only when showType is 0. It holds a RankAppListAdapter (a subtype, since the assignment
     * compiles) when listType is 0, and a LabelAppListAdapter otherwise.
     */
    private LabelAppListAdapter gridAdapter;
    /**
     * Set only when showType is 1.
     */
    private AppListRecyclerAdapter listAdapter;
    private PullRecycler recycler;
    /**
     * listType and showType come from the app_list_type and app_show_type arguments and default to
     * 0.
     */
    private int listType;
    private int showType;
    /**
     * Passed to GridRecyclerLayout when showType is 1; it is 6 when the argument is absent.
     */
    private int gridNumber;

    @Override
    public void scrollToTop() {
        super.scrollToTop();

        // recycler is null until onCreateContentView has run, so an earlier call only does the
        // base scroll.
        if (recycler != null) {
            recycler.jumpToPosition(0, 5);
        }
    }

    /**
     * Read from the show_recommend_data_view argument and handed to the grid adapter's
     * setShowClicks; it stays false when the key is absent.
     */
    private boolean showRecommendData = false;
    /**
     * Called from onCreateContentView with getArguments(), which may be null, before this class
     * reads its own keys, so implementations must accept null.
     */
    protected abstract void readArguments(Bundle args);

    // 设置列表数据
    @Override
    public void setListData( AppDataSource data) {
        // A new data set hides the empty view and turns load-more back on, because loadMoreNoData
        // may have switched it off.
        emptyView.setVisibility(View.GONE);
        recycler.enableLoadMore(true);

        // showType values other than 0 and 1 leave both adapters untouched.
        switch (showType) {
            case 0:
                // The first three apps are moved into the header. They are removed from the
                // highest index down so the lower indices stay valid. This changes the list that
                // data.getAppList() returned. With 5 apps, the header gets 3 and the body gets 2.
                // With 2 apps, the header gets 2 and the body is empty. The cast below holds
                // because listType 0 always creates a RankAppListAdapter.
                if (listType == 0) {
                    // 前三个应用单独展示在头部
                    List<CollectApp> app = data.getAppList();
                    List<CollectApp> appList1 = new ArrayList<CollectApp>();
                    if (app != null && app.size() > 0) {
                        appList1.add(app.get(0));
                        if (app.size() > 1) {
                            appList1.add(app.get(1));
                            if (app.size() > 2) {
                                appList1.add(app.get(2));
                                app.remove(2);
                            }
                            app.remove(1);
                        }
                        app.remove(0);
                    }
                    ((RankAppListAdapter) gridAdapter).setAdapter(new AppListDataImpl(appList1));
                    gridAdapter.setDataSource(new AppListDataImpl(app));
                } else {
                    // Non-ranking grids take the data source as it is, with no header split.
                    gridAdapter.setDataSource(data);
                }
                gridAdapter.notifyDataSetChanged();
                break;
            case 1:
                listAdapter.setDataSource(data);
                listAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void loadMoreComplete() {
        recycler.finishLoadMore();
    }

    @Override
    public void loadMoreError(String message) {
    }

    @Override
    public void loadMoreNoData() {
        // Load-more stays off until the next setListData turns it on again.
        recycler.enableLoadMore(false);
    }

    @Override
    public void loadMoreNoNet() {
    }

    @Override
    public void firstPageLoading() {
        emptyView.setVisibility(View.VISIBLE);
        // State codes this class passes to setState: 0 here for loading, 1 for an error, 2 for no
        // network and 3 for no data.
        emptyView.setState(0);
    }

    @Override
    public void firstPageLoadingError(String message) {
        // A message equal to the sorry_search_nothing string is shown as a no-data state with that
        // text. Any other message, including an empty or null one, goes to the error state.
        if(!TextUtils.isEmpty(message) && TextUtils.equals(message, AppContext.getContext().getString(R.string.sorry_search_nothing))){
            emptyView.setNoDataMessage(message);
            emptyView.setState(3);
        }else{
            emptyView.setErrorMessage(message);
            emptyView.setState(1);
        }
    }

    @Override
    public void firstPageLoadingNoData() {
        // Search-result presenters get the no_search_app text, and every other presenter gets
        // no_data.
        if (presenter instanceof RecommendSearchResultPresenter) {
            emptyView.setNoDataMessageRes(R.string.no_search_app);
        } else {
            emptyView.setNoDataMessageRes(R.string.no_data);
        }
        emptyView.setState(3);
    }

    @Override
    public void onRefreshRequested(int index) {
        // The index from the pull is not used; every pull reloads the data through the presenter.
        presenter.getData();
    }

    @Override
    public void firstPageLoadingNoNet() {
        emptyView.setState(2);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        View view = XMLParseInstrumentation.inflate(inflater, R.layout.fragment_applist, container, false);

        recycler = (PullRecycler) view.findViewById(R.id.pullRecycler);

        emptyView = (EmptyViewLayout) view.findViewById(R.id.empty);

        Bundle bundle = getArguments();
        readArguments(bundle);

        if (bundle != null && bundle.containsKey("show_recommend_data_view")) {
            showRecommendData = bundle.getBoolean("show_recommend_data_view", false);
        }

        if (bundle != null && bundle.containsKey("background_color_id")) {
            // The stored int is used directly as a color value and is not resolved as a resource.
            view.setBackgroundColor(bundle.getInt("background_color_id"));
        }

        // getInt returns 0 for a missing key, so a bundle without these keys behaves like a null
        // one for listType and showType. Only gridNumber has an explicit default of 6.
        listType = bundle == null ? 0 : bundle.getInt("app_list_type");
        showType = bundle == null ? 0 : bundle.getInt("app_show_type");
        gridNumber = bundle == null ? 6 : bundle.getInt("app_show_grid_number", 6);

        recycler.setOnRefreshListener(this);
        // Must come after showType is read, because createLayoutManager and createItemDivider both
        // switch on it.
        recycler.setLayoutManager(createLayoutManager());
        recycler.addItemDecoration(createItemDivider());

        switch (showType) {
            case 1:
                listAdapter = new AppListRecyclerAdapter(getActivity(), hook);
                listAdapter.setOnItemClickListener(new AppListRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        AppLogger.debugFormatted(tag, "itemClick");
                        // The click position is mapped to an item through the adapter. presenter
                        // is read at tap time, so this uses the presenter assigned further down in
                        // this method.
                        AppInfoBean app = listAdapter.getItemAt(position);
                        ((AppDetailLauncher) presenter).openAppDetail(getActivity(), app, hook);
                        onItemClickHook();
                    }
                });
                recycler.setAdapter(listAdapter);
                // List mode clears the recycler background and restyles the empty view through
                // GameViewStyler.
                recycler.setBackgroundColor(Color.TRANSPARENT);
                GameViewStyler.styleEmptyView(emptyView, getActivity());
                break;
            case 0:
                if (listType == 0) {
                    gridAdapter = new RankAppListAdapter(getActivity(), hook);
                    // The header binds at the list's first layout, before the first page arrives,
                    // so it starts with an empty top three (setListData fills it).
                    ((RankAppListAdapter) gridAdapter).setAdapter(new AppListDataImpl(new ArrayList<CollectApp>()));
                    ((RankAppListAdapter) gridAdapter).setOnItemClickListener(new RankAppListAdapter.OnItemClickListener() {

                        @Override
                        public void onItemClick(View view, int position) {
                            // For listType 0, this listener and the one set below on the same
                            // adapter are both registered, and the adapter decides which one a tap
                            // reaches.
                            AppInfoBean app = ((RankAppListAdapter) gridAdapter).getItem(position);
                            ((AppDetailLauncher) presenter).openAppDetail(getActivity(), app, hook);
                            onItemClickHook();
                        }
                    });
                } else {
                    gridAdapter = new LabelAppListAdapter(getActivity(), hook);
                }
                gridAdapter.setShowClicks(showRecommendData);
                recycler.setAdapter(gridAdapter);

                gridAdapter.setItemClickListener(new LabelAppListAdapter.ItemClickListener() {

                    @Override
                    public void onItemClick(View view, int position) {
                        AppInfoBean app = gridAdapter.getAppInfo(position);
                        ((AppDetailLauncher) presenter).openAppDetail(getActivity(), app, hook);
                        onItemClickHook();
                    }
                });
                break;
        }

        // Created after the adapters exist, because getData starts the first load whose callbacks
        // fill them.
        presenter = AppListPresenterFactory.createPresenter(this, bundle);
        presenter.init();
        presenter.getData();
        // Retry reloads through the same presenter; the calls around it bracket the click for the
        // instrumentation library.
        emptyView.setOnRetryClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, AppListFragment2.class);
                ((AppDetailLauncher) presenter).getData();
                MethodInfo.onClickEventEnd();
            }
        });

        recycler.addOnScrollListener(new RecyclerView.OnScrollListener(){

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // State 0 is idle, 1 is dragging and 2 is settling. Image loading resumes when idle,
                // and the memory cache is cleared while the list moves.
                switch(newState){
                    case 0:
                        NeoImageLoader.getInstance().resumeLoading();
                        break;
                    case 1:
                    case 2:
                        NeoImageLoader.getInstance().clearMemoryCache();
                        break;
                }
            }
        });

        // The root view fills its parent in both directions.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    private void onItemClickHook() {}
    /**
     * showType 1 gets a GridRecyclerLayout built with gridNumber, and showType 0 gets a linear
     * layout; any other value gets null.
     */
    protected RecyclerLayout createLayoutManager() {
        switch (showType) {
            case 1:
                return new GridRecyclerLayout(getContext(), gridNumber);
            case 0:
                return new LinearRecyclerLayout(getContext());
            default:
        }
        return null;
    }

    /**
     * get listview item divider
     */
    protected RecyclerView.ItemDecoration createItemDivider() {
        // showType 0 and any unknown value use listview_divider; showType 1 uses
        // divider_horizontal with extra size arguments, including the ns_30_dp offset.
        switch (showType) {
            case 0:
                return new DividerItemDecoration(getContext(), R.drawable.listview_divider);
            case 1:
                return new DividerItemDecoration(getContext(), R.drawable.divider_horizontal, 1, getResources().getDimensionPixelOffset(R.dimen.ns_30_dp));
            default:
                return new DividerItemDecoration(getContext(), R.drawable.listview_divider);
        }
    }

    @Override
    public void refresh() {
        // Does nothing until onCreateContentView has created the presenter.
        if (presenter != null) {
            // Only one of the two adapters is ever created, so each is null-checked. Both are
            // cleared before the list is loaded again so stale rows are not shown.
            if (gridAdapter != null) {
                gridAdapter.clearDataSource();
            }
            if (listAdapter != null) {
                listAdapter.clearData();
            }
            presenter.showLoading();

            presenter.getData();
        }

    }
}
