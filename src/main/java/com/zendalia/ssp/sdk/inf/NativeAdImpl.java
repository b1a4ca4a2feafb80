/*
 * Adapts the NativeAd interface onto a NativeAd2 loader: every setter and request call on
 * NativeAdImpl goes to one adLoader built in the constructor, often under another method name. A
 * request passes the caller's NativeAdListener through NativeAdListenerWrapper, which turns each
 * delivered list of NativeAd2.AdItem into a list of NativeResponseWrapper objects before handing
 * it on. Each NativeResponseWrapper forwards its getters and its binding, click, exposure and
 * listener calls to one AdItem, and falls back to a fixed default when that item is null.
 * BindDataProxyWrapper lets a NativeAd.BindDataProxy serve as the NativeAd2.ViewBinder that the
 * text and image binding calls expect.
 */
package com.zendalia.ssp.sdk.inf;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.Keep;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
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
import com.zendalia.ssp.sdk.normal.NativeAd2;
import com.kwad.sdk.api.KsAppDownloadListener;
import com.kwad.sdk.api.KsNativeAd;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.device.Logger;
import callback.AdListener;

public class NativeAdImpl implements NativeAd {
    /**
     * Set once by either constructor and never reassigned; free does not clear it, so calls made
     * after free still reach the same loader.
     */
    private NativeAd2 adLoader;

    @Keep
    public NativeAdImpl(Activity activity, String appId) {
        // Logs this instance together with the class loader of its runtime class;
        // NativeAdImpl.this is the same object as this here.
        Log.d("AdModule", "NativeAdImpl " + this + " @ " + NativeAdImpl.this
                .getClass().getClassLoader());
        adLoader = new NativeAd2(activity, appId);
    }

    /**
     * Same as the Activity constructor but takes any Context, using NativeAd2's Context
     * constructor.
     */
    @Keep
    public NativeAdImpl(Context context, String appId) {
        Log.d("AdModule", "NativeAdImpl " + this + " @ " + NativeAdImpl.this
                .getClass().getClassLoader());
        adLoader = new NativeAd2(context, appId);
    }

    /**
     * Release is delegated to the loader's release2; this object stays usable afterwards and keeps
     * the released loader.
     */
    @Override
    public void free() {
        Logger.printDebug("NativeAdImpl.free");
        adLoader.release2();
    }

    /**
     * Exposes the NativeAd2 loader as a plain Object, so callers must cast it to reach loader
     * methods that this interface does not forward.
     */
    @Override
    public Object getOrigin() {
        return adLoader;
    }

    /**
     * A new NativeAdListenerWrapper is made for each request, so each request's callbacks go to
     * the listener passed with it; a null listener is accepted and then every callback is dropped.
     */
    @Override
    public void requestAd(NativeAdListener listener) {
        adLoader.requestAd(new NativeAdListenerWrapper(listener));
    }

    /**
     * The value passed here as an app id is stored as the loader's slot id, separate from the
     * appId given to the constructor.
     */
    @Override
    public void setAppid(String appId) {
        adLoader.setSlotId(appId);
    }

    /**
     * The map reference is passed straight through; this method makes no copy of it.
     */
    @Override
    public void setExtend(Map<String, Object> extras) {
        adLoader.setExtras(extras);
    }

    @Override
    public void setIsSilentInstall(boolean silent) {
        adLoader.setSilentInstall(silent);
    }

    /**
     * Forwarded to the loader's setAutoDownload under that name.
     */
    @Override
    public void setNeedInstallResp(boolean needInstallResp) {
        adLoader.setAutoDownload(needInstallResp);
    }

    /**
     * The package name is stored as the loader's slot tag.
     */
    @Override
    public void setPkgName(String pkgName) {
        adLoader.setSlotTag(pkgName);
    }

    /**
     * No range check here; zero or negative counts reach the loader unchanged.
     */
    @Override
    public void setReqNum(int reqNum) {
        adLoader.setReqNum(reqNum);
    }

    /**
     * The session id is stored through the loader's setAdId.
     */
    @Override
    public void setSessionId(String sessionId) {
        adLoader.setAdId(sessionId);
    }

    /**
     * The style string is stored through the loader's setExtraData.
     */
    @Override
    public void setToAppStoreDetailStyle(String style) {
        adLoader.setExtraData(style);
    }

