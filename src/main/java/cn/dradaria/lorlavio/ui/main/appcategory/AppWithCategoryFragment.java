/*
 * Shows the apps of one parent category in a pull-to-refresh list under a banner header, and hands
 * control to a CategorySwitcher when the user pulls past either end of the list. newInstance packs
 * the category, the content type and the first/last flags into arguments, which onCreate reads
 * back. onCreateView then builds the list, the header and the scroll tracking, creates the
 * presenter and starts the first request. Presenter callbacks set the pull mode and the
 * pullEnabled/allDataLoaded flags, and the scroll listener keeps scrolledToTop/scrolledToBottom
 * current. loadAllData and onRefresh combine these flags to decide whether to fetch more data or
 * to notify the switcher.
 */
package cn.dradaria.lorlavio.ui.main.appcategory;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.fragment.app.FragmentTransaction;

import cn.dradaria.lorlavio.data.CategoryBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.CategoryAppItem;
import cn.dradaria.lorlavio.model.ContentType;
import cn.dradaria.lorlavio.presenter.AppWithCategoryPresenter;
import cn.dradaria.lorlavio.ui.BaseLazyPullRefreshFragment;
import cn.dradaria.lorlavio.ui.main.view.banner.fragment.CategoryBannerAutoPlayFragment;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.pulltorefresh.CategorySwitcher;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshBase.PullFrom;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshListView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import java.util.List;

import app.device.Logger;

import adapter.CategoryAppAdapter;

