/*
 * A single-instance enum that issues coupon requests. newCouponRequest returns a paged list; each
 * page request sends the captured condition, the current page, the page size and the account
 * token, which is read again on every load. requestExpiringCoupons sends one request for the
 * user's coupons and posts their count on the event bus when at least one comes back. Unverified
 * accounts send nothing, and failures post nothing.
 */
package cn.dradaria.lorlavio.model;

import cn.dradaria.lorlavio.utils.AppException;

import java.util.List;

import app.config2.AppInfo;
import app.config2.PagedList;
import app.request.ApiClient;
import app.request.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public enum CouponModel {

    /**
     * The only instance; it holds no fields, so its methods keep no state between calls.
     */
    INSTANCE;

    /**
     * condition is final so that the anonymous list can capture it. Each call returns a new,
     * independent list.
     */
    public BaseList<AppInfo> newCouponRequest(final int condition) {
        return new BaseList<AppInfo>() {
            
            @Override
            public void loadPage(int pageSize) {
                super.loadPage(pageSize);
                // The token is fetched on each page load, so a login between pages changes what
                // later pages send.
                ApiClient.getInstance().requestCoupons(condition, getCurrentPage(),
                        pageSize, AccountManager2.getInstance().getTokenId(), getCallback());
            }

            @Override
            protected JSONObject appendFields(JSONObject json) {
                // A JSONException from put is caught, and the json is still returned, without the
                // count.
                try {
                    // The count is written only once loadType has been assigned.
                    if (loadType != BaseModel.UNSET) {
                        json.put("couponChildrenCount", loadType);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return json;
            }
        };
    }

    public void requestExpiringCoupons() {
        AccountManager2 account = AccountManager2.getInstance();
        // Returns before any request for an unverified account, so no event is posted in that
        // case.
        if (!account.isVerified()) {
            return;
        }
        // The literal arguments are sent unchanged, and the reply is only used if it arrives as a
        // PagedList.
        ApiClient.getInstance().requestUserCoupons(2, 1,
                200, AccountManager2.getInstance().getTokenId(),
                "", new ResponseCallback() {

                    @Override
                    public void onSuccess(Object data, String keyCode) {
                        // Only a non-null PagedList with a non-empty item list posts. For example,
                        // three coupons post the Integer 3, so subscribers never receive a zero
                        // count.
                        if (data != null && data instanceof PagedList) {
                            PagedList coupon = (PagedList) data;
                            List coupons = coupon.getItems();
                            if (coupons != null && coupons.size() > 0) {
                                EventBus.getDefault()
                                        .post(coupons.size(), "request_get_expiring_coupon");
                            }
                        }

                    }

                    @Override
                    public void onFailure(AppException error,
                            String keyCode) {


                    }
                });
    }
}
