/*
 * Single-instance enum that builds coupon app lists and forwards coupon receive and code calls to
 * ApiClient with the caller's callback. Each list is an anonymous BaseList whose setPageIndex
 * first updates the page through super and then fires its request with no callback. Its
 * appendFields returns the JSON unchanged.
 */
package cn.dradaria.lorlavio.model;

import org.json.JSONObject;

import app.request.ApiClient;
import app.request.ResponseCallback;
import app.config2.AppList;

public enum CouponRequestFactory {
    INSTANCE;
    public BaseList<AppList> createCouponRequest(final String couponType, final String code){
        BaseList<AppList> list = new BaseList<AppList>(){
            @Override
            protected JSONObject appendFields(JSONObject json) {
                return json;
            }
            @Override
            public void setPageIndex(int pageSize) {
                super.setPageIndex(pageSize);
                // Neither the page index nor pageSize is passed on, so every page change repeats
                // the same couponType and code request.
                ApiClient.getInstance().requestCouponApps(couponType, code, null);
            }
        };
        return list;
    }
    public BaseList<AppList> createNiuCouponRequest(final String code){
        BaseList<AppList> list = new BaseList<AppList>(){
            @Override
            protected JSONObject appendFields(JSONObject json) {
                return json;
            }
            @Override
            public void setPageIndex(int pageSize) {
                super.setPageIndex(pageSize);
                // Sends the code with the fixed tag "request_get_niu_coupon_all".
                ApiClient.getInstance().requestNiuCouponApps(code, "request_get_niu_coupon_all", null);
            }
        };
        return list;
    }
    public void receiveCoupon(String orderId, String packageName, String uaid, ResponseCallback callback){
        ApiClient.getInstance().receiveCoupon(orderId, packageName, uaid, callback);
    }
    public void requestCouponCode(String orderId, String packageName, String uaid, ResponseCallback callback){
        ApiClient.getInstance().requestCouponCode(orderId, packageName, uaid, callback);
    }
}
