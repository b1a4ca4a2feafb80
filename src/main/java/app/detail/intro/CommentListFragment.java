/*
 * Shows an app's comments in a pull-to-refresh RecyclerView, with an empty view for the loading,
 * no-data, no-network and error states. onCreateView binds the views and creates a CommentAdapter
 * and a CommentListPresenter from the fragment arguments. The first load calls
 * presenter.showEmptyView, in onCreateView when the tab was already visible, otherwise in
 * setUserVisibleHint. The presenter reports through the CommentView callbacks: setData fills the
 * adapter and enables load-more, and updateViews reapplies the ad-background colours.
 */
package app.detail.intro;

import android.graphics.Color;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import views.CommentView;

import cn.dradaria.lorlavio.data.CommentBean;
import cn.dradaria.lorlavio.presenter.SwitchSettingsView;
import cn.dradaria.lorlavio.presenter.CommentListPresenter;
import cn.dradaria.lorlavio.utils.AppUtils;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.pull.PullRecycler;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import java.util.ArrayList;
import java.util.List;

import app.adapter.CommentAdapter;
import loadmore.DividerItemDecoration;
import layoutmanager.RecyclerLayout;
import layoutmanager.LinearRecyclerLayout;

@Instrumented
public class CommentListFragment extends BaseAppDetailFragment<SwitchSettingsView> implements CommentView, PullRecycler.OnRefreshListener {
    private PullRecycler recycler;
    private EmptyViewLayout emptyView;
    private CommentAdapter commentAdapter;
    /**
     * dataLoaded stops setUserVisibleHint from loading again after the first setData. pendingLoad
     * records a visibility that came before the view existed.
     */
    private boolean dataLoaded;
    private boolean pendingLoad;

    public static CommentListFragment newInstance(Bundle data) {
        CommentListFragment fragment = new CommentListFragment();
        fragment.setArguments(data);
        return fragment;
    }

    private void initPresenter() {
        // presenter is typed as SwitchSettingsView through the base class, so this fragment uses
        // only init, setSwitchEnabled and showEmptyView on it.
        presenter = new CommentListPresenter(this, getArguments());
        presenter.init();
    }

    /**
     * The divider and the layout manager are each created once, in onCreateView.
     */
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new DividerItemDecoration(getContext(),
                R.drawable.listview_divider);
    }

    protected RecyclerLayout createLayoutManager() {
        return new LinearRecyclerLayout(getContext());
    }

    @Override
    public void setData(List<CommentBean> list, int hotCount, int total, int pageCount) {
        dataLoaded = true;
        emptyView.setVisibility(View.GONE);
        // Load-more is re-enabled on each setData after loadMoreNoData switched it off.
        recycler.setLoadMoreEnabled(true);
        // The list must be an ArrayList at runtime because of this cast; any other List type
        // throws ClassCastException.
        commentAdapter.setData((ArrayList<CommentBean>) list, hotCount, total, pageCount);
        // The rows change here: a layout pass can run before refreshList's posted notify and must
        // not meet the old row count (RecyclerView throws "Inconsistency detected").
        commentAdapter.notifyDataSetChanged();
        updateViews();

    }

    @Override
    public void firstPageLoading() {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setState(EmptyViewLayout.STATE_LOADING);
    }

    @Override
    public void firstPageLoadingNoData() {
        emptyView.setEmptyText(R.string.no_comment);
        emptyView.setState(EmptyViewLayout.STATE_NO_DATA);
        emptyView.setEmptyImage(R.drawable.ns_error_com);
    }

    @Override
    public void firstPageLoadingNoNet() {
        emptyView.setState(EmptyViewLayout.STATE_NO_NETWORK);
    }

    @Override
    public void firstPageLoadingError(String msg) {
        emptyView.setErrorText(R.string.load_failed);
        emptyView.setState(EmptyViewLayout.STATE_ERROR);
    }

    @Override
    public void loadMoreNoData() {
        // Stays off until the next setData turns it back on.
        recycler.setLoadMoreEnabled(false);
    }

    @Override
    public void loadMoreNoNet() {

    }

    @Override
    public void loadMoreError(String msg) {

    }

    @Override
    public void loadMoreComplete() {
        recycler.onLoadMoreComplete();
    }

    @Override
    public void onRefreshRequested(int type) {
        // A pull-to-refresh re-enables the presenter's switch; the type argument is not used.
        presenter.setSwitchEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;
        if (!(inflater instanceof LayoutInflater)) {
            v = inflater.inflate(R.layout.fragment_comment_list, container, false);
        } else {
            v = XMLParseInstrumentation.inflate(inflater, R.layout.fragment_comment_list, container, false);
        }
        loadHasAdBackgroundArguments();
        recycler = v.findViewById(R.id.pullRecycler);
        emptyView = v.findViewById(R.id.empty);
        emptyView.setLoadingBackground(0);
        emptyView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, CommentListFragment.class);
                presenter.showEmptyView();
                MethodInfo.onClickEventEnd();
            }
        });
        emptyView.setEmptyText(R.string.no_comment);
        recycler.setOnRefreshListener(this);
        recycler.setLayoutManager(createLayoutManager());
        recycler.addItemDecoration(createItemDecoration());
        // The adapter reads hasAdBackground when it is built, so loadHasAdBackgroundArguments must
        // run first. Later changes reach it through setDarkTheme in updateViews.
        commentAdapter = new CommentAdapter(getActivity(), hasAdBackground);
        recycler.setAdapter(commentAdapter);
        // The presenter is created after the adapter and views exist, because its callbacks use
        // them.
        initPresenter();
        if (pendingLoad) {
            presenter.showEmptyView();
        }
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only when the view exists, the tab is visible and no data has arrived yet. The
        // retry button makes the same showEmptyView call.
        if (getView() != null && getUserVisibleHint() && !dataLoaded) {
            if (presenter != null) {
                presenter.showEmptyView();
            }
        }
        // True only when the tab is visible without a view; onCreateView consumes it.
        pendingLoad = getUserVisibleHint() && getView() == null;
    }

    private void refreshList() {
        // Ends the pull-to-refresh indicator, then posts one more notify to run after the current
        // layout pass.
        recycler.onRefreshComplete();
        recycler.post(new Runnable() {
            @Override
            public void run() {
                commentAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void applyAdBackground(boolean hasAdBackground, String mAdColor) {
        super.applyAdBackground(hasAdBackground, mAdColor);
        updateViews();
    }

    private void updateViews() {
        // Does nothing before onCreateView has bound the views or while the fragment is inactive;
        // applyAdBackground can arrive in either case.
        if (!AppUtils.isFragmentActive(this)) {
            return;
        }
        if (emptyView == null) {
            return;
        }
        commentAdapter.setDarkTheme(hasAdBackground);
        refreshList();
        if (hasAdBackground) {
            emptyView.setTipColor(Color.WHITE);
        } else {
            emptyView.setTipColor(getResources().getColor(R.color.color_black_54));
        }
    }
}