    /**
     * Holds the proxy as a raw BindDataProxy, so the View and String type parameters declared by
     * the callers are not checked when BindData runs.
     */
    private static class BindDataProxyWrapper implements NativeAd2
            .ViewBinder {
        private NativeAd.BindDataProxy bindDataProxy;

        private BindDataProxyWrapper(NativeAd.BindDataProxy
                                             proxy) {
            bindDataProxy = proxy;
        }

        /**
         * Returns the proxy's result; with a null proxy every call returns null rather than
         * throwing, so passing null to setTitlBindDataProxy or setImagsBindDataProxy still
         * installs a binder.
         */
        @Override
        public Object BindData(Object data) {
            if (bindDataProxy != null) {
                return bindDataProxy.BindData(data);
            }
            return null;
        }
    }

    /**
     * Every method checks adResponse for null first, because onAdReach wraps null list entries
     * too. Void methods then do nothing; getters return empty string for the logo, Baidu logo,
     * brand, icon and image URLs, 1 for getAdSrcBrandType, -1 for getImgMode, 0 or 0L for other
     * numbers, false for booleans and null for everything else.
     */
    private static class NativeResponseWrapper implements NativeAd
            .NativeResponse {
        private NativeAd2.AdItem adResponse;

        private NativeResponseWrapper(NativeAd2.AdItem item) {
            adResponse = item;
        }

        /**
         * Maps the Baidu-style show call to the item's reportExposure.
         */
        @Override
        public void bdAdShow() {
            if (adResponse != null) {
                adResponse.reportExposure();
            }
        }

        @Override
        public void bindKsDownloadListener(KsAppDownloadListener ksAppDownloadListener) {
            if (adResponse != null) {
                adResponse.setKsDownloadListener(ksAppDownloadListener);
            }
        }

        /**
         * The varargs array goes to setClickIds as is; a call with no arguments passes an empty
         * array, and an explicit null array is passed on as null.
         */
        @Override
        public void bindingImgUrl(int... resIds) {
            if (adResponse != null) {
                adResponse.setClickIds(resIds);
            }
        }

        /**
         * The source view id is stored as the item's tag text id; getSource reads the matching tag
         * text.
         */
        @Override
        public void bindingSource(int resId) {
            if (adResponse != null) {
                adResponse.setTagTextId(resId);
            }
        }

        /**
         * The sub-title view id is stored as the item's description text id, the same text
         * getSubTitle reads back.
         */
        @Override
        public void bindingSub_title(int resId) {
            if (adResponse != null) {
                Logger.printDebug("NativeResponseWrapper.bindingSub_title " + resId);
                adResponse.setDescTextId(resId);
            }
        }

        /**
         * The title view id is stored through setTitleTextId.
         */
        @Override
        public void bindingTitle(int resId) {
            if (adResponse != null) {
                Logger.printDebug("NativeResponseWrapper.bindingTitle " + resId);
                adResponse.setTitleTextId(resId);
            }
        }

        /**
         * Routed to the item's three-argument downloadClick with the same arguments.
         */
        @Override
        public void closeClick(View view, int pressAndmovedDown, String position) {
            if (adResponse != null) {
                adResponse.downloadClick(view, pressAndmovedDown, position);
            }
        }

        /**
         * This five-argument form goes to the item's clickAdDownload.
         */
        @Override
        public void downloadClick(View view, int pressedX, int pressedY,
                                  int isInteractive, int downloadTriggerType) {
            if (adResponse != null) {
                adResponse.clickAdDownload(view, pressedX, pressedY,
                        isInteractive, downloadTriggerType);
            }
        }

        @Override
        public String getAdLogoUrl() {
            if (adResponse != null) {
                return adResponse.getAdLogoUrl();
            }
            return "";
        }

        /**
         * Returns the item's source name, while getAdSource returns its source tag.
         */
        @Override
        public String getAdNativeSource() {
            if (adResponse != null) {
                return adResponse.getSourceName();
            }
            return null;
        }

        @Override
        public String getAdSource() {
            if (adResponse != null) {
                return adResponse.getSourceTag();
            }
            return null;
        }

        /**
         * Brand type comes from the item's getSourceType; a null item gives 1, not 0.
         */
        @Override
        public int getAdSrcBrandType() {
            if (adResponse != null) {
                return adResponse.getSourceType();
            }
            return 1;
        }

        @Override
        public View getAdView() {
            if (adResponse != null) {
                return adResponse.getAdView();
            }
            return null;
        }

        @Override
        public String getAppName() {
            if (adResponse != null) {
                return adResponse.getAppName();
            }
            return null;
        }

        @Override
        public long getAppSize() {
            if (adResponse != null) {
                return adResponse.getAppSize();
            }
            return 0L;
        }

        @Override
        public String getAppVersion() {
            if (adResponse != null) {
                return adResponse.getAppVersion();
            }
            return null;
        }

        @Override
        public com.baidu.mobads.sdk.api.NativeResponse getBDResponse() {
            if (adResponse != null) {
                return adResponse.getNativeResponse();
            }
            return null;
        }

        @Override
        public String getBaiduLogoUrl() {
            if (adResponse != null) {
                return adResponse.getBaiduLogoUrl();
            }
            return "";
        }

        @Override
        public String getBrandName() {
            if (adResponse != null) {
                return adResponse.getBrandName();
            }
            return "";
        }

        @Override
        public String getDesc() {
            if (adResponse != null) {
                return adResponse.getDesc();
            }
            return null;
        }

        @Override
        public String getDeveloperName() {
            if (adResponse != null) {
                return adResponse.getDeveloperName();
            }
            return null;
        }

        @Override
        public TTAdDislike getDislikeDialog(TTDislikeDialogAbstract dialog) {
            if (adResponse != null) {
                return adResponse.getDislikeDialog(dialog);
            }
            return null;
        }

        /**
         * Returns the item's getRequestTime value.
         */
        @Override
        public String getDownloadAppBundle() {
            if (adResponse != null) {
                return adResponse.getRequestTime();
            }
            return null;
        }

        /**
         * Returns the item's getAdName value.
         */
        @Override
        public String getDownloadAppName() {
            if (adResponse != null) {
                return adResponse.getAdName();
            }
            return null;
        }

        @Override
        public DownloadStatusController getDownloadStatusController() {
            if (adResponse != null) {
                return adResponse.getDownloadStatusController();
            }
            return null;
        }

        /**
         * Returns the item's feed view, which is separate from the view getAdView returns.
         */
        @Override
        public View getExpressAdView() {
            if (adResponse != null) {
                return adResponse.getFeedView();
            }
            return null;
        }

        @Override
        public List<FilterWord> getFilterWords() {
            if (adResponse != null) {
                return adResponse.getFilterWords();
            }
            return null;
        }

        /**
         * Height comes from the item's getAdMode, while getW reads getWidth.
         */
        @Override
        public int getH() {
            if (adResponse != null) {
                return adResponse.getAdMode();
            }
            return 0;
        }

        @Override
        public String getIconUrl() {
            if (adResponse != null) {
                return adResponse.getIconUrl();
            }
            return "";
        }

        @Override
        public List<TTImage> getImageList() {
            if (adResponse != null) {
                return adResponse.getImageList();
            }
            return null;
        }

        /**
         * Reads getImageUrl2; a null item gives an empty string rather than null.
         */
        @Override
        public String getImageUrl() {
            if (adResponse != null) {
                return adResponse.getImageUrl2();
            }
            return "";
        }

        @Override
        public int getImgMode() {
            if (adResponse != null) {
                return adResponse.getImgMode();
            }
            return -1;
        }

        /**
         * Reads the item's getInteractionType2 value.
         */
        @Override
        public int getInteractionType() {
            if (adResponse != null) {
                return adResponse.getInteractionType2();
            }
            return 0;
        }

        @Override
        public KsNativeAd getKsNattivedAd() {
            if (adResponse != null) {
                return adResponse.getKsNativeAd();
            }
            return null;
        }

        /**
         * Returns the item's image URLs as strings from getImageList2, whereas getImageList
         * returns TTImage objects.
         */
        @Override
        public List<String> getMultiPicUrls() {
            if (adResponse != null) {
                return adResponse.getImageList2();
            }
            return null;
        }

        @Override
        public Map<String, String> getPermissionsMap() {
            if (adResponse != null) {
                return adResponse.getPermissionsMap();
            }
            return null;
        }

        @Override
        public String getPrivacyUrl() {
            if (adResponse != null) {
                return adResponse.getPrivacyUrl();
            }
            return null;
        }

        /**
         * The request id is the item's getAdTimestamp value.
         */
        @Override
        public String getRequestId() {
            if (adResponse != null) {
                return adResponse.getAdTimestamp();
            }
            return null;
        }

        /**
         * Returns the item's place id.
         */
        @Override
        public String getSoftSrc() {
            if (adResponse != null) {
                return adResponse.getPlaceId();
            }
            return null;
        }

        /**
         * Returns the item's tag text, whose view id is set by bindingSource.
         */
        @Override
        public String getSource() {
            if (adResponse != null) {
                return adResponse.getTagText();
            }
            return null;
        }

        /**
         * Returns the item's video image URL.
         */
        @Override
        public String getSspVideoImgUrl() {
            if (adResponse != null) {
                return adResponse.getVideoImageUrl();
            }
            return null;
        }

        /**
         * Returns the item's video source.
         */
        @Override
        public String getSspVideoSrc() {
            if (adResponse != null) {
                return adResponse.getVideoSource();
            }
            return null;
        }

        /**
         * Returns the item's subtitle text, which differs from the description text getSubTitle
         * returns.
         */
        @Override
        public String getSspVideoSubTitle() {
            if (adResponse != null) {
                return adResponse.getSubtitleText();
            }
            return null;
        }

        /**
         * Returns the item's title text, which differs from getTitle's value.
         */
        @Override
        public String getSspVideoTitle() {
            if (adResponse != null) {
                return adResponse.getTitleText();
            }
            return null;
        }

        /**
         * The video URL is the item's getSlotName value.
         */
        @Override
        public String getSspVideoUrl() {
            if (adResponse != null) {
                return adResponse.getSlotName();
            }
            return null;
        }

        /**
         * The video URL digest is the item's getExtraInfo value.
         */
        @Override
        public String getSspVideoUrlMd5() {
            if (adResponse != null) {
                return adResponse.getExtraInfo();
            }
            return null;
        }

        /**
         * Returns the description text, the same text bound by bindingSub_title.
         */
        @Override
        public String getSubTitle() {
            if (adResponse != null) {
                Logger.printDebug("NativeResponseWrapper.getSubTitle");
                return adResponse.getDescText();
            }
            return null;
        }

        @Override
        public TTFeedAd getTTFeedAd() {
            if (adResponse != null) {
                return adResponse.getTTFeedAd();
            }
            return null;
        }

        @Override
        public TTImage getTTIcon() {
            if (adResponse != null) {
                return adResponse.getIcon();
            }
            return null;
        }

        @Override
        public TTNativeExpressAd getTTNativeExpressAd() {
            if (adResponse != null) {
                return adResponse.getTTExpressAd();
            }
            return null;
        }

        @Override
        public String getTitle() {
            if (adResponse != null) {
                Logger.printDebug("NativeResponseWrapper.getTitle");
                return adResponse.getTitle();
            }
            return null;
        }

        /**
         * The type is the item's ad type code.
         */
        @Override
        public int getType() {
            if (adResponse != null) {
                return adResponse.getAdTypeCode();
            }
            return 0;
        }

        @Override
        public int getW() {
            if (adResponse != null) {
                return adResponse.getWidth();
            }
            return 0;
        }

        /**
         * Passes the touch position and event details through unchanged.
         */
        @Override
        public void handleClick(View view, int pressedX, int pressedY,
                                int eventType, int buttonState) {
            if (adResponse != null) {
                adResponse.handleClick(view, pressedX, pressedY,
                        eventType, buttonState);
            }
        }

        /**
         * True only when the item exists and reports isDownloadable.
         */
        @Override
        public boolean isDownloadApp() {
            if (adResponse != null) {
                return adResponse.isDownloadable();
            }
            return false;
        }

        /**
         * True only when the item exists and hasAdInfo is true.
         */
        @Override
        public boolean isSetDownLoadClick() {
            if (adResponse != null) {
                return adResponse.hasAdInfo();
            }
            return false;
        }

        @Override
        public void loadImage(View view, String url) {
            if (adResponse != null) {
                adResponse.loadImage(view, url);
            }
        }

        /**
         * Binds the view as the item's ad view.
         */
        @Override
        public void recordImpression(View view) {
            if (adResponse != null) {
                adResponse.bindAdView(view);
            }
        }

        /**
         * Binds the view as the item's exposure view.
         */
        @Override
        public void recordImpressionNew(View view) {
            if (adResponse != null) {
                adResponse.bindExposureView(view);
            }
        }

        /**
         * Binds the view as the item's click view.
         */
        @Override
        public void recordImpressionNotCheck(View view) {
            if (adResponse != null) {
                adResponse.bindClickView(view);
            }
        }

        /**
         * Forwards the view to the item's recycleImage.
         */
        @Override
        public void recycleImage(View imageView) {
            if (adResponse != null) {
                adResponse.recycleImage(imageView);
            }
        }

        /**
         * Registration for a KsNativeAd item; clickViews and the listener are passed as given.
         */
        @Override
        public void regKsViewForInteraction(ViewGroup view, List<View> clickViews,
                KsNativeAd.AdInteractionListener interactionListener) {
            if (adResponse != null) {
                adResponse.registerKsInteraction(view, clickViews,
                        interactionListener);
            }
        }

        /**
         * Registration for a Baidu NativeResponse item, with a single view and listener.
         */
        @Override
        public void registerBdViewForInteraction(View view, com
                .baidu.mobads.sdk.api.NativeResponse.AdInteractionListener
                listener) {
            if (adResponse != null) {
                adResponse.registerBaiduInteraction(view,
                        listener);
            }
        }

        /**
         * Interaction registration that takes the interface's own AdCommonInteractionListener,
         * with click and creative view lists.
         */
        @Override
        public void registerCommonForInteraction(ViewGroup view, List<View> clickViews,
                List<View> creativeViews,
                AdCommonInteractionListener interactionListener) {
            if (adResponse != null) {
                adResponse.registerAdInteraction(view, clickViews,
                        creativeViews, interactionListener);
            }
        }

        /**
         * Interaction registration for a TTNativeAd item, with click and creative view lists.
         */
        @Override
        public void registerViewForInteraction(ViewGroup view, List<View> clickViews,
                List<View> creativeViews,
                TTNativeAd.AdInteractionListener interactionListener) {
            if (adResponse != null) {
                adResponse.registerTTInteraction(view, clickViews,
                        creativeViews, interactionListener);
            }
        }

        /**
         * Asks the item to render its express ad.
         */
        @Override
        public void renderExpress() {
            if (adResponse != null) {
                adResponse.renderExpressAd();
            }
        }

        /**
         * The three scrollIdle overloads pick the exposure check by container: none, a
         * RecyclerView, or a ListView.
         */
        @Override
        public void scrollIdle() {
            if (adResponse != null) {
                adResponse.checkExposureOnIdle();
            }
        }

        @Override
        public void scrollIdle(RecyclerView recyclerView) {
            if (adResponse != null) {
                adResponse.checkRecyclerExposure(recyclerView);
            }
        }

        @Override
        public void scrollIdle(ListView listView) {
            if (adResponse != null) {
                adResponse.checkListExposure(listView);
            }
        }

        /**
         * Gives the item the Activity to use for downloads.
         */
        @Override
        public void setActivityForDownloadApp(Activity activity) {
            if (adResponse != null) {
                adResponse.setActivityForDownload(activity);
            }
        }

        @Override
        public void setBdAdPrivacyListener(com
                .baidu.mobads.sdk.api.NativeResponse.AdDownloadWindowListener
                listener) {
            if (adResponse != null) {
                adResponse.setAdPrivacyListener(listener);
            }
        }

        /**
         * Passes Baidu StyleParams to the item.
         */
        @Override
        public void setBdStyleParams(StyleParams styleParams) {
            if (adResponse != null) {
                adResponse.setStyleParams(styleParams);
            }
        }

        /**
         * Registers the interface's own download listener on the item.
         */
        @Override
        public void setCommonAdDownloadListener(AdCommonDownLoadListener downloadListener) {
            if (adResponse != null) {
                adResponse.setDownloadListener(downloadListener);
            }
        }

        /**
         * The Activity is passed along with the dislike callback.
         */
        @Override
        public void setDislikeCallback(Activity activity,
                TTAdDislike.DislikeInteractionCallback callback) {
            if (adResponse != null) {
                adResponse.setDislikeCallback(activity, callback);
            }
        }

        /**
         * Sets a custom dislike dialog; getDislikeDialog takes a dialog too and returns a
         * TTAdDislike.
         */
        @Override
        public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
            if (adResponse != null) {
                adResponse.setDislikeDialog(dialog);
            }
        }

