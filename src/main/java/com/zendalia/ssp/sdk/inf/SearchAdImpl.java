/*
 * Adapts a SearchAdLoader to the public SearchAd interface. The constructor creates the loader,
 * and requestAd only installs a wrapper listener on it. When the loader calls back, the wrapper
 * turns each AdViewHolder into a SearcheResponse whose binding, click, impression and getter calls
 * forward to that holder. Caller BindDataProxy objects are wrapped the same way as loader
 * ViewBinders. free releases the loader, and getOrigin hands it out directly.
 */
package com.zendalia.ssp.sdk.inf;

import android.app.Activity;
import androidx.annotation.Keep;
import android.view.View;

import app.device.Logger;
import callback.AdListener2;
import com.zendalia.ssp.sdk.normal.SearchAdLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchAdImpl implements SearchAd {

    /**
     * Created once in the constructor and never replaced; every SearchAd method here delegates to
     * it.
     */
    private SearchAdLoader normalAd;

    /**
     * Bridges loader callbacks to one SearchAdListener; with a null listener both callbacks do
     * nothing, not even logging.
     */
    static class SearchAdListenerWrapper implements AdListener2 {

        private SearchAdListener listener;

        SearchAdListenerWrapper(SearchAdListener l) {
            listener = l;
        }

        @Override
        public void onAdError(String msg, int statusCode) {
            if (listener != null) {
                Logger.printDebug("SearchAdListenerWrapper.onAdError " + msg + ", " + statusCode);
                listener.onAdError(msg, statusCode);
            }
        }

        /**
         * A null resp reaches the listener as null, not as an empty list. A null holder inside
         * resp is still wrapped, and that wrapper returns null, 0 or false from its getters and
         * ignores other calls. The output keeps the order and length of resp.
         */
        @Override
        public void onAdReach(List<SearchAdLoader.AdViewHolder> resp) {
            if (listener != null) {
                List<SearcheResponse> responses = null;
                if (resp != null) {
                    responses = new ArrayList<>(resp.size());
                    for (SearchAdLoader.AdViewHolder holder : resp) {
                        Logger.printDebug("SearchAdListenerWrapper.onAdReach: transform " + (holder != null ? holder.getTitle()+"/"+holder.getDescription() : ""));
                        responses.add(new SearcheResponseWrapper(holder));
                    }
                }
                listener.onAdReach(responses);
            }
        }

    }

    @Keep
    public SearchAdImpl(Activity act, String slotId, String sessionId) {
        normalAd = new SearchAdLoader(act, slotId, sessionId);
    }

    /**
     * Releases the loader through release3; the reference is kept, so getOrigin still returns the
     * loader afterwards.
     */
    @Override
    public void free() {
        Logger.printDebug("SearchAdImpl.free");
        normalAd.release3();
    }

    @Override
    public Object getOrigin() {
        return normalAd;
    }

    /**
     * Only installs a fresh wrapper on the loader; results arrive later through the wrapper's
     * onAdReach or onAdError.
     */
    @Override
    public void requestAd(SearchAdListener listener) {
        normalAd.setListener(new SearchAdListenerWrapper(listener));
    }

    @Override
    public void setExtend(Map<String, Object> extend) {
        normalAd.setExtras(extend);
    }

    /**
     * The session id becomes the loader's ad id via setAdId.
     */
    @Override
    public void setSessionId(String sessionId) {
        normalAd.setAdId(sessionId);
    }

    /**
     * Per-ad view over one AdViewHolder. Each method null-checks the holder first, so without one
     * the binding, click and load calls are no-ops.
     */
    private static class SearcheResponseWrapper implements SearcheResponse {

        private SearchAdLoader.AdViewHolder holder;

        private SearcheResponseWrapper(SearchAdLoader.AdViewHolder response) {
            holder = response;
        }

        /**
         * The varargs ids pass through as one array; a call with no ids passes an empty array.
         */
        @Override
        public void bindingImgUrl(int... viewGroupId) {
            if (holder != null) {
                holder.setImageIds(viewGroupId);
            }
        }

        @Override
        public void bindingSource(int viewId) {
            if (holder != null) {
                holder.setLabelId(viewId);
            }
        }

        @Override
        public void bindingSub_title(int descriptionViewId) {
            if (holder != null) {
                Logger.printDebug("SearcheResponseWrapper.bindingSub_title " + descriptionViewId);
                holder.setDescId(descriptionViewId);
            }
        }

        @Override
        public void bindingTitle(int titleViewId) {
            if (holder != null) {
                Logger.printDebug("SearcheResponseWrapper.bindingTitle " + titleViewId);
                holder.setTitleId(titleViewId);
            }
        }

        /**
         * Forwards to onDownloadClickWithMeta, passing eventType and closeAction unchanged.
         */
        @Override
        public void closeClick(View v, int eventType, String closeAction) {
            if (holder != null) {
                holder.onDownloadClickWithMeta(v, eventType, closeAction);
            }
        }

        @Override
        public void downloadClick(View v) {
            if (holder != null) {
                holder.onDownloadClick(v);
            }
        }

        @Override
        public String getDownloadAppName() {
            return holder != null ? holder.getAdSource() : null;
        }

        /**
         * getH reports the holder's ad type and getW its ad style; each is 0 without a holder.
         */
        @Override
        public int getH() {
            return holder != null ? holder.getAdType() : 0;
        }

        @Override
        public String getSource() {
            return holder != null ? holder.getLabel() : null;
        }

        @Override
        public String getSubTitle() {
            return holder != null ? holder.getDescription() : null;
        }

        @Override
        public String getTitle() {
            return holder != null ? holder.getTitle() : null;
        }

        @Override
        public int getType() {
            return holder != null ? holder.getMaterialType() : 0;
        }

        @Override
        public int getW() {
            return holder != null ? holder.getAdStyle() : 0;
        }

        @Override
        public void handleClick(View v) {
            if (holder != null) {
                holder.onClick(v);
            }
        }

        /**
         * isDownloadApp is the holder's interactive flag, or false without a holder.
         */
        @Override
        public boolean isDownloadApp() {
            return holder != null ? holder.isInteractive() : false;
        }

        @Override
        public void loadImage(View target, String img) {
            if (holder != null) {
                holder.loadImage(target, img);
            }
        }

        /**
         * No impression is recorded here directly; the container view is handed to
         * holder.bindView.
         */
        @Override
        public void recordImpression(View containView) {
            if (holder != null) {
                holder.bindView(containView);
            }
        }

        /**
         * The proxy is wrapped so the loader can call it through its own ViewBinder type; the
         * title setter below uses the same wrapper class.
         */
        @Override
        public void setImagsBindDataProxy(BindDataProxy<View[], String[]> bindDataProxy) {
            if (holder != null) {
                holder.setViewBinder(new BindDataProxyWrapper(bindDataProxy));
            }
        }

        @Override
        public void setTitlBindDataProxy(BindDataProxy<View, String> bindDataProxy) {
            if (holder != null) {
                holder.setTitleBinder(new BindDataProxyWrapper(bindDataProxy));
            }
        }

    }

    /**
     * Raw-typed bridge from SearchAdLoader.ViewBinder to BindDataProxy: BindData passes its
     * argument through unchanged and returns the proxy's result, or null when the proxy is null.
     */
    private static class BindDataProxyWrapper implements SearchAdLoader.ViewBinder {

        private BindDataProxy proxy;

        private BindDataProxyWrapper(BindDataProxy proxy) {
            this.proxy = proxy;
        }

        @Override
        public Object BindData(Object viewId) {
            return proxy != null ? proxy.BindData(viewId) : null;
        }

    }

}
