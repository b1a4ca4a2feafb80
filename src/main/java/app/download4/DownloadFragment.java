/*
 * Fragment that lists download tasks in a sticky-header list, with a recommendation block and a
 * guess-you-like view as footers. onCreateContentView inflates the layout, creates the
 * DownloadPresenter, builds the views and then asks the presenter to load. The presenter reports
 * back through the DownloadView callbacks: loading state, task data or the empty state, whether
 * tasks are running, and which recommendation issue to fetch. onDestroy releases the
 * recommendation and both guess-you-like views.
 */
package app.download4;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.dradaria.lorlavio.base.BaseFragment;

import app.contract.DownloadView;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.presenter.download.DownloadPresenter;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.GuessYouLikeView;
import cn.dradaria.lorlavio.view.RecommendDataView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import app.adapter.DownloadListAdapter;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import app.util2.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;

@Instrumented
public class DownloadFragment extends BaseFragment<DownloadPresenter> implements DownloadView,
        StickyListHeadersListView.OnStickyHeaderChangedListener {

    private StickyListHeadersListView listView;
    private DownloadListAdapter adapter;
    private LinearLayout emptyView;
    private EmptyViewLayout emptyViewLayout;
    private GuessYouLikeView guessYouLikeFooter;
    private GuessYouLikeView guessYouLikeView;
    private RecommendDataView recommendDataView;

    /**
     * Relies on initPresenter having run first, since presenter is null until then.
     */
    private void loadData() {
        presenter.loadDownloadData();
    }

    private void initPresenter() {
        presenter = new DownloadPresenter(this);
        presenter.init();
    }

    private void initViews(View contentView) {

        emptyView = contentView.findViewById(R.id.empty);
        emptyViewLayout = contentView.findViewById(R.id.empty_view_layout);
        guessYouLikeView= contentView.findViewById(R.id.guess_you_like);
        // Dividers are off, rows draw under the header area, and headers scroll away with the
        // content instead of pinning.
        listView = (StickyListHeadersListView) contentView
                .findViewById(R.id.pull_app_list);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setDrawingListUnderStickyHeader(true);
        listView.setAreHeadersSticky(false);
        // The adapter is handed the presenter, so initPresenter must run before initViews.
        adapter = new DownloadListAdapter(getActivity(), presenter);
        listView.setAdapter(adapter);
        listView.setOnStickyHeaderChangedListener(this);

        recommendDataView = new RecommendDataView(getContext());
        recommendDataView.init();
        recommendDataView.setShowTitle(true);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.ns_download_recommend_margin_top), 0, 0);
        // The recommendation view is wrapped in a LinearLayout so its top margin comes from
        // MarginLayoutParams. It is added before the guess-you-like footer, so it appears above
        // it.
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.addView(recommendDataView,params);
        listView.addFooterView(linearLayout);

        guessYouLikeFooter = new GuessYouLikeView(getContext());
        guessYouLikeFooter.setBackgroundColor(AppContext.resolveColor(R.color.color_white_100));
        listView.addFooterView(guessYouLikeFooter);
    }

    public static DownloadFragment newInstance() {

        // The fragment takes no arguments; the bundle is empty.
        Bundle args = new Bundle();

        DownloadFragment fragment = new DownloadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView;
        // Any non-null inflater passes the instanceof test, so the instrumented inflate path is
        // the one taken.
        if (!(inflater instanceof LayoutInflater)) {
            convertView = inflater.inflate(R.layout.fragment_download, container,
                    false);
        } else {
            convertView = XMLParseInstrumentation.inflate(inflater, R.layout.fragment_download, container,
                    false);
        }
        // Order matters: the presenter must exist before initViews builds the adapter, and views
        // must exist before loadData, whose callbacks touch them.
        initPresenter();
        initViews(convertView);
        loadData();
        return convertView;
    }

    @Override
    public void onLoadSuccess() {
    }

    @Override
    public void showDownloadData(boolean hasDownloadTask, Object _appMap, Object _appsList) {
        AppLogger.debugFormatted("FragmentDownload", "showDownloadData-hasData:"+hasDownloadTask);

        if (hasDownloadTask) {
            // The raw casts throw ClassCastException if the presenter passes anything other than a
            // HashMap and an ArrayList.
            HashMap appMap = (HashMap) _appMap;
            ArrayList appsList = (ArrayList) _appsList;
            adapter.setData(appsList, appMap);
            adapter.notifyDataSetChanged();
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // Each data refresh brings the list back to the first row.
            listView.smoothScrollToPosition(0);

        } else {
            // The empty state only fills and shows the empty container; the list's visibility is
            // left unchanged.
            showEmptyState();
        }
    }

    private void showEmptyState() {
        emptyViewLayout.setEmptyText(R.string.no_downloading_task);
        emptyViewLayout.setState(EmptyViewLayout.STATE_NO_DATA);
        emptyViewLayout.setEmptyImage(R.drawable.icon_download_error);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void scrollToTop() {
        super.scrollToTop();
        if (listView != null) {
            listView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void hasDownloadingTask(boolean hasRunningTask) {
        // The adapter is redrawn only when the incoming value differs from its stored flag. If
        // isAllPaused is false and true arrives, the flag becomes true and notifyDataSetChanged
        // runs once; a repeated true does nothing.
        if (hasRunningTask != adapter.isAllPaused()) {
            adapter.setAllPaused(hasRunningTask);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null checks cover a fragment destroyed before its content view was built.
        if(recommendDataView != null)
            recommendDataView.release();
        if(guessYouLikeFooter != null)
            guessYouLikeFooter.release();
        if(guessYouLikeView != null)
            guessYouLikeView.release();
    }

    @Override
    public void onDataLoading() {
        // Loading reuses the empty container; showDownloadData hides it again when tasks arrive.
        emptyViewLayout.setState(EmptyViewLayout.STATE_LOADING);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView l, View header,
                                      int itemPosition, long headerId) {
    }

    @Override
    public void requestRecommendData(int recommendMrktIssueId) {
        // A request that arrives before initViews has built the recommendation view is dropped.
        if(recommendDataView != null)
            recommendDataView.loadRecommendData(recommendMrktIssueId);
    }
}
