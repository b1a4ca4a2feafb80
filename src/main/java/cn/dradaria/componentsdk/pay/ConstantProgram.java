/*
 * Collects the string keys shared by the payment flow: tags naming each wallet channel, the action
 * of the pay result broadcast, and field names for order parameters. All are compile-time
 * constants, so any code that uses them is bound to these exact values.
 */
package cn.dradaria.componentsdk.pay;

public class ConstantProgram {
    /**
     * qq钱包支付
     */
    public static final String QQ_WALLET_TAG = "QqWalletPay";
    /**
     * 银联钱包支付
     */
    public static final String UNION_PAY_TAG = "UnionPay";

    /**
     * 移动1:微信钱包支付
     */
    public static final String WX_PHONE_PAY_TAG = "WeiXinAppPay";
    /**
     * 移动2:支付宝钱包支付
     */
    public static final String ALI_PHONE_PAY_TAG = "AliPhonePay";
    /**
     * 移动3:苏宁易付宝钱包支付
     */
    public static final String SUNING_WAP_TAG = "SuningWapPay";

    /**
     * 通知支付结果广播
     */
    public static final String ACTION_PAY_RESULT = "pay_result_component";
    /**
     * 签名
     */
    public static final String SIGN = "sign";
    /**
     * SIGN and APP_ID carry the same values as the matching fields in Constant, so the two classes
     * must stay in step.
     */
    public static final String APP_ID = "app_id";
    /**
     * 分配
     */
    public static final String APP_KEY = "app_key";
    /**
     * Plain request field keys, whose values are the exact names written into the parameter map.
     */
    public static final String APP_VERSION = "app_version";
    public static final String CHANNEL_DIS = "channel_dis";
    public static final String PRICE = "price";
    public static final String PRODUCT_DES = "product_des";
    public static final String PRODUCT_ID = "product_id";
    public static final String PRODUCT_NAME = "product_name";
    public static final String UID = "uid";
    /**
     * 订单号
     */
    public static final String ORDER_ID = "cp_order_id";

    /**
     * QQ钱包
     */
    public static final String TOKEN_ID = "token_id";
    /**
     * 商品单位 movie 月 goods 件
     */
    public static final String PRODUCT_UNIT = "product_unit";
    /**
     * 商品数量，当product_unit 为 goods 时， 生效
     */
    public static final String NUMBER = "number";
    public static final String AMOUNT = "amount";
    /**
     * 苏宁易付宝 ，当支付样式是 APP时，不需要填写
     */
    public static final String SCREEN_ORIENT = "screen_orient";
}
