/*
 * Loads the search landing screen's hot words, hot apps and search history, and shows them through
 * a HotSearchView. loadWords clears two completion flags and starts the remote requests. Results
 * and failures come back as event-bus events on the main thread. Once both the hot-word and
 * hot-app events have arrived, checkAllLoaded asks the model for history. The history event,
 * success or failure, is what finally renders the screen in updateView; without network only
 * history is loaded, and hot words or apps held from an earlier load are shown with it.
 */
package app.search.presenter;

import app.view.HotSearchView;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.model.AppStore;
import cn.dradaria.lorlavio.presenter.BasePresenter2;
import cn.dradaria.lorlavio.utils.AppException;

import app.config2.HotSearchRecommendRequest;
import app.config2.HotWordManager;
import app.config2.SearchEngine;
import app.config2.SearchHistory;

import app.util2.CommonUtils;
import app.device.Logger;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class HotWordPresenter extends BasePresenter2 {

    private HotSearchView view;
    private HotSearchRecommendRequest hotApps;

    /**
     * Set by the hot-word event, on success or failure; together with hasLoadHotApp it gates the
     * history load.
     */
    private boolean hasLoadHotWord = false;
    private boolean hasLoadHotApp = false;
    private HotWordManager hotWords;
    private SearchHistory historyWords;
    private SearchEngine dataModel;

    public HotWordPresenter(HotSearchView view) {
        this.view = view;
        dataModel = AppStore.getInstance().getRecommendData();
    }

    @Override
    public void refresh(String msg) {
        super.refresh(msg);
        loadWords();
    }

    /**
     * History is requested only after both flags are true, so it waits for both events of a round
     * even though they arrive separately.
     */
    private void checkAllLoaded() {
        Logger.debug("getAllLocalWord mHasLoadHotApp:" + hasLoadHotApp
                + ",mHasLoadHotWord:" + hasLoadHotWord);

        if (hasLoadHotApp && hasLoadHotWord) {
            dataModel.loadHistoryWords();
        }
    }

    private void updateView() {
        Logger.debug("displayWord");
        view.onLoadSuccess();
        // True only when all three sources are absent or empty; each is null-checked first because
        // a failed request stores null.
        boolean skip = (historyWords == null || !historyWords.hasItems())
                && (hotWords == null || !hotWords.hasWords())
                && (hotApps == null || !hotApps.hasData());
        if (skip) {
            // With nothing to show, lack of network is reported in preference to the plain empty
            // state.
            if (!CommonUtils.isNetworkAvailable(AppContext.getInstance())) {
                view.showNetworkError();
            } else {
                view.showNoData();
            }
            return;
        }
        if (hotApps != null && hotApps.hasData()) {
            view.showHotApp(hotApps.getItems());
        }
        if (hotWords != null && hotWords.hasWords()) {
            view.showHotWords(hotWords.getCurrentWordMap());
        }
        if (historyWords != null && historyWords.hasItems()) {
            view.showHistoryWords(historyWords.getKeywords());
        }
    }

    @Subscriber(tag = "request_hot_word_v4", mode = ThreadMode.MAIN)
    private void getHotWord(HotWordManager hotWordV4) {
        hotWords = hotWordV4;
        hasLoadHotWord = true;
        checkAllLoaded();
    }

    /**
     * Shares its tag with getHotWord; the AppException parameter type selects the failure events.
     * A failure still counts as loaded, so the history step is not blocked.
     */
    @Subscriber(tag = "request_hot_word_v4", mode = ThreadMode.MAIN)
    private void getHotWordError(AppException error) {
        hotWords = null;
        hasLoadHotWord = true;
        checkAllLoaded();
        Logger.verbose("getHotWordError:" + error.getDescription());
    }

    @Subscriber(tag = "request_get_hot_soft_list", mode = ThreadMode.MAIN)
    private void getHotApp(HotSearchRecommendRequest hotAppV4) {
        hotApps = hotAppV4;
        hasLoadHotApp = true;
        checkAllLoaded();
    }

    @Subscriber(tag = "request_get_hot_soft_list", mode = ThreadMode.MAIN)
    private void getHotAppError(AppException error) {
        hotApps = null;
        hasLoadHotApp = true;
        checkAllLoaded();
        Logger.verbose("getHotAppError:" + error.getDescription());
    }

    /**
     * Arrival of history is the last step of a round, so both history handlers redraw the whole
     * view.
     */
    @Subscriber(tag = "request_history_word", mode = ThreadMode.MAIN)
    private void getHistoryWord(SearchHistory items) {
        Logger.verbose("getHistoryWord SUCCESS");
        historyWords = items;
        updateView();
    }

    @Subscriber(tag = "request_history_word", mode = ThreadMode.MAIN)
    private void getHistoryWordError(AppException error) {
        Logger.verbose("getHistoryWord:" + error.getDescription());
        historyWords = null;
        updateView();
    }

    public void showHotWords() {
        if (hotWords != null) {
            view.showHotWords(hotWords.getCurrentWordMap());
        }
    }

    /**
     * Empties the stored history and redraws; if hot words and apps are also empty, the view falls
     * back to the network-error or no-data state.
     */
    public void clearHistoryWord() {
        if (historyWords != null) {
            historyWords.clear();
            historyWords = null;
        }
        updateView();
    }

    public void loadWords() {
        if (CommonUtils.isNetworkAvailable(AppContext.getInstance())) {
            view.onDataLoading();
            // Both flags are cleared before the new requests, so history is requested only after
            // this round's hot-word and hot-app events arrive.
            dataModel.cancelRequests();
            hasLoadHotWord = false;
            hasLoadHotApp = false;
            dataModel.requestHotWords();
            dataModel.requestDefaultWords();
        } else {
            // Offline, the remote requests and flag reset are skipped; the history event alone
            // triggers updateView.
            dataModel.loadHistoryWords();
        }
    }

}
