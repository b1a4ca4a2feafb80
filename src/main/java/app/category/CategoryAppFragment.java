/*
 * Shows the child categories of one parent category as a pull-to-refresh list of titled app
 * groups, with a banner fragment in a header above them. newInstance packs the parent category, a
 * resource type and the isFirst and isLast flags into arguments, and onCreate reads them back.
 * onCreateView builds the list and the CategoryAdapter and, when a parent category is present, a
 * CategoryChildPresenter that starts loading. The presenter reports back through the first-page
 * and load-more callbacks, which set the pull mode and the refreshEnabled and loadingMore flags. A
 * scroll listener keeps atTop and atBottom, and together these flags decide when the
 * RefreshCallback is told that the list reached its top or bottom.
 */
package app.category;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.dradaria.lorlavio.data.CategoryBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.TitledListModel;
import cn.dradaria.lorlavio.model.ResourceType2;
import cn.dradaria.lorlavio.presenter.CategoryChildPresenter;
import cn.dradaria.lorlavio.ui.main.view.banner.fragment.CategoryBannerAutoPlayFragment;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshListView;
import cn.dradaria.lorlavio.view.pulltorefresh.RefreshCallback;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshBase.Mode;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import app.common.ColorResolver;
import app.util2.AppLogger;
import l2.BaseListFragment;

import java.util.List;

@Instrumented
public class CategoryAppFragment extends BaseListFragment<CategoryChildPresenter, List<TitledListModel>> {

    /**
     * Argument keys shared by newInstance and onCreate; a value only comes back if both use the
     * same key.
     */
    private static String ARG_PARENT_CATEGORY = "parent_category_bean";
    private static String ARG_TYPE = "type";
    private static String ARG_IS_FIRST = "isFirst";
    private static String ARG_IS_LAST = "isLast";

    private CategoryAdapter adapter;
    private CategoryBean parentCategory;
    private Hook hook = null;
    private Context context;
    private RefreshCallback refreshCallback;
    /**
     * True only in states where pulling from the start is allowed, that is when the fragment is
     * not first; onPauseRefresh needs it before reporting the top.
     */
    private boolean refreshEnabled = false;
    /**
     * True only after loadMoreNoData on a fragment that is not last; loadDataIfNeeded then reports
     * the bottom to the callback instead of asking the presenter for more.
     */
    private boolean loadingMore = false;
    /**
     * Both scroll flags are written by the scroll listener set up in onCreateView and stay false
     * until the list scrolls.
     */
    private boolean atTop = false;
    private boolean atBottom = false;
    private View headerView;
    private boolean isFirst = false;
    private boolean isLast = false;

    /**
     * The banner goes into the header's sticky_header container through a child fragment
     * transaction; parentCategory is read here, so this runs only after the null check in
     * onCreateView.
     */
    private void addCategoryHeader(ListView listView) {
        headerView = XMLParseInstrumentation.inflate(LayoutInflater.from(context), R.layout.head_view_category, null);
        listView.addHeaderView(headerView, null, true);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        CategoryBannerAutoPlayFragment bannerAutoPlayFragment =
                CategoryBannerAutoPlayFragment.newInstance("GAME_PARENT_CATEGORY", 102,
                        parentCategory.getCategoryId());
        AppLogger.debugFormatted(tag, "addHeaderView headerResId2131231767 bannerAutoPlayFragment"
                + bannerAutoPlayFragment);
        transaction.replace(R.id.sticky_header, bannerAutoPlayFragment);
        transaction.commit();
    }

    public static CategoryAppFragment newInstance(CategoryBean parentCategory, ResourceType2 resourceType,
                                                  boolean isFirst, boolean isLast) {
        CategoryAppFragment fragment = new CategoryAppFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_PARENT_CATEGORY, parentCategory);
        bundle.putSerializable(ARG_TYPE, resourceType);
        bundle.putBoolean(ARG_IS_FIRST, isFirst);
        bundle.putBoolean(ARG_IS_LAST, isLast);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onPauseRefresh() {
        super.onPauseRefresh();
        // All three must hold: pulling from the start is allowed for this fragment, the list sits
        // at its top, and a callback has been set.
        if (refreshEnabled && atTop && refreshCallback != null) {
            refreshCallback.onScrolledToTop();
        }
    }

    @Override
    protected void loadDataIfNeeded() {
        super.loadDataIfNeeded();
        // With loadingMore set, only a list scrolled to its bottom is reported to the callback;
        // otherwise the presenter is asked to load more.
        if (loadingMore) {
            if (atBottom) {
                if (refreshCallback != null) {
                    refreshCallback.onScrolledToBottom();
                }
            }
        } else {
            if (presenter != null) {
                presenter.loadMore();
            }
        }
    }

    @Override
    public void setListData(List<TitledListModel> list) {
        // The first fragment pulls only from the end, and the others pull both ways and may report
        // reaching the top; loadingMore is cleared with each new list.
        if (isFirst) {
            pullRefreshListView.setMode(Mode.PULL_FROM_END);
            refreshEnabled = false;
        } else {
            pullRefreshListView.setMode(Mode.BOTH);
            refreshEnabled = true;
        }
        loadingMore = false;
        adapter.setData(list, parentCategory);
    }

