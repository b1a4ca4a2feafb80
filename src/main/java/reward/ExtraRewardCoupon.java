package reward;

import java.io.Serializable;

/**
 * One coupon of an extra sign-in reward: its kind, its award (the coupon's value) and how many.
 */
public class ExtraRewardCoupon implements Serializable {
    private String type;
    private int couponValue;
    private int couponNum;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getAwardId() {
        return couponValue;
    }

    public void setCouponValue(int couponValue) {
        this.couponValue = couponValue;
    }

    public void setCouponNum(int couponNum) {
        this.couponNum = couponNum;
    }
}
