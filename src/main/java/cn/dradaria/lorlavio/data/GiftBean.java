/*
 * Carries one gift pack between Android components as a Parcelable. The user's status and held
 * code are nested as GiftStatusBean and GiftCouponBean objects. Many fields are read and written
 * through aliases; the status alone has four getters and three setters. isSvip and isReportEnabled
 * derive their answers from giftType and the nested status. The Parcel constructor must read the
 * fields in exactly the order and types writeToParcel writes them, and CREATOR connects that
 * constructor to the framework.
 */
package cn.dradaria.lorlavio.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dradaria.lorlavio.model.GiftStatus;

/**
 * A gift pack of an app (Gift): its texts and time window, the user's status for it, the code ids
 * the user can pick up again (TaoCodes, ENABLE_PICK_UP) or has exchanged (CashCodes, EXCHANGED),
 * and the code the user holds. giftType GIFT_TYPE_SVIP marks gifts for SVIP members.
 */
public class GiftBean implements Parcelable {
    /**
     * Compared with giftType in isSvip. The separate type field, returned by getType, plays no
     * part in that test.
     */
    public static final int GIFT_TYPE_SVIP = 3;

    private int giftId;
    private int softId;
    private String iconUrl;
    private String name;
    private String content;
    private int needPhoneNo;
    private int needInstall;
    private int endTime;
    /**
     * dayRange and hourRange are stored as given. getWeekdays and getTimeRange hand them back
     * without parsing, and the array is shared, not copied.
     */
    private int[] dayRange;
    private String hourRange;
    private String usage;
    private String instruction;
    /**
     * May be null, which isReportEnabled treats as not reportable.
     */
    private GiftStatusBean giftStatus;
    /**
     * taoCodes and cashCodes are kept apart from pickUpItemIds and exchangeItemIds. Each array has
     * its own getter and setter, and nothing here merges them.
     */
    private int[] taoCodes;
    private int[] cashCodes;
    private GiftCouponBean coupon;
    private int giftType;
    private int type;
    private int[] exchangeItemIds;
    private int[] pickUpItemIds;
    private boolean exposed;
    private boolean exposureReported;

    public GiftBean() {
    }

    public int getGiftId() {
        return giftId;
    }

    public int getId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public void setSoftId(int softId) {
        this.softId = softId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return content;
    }

    public String getIntro() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNeedPhoneNo(int needPhoneNo) {
        this.needPhoneNo = needPhoneNo;
    }

    public int getInstallRequired() {
        return needInstall;
    }

