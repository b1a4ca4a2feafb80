/*
 * Shows the user's download tasks in a sticky-header list and switches between that list and an
 * empty or loading panel. buildView inflates the layout, then creates the presenter, then builds
 * the views, then asks the presenter for data, in that order. The presenter reports back through
 * the DownloadView callbacks, which fill the adapter or show the empty state. Two extra headers
 * sit above the list, and a third recommendation view lives in the layout; all three are released
 * in onDestroy.
 */
package cn.dradaria.lorlavio.ui.manage;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import a3.DownloadAdapter;

import app.contract.DownloadView;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.base.BaseFragment;
import cn.dradaria.lorlavio.presenter.download.DownloadPresenter;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.GuessYouLikeView;
import cn.dradaria.lorlavio.view.RecommendDataView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.device.Logger;

@Instrumented
@SuppressWarnings({"unchecked", "rawtypes"})
public class FragmentDownload extends BaseFragment<DownloadPresenter>
        implements DownloadView,
                StickyListHeadersListView.OnStickyHeaderChangedListener {
    // Receives the presenter when built, so it only exists after initPresenter has run.
    private DownloadAdapter downloadAdapter;
    private StickyListHeadersListView downloadListView;
    // Container that holds emptyViewLayout; it is shown for both the loading and the no-data
    // states.
    private LinearLayout emptyView;

    private EmptyViewLayout emptyViewLayout;

    private RecommendDataView recommendDataView;
    private GuessYouLikeView guessYouLikeHeader;
    private GuessYouLikeView guessYouLikeView;

    private void loadData() {
        presenter.loadDownloadData();
    }

    // Must run before initViews, because the adapter is built with this presenter; reversing the
    // order would hand the adapter a null presenter.
    private void initPresenter() {
        DownloadPresenter presenter = new DownloadPresenter(this);
        this.presenter = presenter;
        presenter.init();
    }

    private void initViews(View view) {
        emptyView = view.findViewById(R.id.empty);
        emptyViewLayout = view.findViewById(R.id.empty_view_layout);
        guessYouLikeView = view.findViewById(R.id.guess_you_like);
        downloadListView = view.findViewById(R.id.pull_app_list);
        // Removes the list dividers and keeps section headers scrolling with their rows instead of
        // pinning them to the top.
        downloadListView.setDivider(null);
        downloadListView.setDividerHeight(0);
        downloadListView.setDrawingListUnderStickyHeader(true);
        downloadListView.setAreHeadersSticky(false);
        
        downloadAdapter = new DownloadAdapter(getActivity(), presenter);
        downloadListView.setAdapter(downloadAdapter);
        downloadListView.setOnStickyHeaderChangedListener(this);

        // The recommendation header is wrapped in a plain LinearLayout so its MarginLayoutParams
        // top margin takes effect; the list itself would not apply the margin to a header
        // directly.
        recommendDataView = new RecommendDataView(this.getContext());
        recommendDataView.prepare();
        recommendDataView.setHeaderMode(true);
        ViewGroup.MarginLayoutParams lp =
                new ViewGroup.MarginLayoutParams(
                        ViewGroup.MarginLayoutParams.MATCH_PARENT,
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        lp.setMargins(
                0,
                this.getResources()
                        .getDimensionPixelSize(R.dimen.ns_download_recommend_margin_top), 0, 0);
        LinearLayout linearLayout = new LinearLayout(this.getContext());
        linearLayout.addView(recommendDataView, lp);
        // Headers show in the order they are added: recommendations first, then the guess-you-like
        // strip.
        downloadListView.addHeaderView(linearLayout);
        guessYouLikeHeader = new GuessYouLikeView(this.getContext());
        guessYouLikeHeader.setBackgroundColor(
                AppContext.getAppColor(R.color.color_white_100));
        downloadListView.addHeaderView(guessYouLikeHeader);
    }

    public static FragmentDownload newInstance() {
        // The arguments bundle is empty; it only gives the fragment a non-null arguments object.
        Bundle args = new Bundle();
        FragmentDownload fragment = new FragmentDownload();
        fragment.setArguments(args);
        return fragment;
    }

    private void showEmptyState() {
        emptyViewLayout.setEmptyText(R.string.no_downloading_task);
        emptyViewLayout.setState(EmptyViewLayout.STATE_NO_DATA);
        emptyViewLayout.setEmptyImage(R.drawable.icon_download_error);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Nullable
    @Override
    public View buildView(
            LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        // The parameter is declared as LayoutInflater, so any non-null inflater takes the
        // instrumented inflate in the else branch.
        if (!(inflater instanceof LayoutInflater)) {
            view = inflater.inflate(R.layout.fragment_download, container, false);
        } else {
            view = XMLParseInstrumentation.inflate(inflater, R.layout.fragment_download, container, false);
        }
        initPresenter();
        initViews(view);
        loadData();
        return view;
    }

    @Override
    public void onReleaseData() {
        super.onReleaseData();
        // May be called before buildView has created the list, hence the null check.
        if (downloadListView != null) {
            downloadListView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void hasDownloadingTask(boolean isDownloadingTask) {
        // The adapter is only refreshed when the flag actually changes, which avoids redrawing on
        // repeated identical reports.
        if (isDownloadingTask != downloadAdapter.hasDownloadingTask()) {
            downloadAdapter.setHasDownloadingTask(isDownloadingTask);
            downloadAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDataLoading() {
        // Shows the spinner state inside the same empty container that showEmptyState later
        // reuses.
        emptyViewLayout.setState(EmptyViewLayout.STATE_LOADING);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each view is checked because onDestroy can run on a fragment whose views were never
        // built.
        if (recommendDataView != null) {
            recommendDataView.destroy();
        }
        if (guessYouLikeHeader != null) {
            guessYouLikeHeader.destroy();
        }
        if (guessYouLikeView != null) {
            guessYouLikeView.destroy();
        }
    }

    @Override
    public void onLoadSuccess() {
    }

    @Override
    public void requestRecommendData(int total) {
        // Requests are dropped if the header view has not been created yet.
        if (recommendDataView != null) {
            recommendDataView.requestRecommendData(total);
        }
    }

    @Override
    public void showDownloadData(boolean hasData, Object downloadingTasks, Object downloadedTasks) {
        Logger.log("FragmentDownload", "showDownloadData-hasData:" + hasData);
        if (hasData) {
            // The presenter must pass a HashMap for in-progress tasks and an ArrayList for
            // finished ones; any other type throws ClassCastException here.
            HashMap downloadingDatas = (HashMap) downloadingTasks;
            ArrayList downloadedDatas = (ArrayList) downloadedTasks;
            // Note the argument order: finished tasks first, then in-progress tasks.
            downloadAdapter.setData(
                    downloadedDatas,
                    downloadingDatas);
            downloadAdapter.notifyDataSetChanged();

            downloadListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // Returns to the top after each refresh so the first section is visible.
            downloadListView.smoothScrollToPosition(0);
        } else {
            downloadListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            // Sets the no-download text and image on top of making the container visible.
            showEmptyState();
        }
    }
}
