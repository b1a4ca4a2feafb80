/*
 * Shows the game-space search page's hot words and recent searches, filled in by a
 * HotWordPresenter through setHotWords, setRecentSearches and the loading-state callbacks.
 * onCreateView finds and configures every view first, then creates the presenter and starts
 * loading, because those callbacks write to the views. The Context saved in onAttach is used to
 * inflate and style the hot word items. Tapping a hot word or a history entry posts the keyword to
 * the default EventBus under the request_search_app tag and reports which search mode was used.
 */
package cn.dradaria.lorlavio.ui.gameplace;

import app.adapter.RecentSearchAdapter2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.detail.LoginNotifier;

import cn.dradaria.lorlavio.Analytics;
import cn.dradaria.lorlavio.base.BaseFragment;
import cn.dradaria.lorlavio.view.DrawableCenterTextView;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.LinewrapLayout;
import cn.dradaria.lorlavio.view.NoScrollListView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util2.CommonUtils;
import util.InstallButtonHelper;
import app.device.Logger;

import app.config2.HotWord;

import org.simple.eventbus.EventBus;

import search.SearchMode;
import search.SearchConstants;

import app.gamespace.HotWordPresenter;

/**
 * 热搜，和搜索历史
 */
@Instrumented
public class GPHotWordAndHistoryFragment extends BaseFragment<HotWordPresenter> implements LoginNotifier, View.OnClickListener {

    /**
     * Saved in onAttach, before onCreateView runs, and used for inflation and resources in
     * renderHotWords and for binding the empty view.
     */
    private Context context;
    private TextView clearHistoryButton;
    private TextView changeOnceButton;
    private NoScrollListView recentSearchList;
    /**
     * Replaced by a new adapter on each setRecentSearches call.
     */
    private RecentSearchAdapter2 historyAdapter;
    private LinewrapLayout hotWordLayout;
    private EmptyViewLayout emptyView;
    private LinearLayout recentSearchLayout;
    private LinearLayout hotLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public static Fragment newInstance() {
        return new GPHotWordAndHistoryFragment();
    }

    private void initPresenter() {
        presenter = new HotWordPresenter(this);
        presenter.init();
    }