        @Override
        public void setExpressInteractionListener(TTNativeExpressAd.ExpressAdInteractionListener listener) {
            if (adResponse != null) {
                adResponse.setExpressInteractionListener(listener);
            }
        }

        /**
         * Each call wraps the proxy in a new BindDataProxyWrapper and gives it to the item's
         * bindViews.
         */
        @Override
        public void setImagsBindDataProxy(NativeAd.BindDataProxy<View[],
                String[]> proxy) {
            if (adResponse != null) {
                adResponse.bindViews(new BindDataProxyWrapper(proxy));
            }
        }

        /**
         * Registers a KsNativeAd video play listener on the item.
         */
        @Override
        public void setKsVideoPlayListener(KsNativeAd
                .VideoPlayListener videoPlayListener) {
            if (adResponse != null) {
                adResponse.setVideoPlayListener(videoPlayListener);
            }
        }

        /**
         * Registers a TTAppDownloadListener on the item.
         */
        @Override
        public void setTTDownListener(TTAppDownloadListener downloadListener) {
            if (adResponse != null) {
                adResponse.setTTAppDownloadListener(downloadListener);
            }
        }

        /**
         * Each call wraps the proxy in a new BindDataProxyWrapper and gives it to the item's
         * bindTextView.
         */
        @Override
        public void setTitlBindDataProxy(NativeAd.BindDataProxy<View, String> proxy) {
            if (adResponse != null) {
                adResponse.bindTextView(new BindDataProxyWrapper(proxy));
            }
        }

