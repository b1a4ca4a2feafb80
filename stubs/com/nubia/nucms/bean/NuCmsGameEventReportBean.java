// Stand-in for the Nubia CMS SDK (com.nubia.nucms): reads game news from, and reports read events to, the
// store server stand-in under <UrlConfig.getApiHost()>/cms/.
package com.nubia.nucms.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One reading event of an article.
 */
public class NuCmsGameEventReportBean {

    public enum Event {
        ARTICLE_READ_TIME
    }

    private String articleId;
    private long duration;
    private long happenTime;
    private String keywords;
    private String location;
    private String origin;
    private String pkgId;
    private String tags;
    private String title;
    private String type;

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setHappenTime(long happenTime) {
        this.happenTime = happenTime;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setPkgId(String pkgId) {
        this.pkgId = pkgId;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("articleId", articleId);
        json.put("duration", duration);
        json.put("happenTime", happenTime);
        json.put("keywords", keywords);
        json.put("location", location);
        json.put("origin", origin);
        json.put("pkgId", pkgId);
        json.put("tags", tags);
        json.put("title", title);
        json.put("type", type);
        return json;
    }
}
