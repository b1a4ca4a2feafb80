/*
 * Collects the fields of one purchase order and turns them into the request parameter map for
 * payment. Callers fill it through the setters, then buildParams() reads those fields together
 * with the current account token id and the SDK app secret. Because those two are read at build
 * time, the map reflects the account state when it is built, not when the fields were set.
 */
package app.svip2;

import android.text.TextUtils;

import app.config3.UrlConfig;

import cn.dradaria.lorlavio.model.AccountManager2;

import java.util.HashMap;

public class PayParams {
    private double amount;
    private int appId;
    private String cpOrderId;
    private String cpOrderSign;
    private int timestamp;
    private int number;
    private String payChannel;
    private double price;
    private String productDes;
    private String productId;
    private String productName;
    private int uid;

    public String getCpOrderId() {
        return this.cpOrderId;
    }

    /**
     * Numeric fields go in as decimal strings through String.valueOf, e.g. amount 9.9 becomes
     * "9.9" and 12 becomes "12.0". Unset string fields are stored as null, which HashMap accepts,
     * so every key is present even when its value is missing.
     */
    public HashMap<String, Object> buildParams() {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("token_id", AccountManager2.getInstance().getTokenId());
        paramsMap.put("uid", String.valueOf(this.uid));
        paramsMap.put("app_id", String.valueOf(this.appId));
        paramsMap.put("app_key", UrlConfig.getSdkAppSecret());
        paramsMap.put("amount", String.valueOf(this.amount));
        paramsMap.put("price", String.valueOf(this.price));
        paramsMap.put("number", String.valueOf(this.number));
        paramsMap.put("product_name", this.productName);
        paramsMap.put("product_des", this.getProductDes());
        paramsMap.put("product_id", this.productId);
        paramsMap.put("cp_order_id", this.cpOrderId);
        paramsMap.put("cp_order_sign", this.cpOrderSign);
        paramsMap.put("data_timestamp", String.valueOf(this.timestamp));
        // These two entries are constants, identical for every order and independent of any
        // setter.
        paramsMap.put("channel_dis", "1");
        paramsMap.put("nubia_channel", "lorlavio");
        paramsMap.put("pay_channel_tag_new", this.getPayChannelTag());
        return paramsMap;
    }

    public String getPayChannelTag() {
        // Falls back to "WeiXinAppPay" when payChannel is null or empty, so setPayChannel("")
        // still yields the default.
        return !TextUtils.isEmpty(payChannel) ? payChannel : "WeiXinAppPay";
    }

    public String getProductDes() {
        return productDes;
    }

    public String getProductId() {
        return productId;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setCpOrderSign(String cpOrderSign) {
        this.cpOrderSign = cpOrderSign;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setProductDes(String productDes) {
        this.productDes = productDes;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
