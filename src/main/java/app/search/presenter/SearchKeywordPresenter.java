/*
 * Keeps the search box state. loadSearchHint picks the hint text. The event-bus handlers start a
 * search for a submitted keyword and switch to the result screen. onKeywordChanged switches
 * between the history and real-time views while the user types. Subclasses decide what startSearch
 * does, and the last keyword is mirrored into DownloadReporter.searchKeyword.
 */
package app.search.presenter;

import android.text.TextUtils;

import view.KeywordView;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.presenter.BasePresenter2;
import cn.dradaria.lorlavio.utils.DownloadReporter;

import app.config2.SearchApp;

import app.device.Logger;

import java.util.ArrayList;
import java.util.Random;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public abstract class SearchKeywordPresenter extends BasePresenter2 {

    private KeywordView view;
    private ArrayList<SearchApp> searchWords;
    private SearchApp searchHint;
    private String keyword = "";
    private int index = 0;

    /**
     * Called with the trimmed keyword and a flag that is true only from the alternate-source
     * handler.
     */
    protected abstract void startSearch(boolean isWandoujia, String keyword);

    /**
     * defaultWord must not be null, because loadSearchHint reads its label.
     */
    public SearchKeywordPresenter(KeywordView view, SearchApp defaultWord) {
        this.view = view;
        searchHint = defaultWord;
    }

    @Override
    public void refresh(String msg) {
        super.refresh(msg);
        // The hint is reloaded only while no candidate list is held; once loadSearchHint picks
        // from a non-empty list, later refreshes keep that hint.
        if (searchWords == null || searchWords.size() == 0) {
            loadSearchHint();
        }
    }

    public void loadSearchHint() {
        // A default word with a label wins; otherwise a random entry is taken from the activity
        // list, and failing that an empty SearchApp is shown. For example, with 5 entries
        // nextInt(5) gives an index from 0 to 4.
        if (!TextUtils.isEmpty(searchHint.getLabel())) {
            view.showSearchHint(searchHint);
        } else {
            searchWords = AppContext.getInstance().getActivityInfos();
            if (searchWords != null && searchWords.size() > 0) {
                index = new Random().nextInt(searchWords.size());
                Logger.verbose("index:" + index + "," + searchWords.get(index));
                searchHint = searchWords.get(index);
                view.showSearchHint(searchHint);
            } else {
                view.showSearchHint(new SearchApp());
                Logger.verbose("getDefaultSearchWord null");
            }
        }

    }

    @Subscriber(tag = "request_search_app", mode = ThreadMode.MAIN)
    public void searchResultByKeyWord(String keyWord) {
        // All four handlers ignore null or empty keywords, store the keyword as typed, and pass
        // its trimmed form to startSearch and the result fragment.
        if (!TextUtils.isEmpty(keyWord)) {
            this.keyword = keyWord;
            view.showSearchTitle(keyWord, false);
            startSearch(false, keyWord.trim());
            view.showSearchResultFragment(keyWord.trim(), "nubia");
            view.hideSoftInput();
            DownloadReporter.searchKeyword = this.keyword;
        }
    }

    @Subscriber(tag = "request_get_search_appoint_list", mode = ThreadMode.MAIN)
    public void searchAppointResultByKeyWord(String keyWord) {
        if (!TextUtils.isEmpty(keyWord)) {
            this.keyword = keyWord;
            view.showSearchTitle(keyWord, false);
            startSearch(false, keyWord.trim());
            view.showSearchResultFragment(keyWord.trim(), "nubia");
            view.hideSoftInput();
            DownloadReporter.searchKeyword = this.keyword;
        }
    }

    /**
     * Unlike the other handlers, this passes true to startSearch, trims the title, uses the
     * alternate source value and leaves DownloadReporter.searchKeyword unchanged.
     */
    @Subscriber(tag = "request_search_app_wandoujia", mode = ThreadMode.MAIN)
    public void searchResultByKeyWordWandoujia(String keyWord) {
        if (!TextUtils.isEmpty(keyWord)) {
            this.keyword = keyWord;
            view.showSearchTitle(keyWord.trim(), false);
            startSearch(true, keyWord.trim());
            view.showSearchResultFragment(keyWord.trim(), "wandoujia_source");
            view.hideSoftInput();
        }
    }

    @Subscriber(tag = "request_search_app_related_word", mode = ThreadMode.MAIN)
    public void searchResultByRelatedWord(String keyWord) {
        if (!TextUtils.isEmpty(keyWord)) {
            this.keyword = keyWord;
            view.showSearchTitle(keyWord, false);
            startSearch(false, keyWord.trim());
            view.showSearchResultFragment(keyWord.trim(), "nubia");
            view.hideSoftInput();
            DownloadReporter.searchKeyword = this.keyword;
        }
    }

    public void onKeywordChanged(String word) {
        Logger.infoFormatted("realTimeSearchByKeyWord:%s ", word);
        // word must not be null. Clearing the box returns to hot words and history only when the
        // previous keyword was non-empty, so repeated empty changes don't reopen it: "ab" then ""
        // switches once, and a second "" does nothing.
        if (TextUtils.isEmpty(word.trim())) {
            if (!TextUtils.isEmpty(this.keyword.trim())) {
                view.showHotWordAndHistoryFragment();
            }
        } else {
            view.showRealTimeSearchFragment(word.trim());
        }
        // Stored untrimmed only after the branch, because the branch compares against the previous
        // value.
        this.keyword = word;
        DownloadReporter.searchKeyword = this.keyword;
    }

}
