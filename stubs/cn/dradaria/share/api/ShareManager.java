// Stand-in for the share SDK (cn.dradaria.share.api): shares through the system share sheet (ACTION_SEND) instead of the social network SDKs.
package cn.dradaria.share.api;

/**
 * Keeps the app keys of the share targets; the system share sheet needs none of them.
 */
public final class ShareManager {

    private static ShareManager instance;

    private String wechatAppId;
    private String weiboAppKey;
    private String qqAppId;
    private String wechatAppSecret;
    private String redirectUrl;

    private ShareManager() {
    }

    public static synchronized ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    public void init(String wechatAppId, String weiboAppKey, String qqAppId, String wechatAppSecret, String redirectUrl) {
        this.wechatAppId = wechatAppId;
        this.weiboAppKey = weiboAppKey;
        this.qqAppId = qqAppId;
        this.wechatAppSecret = wechatAppSecret;
        this.redirectUrl = redirectUrl;
    }
}