    public void setNeedInstall(int needInstall) {
        this.needInstall = needInstall;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int[] getWeekdays() {
        return dayRange;
    }

    public void setDayRange(int[] dayRange) {
        this.dayRange = dayRange;
    }

    public String getTimeRange() {
        return hourRange;
    }

    public void setHourRange(String hourRange) {
        this.hourRange = hourRange;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public GiftStatusBean getGiftStatus() {
        return giftStatus;
    }

    public GiftStatusBean getStatus() {
        return giftStatus;
    }

    public GiftStatusBean getStatusInfo() {
        return giftStatus;
    }

    public GiftStatusBean getRemainInfo() {
        return giftStatus;
    }

    public void setGiftStatus(GiftStatusBean giftStatus) {
        this.giftStatus = giftStatus;
    }

    public void setStatusInfo(GiftStatusBean giftStatus) {
        this.giftStatus = giftStatus;
    }

    public void setStatus(GiftStatusBean giftStatus) {
        this.giftStatus = giftStatus;
    }

    public int[] getPickUpIds() {
        return taoCodes;
    }

    public int[] getCodeIds() {
        return taoCodes;
    }

    public void setTaoCodes(int[] taoCodes) {
        this.taoCodes = taoCodes;
    }

    public int[] getExchangeIds() {
        return cashCodes;
    }

    public int[] getExchangedIds() {
        return cashCodes;
    }

    public void setCashCodes(int[] cashCodes) {
        this.cashCodes = cashCodes;
    }

    public GiftCouponBean getCoupon() {
        return coupon;
    }

    public GiftCouponBean getGoods() {
        return coupon;
    }

    public void setCoupon(GiftCouponBean coupon) {
        this.coupon = coupon;
    }

    public void setGiftCode(GiftCouponBean coupon) {
        this.coupon = coupon;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int[] getExchangeItemIds() {
        return exchangeItemIds;
    }

    public void setExchangeItemIds(int[] exchangeItemIds) {
        this.exchangeItemIds = exchangeItemIds;
    }

    public int[] getPickUpItemIds() {
        return pickUpItemIds;
    }

    public void setPickUpItemIds(int[] pickUpItemIds) {
        this.pickUpItemIds = pickUpItemIds;
    }

    public boolean isExposed() {
        return exposed;
    }

    public void setExposed(boolean exposed) {
        this.exposed = exposed;
    }

    public boolean isExposureReported() {
        return exposureReported;
    }

    public void setExposureReported(boolean exposureReported) {
        this.exposureReported = exposureReported;
    }

    /**
     * Only a giftType of exactly 3 counts. The default 0 from the no-arg constructor is not SVIP.
     */
    public boolean isSvip() {
        return giftType == GIFT_TYPE_SVIP;
    }

    public boolean isSvipGift() {
        return isSvip();
    }

    /** Clicks are reported for gifts that are not deleted. */
    public boolean isReportEnabled() {
        // Depends on the GiftStatus constants being declared in the same order as the status
        // codes: a status qualifies when it is below DELETED's ordinal. For example, if DELETED
        // were the fourth constant (ordinal 3), statuses 0, 1 and 2 would pass and 3 or more would
        // not. Reordering GiftStatus changes this result, and a null status always gives false.
        return giftStatus != null && giftStatus.getStatus() < GiftStatus.DELETED.ordinal();
    }


    /**
     * Mirrors writeToParcel read for read. The int arrays, the status and the coupon use
     * readValue, which also restores nulls that writeValue wrote.
     */
    protected GiftBean(Parcel in) {
        giftId = in.readInt();
        softId = in.readInt();
        iconUrl = in.readString();
        name = in.readString();
        content = in.readString();
        needPhoneNo = in.readInt();
        needInstall = in.readInt();
        endTime = in.readInt();
        dayRange = (int[]) in.readValue(getClass().getClassLoader());
        hourRange = in.readString();
        usage = in.readString();
        instruction = in.readString();
        // readValue uses this class loader to find the nested type. The cast holds because the
        // same slot was written from a GiftStatusBean.
        giftStatus = (GiftStatusBean) in.readValue(getClass().getClassLoader());
        taoCodes = (int[]) in.readValue(getClass().getClassLoader());
        cashCodes = (int[]) in.readValue(getClass().getClassLoader());
        coupon = (GiftCouponBean) in.readValue(getClass().getClassLoader());
        giftType = in.readInt();
        type = in.readInt();
        exchangeItemIds = (int[]) in.readValue(getClass().getClassLoader());
        pickUpItemIds = (int[]) in.readValue(getClass().getClassLoader());
        // Each boolean comes back from one byte, with nonzero meaning true.
        exposed = in.readByte() != 0;
        exposureReported = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(giftId);
        dest.writeInt(softId);
        dest.writeString(iconUrl);
        dest.writeString(name);
        dest.writeString(content);
        dest.writeInt(needPhoneNo);
        dest.writeInt(needInstall);
        dest.writeInt(endTime);
        // writeValue tags each value with its type, so an int array or a null can be read back by
        // readValue with no separate length or null marker here.
        dest.writeValue(dayRange);
        dest.writeString(hourRange);
        dest.writeString(usage);
        dest.writeString(instruction);
        // writeValue throws at runtime unless GiftStatusBean, and later GiftCouponBean, is
        // Parcelable or Serializable.
        dest.writeValue(giftStatus);
        dest.writeValue(taoCodes);
        dest.writeValue(cashCodes);
        dest.writeValue(coupon);
        dest.writeInt(giftType);
        dest.writeInt(type);
        dest.writeValue(exchangeItemIds);
        dest.writeValue(pickUpItemIds);
        dest.writeByte((byte) (exposed ? 1 : 0));
        dest.writeByte((byte) (exposureReported ? 1 : 0));
    }

    /**
     * The framework uses createFromParcel to rebuild a gift and newArray to allocate typed arrays
     * whose slots start null.
     */
    public static final Creator<GiftBean> CREATOR = new Creator<GiftBean>() {
        @Override
        public GiftBean createFromParcel(Parcel in) {
            return new GiftBean(in);
        }

        @Override
        public GiftBean[] newArray(int size) {
            return new GiftBean[size];
        }
    };
}
