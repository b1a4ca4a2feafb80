/*
 * Shows a pull-to-refresh list of comments on the app detail page, loading pages through
 * CommentListPresenterImpl and receiving results through the CommentListView callbacks. The first
 * page loads lazily once the fragment is visible: setUserVisibleHint starts the load when the view
 * exists, or sets pendingLoad so that onCreateView starts it after building the presenter.
 * First-page callbacks drive the EmptyViewLayout states, and showComments hides that view and
 * hands the data to CommentAdapter. The ad-background flag switches the adapter and empty-view
 * text between dark and normal styling.
 */
package cn.dradaria.lorlavio.ui.appdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import viewinterface.CommentListView;

import cn.dradaria.lorlavio.data.CommentBean;
import cn.dradaria.lorlavio.presenter.CommentListPresenter;
import cn.dradaria.lorlavio.presenter.CommentListPresenterImpl;
import app.util2.DeviceUtils;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import loadmore.DividerItemDecoration;
import cn.dradaria.lorlavio.view.pull.PullRecycler;
import layoutmanager.LinearRecyclerLayout;
import cn.dradaria.lorlavio.viewadapter.CommentAdapter;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import java.util.ArrayList;
import java.util.List;

import layoutmanager.RecyclerLayout;

@Instrumented
public class CommentListFragment extends BaseAppDetailFragment<CommentListPresenter>
        implements CommentListView, PullRecycler.PullStateListener {

    private PullRecycler pullRecycler;
    private EmptyViewLayout emptyView;
    private CommentAdapter commentAdapter;
    /**
     * Set once showComments runs, so setUserVisibleHint does not load the first page again.
     */
    private boolean hasLoaded;
    /**
     * True when the fragment became visible before its view existed; onCreateView acts on it.
     */
    private boolean pendingLoad;


    /**
     * Does nothing when DeviceUtils.isAttached reports false or the view is not built. Otherwise
     * it passes the ad-background flag to the adapter and refreshes the list. The empty-view text
     * becomes -1 (every ARGB bit set, opaque white) on an ad background, or the color_black_54
     * resource otherwise.
     */
    private void updateEmptyView() {
        if (!DeviceUtils.isAttached(this)) return;

        if (emptyView == null) return;
        commentAdapter.setDarkMode(hasAdBackground);
        refreshList();
        emptyView.setTextColor(hasAdBackground ? -1 :
                getResources().getColor(R.color.color_black_54));
    }

    /**
     * The arguments are later handed to the presenter in initPresenter.
     */
    public static CommentListFragment newInstance(Bundle arg) {
        CommentListFragment f = new CommentListFragment();
        f.setArguments(arg);
        return f;
    }

    private void initPresenter() {
        Bundle arg = getArguments();
        presenter = new CommentListPresenterImpl(this, arg);
        presenter.init();
    }

    /**
     * Ends any refresh indicator, then posts notifyDataSetChanged to the list's message queue, so
     * the adapter update runs after the current call returns.
     */
    private void refreshList() {
        pullRecycler.refreshComplete();
        pullRecycler.post(new Runnable() {
            @Override
            public void run() {
                commentAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void refreshAdBackgroundView(boolean isAdBackground, String searchWord) {
        super.refreshAdBackgroundView(isAdBackground, searchWord);
        updateEmptyView();
    }

    /**
     * Every pull state change reloads with true, whatever the state value is.
     */
    @Override
    public void onStateChanged(int state) {
        presenter.loadData(true);
    }

    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new DividerItemDecoration(getContext(),
                R.drawable.listview_divider);
    }

    protected RecyclerLayout createLayoutManager() {
        return new LinearRecyclerLayout(getContext());
    }

    @Override
    public void firstPageLoading() {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setState(EmptyViewLayout.STATE_LOADING);
    }

    @Override
    public void firstPageLoadingError(String msg) {
        emptyView.setErrorText(R.string.load_failed);
        emptyView.setState(EmptyViewLayout.STATE_ERROR);
    }

    @Override
    public void firstPageLoadingNoData() {
        emptyView.setNoDataText(R.string.no_comment);
        emptyView.setState(EmptyViewLayout.STATE_NO_DATA);
        emptyView.setNoDataImage(R.drawable.ns_error_com);

    }

    @Override
    public void firstPageLoadingNoNet() {
        emptyView.setState(EmptyViewLayout.STATE_NO_NETWORK);
    }

    /**
     * list must be an ArrayList, because it is cast before it reaches the adapter. Load-more is
     * turned on here for the following pages.
     */
    @Override
    public void showComments(List<CommentBean> list, int userCount, int latestVersionCommentCount, int allCommentCount) {
        hasLoaded = true;
        emptyView.setVisibility(View.GONE);
        pullRecycler.setLoadMoreEnabled(true);
        commentAdapter.setData((ArrayList<CommentBean>) list, userCount, latestVersionCommentCount, allCommentCount);
        updateEmptyView();
    }

    @Override
    public void loadMoreComplete() {
        pullRecycler.loadMoreComplete();
    }

    @Override
    public void loadMoreError(String msg) {

    }

    /**
     * No more pages, so load-more stays off until showComments turns it on again.
     */
    @Override
    public void loadMoreNoData() {
        pullRecycler.setLoadMoreEnabled(false);
    }

    @Override
    public void loadMoreNoNet() {

    }

    /**
     * Builds the list and the empty view, then the presenter, which must exist before a pending
     * first-page load can start. The retry button reloads the first page.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = XMLParseInstrumentation.inflate(inflater, R.layout.fragment_comment_list, container, false);
        loadAdBackgroundArg();
        pullRecycler = (PullRecycler) root.findViewById(R.id.pullRecycler);
        emptyView = (EmptyViewLayout) root.findViewById(R.id.empty);
        emptyView.setLoadingBackground(0);
        emptyView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, CommentListFragment.class);
                ((CommentListPresenter) presenter).loadFirstPage();
                MethodInfo.onClickEventEnd();
            }
        });
        emptyView.setNoDataText(R.string.no_comment);

        pullRecycler.setOnRefreshListener(this);
        pullRecycler.setLayoutManager(createLayoutManager());
        pullRecycler.addItemDecoration(createItemDecoration());
        commentAdapter = new CommentAdapter(getActivity(), hasAdBackground);
        pullRecycler.setAdapter(commentAdapter);
        initPresenter();
        if (pendingLoad) {
            presenter.loadFirstPage();
        }
        return root;
    }

    /**
     * Loads the first page when the fragment is visible, the view exists and nothing has loaded
     * yet. pendingLoad is recomputed on each call, so hiding the fragment before its view is built
     * clears it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if ((getView() != null) && (getUserVisibleHint()) && !hasLoaded) {
            if (presenter != null) {
                presenter.loadFirstPage();
            }
        }

        pendingLoad = getUserVisibleHint() && getView() == null;
    }
}
