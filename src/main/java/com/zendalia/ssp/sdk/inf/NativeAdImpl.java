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

/**
 * Adapter from the public NativeAd interface onto NativeAd2. Every call forwards to the single
 * loader created in the constructor, and results are wrapped so callers only ever see NativeAd
 * types, never NativeAd2.AdItem.
 */
public class NativeAdImpl implements NativeAd {
    /**
     * Assigned in both constructors and never reassigned, so it is non-null in every method below.
     */
    private NativeAd2 adLoader;

    @Keep
    public NativeAdImpl(Activity paramActivity, String paramAppId) {
        // Logs the instance and the class loader that defined this class, which tells apart copies
        // of the class loaded by different loaders.
        Log.d("AdModule", "NativeAdImpl " + this + " @ " + NativeAdImpl.this
                .getClass().getClassLoader());
        adLoader = new NativeAd2(paramActivity, paramAppId);
    }

    /**
     * Overload for callers that only hold a Context. Java picks the Activity overload at compile
     * time when the argument's static type is Activity, so both must stay.
     */
    @Keep
    public NativeAdImpl(Context paramActivity, String paramAppId) {
        Log.d("AdModule", "NativeAdImpl " + this + " @ " + NativeAdImpl.this
                .getClass().getClassLoader());
        adLoader = new NativeAd2(paramActivity, paramAppId);
    }

    /**
     * Releases the loader. The instance keeps its reference to the released loader afterwards, so
     * calls made after free() still reach it.
     */
    @Override
    public void free() {
        Logger.printDebug("NativeAdImpl.free");
        adLoader.release2();
    }

    /**
     * Returns the live internal loader itself, so changes made through it affect this instance.
     */
    @Override
    public Object getOrigin() {
        return adLoader;
    }

    /**
     * Each request gets a fresh wrapper. A null listener is accepted: the wrapper then drops every
     * callback.
     */
    @Override
    public void requestAd(NativeAdListener paramListener) {
        adLoader.requestAd(new NativeAdListenerWrapper(paramListener));
    }

    /**
     * The interface's app id setter feeds the loader's slot id. The app id given to the
     * constructor is passed to NativeAd2 separately.
     */
    @Override
    public void setAppid(String paramAppid) {
        adLoader.setSlotId(paramAppid);
    }

    @Override
    public void setExtend(Map<String, Object> paramMap) {
        adLoader.setExtras(paramMap);
    }

    @Override
    public void setIsSilentInstall(boolean paramBoolean) {
        adLoader.setSilentInstall(paramBoolean);
    }

    @Override
    public void setNeedInstallResp(boolean paramBoolean) {
        adLoader.setAutoDownload(paramBoolean);
    }

    @Override
    public void setPkgName(String paramPkgName) {
        adLoader.setSlotTag(paramPkgName);
    }

    @Override
    public void setReqNum(int paramReqNum) {
        adLoader.setReqNum(paramReqNum);
    }

    @Override
    public void setSessionId(String paramSessionId) {
        adLoader.setAdId(paramSessionId);
    }

    @Override
    public void setToAppStoreDetailStyle(String paramStyle) {
        adLoader.setExtraData(paramStyle);
    }

    /**
     * Bridges the generic BindDataProxy onto NativeAd2.ViewBinder. The proxy is held raw, so its
     * type arguments are not checked when BindData is called.
     */
    private static class BindDataProxyWrapper implements NativeAd2
            .ViewBinder {
        private NativeAd.BindDataProxy bindDataProxy;

        private BindDataProxyWrapper(NativeAd.BindDataProxy
                                             paramBindDataProxy) {
            bindDataProxy = paramBindDataProxy;
        }

        /**
         * A null proxy makes the binder return null instead of throwing.
         */
        @Override
        public Object BindData(Object paramT) {
            if (bindDataProxy != null) {
                return bindDataProxy.BindData(paramT);
            }
            return null;
        }
    }

