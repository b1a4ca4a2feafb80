/*
 * Shows the search screen's hot words and recent searches and turns taps into searches.
 * onCreateView binds the views, then creates the presenter and starts loadWords. The presenter
 * calls back through the LoginNotifier methods to show loading, data, no data or no network. Each
 * tapped hot word or history entry is posted as a keyword on "request_search_app", and the search
 * mode is reported. context is set in onAttach and is used for inflation and styling, so views
 * must not be built before attach.
 */
package app.gamespace;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapter.RecentSearchAdapter2;
import cn.dradaria.lorlavio.base.BaseFragment;
import app.config2.HotWord;
import app.detail.LoginNotifier;
import search.SearchConstants;
import search.SearchMode;
import app.util2.CommonUtils;
import app.util2.GameViewStyler;
import app.device.Logger;

import cn.dradaria.lorlavio.DataAccessManager;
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

import org.simple.eventbus.EventBus;

@Instrumented
public class HotWordFragment extends BaseFragment<HotWordPresenter> implements
        LoginNotifier, View.OnClickListener {

    /**
     * Set in onAttach; fillHotWords and the empty-view styling depend on it.
     */
    private Context context;

    private NoScrollListView recentSearchList;

    private LinewrapLayout gameWordLayout;

    private EmptyViewLayout emptyView;

    private LinearLayout recentSearchLayout;

    private LinearLayout hotLayout;

    private TextView clearHistoryButton;

    private TextView changeOnceButton;

    private RecentSearchAdapter2 historyAdapter;

    /**
     * Rebuilds the word views from scratch on each call, so repeated calls (such as "change once")
     * never stack old words. An empty list just leaves the layout cleared.
     */
    private void fillHotWords(List<HotWord> words, LinewrapLayout gameWordLayout) {
        gameWordLayout.removeAllViews();

        if (CommonUtils.isListEmpty(words)) {
            return;
        }
        for (HotWord word : words) {
            View wordView = null;
            // The layout is chosen by Android version, and the same check decides how history
            // words are highlighted below.
            if (CommonUtils.isAndroidAboveP()){
                wordView = XMLParseInstrumentation.inflate(LayoutInflater.from(context), R.layout.item_hot_word_gp_q, null, false);
            }else {
                wordView = XMLParseInstrumentation.inflate(LayoutInflater.from(context), R.layout.item_hot_word, null, false);
            }
            TextView tv = (DrawableCenterTextView) wordView.findViewById(R.id.tv_word_name);
            tv.setText(word.getKeyword());

            // 热词曝光埋点
            HashMap<String,Object> params = new HashMap<>();
            // An exposure is reported for every word shown, each time the list is rebuilt.
            DataAccessManager.putWhereInfoShort(params,"列表页","搜索热词");
            params.put("searchKey",word.getKeyword());
            DataAccessManager.reportLocationExposure(params);

            // Words marked as history are highlighted: on newer Android with a background
            // drawable, otherwise with a text color plus a leading icon.
            if (word.isHistory()) {
                if (CommonUtils.isAndroidAboveP()){
                    Resources resources = context.getResources();
                    Drawable myDrawable = resources.getDrawable(R.drawable.gp_hot_word_high);
                    tv.setBackground(myDrawable);
                }else {
                    tv.setTextColor(context.getResources().getColor(R.color.color_gp_search_line));
                    Resources resources = context.getResources();
                    Drawable myDrawable = resources.getDrawable(R.drawable.gp_flame);
                    // setCompoundDrawables draws nothing without bounds, so they are set to the
                    // drawable's minimum size first.
                    myDrawable.setBounds(0,0,myDrawable.getMinimumWidth(),myDrawable.getMinimumHeight());
                    int padding = (int) resources.getDimension(R.dimen.ns_3_dp);
                    tv.setCompoundDrawablePadding(padding);
                    tv.setCompoundDrawables(myDrawable, null, null, null);
                }
            }
            gameWordLayout.addView(wordView);


            // The listener captures this loop's word, so each view posts its own keyword.
            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, HotWordFragment.class);
                    EventBus.getDefault().post(word.getKeyword(), "request_search_app");
                    SearchConstants.report(getActivity(), SearchMode.SEARCH_HOT_WORD);
                    MethodInfo.onClickEventEnd();
                }
            });
        }
    }

    private void loadData() {

        presenter.loadWords();
    }

    private void initPresenter() {
        presenter = new HotWordPresenter(this);
        presenter.init();
    }

    public static Fragment newInstance() {
        return new HotWordFragment();
    }

    /**
     * Delegates to loadIfReady, which loads history only once both hot-data responses have
     * arrived; before that the call does nothing.
     */
    public void refreshWords() {
        if (presenter != null) {
            presenter.loadIfReady();
        } else {
            Logger.debugFormatted(TAG, "mBasePresenter == null");
        }
    }


    @Override
    public void showNoNetwork() {
        emptyView.setState(EmptyViewLayout.STATE_NO_NETWORK);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * A null or empty map is ignored and leaves the hot layout hidden; only the "game" entry is
     * shown.
     */
    @Override
    public void setHotWords(Map<String, List<HotWord>> mInfos) {
        if (mInfos == null || mInfos.size() < 1)
            return;
        hotLayout.setVisibility(View.VISIBLE);
        List<HotWord> gameWords = mInfos.get("game");
        fillHotWords(gameWords, gameWordLayout);
    }

    /**
     * Builds a new adapter on every call, so the list shows exactly the keywords given.
     */
    @Override
    public void setRecentSearches(ArrayList<String> recentSearch) {
        recentSearchLayout.setVisibility(View.VISIBLE);
        historyAdapter = new RecentSearchAdapter2(recentSearch, getContext());
        recentSearchList.setAdapter(historyAdapter);
        recentSearchList
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        MethodInfo.onItemClickEnter(parent, position, HotWordFragment.class);
                        String item = (String) parent.getAdapter().getItem(
                                position);
                        EventBus.getDefault().post(item,
                                "request_search_app");
                        SearchConstants.report(getActivity(),
                                SearchMode.SEARCH_HISTORY);
                        MethodInfo.onItemClickEnd();
                    }
                });
        recentSearchList.setVisibility(View.VISIBLE);
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * context must be captured here, before onCreateView uses it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Click hooks bracket the switch so that every path, including default, is recorded.
     */
    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, HotWordFragment.class);
        switch (view.getId()) {
            case R.id.txt_change_once:
                HashMap<String,Object> params = new HashMap<>();
                DataAccessManager.putWhereInfoShort(params,"列表页","游戏空间搜索换一换");
                DataAccessManager.reportClick(params);

                // Re-renders from the presenter's current word map; nothing happens if no hot
                // words were loaded.
                presenter.showHotWords();
                break;

            case R.id.txt_clear_history:
                // The presenter clears history and redisplays, which may show the no-data state.
                // The section is then hidden here as well.
                presenter.clearHistory();
                recentSearchLayout.setVisibility(View.GONE);
                break;

            default:
                break;
        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * The views are bound before the presenter is created, because its callbacks use them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = XMLParseInstrumentation.inflate(inflater, R.layout.fragment_gp_hotword_and_history, container, false);
        recentSearchList = (NoScrollListView) mView
                .findViewById(R.id.recent_search_list);
        gameWordLayout = (LinewrapLayout) mView
                .findViewById(R.id.layout_game_word);
        gameWordLayout.setVerticalMargin(24);
        gameWordLayout.setMaxNum(8);
        //设置横向间隔
        gameWordLayout.setHorizontalMargin(24);
        //设置纵向间隔
        gameWordLayout.setVerticalMargin(24);
        //设置是否靠右排列
        gameWordLayout.setAlignRight(true);


        emptyView = (EmptyViewLayout) mView.findViewById(R.id.empty);
        GameViewStyler.styleEmptyView(emptyView,context);
        recentSearchLayout = (LinearLayout) mView
                .findViewById(R.id.liner_recent_search);


        hotLayout = (LinearLayout) mView.findViewById(R.id.hot_layout);
        clearHistoryButton = (TextView) mView
                .findViewById(R.id.txt_clear_history);
        clearHistoryButton.setOnClickListener(this);

        changeOnceButton = (TextView) mView.findViewById(R.id.txt_change_once);
        changeOnceButton.setOnClickListener(this);

        // The presenter is created on each view creation and then loads at once.
        initPresenter();
        loadData();
        return mView;
    }

    @Override
    public void onDataLoading() {
        emptyView.setState(EmptyViewLayout.STATE_LOADING);
    }

    @Override
    public void onLoadSuccess() {
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Retry runs the same loadWords path as the first load.
     */
    @Override
    public void showNoData() {
        emptyView.setOnRetryClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, HotWordFragment.class);
                loadData();
                MethodInfo.onClickEventEnd();
            }
        });
        emptyView.setState(EmptyViewLayout.STATE_NO_DATA);
        emptyView.setVisibility(View.VISIBLE);

    }
}
