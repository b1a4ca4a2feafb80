/*
 * Builds the search landing page from four parts: a wrapped block of hot keyword chips, a
 * horizontal row of hot apps, a horizontal list of recent searches, and a shared empty/loading
 * view. onCreateView binds the views, creates a HotWordPresenter and asks it to load words. The
 * presenter answers through the HotSearchView callbacks, and each callback makes its own section
 * visible when its data arrives. Tapping a chip runs HotWord.onWordClick, and tapping a recent
 * search posts its text on the EventBus tag "request_search_app". The clear and change controls
 * call back into the presenter, and the rank control opens RankActivity.
 */
package app.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.HotAppAdapter2;
import app.adapter.RecentSearchAdapter;
import cn.dradaria.lorlavio.base.BaseFragment;
import app.config2.HotWord;
import app.layout.SafeLinearLayoutManager;
import app.search.presenter.HotWordPresenter;
import search.SearchConstants;
import search.SearchMode;
import app.util2.CommonUtils;
import app.util2.DarkModeUtils;
import app.view.HotSearchView;

import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.model.ResourceType2;
import cn.dradaria.lorlavio.ui.rank.RankActivity;
import cn.dradaria.lorlavio.view.DrawableCenterTextView;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.LinewrapLayout;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

@Instrumented
public class HotSearchFragment extends BaseFragment<HotWordPresenter> implements HotSearchView, View.OnClickListener {

