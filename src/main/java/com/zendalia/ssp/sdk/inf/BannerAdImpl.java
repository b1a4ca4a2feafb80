/*
 * Adapts BannerAd2 to the BannerAd interface. Each constructor builds one BannerAd2 from the
 * activity and slot id, and every method forwards to it or to a BannerAd2.BannerAdView. The
 * view-level methods take the view as an argument and act only when it is a BannerAdView.
 */
package com.zendalia.ssp.sdk.inf;

import android.app.Activity;
import androidx.annotation.Keep;
import android.view.View;

import callback.AdLoadListener;
import sharing.AdShareClickListener;

import com.zendalia.ssp.sdk.normal.BannerAd2;

public class BannerAdImpl  implements BannerAd{

    /**
     * It is assigned once in a constructor and never replaced, and getOrigin returns this same
     * object.
     */
    private BannerAd2 bannerAd;

    @Keep
    public BannerAdImpl(Activity activity,String sid){
        bannerAd= new BannerAd2(activity,sid);
    }

    @Keep
    public BannerAdImpl(Activity activity,String sid,boolean autoCloseWhenDislike){
        bannerAd= new BannerAd2(activity,sid,autoCloseWhenDislike);
    }

    @Keep
    public BannerAdImpl(Activity activity, String sid, boolean test, String desc, String tag) {
        bannerAd= new BannerAd2(activity,sid,test,desc,tag);
    }

    @Override
    public void setHjAdListener(AdLoadListener adListener) {
        bannerAd.setAdListener(adListener);
    }

    @Override
    public void setAdShareClickListener(AdShareClickListener adShareClickListener) {
        bannerAd.setShareClickListener(adShareClickListener);
    }


    @Override
    public View getAdView() {
        return bannerAd.getAdView();
    }


    @Override
    public void setCloseBtnVisible(View adView, boolean enabled) {
        // Any other view type, including null, fails the instanceof test and is ignored without
        // error.
        if(adView instanceof BannerAd2.BannerAdView){
            ((BannerAd2.BannerAdView)adView).setCloseBtnVisible(enabled);
        }
    }


    @Override
    public void recycleBannerView(View view) {
        // release is called only on a BannerAdView, and other views or null are left untouched.
        if(view instanceof BannerAd2.BannerAdView){
            ((BannerAd2.BannerAdView)view).release();
        }
    }


    @Override
    public void setViewScale(Double stretchOf) {
        bannerAd.setBannerScale(stretchOf);
    }

    @Override
    public Object getOrigin() {
        return bannerAd;
    }


}
