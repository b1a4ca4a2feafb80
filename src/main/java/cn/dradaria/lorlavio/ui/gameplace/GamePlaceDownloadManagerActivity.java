/*
 * Lists download tasks in a sticky-header list for the game place. onCreate builds a
 * GameDownloadPresenter, then an adapter bound to it, then asks the presenter to load. Results
 * come back through the DownloadView callbacks, mainly showDownloadData, which fills the adapter
 * or shows the empty view. An exposure event for this page is reported on creation.
 */
package cn.dradaria.lorlavio.ui.gameplace;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import app.adapter.DownloadListAdapter2;
import app.gamespace.GameDownloadPresenter;
import app.util2.AppLogger;

import app.contract.DownloadView;

import cn.dradaria.lorlavio.DataAccessManager;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import com.zte.quickgame.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GamePlaceDownloadManagerActivity extends
        BaseGamePlaceActivity<GameDownloadPresenter> implements DownloadView,
        StickyListHeadersListView.OnStickyHeaderChangedListener {

    private LinearLayout emptyView;
    private StickyListHeadersListView listView;
    private DownloadListAdapter2 adapter;

    private void loadDownloadData() {
        presenter.loadDownloadList();
    }

    private void initPresenter() {
        this.presenter = new GameDownloadPresenter(this);
        this.presenter.init();
    }

    /**
     * Needs the presenter already created, since the adapter is constructed with it.
     */
    private void initListView() {
        emptyView = (LinearLayout) findViewById(R.id.empty);
        this.listView = (StickyListHeadersListView) findViewById(R.id.pull_app_list);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setDrawingListUnderStickyHeader(true);
        listView.setAreHeadersSticky(true);
        adapter = new DownloadListAdapter2(this, presenter);
        listView.setAdapter(adapter);
        listView.setOnStickyHeaderChangedListener(this);
    }

    /**
     * Copies the flag into the adapter's all-paused state and redraws only when it differs from
     * the current value, avoiding needless list refreshes.
     */
    @Override
    public void hasDownloadingTask(boolean hasDownloading) {
        if (hasDownloading != this.adapter.isAllPaused()) {
            this.adapter.setAllPaused(hasDownloading);
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gameplace_download_manager);
        // Presenter first, then list, then load, so any delivered data has an adapter to fill.
        initPresenter();
        initListView();
        loadDownloadData();

        Map<String, Object> extras = new HashMap<>();
        DataAccessManager.putWhereInfoShort(extras, "\u5217\u8868\u9875", "\u6e38\u620f\u7a7a\u95f4\u4e0b\u8f7d\u7ba1\u7406");
        DataAccessManager.reportLocationExposure(extras);
    }

    public void onLoadError(String message) {
    }

    @Override
    public void onDataLoading() {
    }

    @Override
    public void onLoadSuccess() {
    }

    /**
     * The map and list are cast to HashMap and ArrayList, so the presenter must pass those types.
     * With data, the list is shown and scrolled to the top; otherwise only the empty view shows.
     */
    @Override
    public void showDownloadData(boolean hasDownloadTask, Object downloadMap,
            Object downloadData) {
        AppLogger.debugFormatted(tag, "showDownloadData-hasData:"
                + hasDownloadTask);
        if (hasDownloadTask) {
            HashMap tempMap = (HashMap) downloadMap;
            ArrayList tempList = (ArrayList) downloadData;
            adapter.setData(tempList, tempMap);
            adapter.notifyDataSetChanged();
            this.listView.setVisibility(View.VISIBLE);
            this.emptyView.setVisibility(View.GONE);
            this.listView.smoothScrollToPosition(0);
        } else {
            this.listView.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void requestRecommendData(int lastAppID) {

    }

    /**
     * Reapplies the theme background to each header as it becomes sticky.
     */
    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView parent,
            View header, int itemPosition, long headerId) {
        header.setBackgroundColor(getResources().getColor(R.color.color_gp_bg_q));
    }
}