    private void loadData() {
        presenter.loadWords();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        if (!(inflater instanceof LayoutInflater)) {
            view = inflater.inflate(R.layout.fragment_gp_hotword_and_history, container, false);
        } else {
            view = XMLParseInstrumentation.inflate(inflater, R.layout.fragment_gp_hotword_and_history, container, false);
        }
        // find views
        recentSearchList = (NoScrollListView) view.findViewById(R.id.recent_search_list);
        hotWordLayout = (LinewrapLayout) view.findViewById(R.id.layout_game_word);

        // Spacing and alignment are set before any word is added, so the first render already uses
        // them.
        hotWordLayout.setVerticalMargin(24);
        hotWordLayout.setMaxNum(8);
        hotWordLayout.setHorizontalMargin(24);
        hotWordLayout.setVerticalMargin(24);
        hotWordLayout.setAlignRight(true);

        emptyView = (EmptyViewLayout) view.findViewById(R.id.empty);
        InstallButtonHelper.bindEmptyView(emptyView, context);

        recentSearchLayout = (LinearLayout) view.findViewById(R.id.liner_recent_search);
        hotLayout = (LinearLayout) view.findViewById(R.id.hot_layout);


        clearHistoryButton = (TextView) view.findViewById(R.id.txt_clear_history);
        clearHistoryButton.setOnClickListener(this);
        changeOnceButton = (TextView) view.findViewById(R.id.txt_change_once);
        changeOnceButton.setOnClickListener(this);

        // Created only after the views are found, because presenter callbacks may write to them as
        // soon as loading begins.
        initPresenter();
        loadData();
        return view;
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, GPHotWordAndHistoryFragment.class);
        switch (view.getId()) {
            case R.id.txt_change_once:
                HashMap<String, Object> map = new HashMap<>();
                Analytics.putPageInfo(map, "列表页", "游戏空间搜索换一换");
                Analytics.trackClick(map);
                // The click is tracked before the presenter is asked to show hot words; any
                // resulting setHotWords call replaces the words on screen.
                presenter.showHotWords();
                break;
            case R.id.txt_clear_history:
                presenter.clearHistory();
                // The history section is hidden at once instead of waiting for a callback;
                // setRecentSearches makes it visible again.
                recentSearchLayout.setVisibility(View.GONE);
                break;
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    public void showNoNetwork() {
        emptyView.setState(EmptyViewLayout.STATE_NO_NETWORK);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setHotWords(Map<String, List<HotWord>> map) {

        // A null or empty map changes nothing, so the earlier words stay on screen. Only the game
        // entry is rendered; a map without it makes the section visible but empty, because
        // renderHotWords clears the layout for null data.
        if (map != null && map.size() >= 1) {
            hotLayout.setVisibility(View.VISIBLE);
            renderHotWords(map.get("game"), hotWordLayout);
        }
    }

    public void refreshHotWords() {
        // presenter is null until onCreateView has run, so an earlier call only logs.
        if (presenter != null) {
            presenter.loadWords();
        } else {
            Logger.info(tag, "mBasePresenter == null");
        }
    }

    private void renderHotWords(List<HotWord> data, LinewrapLayout words) {
        // Cleared first so that each call, such as after showHotWords, replaces the words
        // instead of appending. Null or empty data leaves the layout empty.
        words.removeAllViews();
        if (CommonUtils.isEmpty(data)) {
            return;
        }

        for (final HotWord hotWord : data) {
            View view;
            // The quick version uses a different item layout. Both layouts are inflated with a
            // null parent and attached later by words.addView.
            if (CommonUtils.isQuickVersion()) {
                if (!(LayoutInflater.from(context) instanceof LayoutInflater)) {
                    view = LayoutInflater
                            .from(context).inflate(R.layout.item_hot_word_gp_q, null, false);
                } else {
                    view = XMLParseInstrumentation.inflate(LayoutInflater
                            .from(context), R.layout.item_hot_word_gp_q, null, false);
                }
            } else {
                if (!(LayoutInflater.from(context) instanceof LayoutInflater)) {
                    view = LayoutInflater
                            .from(context).inflate(R.layout.item_hot_word, null, false);
                } else {
                    view = XMLParseInstrumentation.inflate(LayoutInflater
                            .from(context), R.layout.item_hot_word, null, false);
                }
            }
            DrawableCenterTextView wordView = (DrawableCenterTextView) view.findViewById(R.id.tv_word_name);
            wordView.setText(hotWord.getKeyword());

            // An exposure event is sent for each word on each render, so rendering the same words
            // again reports them again.
            HashMap<String, Object> map = new HashMap<>();
            Analytics.putPageInfo(map, "列表页", "搜索热词");
            map.put("searchKey", hotWord.getKeyword());
            Analytics.trackExposure(map);

            // Words marked as history get a highlight: a background in the quick version,
            // otherwise coloured text with a flame icon on the left.
            if (hotWord.isHistory()) {
                if (CommonUtils.isQuickVersion()) {
                    wordView.setBackground(context.getResources().getDrawable(R.drawable.gp_hot_word_high));
                } else {
                    wordView.setTextColor(context.getResources().getColor(R.color.color_gp_search_line));
                    Drawable drawable = context.getResources().getDrawable(R.drawable.gp_flame);
                    // setCompoundDrawables draws with the drawable's bounds, so they are set to
                    // its minimum size first; without bounds the icon would not show.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    wordView.setCompoundDrawablePadding((int) (context.getResources()
                            .getDimension(R.dimen.ns_3_dp)));
                    wordView.setCompoundDrawables(drawable, null, null, null);
                }
            }

            words.addView(view);
            // The listener captures this iteration's hotWord, so each item searches for its own
            // keyword.
            wordView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, GPHotWordAndHistoryFragment.class);
                    EventBus.getDefault().post(hotWord.getKeyword(), "request_search_app");
                    SearchConstants.report(getActivity(), SearchMode.SEARCH_HOT_WORD);
                    MethodInfo.onClickEventEnd();
                }
            });
        }
    }


    @Override
    public void setRecentSearches(ArrayList<String> recentSearches) {
        // Both the section and the list are made visible, undoing the hide done by the
        // clear-history button.
        recentSearchLayout.setVisibility(View.VISIBLE);

        // A new adapter is built on every call, so the list passed in replaces the history on
        // screen instead of adding to it.
        historyAdapter = new RecentSearchAdapter2(recentSearches,
                getContext());
        recentSearchList.setAdapter(historyAdapter);
        recentSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MethodInfo.onItemClickEnter(parent, position, GPHotWordAndHistoryFragment.class);
                // The cast assumes the adapter returns the String entries it was built with.
                String word = (String) parent.getAdapter().getItem(position);
                EventBus.getDefault().post(word, "request_search_app");
                SearchConstants.report(getActivity(), SearchMode.SEARCH_HISTORY);
                MethodInfo.onItemClickEnd();
            }
        });
        recentSearchList.setVisibility(View.VISIBLE);
        historyAdapter.notifyDataSetChanged();
    }


    @Override
    public void showNoData() {
        // The retry listener is set again each time no data is reported; pressing retry runs
        // loadData again.
        emptyView.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, GPHotWordAndHistoryFragment.class);
                loadData();
                MethodInfo.onClickEventEnd();
            }
        });
        emptyView.setState(EmptyViewLayout.STATE_NO_DATA);
        emptyView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onDataLoading() {
        // Only the state is set; visibility stays as the previous callback left it, and
        // onLoadSuccess hides the view.
        emptyView.setState(EmptyViewLayout.STATE_LOADING);

    }

    @Override
    public void onLoadSuccess() {
        emptyView.setVisibility(View.GONE);
    }
}
