package util;

import app.util2.StringMapCache;

/** The sensitive-word warning the search answer gave for a keyword (kept by SearchParser). */
public final class SearchWarningHelper {

    private SearchWarningHelper() {
    }

    /** The warning word for the keyword, or null when the search gave none. */
    public static String getWarningWord(String keyword) {
        return StringMapCache.get(keyword);
    }
}
