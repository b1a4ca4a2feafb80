/*
 * Describes one purchasable subscription card: its prices, discount, month count, attached
 * activity and display marks. Raw values come in through setters. The formatted getters pass
 * amount or realAmount, with month where a per-period figure is needed, to TextFormatter and do no
 * arithmetic themselves. SvipManager keeps the card returned by the default-card query, and
 * callers record that a card has been shown through setExposed.
 */
package app.svip2;

import app.util2.TextFormatter;

import java.math.BigDecimal;

public class SvipCard {
    private SvipActivityInfo svipActivityInfo;
    private double amount;
    private int autoPay;
    private int benefitTmpId;
    private String description;
    private double discount;
    private String name;
    private double price;
    private double realAmount;
    private int svipId;
    private int month;
    private double voucherDiscount;
    private String markIcon;
    private int sortIndex;
    /**
     * Starts false and changes only through setExposed; nothing in this class resets it.
     */
    private boolean hasExposed = false;
    private String sourceTag;

    public void setMonth(int month) {
        this.month = month;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setRealAmount(double realAmount) {
        this.realAmount = realAmount;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setSvipActivityInfo(SvipActivityInfo svipActivityInfo) {
        this.svipActivityInfo = svipActivityInfo;
    }

    public void setSvipId(int svipId) {
        this.svipId = svipId;
    }

    public void setVoucherDiscount(double voucherDiscount) {
        this.voucherDiscount = voucherDiscount;
    }

    /**
     * Returns 0 when no activity info is attached, so a card without one reads the same as
     * activity type 0.
     */
    public int getActivityType() {
        return this.svipActivityInfo != null ? this.svipActivityInfo.getActivityType() : 0;
    }

    public double getAmount() {
        return this.amount;
    }

    public String getFormattedAmount() {
        return TextFormatter.formatYuanValue(amount);
    }

    /**
     * Uses the list amount rather than realAmount; month is passed on unchanged, including 0.
     */
    public String getMonthlyAmountText() {
        return TextFormatter.formatPriceByPeriod(amount, month);
    }

    public int getBenefitTmpId() {
        return this.benefitTmpId;
    }

    public double getDiscount() {
        return this.discount;
    }

    public String getMarkIcon() {
        return this.markIcon;
    }

    public String getSourceTag() {
        return this.sourceTag;
    }

    /**
     * Never returns null: an unset name becomes the empty string, so callers can put it straight
     * into text.
     */
    public String getName() {
        String result;
        if (this.name == null) {
            result = "";
        } else {
            result = this.name;
        }
        return result;
    }

    /**
     * Formats realAmount, not the price field; price itself only appears in toString.
     */
    public String getFormattedPrice() {
        return TextFormatter.formatYuanValue(realAmount);
    }

    /**
     * Uses TextFormatter.formatMonthlyPrice, unlike getMonthlyRealAmountText which uses
     * formatPriceByPeriod; both take realAmount and month.
     */
    public String getFormattedRealAmount() {
        return TextFormatter.formatMonthlyPrice(realAmount, month);
    }

    public String getMonthlyRealAmountText() {
        return TextFormatter.formatPriceByPeriod(realAmount, month);
    }

    public double getRealAmount() {
        return this.realAmount;
    }

    public SvipActivityInfo getSvipActivityInfo() {
        return this.svipActivityInfo;
    }

    public int getSvipId() {
        return this.svipId;
    }

    public double getVoucherDiscount() {
        return this.voucherDiscount;
    }

    /**
     * Converts the double exactly to BigDecimal and checks for a value above zero, so even 0.0001
     * counts while 0, -0.0 and negatives do not. NaN or infinity makes the BigDecimal constructor
     * throw NumberFormatException.
     */
    public boolean isDiscounted() {
        return new BigDecimal(discount).compareTo(new BigDecimal(0.0)) > 0;
    }

    public boolean isExposed() {
        return this.hasExposed;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setAutoPay(int autoPay) {
        this.autoPay = autoPay;
    }

    public void setBenefitTmpId(int benefitTmpId) {
        this.benefitTmpId = benefitTmpId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setExposed(boolean exposed) {
        this.hasExposed = exposed;
    }

    public void setMarkIcon(String markIcon) {
        this.markIcon = markIcon;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    /**
     * sourceTag is not included in this text.
     */
    public String toString() {
        return "SvipCard{" +
                "svipActivityInfo=" + svipActivityInfo +
                ", amount=" + amount +
                ", auto_pay=" + autoPay +
                ", benefit_tmp_id=" + benefitTmpId +
                ", description='" + description + '\'' +
                ", discount=" + discount +
                ", name='" + name + '\'' +
                ", price=" + price +
                ", real_amount=" + realAmount +
                ", svip_id=" + svipId +
                ", month=" + month +
                ", voucherDiscount=" + voucherDiscount +
                ", markIcon='" + markIcon + '\'' +
                ", sortIndex=" + sortIndex +
                ", hasExposed=" + hasExposed +
                '}';
    }
}