    /**
     * Exposes one NativeAd2.AdItem through NativeAd.NativeResponse. The item may be null, because
     * onAdReach wraps null list entries too. In that case every action is a no-op and every getter
     * returns a fixed fallback instead of throwing.
     */
    private static class NativeResponseWrapper implements NativeAd
            .NativeResponse {
        private NativeAd2.AdItem adResponse;

        private NativeResponseWrapper(NativeAd2.AdItem paramAdResponse) {
            adResponse = paramAdResponse;
        }

        @Override
        public void bdAdShow() {
            if (adResponse != null) {
                adResponse.reportExposure();
            }
        }

        @Override
        public void bindKsDownloadListener(KsAppDownloadListener paramKsAppDownloadListener) {
            if (adResponse != null) {
                adResponse.setKsDownloadListener(paramKsAppDownloadListener);
            }
        }

        @Override
        public void bindingImgUrl(int... paramVarArgs) {
            if (adResponse != null) {
                adResponse.setClickIds(paramVarArgs);
            }
        }

        @Override
        public void bindingSource(int paramResId) {
            if (adResponse != null) {
                adResponse.setTagTextId(paramResId);
            }
        }

        @Override
        public void bindingSub_title(int paramResId) {
            if (adResponse != null) {
                Logger.printDebug("NativeResponseWrapper.bindingSub_title " + paramResId);
                adResponse.setDescTextId(paramResId);
            }
        }

        @Override
        public void bindingTitle(int paramResId) {
            if (adResponse != null) {
                Logger.printDebug("NativeResponseWrapper.bindingTitle " + paramResId);
                adResponse.setTitleTextId(paramResId);
            }
        }

        @Override
        public void closeClick(View view, int pressAndmovedDown, String position) {
            if (adResponse != null) {
                adResponse.downloadClick(view, pressAndmovedDown, position);
            }
        }

        @Override
        public void downloadClick(View paramView, int pressedX, int pressedY,
                                  int isInteractive, int downloadTriggerType) {
            if (adResponse != null) {
                adResponse.clickAdDownload(paramView, pressedX, pressedY,
                        isInteractive, downloadTriggerType);
            }
        }

        /**
         * Fallback is "" rather than null. The same holds for getBaiduLogoUrl, getBrandName,
         * getIconUrl and getImageUrl, so callers may concatenate or call String methods on these
         * without a null check.
         */
        @Override
        public String getAdLogoUrl() {
            if (adResponse != null) {
                return adResponse.getAdLogoUrl();
            }
            return "";
        }

        /**
         * Other string getters fall back to null, so callers must check these separately from the
         * "" group.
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
         * The fallback here is 1, not 0, so a missing item reads as brand type 1.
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

        /**
         * 0 is also a possible real size, so it does not by itself mean the item is missing.
         */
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
        public TTAdDislike getDislikeDialog(TTDislikeDialogAbstract paramDislike) {
            if (adResponse != null) {
                return adResponse.getDislikeDialog(paramDislike);
            }
            return null;
        }

        @Override
        public String getDownloadAppBundle() {
            if (adResponse != null) {
                return adResponse.getRequestTime();
            }
            return null;
        }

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

        @Override
        public String getImageUrl() {
            if (adResponse != null) {
                return adResponse.getImageUrl2();
            }
            return "";
        }

        /**
         * The fallback is -1, which keeps a missing item apart from an image mode of 0.
         */
        @Override
        public int getImgMode() {
            if (adResponse != null) {
                return adResponse.getImgMode();
            }
            return -1;
        }

        /**
         * Like getType, getW and getH, this falls back to 0 when there is no item.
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

        @Override
        public String getRequestId() {
            if (adResponse != null) {
                return adResponse.getAdTimestamp();
            }
            return null;
        }

        @Override
        public String getSoftSrc() {
            if (adResponse != null) {
                return adResponse.getPlaceId();
            }
            return null;
        }

        @Override
        public String getSource() {
            if (adResponse != null) {
                return adResponse.getTagText();
            }
            return null;
        }

        @Override
        public String getSspVideoImgUrl() {
            if (adResponse != null) {
                return adResponse.getSubtitleText();
            }
            return null;
        }

        @Override
        public String getSspVideoSrc() {
            if (adResponse != null) {
                return adResponse.getButtonText();
            }
            return null;
        }

        @Override
        public String getSspVideoSubTitle() {
            if (adResponse != null) {
                return adResponse.getSubtitleText();
            }
            return null;
        }

        @Override
        public String getSspVideoTitle() {
            if (adResponse != null) {
                return adResponse.getTitleText();
            }
            return null;
        }

        @Override
        public String getSspVideoUrl() {
            if (adResponse != null) {
                return adResponse.getSlotName();
            }
            return null;
        }

        @Override
        public String getSspVideoUrlMd5() {
            if (adResponse != null) {
                return adResponse.getExtraInfo();
            }
            return null;
        }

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

        @Override
        public void handleClick(View paramView, int pressedX, int pressedY,
                                int eventType, int buttonState) {
            if (adResponse != null) {
                adResponse.handleClick(paramView, pressedX, pressedY,
                        eventType, buttonState);
            }
        }

        /**
         * Both boolean getters report false when there is no item, so nothing download-related is
         * offered for it.
         */
        @Override
        public boolean isDownloadApp() {
            if (adResponse != null) {
                return adResponse.isDownloadable();
            }
            return false;
        }

        @Override
        public boolean isSetDownLoadClick() {
            if (adResponse != null) {
                return adResponse.hasAdInfo();
            }
            return false;
        }

        @Override
        public void loadImage(View paramView, String paramUrl) {
            if (adResponse != null) {
                adResponse.loadImage(paramView, paramUrl);
            }
        }

        @Override
        public void recordImpression(View paramView) {
            if (adResponse != null) {
                adResponse.bindAdView(paramView);
            }
        }

        @Override
        public void recordImpressionNew(View paramView) {
            if (adResponse != null) {
                adResponse.bindExposureView(paramView);
            }
        }

        @Override
        public void recordImpressionNotCheck(View paramView) {
            if (adResponse != null) {
                adResponse.bindClickView(paramView);
            }
        }

        @Override
        public void recycleImage(View paramImageView) {
            if (adResponse != null) {
                adResponse.recycleImage(paramImageView);
            }
        }

        @Override
        public void regKsViewForInteraction(ViewGroup view, List<View> clickViews,
                KsNativeAd.AdInteractionListener interactionListener) {
            if (adResponse != null) {
                adResponse.registerKsInteraction(view, clickViews,
                        interactionListener);
            }
        }

        @Override
        public void registerBdViewForInteraction(View view, com
                .baidu.mobads.sdk.api.NativeResponse.AdInteractionListener
                paramAdInteractionListener) {
            if (adResponse != null) {
                adResponse.registerBaiduInteraction(view,
                        paramAdInteractionListener);
            }
        }

        @Override
        public void registerCommonForInteraction(ViewGroup paramView, List<View> clickViews,
                List<View> creativeViews,
                AdCommonInteractionListener paramAdCommonInteractionListener) {
            if (adResponse != null) {
                adResponse.registerAdInteraction(paramView, clickViews,
                        creativeViews, paramAdCommonInteractionListener);
            }
        }

        @Override
        public void registerViewForInteraction(ViewGroup view, List<View> clickViews,
                List<View> creativeViews,
                TTNativeAd.AdInteractionListener interactionListener) {
            if (adResponse != null) {
                adResponse.registerTTInteraction(view, clickViews,
                        creativeViews, interactionListener);
            }
        }

        @Override
        public void renderExpress() {
            if (adResponse != null) {
                adResponse.renderExpressAd();
            }
        }

        /**
         * Three overloads pick the exposure check by container: none, RecyclerView or ListView.
         * Overload choice follows the argument's static type.
         */
        @Override
        public void scrollIdle() {
            if (adResponse != null) {
                adResponse.checkExposureOnIdle();
            }
        }

        @Override
        public void scrollIdle(RecyclerView paramRecyclerView) {
            if (adResponse != null) {
                adResponse.checkRecyclerExposure(paramRecyclerView);
            }
        }

        @Override
        public void scrollIdle(ListView paramListView) {
            if (adResponse != null) {
                adResponse.checkListExposure(paramListView);
            }
        }

        @Override
        public void setActivityForDownloadApp(Activity paramActivity) {
            if (adResponse != null) {
                adResponse.setActivityForDownload(paramActivity);
            }
        }

        @Override
        public void setBdAdPrivacyListener(com
                .baidu.mobads.sdk.api.NativeResponse.AdDownloadWindowListener
                paramAdDownloadWindowListener) {
            if (adResponse != null) {
                adResponse.setAdPrivacyListener(paramAdDownloadWindowListener);
            }
        }

        @Override
        public void setBdStyleParams(StyleParams paramStyleParams) {
            if (adResponse != null) {
                adResponse.setStyleParams(paramStyleParams);
            }
        }

        @Override
        public void setCommonAdDownloadListener(AdCommonDownLoadListener paramAdCommonDownLoadListener) {
            if (adResponse != null) {
                adResponse.setDownloadListener(paramAdCommonDownLoadListener);
            }
        }

        @Override
        public void setDislikeCallback(Activity paramActivity,
                TTAdDislike.DislikeInteractionCallback paramCallback) {
            if (adResponse != null) {
                adResponse.setDislikeCallback(paramActivity, paramCallback);
            }
        }

        @Override
        public void setDislikeDialog(TTDislikeDialogAbstract paramDislike) {
            if (adResponse != null) {
                adResponse.setDislikeDialog(paramDislike);
            }
        }

        @Override
        public void setExpressInteractionListener(TTNativeExpressAd.ExpressAdInteractionListener paramExpressAdInteractionListener) {
            if (adResponse != null) {
                adResponse.setExpressInteractionListener(paramExpressAdInteractionListener);
            }
        }

        /**
         * Each call wraps the proxy in a new BindDataProxyWrapper. A null proxy is allowed: the
         * binder then yields null for every bind.
         */
        @Override
        public void setImagsBindDataProxy(NativeAd.BindDataProxy<View[],
                String[]> paramBindDataProxy) {
            if (adResponse != null) {
                adResponse.bindViews(new BindDataProxyWrapper(paramBindDataProxy));
            }
        }

        @Override
        public void setKsVideoPlayListener(KsNativeAd
                .VideoPlayListener videoPlayListener) {
            if (adResponse != null) {
                adResponse.setVideoPlayListener(videoPlayListener);
            }
        }

        @Override
        public void setTTDownListener(TTAppDownloadListener paramTTAppDownloadListener) {
            if (adResponse != null) {
                adResponse.setTTAppDownloadListener(paramTTAppDownloadListener);
            }
        }

        /**
         * The same wrapping as the image proxy, but handed to bindTextView.
         */
        @Override
        public void setTitlBindDataProxy(NativeAd.BindDataProxy<View, String> paramBindDataProxy) {
            if (adResponse != null) {
                adResponse.bindTextView(new BindDataProxyWrapper(paramBindDataProxy));
            }
        }

        @Override
        public void setVideoAdListener(TTFeedAd.VideoAdListener paramListener) {
            if (adResponse != null) {
                adResponse.setVideoAdListener(paramListener);
            }
        }
    }

