package app.detail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.config2.HotWord;

/**
 * The game-space search page shown before anything is typed: hot words and the search history,
 * as app.gamespace.HotWordPresenter fills it.
 */
public interface LoginNotifier {

    void onDataLoading();

    void onLoadSuccess();

    void showNoData();

    void showNoNetwork();

    /** The hot words by group ("game"...). */
    void setHotWords(Map<String, List<HotWord>> words);

    void setRecentSearches(ArrayList<String> keywords);
}
