// Stand-in for the share SDK (cn.dradaria.share.api): shares through the system share sheet (ACTION_SEND) instead of the social network SDKs.
package cn.dradaria.share.api.model;

/**
 * What is shared: a title, a text, a link and an image url.
 */
public class ShareContent {

    private String title;
    private String content;
    private String url;
    private String imageUrl;

    public ShareContent() {
    }

    public ShareContent(String title, String content, String url, String imageUrl) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
