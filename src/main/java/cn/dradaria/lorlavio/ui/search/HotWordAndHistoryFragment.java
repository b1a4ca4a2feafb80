/*
 * Renders the search landing page: a wrapping row of hot game-word chips, a horizontal strip of
 * hot apps and a horizontal list of recent searches, plus one shared empty/loading/error view.
 * onCreateView binds every view field, then creates HotWordPresenter and asks it to load words.
 * The presenter answers through the HotSearchView callbacks (showHotWords, showHotApp,
 * showHistoryWords, showNoData, showNetworkError, onLoadSuccess, onDataLoading), which only toggle
 * visibility and fill the views bound earlier. Chip inflation and resource lookups use the context
 * stored in onAttach, so the callbacks expect the fragment to be attached and its view created.
 */
package cn.dradaria.lorlavio.ui.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.view.HotSearchView;

import cn.dradaria.lorlavio.Analytics;
import cn.dradaria.lorlavio.base.BaseFragment;
import cn.dradaria.lorlavio.model.ContentType;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.ui.main.view.WrapContentLinearLayoutManager;
import cn.dradaria.lorlavio.ui.rank.RankActivity;
import cn.dradaria.lorlavio.view.DrawableCenterTextView;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.LinewrapLayout;
import app.adapter.HotAppAdapter2;
import cn.dradaria.lorlavio.viewadapter.RecentSearchRecyclearAdapter;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import app.search.presenter.HotWordPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import common.AnimConstants;
import common.BusManager;
import app.util2.CommonUtils;
import k2.ViewUtils2;

import app.config2.HotWord;

import org.simple.eventbus.EventBus;

import search.SearchMode;
import search.SearchConstants;

/**
 * Search landing page with hot game words, hot apps and recent searches. HotWordPresenter fills it
 * through the HotSearchView callbacks.
 */
@Instrumented
public class HotWordAndHistoryFragment extends BaseFragment<HotWordPresenter> implements HotSearchView, View.OnClickListener {

    /**
     * Tapping this asks the presenter for words again through showHotWords, which rebuilds the
     * chips from scratch.
     */
    private TextView changeOnceText;
    private TextView clearHistoryText;
    /**
     * Holds one inflated chip per hot game word; spacing, right alignment and a maximum of 8 are
     * passed to it in onCreateView.
     */
    private LinewrapLayout gameWordLayout;
    /**
     * Shared by the loading, no-data and no-network states; a retry listener is installed only in
     * showNoData.
     */
    private EmptyViewLayout emptyView;
    private LinearLayout recentSearchLayout;
    private RecyclerView recentSearchList;
    /**
     * Replaced with a new instance on every showHistoryWords call rather than updated in place.
     */
    private RecentSearchRecyclearAdapter recentSearchAdapter;
    private RecyclerView hotAppGrid;
    private HotAppAdapter2 hotAppAdapter;
    /**
     * Set in onAttach; renderGameWords inflates chips and reads colors, drawables and dimensions
     * from it.
     */
    private Context context;
    private LinearLayout hotAppLayout;
    private LinearLayout hotLayout;
    private RelativeLayout clearHistoryLayout;
    private TextView hotSearchRankText;

    public static Fragment newInstance() {
        return new HotWordAndHistoryFragment();
    }

    /**
     * Builds a page-info map and sends one exposure event for the hot-app section; showHotApp
     * calls it on every delivery, so each delivery reports again.
     */
    private void reportHotAppExposure() {
        HashMap<String, Object> map = new HashMap<>();
        Analytics.addPageInfo(map, "\u5217\u8868\u9875", "\u70ed\u95e8\u641c\u7d22\u63a8\u8350");
        Analytics.reportExposure(map);
    }

    /**
     * Registers the page on the bus and asks the presenter for words. The showNoData retry
     * listener calls it too, so the presenter must already exist, which onCreateView ensures by
     * calling initPresenter first.
     */
    private void loadHotData() {
        BusManager.getInstance().register(AnimConstants.SEARCH_HOT_PAGE);
        presenter.loadWords();
    }

    /**
     * Binds the presenter to this view and initialises it; if this ran after loadHotData,
     * presenter.loadWords would hit a null presenter.
     */
    private void initPresenter() {
        presenter = new HotWordPresenter(this);
        presenter.init();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers at creation, before any view exists; loadHotData registers again on every load
        // or retry.
        BusManager.getInstance().register(AnimConstants.SEARCH_HOT_PAGE);
    }

