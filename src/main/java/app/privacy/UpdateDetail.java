package app.privacy;

import java.io.Serializable;

/**
 * One language version of a privacy policy update: its text, the page with the full policy, and
 * its language.
 */
public class UpdateDetail implements Serializable {
    private String content;
    private String detailUrl;
    private String lang;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
