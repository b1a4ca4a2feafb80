package cn.dradaria.lorlavio.data;

import java.io.Serializable;

/**
 * A gift code the user got (GiftCode): the gift, the code's id and text, its kind, the gift's
 * status after getting it, and whether the same code was handed out before (RepeatFlag).
 */
public class GiftCouponBean implements Serializable {
    private int giftId;
    private int codeId;
    private String code;
    private int type;
    private GiftStatusBean giftStatus;
    private int repeatFlag;

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public int getId() {
        return codeId;
    }

    public int getItemId() {
        return codeId;
    }

    public void setCodeId(int codeId) {
        this.codeId = codeId;
    }

    public String getCode() {
        return code;
    }

    public String getCouponCode() {
        return code;
    }

    public String getCouponSn() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPickedCode(String code) {
        this.code = code;
    }

    public void setType(int type) {
        this.type = type;
    }

    public GiftStatusBean getStatus() {
        return giftStatus;
    }

    public GiftStatusBean getStatusInfo() {
        return giftStatus;
    }

    public void setGiftStatus(GiftStatusBean giftStatus) {
        this.giftStatus = giftStatus;
    }

    public void setRepeatFlag(int repeatFlag) {
        this.repeatFlag = repeatFlag;
    }
}