    public void setRefreshCallback(RefreshCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    @Override
    public void firstPageLoading() {
        emptyView.setState(EmptyViewLayout.STATE_LOADING);
        // While the first page loads, pulling is off and both flags are cleared, so neither
        // callback fires.
        pullRefreshListView.setMode(Mode.DISABLED);
        refreshEnabled = false;
        loadingMore = false;
    }

    @Override
    public void firstPageLoadingError(String error) {
        emptyView.setMessage(R.string.load_failed);
        emptyView.setState(EmptyViewLayout.STATE_ERROR);
        pullRefreshListView.setMode(Mode.DISABLED);
        refreshEnabled = false;
        loadingMore = false;
    }

    @Override
    public void firstPageLoadingNoData() {
        // This state leaves refreshEnabled and loadingMore as they were.
        pullRefreshListView.setMode(Mode.DISABLED);
        emptyView.setMessage(R.string.no_data);
        emptyView.setState(EmptyViewLayout.STATE_NO_DATA);
    }

    @Override
    public void firstPageLoadingNoNet() {
        // This state clears the flags but leaves the pull mode as it was.
        emptyView.setState(EmptyViewLayout.STATE_NO_NETWORK);
        refreshEnabled = false;
        loadingMore = false;
    }

    @Override
    public void loadMoreComplete() {
        pullRefreshListView.onRefreshComplete();
    }

    @Override
    public void loadMoreError(String error) {
        emptyView.setMessage(R.string.load_failed);
        emptyView.setState(EmptyViewLayout.STATE_ERROR);
        pullRefreshListView.setMode(Mode.DISABLED);
        refreshEnabled = false;
        loadingMore = false;
    }

    @Override
    public void loadMoreNoData() {
        // Traced cases: last and first gives DISABLED; last only gives PULL_FROM_START with
        // refresh on; first only gives PULL_FROM_END with refresh off; neither gives BOTH with
        // refresh on. loadingMore ends up true exactly when the fragment is not last.
        if (isLast) {
            if (isFirst) {
                pullRefreshListView.setMode(Mode.DISABLED);
                refreshEnabled = false;
            } else {
                pullRefreshListView.setMode(Mode.PULL_FROM_START);
                refreshEnabled = true;
            }
            loadingMore = false;
        } else {
            if (isFirst) {
                pullRefreshListView.setMode(Mode.PULL_FROM_END);
                refreshEnabled = false;
            } else {
                pullRefreshListView.setMode(Mode.BOTH);
                refreshEnabled = true;
            }
            loadingMore = true;
        }
    }

    @Override
    public void loadMoreNoNet() {
        emptyView.setState(EmptyViewLayout.STATE_NO_NETWORK);
        refreshEnabled = false;
        loadingMore = false;
    }

    @Override
    public void onAttach(Context holdingActivity) {
        super.onAttach(holdingActivity);
        // Kept for onCreateView, which runs after onAttach, so the adapter and the colour lookup
        // get this context.
        this.context = holdingActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            parentCategory = args.getParcelable(ARG_PARENT_CATEGORY);
            ResourceType2 type = (ResourceType2) args.getSerializable(ARG_TYPE);
            // The hook is set only when arguments exist; otherwise the adapters get a null hook,
            // and AppGridAdapter then leaves the stat hook name unchanged.
            hook = new Hook("分类页");
            this.isFirst = args.getBoolean(ARG_IS_FIRST);
            this.isLast = args.getBoolean(ARG_IS_LAST);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = XMLParseInstrumentation.inflate(inflater, R.layout.fragment_category_app, container, false);

        // pullRefreshListView, emptyView and presenter are fields from BaseListFragment, filled
        // here for its use.
        pullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.list);
        adapter = new CategoryAdapter(context, hook);
        pullRefreshListView.setAdapter(adapter);

        emptyView = (EmptyViewLayout) rootView.findViewById(R.id.empty_view_layout);
        if (context != null) {
            emptyView.setLoadingBackground(ColorResolver.resolveColor(context, R.color.color_white_100));
        }
        emptyView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.getData();
            }
        });
        pullRefreshListView.setEmptyView(emptyView);
        pullRefreshListView.setLoadRefreshEnabled(true);
        AppLogger.debugFormatted(tag, "onCreateView mParentCategoryBean" + parentCategory);
        if (parentCategory != null) {
            ListView listView = pullRefreshListView.getRefreshableView();
            listView.setHeaderDividersEnabled(false);
            listView.setFooterDividersEnabled(false);
            addCategoryHeader(listView);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // The header counts as position 0, so atTop means the header's top is at 0;
                    // while the first visible position is not 0, atTop keeps its previous value,
                    // and atBottom likewise below.
                    if (firstVisibleItem == 0) {
                        View firstChild = view.getChildAt(0);
                        if (firstChild != null && firstChild.getTop() == 0) {
                            atTop = true;
                        } else {
                            atTop = false;
                        }
                    }

                    // Example: first visible 5, 3 visible and 8 in total give 5 + 3 == 8, so the
                    // last row is on screen, and atBottom is set if its bottom lies within the
                    // list's height.
                    if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                        View lastItem = view.getChildAt(view.getChildCount() - 1);
                        if (lastItem != null && lastItem.getBottom() <= view.getHeight()) {
                            atBottom = true;
                        } else {
                            atBottom = false;
                        }
                    }

                }
            });
            onListViewCreated();
            Bundle bundle = new Bundle();
            bundle.putInt("parentCategoryId", parentCategory.getCategoryId());
            // The presenter gets the parent id in a bundle and is initialised before getData
            // starts the first load.
            presenter = new CategoryChildPresenter(this, bundle);
            presenter.init();
            presenter.getData();
        }
        return rootView;
    }
}
