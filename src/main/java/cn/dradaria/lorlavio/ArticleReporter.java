package cn.dradaria.lorlavio;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports that a game-place article was read (GPHjDataDetailActivity): the article's fields with
 * its read time ("duration", "happenTime") go out as one analytics event.
 */
public final class ArticleReporter {
    private static final String EVENT_ARTICLE_READ = "e_article_read";

    private ArticleReporter() {
    }

    /** The map is copied, since the page keeps writing into its own one. */
    public static void reportArticleRead(Map<String, Object> article) {
        DataAccessManager.sendEvent(EVENT_ARTICLE_READ, null, new HashMap<String, Object>(article));
    }
}
