package com.zendalia.ssp.sdk.inf;

import android.content.Context;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

import java.util.Map;

/**
 * Kept contract. getAd returns null until a request has produced a cached ad.
 */
@Keep
public interface LockScreenAd {

    /**
     * The context must not be null.
     */
    void setContext(@NonNull Context context);

    void setExtend(Map<String,Object> extend);

    void setSessionId(String sessionId);

    void setNetType(int netType);
    /**
     * 请求锁屏广告
     * @param lockScreenAdListener 回调
     */
    void requestAd(@NonNull LockScreenAdListener lockScreenAdListener);

    /**
     * @return 返回请求到缓存的广告数据, 如果没有, 则返回 null
     */
    @Nullable
    LockScreenResponse getAd();

    void adShow();
    /**
     * 在锁屏页处理点击相应
     *
     * @param view 对应的广告view
     */
    void handleClick(View view);

    /**
     * 在锁屏页处理点击相应
     *
     * @param view 对应的广告view
     */
    void subClick(View view);

    void free();

    Object getOrigin();


    /**
     * Read-only view of one lock screen ad. It is handed to LockScreenAdListener and also returned
     * by getAd.
     */
    @Keep
    interface LockScreenResponse {

        /**
         *
         * @return 广告内容 ID
         */
        String getRequestId();

        /**
         * @return 广告标题
         */
        String getTitle();

        /**
         * @return 广告副标题
         */
        String getSubTitle();

        /**
         * @return 广告物料的地址（远程图片地址）
         */
        String getImgUrl();

        /**
         * @return 广告物料的地址（本地）
         */
        String getImgPath();

        /**
         * @return 广告来源
         */
        String getSource();

        /**
         * @return 返回广告受众点击类型
         */
        int getInteractionType();

        /**
         * @return 返回点击后的地址
         */
        String getClickUrl();
        /**
         * @return 广告素材类型
         */
        int getType();
        int getW();
        int getH();
    }


}
