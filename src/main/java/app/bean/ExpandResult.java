package app.bean;

import java.util.List;

import coupon.CouponInfo;

/**
 * The result of a sign-in or score action: Status (0 on success), Message and, in ExpandInfo, the
 * coupons the action granted (ResponseMapper.parseExpandResult).
 */
public class ExpandResult {
    private int status = -1;
    private String message;
    private List<CouponInfo> expandInfo;

    public void setStatus(int status) {
        this.status = status;
    }

    /** 0 on success. */
    public int getCode() {
        return status;
    }

    /** Same as getCode(): 0 on success. */
    public int getResultCode() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setExpandInfo(List<CouponInfo> expandInfo) {
        this.expandInfo = expandInfo;
    }

    /** The granted coupons; null when the result carried none. */
    public List<CouponInfo> getCoupons() {
        return expandInfo;
    }
}
