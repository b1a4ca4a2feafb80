/*
 * Contract for native feed ads. NativeAd carries request settings, and requestAd delivers the
 * outcome to a NativeAdListener. Each NativeResponse describes one ad and lets the caller read its
 * text, images, video and app details, bind views, and report clicks, impressions and scroll
 * state. Generic methods sit next to methods typed on the imported third-party ad SDK classes,
 * which also hand out the underlying SDK objects. BindDataProxy is the callback type that the
 * binding setters accept.
 */
package com.zendalia.ssp.sdk.inf;

import android.app.Activity;
import androidx.annotation.Keep;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.mobads.sdk.api.StyleParams;
import com.bytedance.sdk.openadsdk.DownloadStatusController;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsAppDownloadListener;
import com.kwad.sdk.api.KsNativeAd;

import java.util.List;
import java.util.Map;

@Keep
public interface NativeAd {
    void setExtend(Map<String, Object> extend);
    void setSessionId(String sessionId);
    void setAppid(String appid);
    void setPkgName(String pkgName);
    void setIsSilentInstall(boolean isSilent);

    void setNeedInstallResp(boolean isNeed);
    void setToAppStoreDetailStyle(String style);
    /**
     * The count passes in as a plain int, and this interface sets no range on it.
     */
    void setReqNum(int numer);
    Object getOrigin();


    /**
     * The outcome arrives through the listener rather than a return value.
     */
    void requestAd(NativeAdListener adListener);

    void free();
    @Keep
    interface NativeResponse {
        /**
         * IMAGS, SMALL_IMAG and BIG_IMAG are distinct codes 1, 2 and 3, so callers should compare
         * against the constants rather than raw numbers.
         */
        public static final int IMAGS = 1;
        public static final int SMALL_IMAG = 2;// * 图片
        public static final int BIG_IMAG = 3;// * 图片

        /**
         * The press and release coordinates are separate arguments, so callers must record both
         * from the touch events that made the click.
         */
        void handleClick(View view,int downX,int downY,int upX,int upY);

        String getTitle();

        String getDesc();

        String getImageUrl();

        List<String> getMultiPicUrls();
        List<TTImage> getImageList();

        int getImgMode();


        String getBaiduLogoUrl();

        boolean isDownloadApp();

        String getDownloadAppName();

        String getSource();

        String getSubTitle();

        int getType();
        int getInteractionType();

        int getW();
        int getH();

        TTImage getTTIcon();
        String getIconUrl();
        String getAdLogoUrl();
        /**
         * 标识广告数据来源
         */
        String getAdSource();


        /**
         * The proxy's BindData takes the title String and returns a View, letting the caller
         * decide how text becomes a view. The image variant below works on a String array and
         * returns a View array.
         */
        void setTitlBindDataProxy(BindDataProxy<View,String> proxy);

        void bindingTitle(int resId);

        void bindingSub_title(int resId);

        void setImagsBindDataProxy(BindDataProxy<View[],String[]> proxy);
        /**
         * This takes any number of resource ids, including none, as varargs.
         */
        void bindingImgUrl(int... resid);

        /**
         * loadImage and recycleImage take the same view, so an image loaded into a view can later
         * be released through that view.
         */
        void loadImage(View imageView, String tag);

        void recycleImage(View imageView);

        void renderExpress();

        void bindingSource(int resId);
        /**
         * 视频素材 视频封面图地址
         */
        String getSspVideoImgUrl();
        /**
         * 视频素材 标题
         */
        String getSspVideoTitle();
        /**
         * 视频素材 副标题
         */
        String getSspVideoSubTitle();
        /**
         * 视频素材 视频物料地址
         */
        String getSspVideoUrl();
        String getSspVideoUrlMd5();
        String getSspVideoSrc();
        /**
         * 标识广告数据来源
         */
        String getAdNativeSource();

        /**
         * Three scrollIdle overloads exist: one for a RecyclerView, one for a ListView and one
         * with no argument.
         */
        void scrollIdle(RecyclerView recyclerView);
        void recordImpression(View adView);
        void recordImpressionNotCheck(View adView);//不用检测了。立即上报
        void recordImpressionNew(View adView);

        int getAdSrcBrandType();
        void scrollIdle(ListView listView);
        void scrollIdle();
        long getAppSize();
        String getPrivacyUrl();
        String getAppName();
        String getSoftSrc();
        String getAppVersion();
        void setBdAdPrivacyListener(com.baidu.mobads.sdk.api.NativeResponse.AdDownloadWindowListener listener);
        void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback);

        void registerBdViewForInteraction(View convertView, com.baidu.mobads.sdk.api.NativeResponse.AdInteractionListener listener);

        com.baidu.mobads.sdk.api.NativeResponse getBDResponse();

        TTAdDislike getDislikeDialog(TTDislikeDialogAbstract dialog);
        void setDislikeDialog(TTDislikeDialogAbstract dialog);
        void setTTDownListener(TTAppDownloadListener downloadListener);

        /**
         * The click views and creative views are passed as separate lists along with a TT
         * listener. registerCommonForInteraction below takes the same shape with a listener type
         * defined in this package.
         */
        void registerViewForInteraction(ViewGroup convertView, List<View> clickViewList, List<View> creativeViewList, TTNativeAd.AdInteractionListener listener);

        void setVideoAdListener(TTFeedAd.VideoAdListener listener);

        void setExpressInteractionListener(TTNativeExpressAd.ExpressAdInteractionListener listener);

        List<FilterWord> getFilterWords();

        void bdAdShow();
        void setActivityForDownloadApp(Activity activity);
        void bindKsDownloadListener(KsAppDownloadListener ksAppDownloadListener);

        DownloadStatusController getDownloadStatusController();
        void setCommonAdDownloadListener(AdCommonDownLoadListener adCommonDownLoadListener);

        /**
         * Like handleClick, this takes two coordinate pairs as well as the clicked view, and
         * isSetDownLoadClick reports a boolean state beside it.
         */
        void downloadClick(View view,int x,int y,int mPressedX, int mPressedY);
        boolean isSetDownLoadClick();
        Map<String, String> getPermissionsMap();

        View getAdView();

        void registerCommonForInteraction(ViewGroup ad_view, List<View> mClickView, List<View> emptyList, AdCommonInteractionListener adCommonInteractionListener);

        String getDeveloperName();
        String getBrandName();

        void setBdStyleParams(StyleParams params);
        void closeClick(View view,int w,String screeId);

        KsNativeAd getKsNattivedAd();

        void setKsVideoPlayListener(KsNativeAd.VideoPlayListener play);

        void regKsViewForInteraction(ViewGroup adView, List<View> desClickViews, KsNativeAd.AdInteractionListener adInteractionListener);

        String getDownloadAppBundle();

        /**
         * These accessors return the underlying third-party SDK objects directly, so callers can
         * use each SDK's own API.
         */
        TTFeedAd getTTFeedAd();

        String getRequestId();

        com.bytedance.sdk.openadsdk.TTNativeExpressAd getTTNativeExpressAd();

        View getExpressAdView();
    }
    /**
     * Single-method callback that maps a data value of type D to a result of type T. Because it
     * has one abstract method, it can be written as a lambda.
     */
    @Keep
    interface BindDataProxy<T,D>{
        T BindData(D d);
    }




}
