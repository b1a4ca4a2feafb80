/*
 * Gathers hot words, hot app data and search history and tells the view what to show. loadWords
 * requests both hot sources when online, or only history when offline. Every hot response, success
 * or error, sets its flag and calls loadIfReady. Once both flags are set, history is loaded, and
 * each history response triggers displayWords. The flags are never reset, so after the first round
 * each further hot response reloads history.
 */
package app.gamespace;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.model.AppStore;
import cn.dradaria.lorlavio.presenter.BasePresenter2;
import cn.dradaria.lorlavio.utils.AppException;

import app.config2.HotSearchRecommendRequest;
import app.config2.HotWordManager;
import app.config2.SearchEngine;
import app.config2.SearchHistory;
import app.detail.LoginNotifier;
import app.util2.CommonUtils;
import app.device.Logger;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class HotWordPresenter extends BasePresenter2 {

    private LoginNotifier view;
    private SearchEngine wordModel;
    private HotWordManager hotWordData;
    private HotSearchRecommendRequest hotAppData;
    private SearchHistory historyData;
    /**
     * Set on success or error alike, so a failed source still counts as answered and cannot block
     * the history load.
     */
    private boolean hasHotWord = false;
    private boolean hasHotApp = false;

    public HotWordPresenter(LoginNotifier view) {
        this.view = view;
        wordModel = AppStore.getInstance().getRecommendData();
    }

    /**
     * onLoadSuccess runs first and hides the empty view; the no-data or no-network branch may show
     * it again.
     */
    private void displayWords() {
        Logger.debug("displayWord");
        view.onLoadSuccess();
        // Content of any one kind is enough to render. The empty state appears only when history,
        // hot words and hot app data are all missing.
        if (historyData != null && historyData.hasItems()) {
            // do nothing
        } else if (hotWordData != null && hotWordData.hasWords()) {
            // do nothing
        } else if (hotAppData == null || !hotAppData.hasData()) {
            // Example: no data while offline shows no network; no data while online shows no data.
            if (CommonUtils.isNetworkAvailable(AppContext.getInstance())) {
                view.showNoData();
            } else {
                view.showNoNetwork();
            }
            return;
        }

        if (hotAppData != null) {
            hotAppData.hasData();
        }

        // Each section is shown only when it has content, so a missing section keeps its previous
        // visibility.
        if(hotWordData != null && hotWordData.hasWords()) {
            view.setHotWords(hotWordData.getCurrentWordMap());
        }

		if (historyData != null && historyData.hasItems())
            view.setRecentSearches(historyData.getKeywords());
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_history_word")
    private void getHistoryWord(SearchHistory response) {
        Logger.verbose("getHistoryWord SUCCESS");
        historyData = response;
        displayWords();
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_history_word")
    private void getHistoryWordError(AppException error) {
        Logger.verbose("getHistoryWord:" + error.getDescription());
        historyData = null;
        displayWords();
    }

    /**
     * Error and success handlers share a tag and are chosen by payload type.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "request_get_hot_soft_list")
    private void getHotApp(HotSearchRecommendRequest response) {
        hotAppData = response;
        hasHotApp = true;
        loadIfReady();
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_get_hot_soft_list")
    private void getHotAppError(AppException error) {
        hotAppData = null;
        hasHotApp = true;
        loadIfReady();
        Logger.verbose("getHotAppError:" + error.getDescription());
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_hot_word_v4")
    private void getHotWord(HotWordManager response) {
        hotWordData = response;
        hasHotWord = true;
        loadIfReady();
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_hot_word_v4")
    private void getHotWordError(AppException error) {
        hotWordData = null;
        hasHotWord = true;
        loadIfReady();
        Logger.verbose("getHotWordError:" + error.getDescription());
    }

    public void showHotWords() {
        if(hotWordData != null) {
            view.setHotWords(hotWordData.getCurrentWordMap());
        }
    }

    public void clearHistory() {
        if (historyData != null) {
            historyData.clear();
            historyData = null;
        }
        displayWords();
    }

    /**
     * Requires both hot responses to have arrived. It is also called from the fragment, where it
     * does nothing until then.
     */
    public void loadIfReady() {
        Logger.debug("getAllLocalWord mHasLoadHotApp:" + hasHotApp + ",mHasLoadHotWord:" + hasHotWord);
        if (hasHotApp && hasHotWord) {
            wordModel.loadHistoryWords();
        }
    }

    /**
     * Pending requests are cancelled before the new ones go out, so stale answers from an earlier
     * load are not mixed in.
     */
    public void loadWords() {
        if (CommonUtils.isNetworkAvailable(AppContext.getInstance())) {
            view.onDataLoading();
            wordModel.cancelRequests();
            wordModel.requestHotWords();
            wordModel.refreshHotSoftList();
        } else {
            wordModel.loadHistoryWords();
        }
    }

}
