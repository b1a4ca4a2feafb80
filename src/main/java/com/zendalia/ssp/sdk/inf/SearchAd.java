package com.zendalia.ssp.sdk.inf;

import androidx.annotation.Keep;
import android.view.View;

import java.util.Map;

/**
 * Kept contract for search ads; SearchAdImpl wraps the module's SearchAdLoader.
 */
@Keep
public interface SearchAd {

    void free();

    Object getOrigin();

    void requestAd(SearchAdListener listener);

    void setExtend(Map<String, Object> extend);

    void setSessionId(String sessionId);

    /**
     * One search ad as handed to SearchAdListener.onAdReach.
     */
    @Keep
    interface SearcheResponse {
        void bindingImgUrl(int... viewGroupId);

        void bindingSource(int viewId);

        void bindingSub_title(int descriptionViewId);

        void bindingTitle(int titleViewId);

        void closeClick(View v, int eventType, String closeAction);

        void downloadClick(View v);

        String getDownloadAppName();

        int getH();

        String getSource();

        String getSubTitle();

        String getTitle();

        int getType();

        int getW();

        void handleClick(View v);

        boolean isDownloadApp();

        void loadImage(View target, String img);

        void recordImpression(View containView);

        void setImagsBindDataProxy(BindDataProxy<View[], String[]> bindDataProxy);

        void setTitlBindDataProxy(BindDataProxy<View, String> bindDataProxy);
    }

    /**
     * Turns an input of type D into the result of type T.
     */
    @Keep
    interface BindDataProxy<T, D> {
        T BindData(D d);
    }
}