    /**
     * Host Context captured in onAttach. addHotWords needs it to inflate chips and read colors,
     * drawables and dimensions, so chips can only be built after attach.
     */
    private Context context;
    private LinearLayout recentSearchLayout;
    private RelativeLayout clearHistoryButton;
    private TextView clearHistoryText;
    private TextView changeOnceText;
    private LinewrapLayout hotWordLayout;
    private RecyclerView recentSearchList;
    private RecentSearchAdapter recentSearchAdapter;
    private LinearLayout hotLayout;
    private EmptyViewLayout emptyView;
    private RecyclerView hotAppGrid;
    private HotAppAdapter2 hotAppAdapter;
    private LinearLayout hotAppLayout;
    private TextView hotRankText;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment's view must be
        // returned here and added by the fragment manager.
        View rootView = XMLParseInstrumentation.inflate(inflater, R.layout.search_hot_fragment_layout, container, false);
        recentSearchList = rootView.findViewById(R.id.recent_search_list);
        changeOnceText = rootView.findViewById(R.id.txt_change_once);
        changeOnceText.setOnClickListener(this);
        hotWordLayout = rootView.findViewById(R.id.layout_game_word);
        hotWordLayout.setVerticalMargin((int) (24));
        hotWordLayout.setMaxNum(8);
        hotWordLayout.setHorizontalMargin((int) (24));
        hotWordLayout.setVerticalMargin((int) (24));
        hotWordLayout.setAlignRight(true);
        emptyView = rootView.findViewById(R.id.empty);
        hotAppGrid = rootView.findViewById(R.id.hot_app_grid);
        //设置布局样式
        SafeLinearLayoutManager linearLayoutManager = new SafeLinearLayoutManager(getContext());
        linearLayoutManager.setInitialPrefetchItemCount(4);
        linearLayoutManager.setOrientation(SafeLinearLayoutManager.HORIZONTAL);
        hotAppGrid.setLayoutManager(linearLayoutManager);
        hotAppAdapter = new HotAppAdapter2(getContext());
        hotAppGrid.setAdapter(hotAppAdapter);
        recentSearchLayout = rootView.findViewById(R.id.liner_recent_search);
        hotLayout = rootView.findViewById(R.id.hot_layout);
        hotAppLayout = rootView.findViewById(R.id.hotapp_layout);
        clearHistoryText = rootView.findViewById(R.id.txt_clear_history);
        clearHistoryText.setOnClickListener(this);
        clearHistoryButton = rootView.findViewById(R.id.btn_clear_history);
        clearHistoryButton.setOnClickListener(this);
        hotRankText = rootView.findViewById(R.id.txt_hot_search_rank);
        hotRankText.setOnClickListener(this);
        // initPresenter has to run first, because loadData dereferences the presenter that
        // initPresenter assigns.
        initPresenter();
        loadData();
        return rootView;
    }

    /**
     * Reports one exposure event for the hot app block with fixed location labels. showHotApp
     * calls this every time, so each refill reports again.
     */
    private void trackHotSearchShow() {
        HashMap<String, Object> map = new HashMap<>();
        DataAccessManager.putWhereInfoShort(map, "\u5217\u8868\u9875", "\u70ed\u95e8\u641c\u7d22\u63a8\u8350");
        DataAccessManager.reportLocationExposureSimple(map);
    }

    private void loadData() {
        presenter.loadWords();
    }

    private void initPresenter() {
        presenter = new HotWordPresenter(this);
        presenter.init();
    }

    public static Fragment newInstance() {
        return new HotSearchFragment();
    }

    @Override
    public void showNetworkError() {
        emptyView.setState(EmptyViewLayout.STATE_NO_NETWORK);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Only switches the state and leaves visibility as it is, so the loading state shows only if
     * the empty view is already visible.
     */
    @Override
    public void onDataLoading() {
        emptyView.setState(EmptyViewLayout.STATE_LOADING);
    }

    /**
     * Makes the hot app section visible and reports its exposure. It then replaces the adapter's
     * items with a full-list refresh rather than item-level updates.
     */
    @Override
    public void showHotApp(List<CollectApp> apps) {
        hotAppLayout.setVisibility(View.VISIBLE);
        trackHotSearchShow();
        hotAppGrid.setVisibility(View.VISIBLE);
        hotAppAdapter.setItems(apps);
        hotAppAdapter.notifyDataSetChanged();
    }

    @Override
    public void showHotWords(Map<String, List<HotWord>> data) {
        // A null or empty map leaves the section untouched. Only the "game" entry is rendered.
        // When that key is missing, addHotWords receives null and still clears the existing chips
        // before its empty check.
        if (data != null && data.size() >= 1) {
            hotLayout.setVisibility(View.VISIBLE);
            addHotWords(data.get("game"), hotWordLayout);
        }
    }

    private void addHotWords(List<HotWord> words, LinewrapLayout layout) {
        // Clearing first means each call replaces the chips instead of appending to the previous
        // set.
        layout.removeAllViews();
        if (CommonUtils.isListEmpty(words)) {
            return;
        }
        for (final HotWord word : words) {
            // Inflated with a null root, so the item's root layout attributes are not applied, and
            // the LinewrapLayout assigns default parameters in addView.
            View wordView = XMLParseInstrumentation.inflate(LayoutInflater.from(context), R.layout.item_hot_word, null, false);
            DarkModeUtils.setForceDarkAllowed(wordView, false);
            DrawableCenterTextView wordNameText = wordView.findViewById(R.id.tv_word_name);
            wordNameText.setText(word.getKeyword());
            HashMap<String, Object> hashMap = new HashMap<>();
            DataAccessManager.putWhereInfoShort(hashMap, "\u5217\u8868\u9875", "\u641c\u7d22\u70ed\u8bcd");
            hashMap.put("searchKey", word.getKeyword());
            // One exposure event per keyword, carrying searchKey, is sent each time the chips are
            // rebuilt.
            DataAccessManager.reportLocationExposure(hashMap);
            if (word.isHistory()) {
                wordNameText.setTextColor(context.getResources().getColor(R.color.color_flame));
                Drawable drawable = context.getResources().getDrawable(R.drawable.flame);
                // setCompoundDrawables draws with the drawable's current bounds, so the bounds are
                // set to its minimum size first. Without this the icon would keep empty bounds and
                // not appear.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                wordNameText.setCompoundDrawablePadding((int) context.getResources().getDimension(R.dimen.ns_3_dp));
                wordNameText.setCompoundDrawables(drawable, null, null, null);
            }
            layout.addView(wordView);
            wordNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MethodInfo.onClickEventEnter(view, HotSearchFragment.class);
                    // Each listener captures its own final HotWord, so a tap acts on that chip's
                    // word with the current activity.
                    word.onWordClick(getActivity());
                    MethodInfo.onClickEventEnd();
                }
            });
        }
    }

    @Override
    public void showHistoryWords(ArrayList<String> searchList) {
        // Shows the section, then rebuilds the adapter, click listener, layout manager and
        // decoration from scratch on every call.
        recentSearchLayout.setVisibility(View.VISIBLE);
        recentSearchAdapter = new RecentSearchAdapter(searchList, getContext());
        recentSearchAdapter.setItemClickListener(new RecentSearchAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, String content) {
                // Runs the tapped history text as a search by posting it on the EventBus tag
                // "request_search_app", then records a history-mode search report.
                EventBus.getDefault().post(content, "request_search_app");
                SearchConstants.report(getActivity(), SearchMode.SEARCH_HISTORY);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recentSearchList.setLayoutManager(linearLayoutManager);
        // Existing decorations are removed first. Without this, every call would add another
        // spacing decoration, and offsets would stack up by 20 more per call.
        while (recentSearchList.getItemDecorationCount() > 0) {
            recentSearchList.removeItemDecorationAt(0);
        }
        recentSearchList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item except the first gets a left offset of 20: positions 0, 1 and 2 get
                // 0, 20 and 20, so spacing appears only between items.
                int itemPos = parent.getChildPosition(view);
                if (itemPos != 0) {
                    int offset = 20;
                    outRect.left = offset;
                }
            }
        });
        recentSearchList.setAdapter(recentSearchAdapter);
        recentSearchList.setVisibility(View.VISIBLE);
        recentSearchAdapter.notifyDataSetChanged();
    }

    @Override
    public void showNoData() {
        // The retry listener reruns loadData, so a tap goes back through the presenter's normal
        // load path.
        emptyView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, HotSearchFragment.class);
                loadData();
                MethodInfo.onClickEventEnd();
            }
        });
        emptyView.setState(EmptyViewLayout.STATE_NO_DATA);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadSuccess() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, HotSearchFragment.class);
        switch (v.getId()) {
            // Both clear controls share this branch. The presenter's clearHistoryWord is called
            // and the recent section is hidden right away, without waiting for a presenter
            // callback.
            case R.id.btn_clear_history:
            case R.id.txt_clear_history:
                presenter.clearHistoryWord();
                recentSearchLayout.setVisibility(View.GONE);
                break;
            case R.id.txt_change_once:
                presenter.showHotWords();
                break;
            case R.id.txt_hot_search_rank:
                // Opens RankActivity with rank_type 3 and a type built by
                // ResourceType2.fromValue(1). getContext is non-null only while the fragment is
                // attached.
                Intent intent = new Intent(getContext(), RankActivity.class);
                intent.putExtra("rank_type", 3);
                intent.putExtra("type", ResourceType2.fromValue(1));
                getContext().startActivity(intent);
                break;
        }
        MethodInfo.onClickEventEnd();
    }
}