@Instrumented
public class AppWithCategoryFragment
        extends
        BaseLazyPullRefreshFragment<AppWithCategoryPresenter, List<CategoryAppItem>> {


    // Fragment, Activity 之间传递的 bundle key 的定义
    // ___________________________start_________________________
    private static String KEY_PARENT_CATEGORY_BEAN = "parent_category_bean";
    /**
     * These keys are shared by newInstance, which writes the arguments, and onCreate, which reads
     * them, so both sides must use the same strings.
     */
    private static String KEY_TYPE = "type";
    private static String KEY_IS_FIRST = "isFirst";
    private static String KEY_IS_LAST = "isLast";
    // ___________________________end_________________________


    private CategoryBean parentCategoryBean;
    /**
     * Set in onAttach and used later for inflation and for the adapter, so it is only valid after
     * the fragment is attached.
     */
    private Context context;

    private View headerView; // head banner 的View
    // ListView 适配器
    private CategoryAppAdapter appAdapter;
    /**
     * Created in onCreate only when arguments exist; otherwise the adapter receives null.
     */
    private Hook categoryHook = null;

    // 是否开启了下拉，上拉功能
    private boolean pullEnabled;
    // 是否已经请求完所有数据
    private boolean allDataLoaded;
    // 是否滑动到顶部
    private boolean scrolledToTop;
    // 是否滑动到底部
    private boolean scrolledToBottom;

    // 是否是第一个子分类
    private boolean isFirst;

    // 是否是最后一个子分类
    private boolean isLast;

    /**
     * Receives onReachTop/onReachBottom; it stays null until setRefreshListener is called, and
     * each call site checks for null.
     */
    private CategorySwitcher categorySwitcher;

    public AppWithCategoryFragment() {
        pullEnabled = false;
        allDataLoaded = false;
        scrolledToTop = false;
        scrolledToBottom = false;
        isFirst = false;
        isLast = false;
    }

    private void addBannerHeader(ListView listView) {

        // Since inflater is declared as a LayoutInflater, the instanceof test is false for any
        // non-null value, so inflation always takes the XMLParseInstrumentation branch.
        LayoutInflater inflater = LayoutInflater.from(context);
        if (!(inflater instanceof LayoutInflater)) {
            headerView = inflater.inflate(R.layout.head_view_category, null);
        } else {
            headerView = XMLParseInstrumentation.inflate(inflater, R.layout.head_view_category, null);
        }
        // The header occupies list position 0, so the scroll listener's firstVisibleItem == 0
        // check sees the banner, not the first app.
        listView.addHeaderView(headerView, null, true);

        // The child fragment manager ties the banner fragment's lifecycle to this fragment; it
        // fills the sticky_header container inside the inflated header, and the category id comes
        // from parentCategoryBean, which must be non-null here.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.sticky_header,
                CategoryBannerAutoPlayFragment.newInstance("GAME_PARENT_CATEGORY", parentCategoryBean.getCategoryId()));
        // commitAllowingStateLoss lets the commit run even after the host's state is saved, at the
        // cost of losing the transaction if that state is restored.
        transaction.commitAllowingStateLoss();
    }


    // _______________________________start_________________________________
    public static AppWithCategoryFragment newInstance(CategoryBean categoryBean, ContentType type, boolean isFirst,
                                                      boolean isLast) {
        AppWithCategoryFragment fragment = new AppWithCategoryFragment();

        Bundle args = new Bundle();
        args.putParcelable(KEY_PARENT_CATEGORY_BEAN, categoryBean);
        args.putSerializable(KEY_TYPE, type);

        args.putBoolean(KEY_IS_FIRST, isFirst);
        args.putBoolean(KEY_IS_LAST, isLast);

        fragment.setArguments(args);

        return fragment;
    }

    // _______________________________end_________________________________


    @Override
    public void loadAllData() {
        super.loadAllData();
        // 如果开启了下拉/上拉，且滑动到了顶部
        if (pullEnabled && scrolledToTop) {
            if (null != categorySwitcher) {
                categorySwitcher.onReachTop();
            }
        }
    }


    @Override
    protected void onRefresh() {
        super.onRefresh();
        // Once loadMoreNoData has marked a non-last category as exhausted, a pull at the bottom
        // switches to the next category instead of requesting another page.
        if (allDataLoaded) {
            if (scrolledToBottom) {
                if (null != categorySwitcher) {
                    categorySwitcher.onReachBottom();
                }
            }
        } else {
            if (null != presenter) {
                presenter.getData();
            }
        }
    }

    @Override
    public void setListData(List<CategoryAppItem> list) {
        // 如果是第一个子分类，则只允许上拉
        if (isFirst) {
            // The first sub-category has nothing above it, so only the bottom pull stays enabled,
            // and pullEnabled is false even though a pull is possible.
            listView.setMode(PullFrom.PULL_FROM_END);
            pullEnabled = false;
        } else {
            listView.setMode(PullFrom.BOTH);
            pullEnabled = true;
        }

        // Fresh data clears the exhausted flag, so the switch to the next category needs another
        // loadMoreNoData first.
        allDataLoaded = false;
        appAdapter.setData(list, parentCategoryBean);
    }

    /**
     * @param refreshListener CategorySwitcher
     */
    public void setRefreshListener(CategorySwitcher refreshListener) {
        this.categorySwitcher = refreshListener;
    }

    @Override
    public void firstPageLoading() {
        emptyView.setState(EmptyViewLayout.STATE_LOADING);
        // Pulling is disabled while the first page loads, so neither pull nor switching can fire
        // until a result arrives.
        listView.setMode(PullFrom.DISABLED);
        pullEnabled = false;
        allDataLoaded = false;
    }

    @Override
    public void firstPageLoadingError(String errorMsg) {
        emptyView.setMessageRes(R.string.load_failed);
        emptyView.setState(EmptyViewLayout.STATE_ERROR);
        listView.setMode(PullFrom.DISABLED);
        pullEnabled = false;
        allDataLoaded = false;
    }

    @Override
    public void firstPageLoadingNoData() {
        // This only disables pulling and shows the no-data state; pullEnabled and allDataLoaded
        // keep their earlier values.
        listView.setMode(PullFrom.DISABLED);
        emptyView.setMessageRes(R.string.no_data);
        emptyView.setState(EmptyViewLayout.STATE_NO_DATA);
    }

    @Override
    public void firstPageLoadingNoNet() {
        emptyView.setState(EmptyViewLayout.STATE_NO_NETWORK);
        pullEnabled = false;
        allDataLoaded = false;
    }

    @Override
    public void loadMoreComplete() {
        listView.onRefreshComplete();
    }

    @Override
    public void loadMoreError(String errorMsg) {
        emptyView.setMessageRes(R.string.load_failed);
        emptyView.setState(EmptyViewLayout.STATE_ERROR);
        listView.setMode(PullFrom.DISABLED);
        pullEnabled = false;
        allDataLoaded = false;
    }

    @Override
    public void loadMoreNoData() {
        // 如果是最后一个子分类
        if (isLast) {
            // A category that is both first and last has no neighbour, so all pulling is disabled.
            if (isFirst) {
                listView.setMode(PullFrom.DISABLED);
                pullEnabled = false;
            } else {
                listView.setMode(PullFrom.PULL_FROM_START);
                pullEnabled = true;
            }
            // The last category stays not exhausted, so a bottom pull keeps calling
            // presenter.getData instead of switching past the end.
            allDataLoaded = false;
        } else {
            // 如果是第一个子分类
            if (isFirst) {
                listView.setMode(PullFrom.PULL_FROM_END);
                pullEnabled = false;
            } else {
                listView.setMode(PullFrom.BOTH);
                pullEnabled = true;
            }
            // Example: neither first nor last gives mode BOTH, pullEnabled true and allDataLoaded
            // true, so the next bottom pull with scrolledToBottom calls onReachBottom.
            allDataLoaded = true;
        }
    }

    @Override
    public void loadMoreNoNet() {
        emptyView.setState(EmptyViewLayout.STATE_NO_NETWORK);
        pullEnabled = false;
        allDataLoaded = false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // A missing bean leaves parentCategoryBean null, which skips the whole setup block in
            // onCreateView.
            parentCategoryBean = args.getParcelable(KEY_PARENT_CATEGORY_BEAN);

            ContentType type = (ContentType) args.getSerializable(KEY_TYPE);

            categoryHook = new Hook("分类页");

            isFirst = args.getBoolean(KEY_IS_FIRST);
            isLast = args.getBoolean(KEY_IS_LAST);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        if (!(inflater instanceof LayoutInflater)) {
            view = inflater.inflate(R.layout.fragment_category_app, container, false);
        } else {
            view = XMLParseInstrumentation.inflate(inflater, R.layout.fragment_category_app, container, false);
        }
        listView = (PullToRefreshListView) view.findViewById(R.id.list);
        appAdapter = new CategoryAppAdapter(context, categoryHook);
        listView.setAdapter(appAdapter);
        emptyView = (EmptyViewLayout) view.findViewById(R.id.empty_view_layout);
        emptyView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, AppWithCategoryFragment.class);
                presenter.getData();
                MethodInfo.onClickEventEnd();
            }
        });
        listView.setEmptyView(emptyView);
        listView.setLoadRefreshEnabled(true);

        Logger.debug(tag, "onCreateView mParentCategoryBean" + parentCategoryBean);

        // The banner, scroll tracking, presenter and first data request exist only when a parent
        // category was passed in. Without one, presenter stays null, and the retry click listener on emptyView
        // dereferences it.
        if (null != parentCategoryBean) {
            // The pull-to-refresh wrapper holds the real ListView; the header and the scroll
            // listener must be attached to that inner view.
            ListView lv = listView.getRefreshableView();
            lv.setHeaderDividersEnabled(false);
            lv.setFooterDividersEnabled(false);

            addBannerHeader(lv);

            lv.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Listview滑动到顶部的判断
                    if (firstVisibleItem == 0) {
                        View v = absListView.getChildAt(0);
                        // The top counts as reached only when the first child is flush with the
                        // list's top edge, not merely when position 0 is partly visible.
                        if (v != null && v.getTop() == 0) {
                            scrolledToTop = true;
                        } else {
                            scrolledToTop = false;
                        }
                    }
                    // Listview滑动到底部的判断
                    if (firstVisibleItem + visibleItemCount == totalItemCount) {
                        View v = absListView.getChildAt(absListView.getChildCount() - 1);
                        // Example: with 10 items and positions 4 to 9 visible, 4 + 6 == 10; the
                        // flag becomes true only if the last child's bottom fits within the list
                        // height.
                        if (v != null && v.getBottom() <= absListView.getHeight()) {
                            scrolledToBottom = true;
                        } else {
                            scrolledToBottom = false;
                        }
                    }
                }
            });

            // Runs after the scroll listener is set, so the pull callbacks can read the flags it
            // maintains.
            initPullToRefresh();

            Bundle bundle = new Bundle();
            // The presenter receives only the parent category id and reports back through this
            // fragment's callbacks.
            bundle.putInt("parentCategoryId", parentCategoryBean.getCategoryId());
            presenter = new AppWithCategoryPresenter(this, bundle);
            presenter.init();
            // Starts the first page request; firstPageLoading and later callbacks then drive the
            // pull mode.
            presenter.getData();
        }
        return view;
    }
}
