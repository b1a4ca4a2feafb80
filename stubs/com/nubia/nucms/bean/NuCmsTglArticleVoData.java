// Stand-in for the Nubia CMS SDK (com.nubia.nucms): reads game news from, and reports read events to, the
// store server stand-in under <UrlConfig.getApiHost()>/cms/.
package com.nubia.nucms.bean;

/**
 * One news article as the CMS returns it.
 */
public class NuCmsTglArticleVoData {

    private final Article data;

    public NuCmsTglArticleVoData(Article data) {
        this.data = data;
    }

    public Article getData() {
        return data;
    }

    public static class Article {
        private final String content;

        public Article(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }
    }
}
