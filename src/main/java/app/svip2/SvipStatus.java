/*
 * Holds the subscription state returned by the status query and maps its raw status and overDate
 * count to derived answers. getNormalizedStatus is the basis for isUsable, isUnopened,
 * isExpiredState and isRenewable. isSvipActive and getStatusText read the raw status directly, so
 * status 1 with a small overDate is both active and renewable.
 */
package app.svip2;

public class SvipStatus {
    private String endDate;
    private String logoIcon;
    private int overDate;
    private double remainingCouponValue;
    private long serverTime;
    private int status;
    private double totalDiscount;
    private int level;

    public int getLevel() {
        return level;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getLogoIcon() {
        return logoIcon;
    }

    public int getOverDate() {
        return overDate;
    }

    public double getRemainingCouponValue() {
        return remainingCouponValue;
    }

    public String getCacheKey() {
        // Joins endDate and overDate with an underscore, e.g. "E" and 7 give "E_7"; a null endDate
        // gives "null_7".
        return endDate + "_" + overDate;
    }

    public int getNormalizedStatus() {
        int result = status;
        // statuses other than 0 and 2 with at most five days left count as 3
        if (result != 0 && result != 2) {
            // For example, status 1 with overDate 3 becomes 3, while overDate 10 leaves it at 1;
            // zero and negative values also meet the bound.
            if (overDate <= 5) {
                result = 3;
            }
        }
        return result;
    }

    public String getStatusText() {
        // Maps raw status 0 to "-1", 2 to "0" and every other value, including 1 and 3, to "1".
        String retStatus = "1";
        if (status == 0) {
            retStatus = "-1";
        } else if (status == 2) {
            retStatus = "0";
        }
        return retStatus;
    }

    public double getTotalDiscount() {
        return totalDiscount;
    }

    public boolean isUsable() {
        int status = getNormalizedStatus();
        // Any other value, such as status 4 with overDate above 5, is not usable.
        return status == 1 || status == 3 || status == 2;
    }

    public boolean isUnopened() {
        return getNormalizedStatus() == 0;
    }

    public boolean isExpiredState() {
        return getNormalizedStatus() == 2;
    }

    public boolean isRenewable() {
        return getNormalizedStatus() == 3;
    }

    public boolean isSvipActive() {
        // Uses the raw status, so it stays true for status 1 even when normalization gives 3.
        return status == 1;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setLogoIcon(String logoIcon) {
        this.logoIcon = logoIcon;
    }

    public void setOverDate(int overDate) {
        this.overDate = overDate;
    }

    public void setRemainingCouponValue(double remainingCouponValue) {
        this.remainingCouponValue = remainingCouponValue;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public String toString() {
        return "ShowMySvipBean{" +
                "endDate='" + endDate + '\'' +
                ", logoIcon='" + logoIcon + '\'' +
                ", overDate=" + overDate +
                ", remainingCouponValue=" + remainingCouponValue +
                ", serverTime=" + serverTime +
                ", status=" + status +
                ", totalDiscount=" + totalDiscount +
                '}';
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotalDiscount(double totalDiscount) {
        this.totalDiscount = totalDiscount;
    }
}
