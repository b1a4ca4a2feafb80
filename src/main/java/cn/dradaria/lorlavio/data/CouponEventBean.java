package cn.dradaria.lorlavio.data;

import java.io.Serializable;

/**
 * A coupon event of an app: its title and the rule by which coupons are handed out.
 */
public class CouponEventBean implements Serializable {
    private String couponEventTitle;
    private String couponEventSendRule;

    public String getCouponEventTitle() {
        return couponEventTitle;
    }

    public void setCouponEventTitle(String couponEventTitle) {
        this.couponEventTitle = couponEventTitle;
    }

    public String getCouponEventSendRule() {
        return couponEventSendRule;
    }

    public void setCouponEventSendRule(String couponEventSendRule) {
        this.couponEventSendRule = couponEventSendRule;
    }
}
