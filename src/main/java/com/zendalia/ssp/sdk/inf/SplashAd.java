/*
 * Public contract for a splash-screen ad. Callers configure it with an activity, timing,
 * count-down, extras, intent, session id and a load listener, call loadAndShowAd to request and
 * display it, and forward the page's resume, pause and destroy events. getOrigin exposes the
 * object that does the work.
 */
package com.zendalia.ssp.sdk.inf;

import android.app.Activity;
import android.content.Intent;
import androidx.annotation.Keep;
import android.view.View;

import callback.AdLoadListener;

import java.util.Map;

@Keep
public interface SplashAd {

    void setActivityContext(Activity activity);

    void setCountControl(boolean enable);

    void setAutoCloseTime(long duration);

    void showCountDown(boolean isShow);


    /**
     * 设置品牌宣传图片
     *
     * @param resId 图片资源ID
     */
    void setBrandPormotionImg(int resId);

    /**
     * 设置广告请求失败后是否跳转
     *
     * @param bJump true 如果广告请求失败需要跳转，false 请求失败后不跳转
     */
    void setIsJumpTargetWhenFail(boolean bJump);

    void setSplashViewId(int viewId);

    /**
     * 从闪屏页跳转到应用主页
     */
    void goToMainActivity();

    String getReqId();

    /**
     * 获取视图显示状态.
     *
     * @return true视图关闭，false视图显示
     */
    boolean getIsClose();

    /**
     * 负责处理广告的请求及页面显示逻辑
     */
    void loadAndShowAd();

    /**
     * 获取广告视图View
     */
    View getAdView();

    /**
     * 页面生命周期管理
     */
    void onResume();

    /**
     * 页面生命周期管理
     */
    void onPause();

    /**
     * 页面生命周期管理
     */
    void onDestroy();

    /**
     * 带额外参数
     */
    void setExtend(Map<String, Object> extend);

    /**
     * Returns an untyped object; callers must cast it to use anything beyond this interface.
     */
    Object getOrigin();

    void setIntent(Intent intent);

    /**
     * 设置广告SDK缺省显示时间
     */
    void setShowAdTime(long showAdTime);

    /**
     * 设置每个广告素材展示的超时时间
     */
    void setShowAdTimeOut(long showAdTimeOut);

    /**
     * 注册广告回调监听
     */
    void setHjAdListener(AdLoadListener hjAdListener);

    void setSessionId(String sessionId);

}