        /**
         * Registers a TTFeedAd video listener on the item.
         */
        @Override
        public void setVideoAdListener(TTFeedAd.VideoAdListener listener) {
            if (adResponse != null) {
                adResponse.setVideoAdListener(listener);
            }
        }
    }

    /**
     * With a null listener all three callbacks do nothing, including their debug logging, and no
     * wrappers are built.
     */
    static class NativeAdListenerWrapper implements AdListener {
        private NativeAdListener listener;

        NativeAdListenerWrapper(NativeAdListener listener) {
            this.listener = listener;
        }

        /**
         * The message and id are passed through unchanged.
         */
        @Override
        public void onAdError(String message, int adId) {
            if (listener != null) {
                Logger.printDebug("NativeAdListenerWrapper.onAdError " + message + ", " + adId);
                listener.onAdError(message, adId);
            }
        }

        /**
         * A null adItems list is forwarded as null, not as an empty list; otherwise the result has
         * the same size and order as the input. Null entries are wrapped too: three items with one
         * null give three responses, and that one answers every call with its defaults.
         */
        @Override
        public void onAdReach(List<NativeAd2.AdItem> adItems) {
            if (listener != null) {
                List<NativeAd.NativeResponse> responses = null;
                if (adItems != null) {
                    responses = new ArrayList(adItems.size());
                    Iterator iterator = adItems.iterator();
                    while (iterator.hasNext()) {
                        NativeAd2.AdItem item = (NativeAd2.AdItem)iterator.next();
                        // A null item logs an empty string, so logging does not call getTitle on
                        // null.
                        Logger.printDebug("NativeAdListenerWrapper.onAdReach: transform " + (item != null ?
                                item.getTitle() + "/" + item.getDescText() : ""));
                        responses.add(new NativeAdImpl.NativeResponseWrapper(item));
                    }
                }
                listener.onAdReach(responses);
            }
        }

        /**
         * Same conversion as onAdReach without the logging, delivered to onTTAdExpressReach; a
         * null list stays null.
         */
        @Override
        public void onTTAdExpressReach(List<NativeAd2.AdItem> adItems) {
            if (listener != null) {
                List<NativeAd.NativeResponse> responses = null;
                if (adItems != null) {
                    responses = new ArrayList(adItems.size());
                    Iterator iterator = adItems.iterator();
                    while (iterator.hasNext()) {
                        NativeAd2.AdItem item = (NativeAd2.AdItem)iterator.next();
                        responses.add(new NativeAdImpl.NativeResponseWrapper(item));
                    }
                }
                listener.onTTAdExpressReach(responses);
            }
        }
    }
}
