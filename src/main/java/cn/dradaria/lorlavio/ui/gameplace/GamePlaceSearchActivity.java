/*
 * Game-space search screen: the user types a keyword or falls back to the hinted one, and the
 * SearchReportPresenter drives this activity through the KeywordView callbacks. Those callbacks
 * set the hint, fill the hot-app grid, swap the hot-word fragment in and out, and show the result
 * fragment and title. Views are bound in initViews before the presenter is created, so every view
 * field is set before any presenter callback can arrive. The initial reset of search state waits
 * until the CTA screen is either not needed or accepted. A content observer on the history URI
 * refreshes the hot-word fragment, and onDestroy reports a search that ended without a download
 * and clears the static search state.
 */
package cn.dradaria.lorlavio.ui.gameplace;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import view.KeywordView;
import contract.SoftInputHost;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;
import cn.dradaria.lorlavio.utils.DownloadReporter;
import cn.dradaria.lorlavio.view.CtaActivity;
import cn.dradaria.lorlavio.view.CtaHelper;

import app.gamespace.GameSpaceFragment;
import app.gamespace.HotWordFragment;
import app.search.presenter.SearchReportPresenter;

import app.config2.SearchApp;

import app.util2.AppLogger;

import app.adapter.HotSearchAdapter;

import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.zte.quickgame.R;

import loadmore.DividerItemDecoration;

import search.SearchConstants;
import search.SearchMode;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * Switches between the hot-app grid and the result layout: result callbacks hide the grid, while
 * showHotApp and the delete button show it again.
 */