    /**
     * Turns loader callbacks carrying NativeAd2.AdItem into NativeAd.NativeResponse callbacks.
     * With a null listener every callback is silently dropped.
     */
    static class NativeAdListenerWrapper implements AdListener {
        private NativeAdListener listener;

        NativeAdListenerWrapper(NativeAdListener paramListener) {
            listener = paramListener;
        }

        /**
         * The log line is written only when there is a listener to notify.
         */
        @Override
        public void onAdError(String message, int adId) {
            if (listener != null) {
                Logger.printDebug("NativeAdListenerWrapper.onAdError " + message + ", " + adId);
                listener.onAdError(message, adId);
            }
        }

        /**
         * A null list is passed on as null, not as an empty list. Null entries are still wrapped,
         * so the result has the same size and order as the input and positions line up. Example: 3
         * items with one null give 3 responses, and the null one answers only fallbacks.
         */
        @Override
        public void onAdReach(List<NativeAd2.AdItem> adItems) {
            if (listener != null) {
                List<NativeAd.NativeResponse> listeners = null;
                if (adItems != null) {
                    // Presized to the input size, since exactly one response is added per item.
                    listeners = new ArrayList(adItems.size());
                    Iterator localIterator = adItems.iterator();
                    while (localIterator.hasNext()) {
                        NativeAd2.AdItem item = (NativeAd2.AdItem)localIterator.next();
                        // The title and description are read only for non-null items. A null item
                        // logs an empty suffix.
                        Logger.printDebug("NativeAdListenerWrapper.onAdReach: transform " + (item != null ?
                                item.getTitle() + "/" + item.getDescText() : ""));
                        listeners.add(new NativeAdImpl.NativeResponseWrapper(item));
                    }
                }
                listener.onAdReach(listeners);
            }
        }

        /**
         * Same conversion as onAdReach, without per-item logging. A null list also stays null
         * here.
         */
        @Override
        public void onTTAdExpressReach(List<NativeAd2.AdItem> adItems) {
            if (listener != null) {
                List<NativeAd.NativeResponse> listeners = null;
                if (adItems != null) {
                    listeners = new ArrayList(adItems.size());
                    Iterator localIterator = adItems.iterator();
                    while (localIterator.hasNext()) {
                        NativeAd2.AdItem item = (NativeAd2.AdItem)localIterator.next();
                        listeners.add(new NativeAdImpl.NativeResponseWrapper(item));
                    }
                }
                listener.onTTAdExpressReach(listeners);
            }
        }
    }
}
