package search;

import android.content.Context;

/**
 * The way the current search was started. Pages set it when the user starts a search; the result
 * page and the reports read it.
 */
public final class SearchConstants {

    /** The search page opens with the default (hint) word as its source. */
    public static final SearchMode DEFAULT_SEARCH_MODE = SearchMode.SEARCH_DEFAULT_WORD;

    public static SearchMode currentMode;

    private SearchConstants() {
    }

    /** Records how the search that starts now was started. */
    public static void report(Context context, SearchMode mode) {
        currentMode = mode;
    }
}
