package cn.dradaria.componentsdk.constant;

public class ConstantProgram {

    // 是否支付成功
    public final static int PAYED = 1;
    /**
     * Values of the paid flag: 1 means paid, 0 means not paid.
     */
    public final static int UNPAY = 0;

    public static final String CP_ORDER_ID = "cp_order_id";
    public static final String UID = "uid";
    public static final String PRODUCT_ID = "product_id";
    public static final String PRODUCT_NAME = "product_name";
    public static final String PRODUCT_DES = "product_des";
    public static final String PRICE = "price"; // 该价格为真实价格，单位为 RMB Yuan(支
    // 付的价格) 如 1.00 代表 1元
    public static final String NUMBER = "number"; // 购买的数量 如: 2 代表买 2个
    /**
     * The total is price times number, in yuan. For example, price 1.00 with number 2 gives an
     * amount of 2.00.
     */
    public static final String AMOUNT = "amount"; // 交易总金额，此总金额=价格 x
    // 数量。单位为 RMB Yuan 如:2.0 代表
    // 2元
    public static final String SIGN = "cp_order_sign";
    public static final String DATA_TIMESTAMP = "data_timestamp"; // 时间戳。时间戳
    public static final String PRODUCT_UNIT = "product_unit"; // 商品的单位
    public static final String TOKEN_ID = "token_id"; // sessionId
    public static final String GAME_ID = "game_id"; // gameId 游戏id

    public final static String APP_ID = "app_id"; // appId
    public final static String APP_KEY = "app_key"; // appKey
    public final static String SCREEN_ORIENT = "screen_orient";
    public final static String CHANNEL_DIS = "channel_dis";

    /**
     * A fixed string, so it changes only when this line is edited.
     */
    public static final String getSDKVersion() {
        return "V1.1.4.07091";
    }
}
