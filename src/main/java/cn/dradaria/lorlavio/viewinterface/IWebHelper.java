/*
 * Declares the calls a store web page can make through the bridge. All parameters and results are
 * Strings, ints, longs or booleans. An implementation must supply every method, including the
 * pairs that overlap by name: login and lorlaVioLogin, getToken and lorlaVioGetTokenId, and
 * getDeviceId and lorlaVioGetIMEI.
 */
package cn.dradaria.lorlavio.viewinterface;

/**
 * What the store's web pages can ask of the app through the JavaScript bridge
 * (NeoJsBridgeWebView): device and account facts, downloads and app states, sharing, and reports.
 */
public interface IWebHelper {

    void dataStatics(String id, String key, String value);

    void dataStaticsJson(String id, String key);

    int getCountDown();

    String getDeviceId();

    String getModelType();

    String getNeoAccessToken();

    String getNubiaBrand();

    int getResourceStatus(String softId);

    String getStorePackageName();

    String getToken();

    String getUserInfo();

    String getVersionName();

    boolean isFunctionSupported(String functionName);

    void login();

    void luckReport(int id, int status, String packageName);

    void nativeCopy(String copy);

    void lorlaVioComment(int versionId, String packageName);

    void lorlaVioDownloadAppAction(int luckId, int versionId, String appName, String packageName,
                                   int versionCode, String iconUrl, long fileSize);

    /**
     * Takes the same versionId, packageName and versionCode that lorlaVioDownloadAppAction
     * receives, so a page names an app the same way in both calls.
     */
    int lorlaVioGetAppStatus(int versionId, String packageName, int versionCode);

    String lorlaVioGetIMEI();

    String lorlaVioGetNickName();

    String lorlaVioGetTokenId();

    void lorlaVioH5Appoint(int id, int type, int luckId);

    void lorlaVioLogin();

    void lorlaVioSearch();

    void openApp(int softId, String packageName);

    boolean pullQQChat(String qq);

    void shareApp(int campaignId, String title, String content, String imgUrl, String linkUrl, String packageName);

    void showToast(String message);

    boolean startNativeOperation(String url, String action);

    boolean updateApp();

    void vibrate(int duration);
}