public class GamePlaceSearchActivity extends BaseGamePlaceActivity<SearchReportPresenter> implements KeywordView, SoftInputHost {
    public static final String TAG = "GPSearchActivity";
    public static final String APP_LIST_TYPE = "app_list_type";
    public static final String KEYWORD = "keyword";
    public static final String KEY_SOURCE = "key_source";
    private EditText searchEdit;
    private ImageView deleteButton;
    private RecyclerView hotAppGrid;
    private HotSearchAdapter hotAppAdapter;
    private LinearLayout searchResultLayout;
    private TextView searchTitle;
    private InputMethodManager inputMethodManager;
    /**
     * Mirrors the edit text on every change, including whitespace-only text, and is read by the
     * IME search action.
     */
    private String keyword;
    /**
     * Last hint received from the presenter; its search key, not its label, is what gets searched
     * when the field is empty.
     */
    private SearchApp searchKeyword;
    /**
     * Stays null until showHotWordAndHistoryFragment runs, so the history observer skips refreshes
     * until then.
     */
    private Fragment hotWordFragment;
    private HistoryObserver historyObserver;
    /**
     * Created during construction on the main thread, so the history observer's onChange is
     * delivered on the main looper.
     */
    private Handler handler = new WeakActivityHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gameplace_search);
        initViews();
        initPresenter();
        // Search state is only reset once the CTA screen is not needed. Otherwise reset waits for
        // the result of the REQ_CTA request in onActivityResult.
        if (!CtaHelper.shouldShowCta(AppContext.getInstance())) {
            resetSearch();
        } else {
            Intent intent = new Intent(this, CtaActivity.class);
            startActivityForResult(intent, REQ_CTA);
        }
        historyObserver = new HistoryObserver(handler);
        // Passing true also fires for changes under sub-paths of the history URI; the observer is
        // unregistered in onDestroy.
        getContentResolver().registerContentObserver(Uri.parse("content://com.zte.quickgame/history"), true, historyObserver);
        HashMap<String, Object> exposureMap = new HashMap<>();
        DataAccessManager.putWhereInfoShort(exposureMap, "列表页", "游戏空间搜索");
        DataAccessManager.reportLocationExposure(exposureMap);
    }

    private void initViews() {
        titleView.setText(R.string.search);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        searchEdit = (EditText) findViewById(R.id.et_search);
        searchEdit.addTextChangedListener(new SearchTextWatcher());
        // Caps the field at search_max characters, which showSearchTitle relies on when placing
        // the caret.
        searchEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(getResources().getInteger(R.integer.search_max)) });
        searchEdit.setPrivateImeOptions("float_mode_enable");
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView view, int keyCode, KeyEvent event) {
                // Any other editor action returns false so the default handling still runs; the
                // search action is always consumed, even when nothing is searched.
                if (EditorInfo.IME_ACTION_SEARCH == keyCode) {
                    // Fall back to the hinted keyword when nothing was typed
                    String content;
                    if (!TextUtils.isEmpty(keyword)) {
                        content = keyword;
                    } else if (!TextUtils.isEmpty(searchEdit.getHint()) && searchKeyword != null) {
                        content = searchKeyword.getSearchKey();
                    } else {
                        content = "";
                    }
                    // Whitespace-only input such as "   " passes the first check but fails the
                    // trimmed one, so no report or search happens.
                    if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim())) {
                        // Records direct-search mode before the presenter can call
                        // showSearchResultFragment, which reads the current mode.
                        SearchConstants.report(GamePlaceSearchActivity.this, SearchMode.SEARCH_DIRECT);
                        presenter.searchResultByKeyWord(content);
                        hideSoftInput();
                    }
                    return true;
                }
                return false;
            }
        });
        deleteButton = (ImageView) findViewById(R.id.iv_del);
        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, GamePlaceSearchActivity.class);
                // Returns the screen to its hot-app state; setText("") then runs afterTextChanged,
                // which clears keyword and hides this button.
                hotAppGrid.setVisibility(View.VISIBLE);
                searchResultLayout.setVisibility(View.GONE);
                searchTitle.setText(getResources().getString(R.string.hot_serach_app));
                searchEdit.setText("");
                MethodInfo.onClickEventEnd();
            }
        });
        hotAppGrid = (RecyclerView) findViewById(R.id.hot_app_grid);
        hotAppGrid.setLayoutManager(new GridLayoutManager(this, 4));
        hotAppAdapter = new HotSearchAdapter(this);
        hotAppGrid.setAdapter(hotAppAdapter);
        hotAppGrid.addItemDecoration(new DividerItemDecoration(this, R.drawable.divider_horizontal, 1, getResources().getDimensionPixelOffset(R.dimen.ns_20_dp)));
        searchResultLayout = (LinearLayout) findViewById(R.id.ll_search_result);
        searchTitle = (TextView) findViewById(R.id.tv_search_title);
    }

    /**
     * The empty SearchApp flagged as a game-space search gives the presenter its starting query.
     */
    private void initPresenter() {
        SearchApp searchApp = new SearchApp("", "");
        searchApp.setGsSearch(true);
        presenter = new SearchReportPresenter(this, searchApp);
        ((SearchReportPresenter) presenter).init();
    }

    /**
     * Looks up the fragment currently in the container and removes it in the same transaction
     * before replacing; commit schedules the change rather than applying it immediately.
     */
    private void switchFragment(Fragment fragment, int id) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment oldFragment = fragmentManager.findFragmentById(id);
        if (oldFragment != null) {
            fragmentTransaction.remove(oldFragment);
        }
        fragmentTransaction.replace(id, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void showSearchHint(SearchApp keyWord) {
        AppLogger.infoFormatted(TAG, "showSearchHint keyWord.getContent:" + keyWord.getSearchKey() + ";keyWord.getDisplayContet:" + keyWord.getLabel());
        searchKeyword = keyWord;
        // The label is only displayed; the search key is kept separately for the IME fallback.
        searchEdit.setHint(keyWord.getLabel());
    }

    @Override
    public void showHotWordAndHistoryFragment() {
        AppLogger.infoFormatted(TAG, "showHotWordAndHistoryFragment ");
        // A new instance is created on each call, and the field is updated so HistoryObserver
        // refreshes the fragment currently shown.
        hotWordFragment = HotWordFragment.newInstance();
        switchFragment(hotWordFragment, R.id.ll_hotword_and_history);
    }

    @Override
    public void showRealTimeSearchFragment(String keyword) {
    }

    @Override
    public void showHotApp(List<CollectApp> hotAppList) {
        // hotAppList must be non-null, because its size is read before anything else.
        AppLogger.infoFormatted(TAG, "show hot app size=" + hotAppList.size());
        searchResultLayout.setVisibility(View.GONE);
        hotAppGrid.setVisibility(View.VISIBLE);
        hotAppAdapter.setItems(hotAppList);
        hotAppAdapter.notifyDataSetChanged();
    }

    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            keyword = editable.toString();
            // INVISIBLE keeps the button's layout space. For example, " a " shows the button,
            // while "  " hides it even though keyword holds the spaces.
            if (TextUtils.isEmpty(keyword.trim())) {
                deleteButton.setVisibility(View.INVISIBLE);
            } else {
                deleteButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showSearchResultFragment(String keyword, String source) {
        AppLogger.infoFormatted(TAG, "showSearchResultFragment keyword" + keyword);
        hotAppGrid.setVisibility(View.GONE);
        searchResultLayout.setVisibility(View.VISIBLE);
        Bundle data = new Bundle();
        data.putInt(APP_LIST_TYPE, 5);
        data.putString(KEYWORD, keyword);
        data.putString(KEY_SOURCE, source);
        // The hook is named after the current search mode, so SearchConstants.report must run
        // before the presenter asks for this fragment.
        data.putParcelable("hook", CommonRouteActivityUtils.createHook(DataAccessManager.searchTypeName(SearchConstants.currentMode)));
        // The bundle carries the list type, the keyword, the source and a hook derived from the
        // current search mode.
        Fragment searchResultFragment = GameSpaceFragment.newInstance(data);
        switchFragment(searchResultFragment, R.id.ll_search_result);
        // Keeps the keyboard hidden when the window regains focus after the result is shown.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void showSearchTitle(String keyword, boolean isRealTimeSearch) {
        AppLogger.infoFormatted(TAG, "showSearchTitle:" + keyword + "isRealTimeSearch" + isRealTimeSearch);
        searchEdit.setText(keyword);
        searchTitle.setText(getResources().getString(R.string.search_result));
        int maxLen = getResources().getInteger(R.integer.search_max);
        // The length filter also applies to setText, so the text never exceeds maxLen. For
        // example, with maxLen 20 and a 25-character keyword the field holds 20 characters and the
        // caret goes to 20, staying in range.
        if (keyword.length() > maxLen) {
            searchEdit.setSelection(maxLen);
        } else {
            searchEdit.setSelection(keyword.length());
        }
    }

    @Override
    public void hideSoftInput() {
        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        // A searchType of -1 with a recorded keyword leads to a search-without-download report
        // before the shared state is cleared.
        if (DownloadReporter.searchType == -1 && !TextUtils.isEmpty(DownloadReporter.searchKeyword)) {
            trackSearchKey();
        }
        DownloadReporter.resetSearchState();
        super.onDestroy();
        // Clears the static mode so a later search screen does not inherit this one's mode.
        SearchConstants.currentMode = null;
        handler.removeCallbacksAndMessages(null);
        getContentResolver().unregisterContentObserver(historyObserver);
    }

    private void resetSearch() {
        // Clearing the keyword first makes the presenter start from an empty query before the
        // hot-word and history fragment is shown.
        presenter.onKeywordChanged("");
        showHotWordAndHistoryFragment();
    }

    protected void trackSearchKey() {
        HashMap<String, Object> params = new HashMap<>();
        // Marks the report as coming from the game space, alongside the last keyword held by
        // DownloadReporter.
        params.put("is_game_place", 1);
        params.put("searchKey", DownloadReporter.searchKeyword);
        DataAccessManager.reportSearchNoDownload(params);
    }

    /**
     * Serves only as the delivery handler passed to HistoryObserver.
     */
    private static class WeakActivityHandler extends Handler {

        public WeakActivityHandler(Activity activity) {
            WeakReference<Activity> activityReference = new WeakReference<Activity>(activity);
        }
    }

    private class HistoryObserver extends ContentObserver {

        public HistoryObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // The cast holds because hotWordFragment is only ever assigned a HotWordFragment.
            HotWordFragment fragment = (HotWordFragment) hotWordFragment;
            if (fragment != null) {
                fragment.refreshWords();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes other than OK and CANCELED leave the screen as it is without resetting.
        if (REQ_CTA == requestCode) {
            if (resultCode == RESULT_OK) {
                resetSearch();
            } else if (resultCode == RESULT_CANCELED) {
                finish();
            }
        }
    }
}
