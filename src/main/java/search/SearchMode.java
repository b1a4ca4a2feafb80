package search;

/**
 * How the user started a search: typed, picked from suggestions, hot words, history...
 */
public enum SearchMode {
    SEARCH_DIRECT,
    SEARCH_DEFAULT_WORD,
    SEARCH_HOT_WORD,
    SEARCH_HISTORY,
    SEARCH_ASSOCIATION_WORD,
    SEARCH_ASSOCIATION_APP,
    SEARCH_RELATED_WORD,
    SEARCH_MORE
}
