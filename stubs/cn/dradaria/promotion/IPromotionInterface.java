// Stand-in for the promotion (H5 campaign) SDK, cn.dradaria.promotion: the JS bridge of campaign pages.
package cn.dradaria.promotion;

/**
 * What a campaign page may ask of its host web view.
 */
public interface IPromotionInterface {

    boolean startNativeOperation(String url, String action);

    boolean isFunctionSupported(String functionName);

    void showToast(String message);
}