    /**
     * Clears existing chips before anything else, so a re-render replaces the chips instead of
     * appending to them. A null or empty list leaves the layout empty.
     */
    private void renderGameWords(List<HotWord> gameWords, LinewrapLayout gameWordLayout) {
        gameWordLayout.removeAllViews();
        if (CommonUtils.isListEmpty(gameWords)) {
            return;
        }
        for (final HotWord word : gameWords) {

            // The chip is inflated with no parent, so it takes its layout params from
            // gameWordLayout when it is added below.
            LayoutInflater inflater = LayoutInflater.from(context);
            View contentView = !(inflater instanceof LayoutInflater)?inflater.inflate(R.layout.item_hot_word, null, false):XMLParseInstrumentation.inflate(inflater, R.layout.item_hot_word, null, false);
            ViewUtils2.setTextStyle(contentView, false);
            final TextView wordName = (DrawableCenterTextView) contentView
                    .findViewById(R.id.tv_word_name);

            wordName.setText(word.getKeyword());
            // Each chip reports its own location exposure carrying its keyword, so rendering five
            // words sends five events.
            HashMap<String, Object> map = new HashMap<>();
            Analytics.addPageInfo(map, "\u5217\u8868\u9875", "\u641c\u7d22\u70ed\u8bcd");
            map.put("searchKey", word.getKeyword());
            Analytics.reportLocationExposure(map);
            // Words flagged as history get the flame color and a left drawable; bounds are set by
            // hand because setCompoundDrawables uses the drawable's bounds as given.
            if (word.isHistory()) {
                wordName.setTextColor(context.getResources().getColor(R.color.color_flame));
                Drawable drawable = context.getResources().getDrawable(R.drawable.flame);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                wordName.setCompoundDrawablePadding((int) context.getResources().getDimension(R.dimen.ns_3_dp));
                wordName.setCompoundDrawables(drawable, null, null, null);
            }

            gameWordLayout.addView(contentView);
            wordName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, HotWordAndHistoryFragment.class);
                    // Each listener captures its own HotWord, so a tap searches that chip's
                    // word.
                    word.onWordClick(getActivity());
                    MethodInfo.onClickEventEnd();
                }
            });

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false; the fragment framework attaches the returned view to the
        // container itself.
        View view = !(inflater instanceof LayoutInflater)?inflater.inflate(R.layout.search_hot_fragment_layout, container, false):XMLParseInstrumentation.inflate(inflater, R.layout.search_hot_fragment_layout, container, false);
        recentSearchList = (RecyclerView) view.findViewById(R.id.recent_search_list);
        changeOnceText = (TextView) view.findViewById(R.id.txt_change_once);
        changeOnceText.setOnClickListener(this);
        gameWordLayout = (LinewrapLayout) view.findViewById(R.id.layout_game_word);
        gameWordLayout.setVerticalMargin(24);
        gameWordLayout.setMaxNum(8);
        gameWordLayout.setHorizontalMargin(24);
        gameWordLayout.setVerticalMargin(24);
        gameWordLayout.setAlignRight(true);
        emptyView = (EmptyViewLayout) view.findViewById(R.id.empty);

        hotAppGrid = (RecyclerView) view.findViewById(R.id.hot_app_grid);
        // The hot apps scroll in one horizontal row; the prefetch count of 4 sets how many items
        // RecyclerView prefetches when this list is nested inside another scrolling list.
        LinearLayoutManager gridLayoutManager = new WrapContentLinearLayoutManager(getContext());
        gridLayoutManager.setInitialPrefetchItemCount(4);
        gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hotAppGrid.setLayoutManager(gridLayoutManager);
        hotAppAdapter = new HotAppAdapter2(getContext());
        hotAppGrid.setAdapter(hotAppAdapter);

        recentSearchLayout = (LinearLayout) view.findViewById(R.id.liner_recent_search);
        hotLayout = (LinearLayout) view.findViewById(R.id.hot_layout);
        hotAppLayout = (LinearLayout) view.findViewById(R.id.hotapp_layout);
        clearHistoryText = (TextView) view.findViewById(R.id.txt_clear_history);
        clearHistoryText.setOnClickListener(this);
        // The clear text and its surrounding layout both clear history; onClick handles both ids
        // in one case.
        clearHistoryLayout = (RelativeLayout) view.findViewById(R.id.btn_clear_history);
        clearHistoryLayout.setOnClickListener(this);
        hotSearchRankText = (TextView) view.findViewById(R.id.txt_hot_search_rank);
        hotSearchRankText.setOnClickListener(this);
        // Every field is assigned by this point, so presenter callbacks triggered by loadHotData
        // find their views ready.
        initPresenter();
        loadHotData();
        return view;
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, HotWordAndHistoryFragment.class);
        // Dispatches on view id; any other id does nothing apart from the instrumentation calls
        // around the switch.
        switch (v.getId()) {
            case R.id.txt_change_once:
                presenter.showHotWords();
                break;
            case R.id.btn_clear_history:
            case R.id.txt_clear_history:
                // The recent section is hidden at once rather than waiting for a presenter
                // callback to confirm the clear.
                presenter.clearHistoryWord();
                recentSearchLayout.setVisibility(View.GONE);
                break;
            case R.id.txt_hot_search_rank:
                // Opens RankActivity with fixed rank_type and type extras, using getContext() to
                // start it.
                Intent intent = new Intent(getContext(), RankActivity.class);
                intent.putExtra("rank_type", 3);
                intent.putExtra("type", ContentType.fromValue(1));
                getContext().startActivity(intent);
                break;
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    public void showHistoryWords(ArrayList<String> recentSearchWords) {
        recentSearchLayout.setVisibility(View.VISIBLE);
        recentSearchAdapter = new RecentSearchRecyclearAdapter(recentSearchWords, getContext());
        recentSearchAdapter.setOnItemClickListener(new RecentSearchRecyclearAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, String keyword) {
                // The keyword is posted on EventBus under the tag "request_search_app" so a
                // subscriber elsewhere runs the search, then the search is reported in
                // SEARCH_HISTORY mode.
                EventBus.getDefault().post(keyword, "request_search_app");
                SearchConstants.report(getActivity(), SearchMode.SEARCH_HISTORY);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recentSearchList.setLayoutManager(linearLayoutManager);
        // Removes decorations left by earlier calls; without this, each call would stack another
        // 20 px gap between items.
        while (recentSearchList.getItemDecorationCount() > 0) {
            recentSearchList.removeItemDecorationAt(0);
        }
        recentSearchList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item except the first gets a 20 px left offset; three items get offsets 0,
                // 20 and 20.
                if (parent.getChildPosition(view) != 0) {
                    outRect.left = 20;
                }
            }
        });
        recentSearchList.setAdapter(recentSearchAdapter);
        recentSearchList.setVisibility(View.VISIBLE);

        recentSearchAdapter.notifyDataSetChanged();
    }

    @Override
    public void showHotWords(Map<String, List<HotWord>> hotWordItemMap) {
        // A null or empty map returns early and leaves hotLayout in its previous state. Only the
        // "game" entry is read, and a map without it passes null, which clears the chips.
        if (hotWordItemMap == null || hotWordItemMap.size() < 1) {
            return;
        }
        hotLayout.setVisibility(View.VISIBLE);
        List<HotWord> gameWords = hotWordItemMap.get("game");
        renderGameWords(gameWords, gameWordLayout);
    }

    @Override
    public void showHotApp(List<CollectApp> hotAppItems) {
        // The section is made visible and reported before the adapter receives the new items.
        hotAppLayout.setVisibility(View.VISIBLE);
        reportHotAppExposure();
        hotAppGrid.setVisibility(View.VISIBLE);
        hotAppAdapter.setItems(hotAppItems);
        hotAppAdapter.notifyDataSetChanged();
    }

    @Override
    public void showNoData() {
        // The retry action reruns loadHotData, which re-registers the page and reloads the words.
        emptyView.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, HotWordAndHistoryFragment.class);
                loadHotData();
                MethodInfo.onClickEventEnd();
            }
        });
        emptyView.setState(EmptyViewLayout.STATE_NO_DATA);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNetworkError() {
        emptyView.setState(EmptyViewLayout.STATE_NO_NETWORK);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadSuccess() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onDataLoading() {
        // Switches the shared view to its loading state without changing its visibility.
        emptyView.setState(EmptyViewLayout.STATE_LOADING);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for renderGameWords; it stays null until the fragment is attached.
        this.context = context;
    }
}
