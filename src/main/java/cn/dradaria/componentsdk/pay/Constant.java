/*
 * Holds shared constants for the pay component: data type and action codes, key material strings,
 * request field names, network timeouts, and QQ and WeChat parameter names. Most are final.
 * desKey, RSA_MODEL_HEX, the timeouts, languageFlag and the QQ and WX fields are plain statics, so
 * other code may read and overwrite them at run time.
 */
package cn.dradaria.componentsdk.pay;

public class Constant {
    public static final int DATA_TYPE_0 = 0;
    public static final int DATA_TYPE_1 = 1;
    public static final int DATA_TYPE_2 = 2;
    public static final int DATA_TYPE_3 = 3;
    public static final int DATA_TYPE_4 = 4;
    public static final short VERSION = 1;
    /**
     * Action codes are shorts numbered 1 to 3, kept separate from the int DATA_TYPE values.
     */
    public static final short ACT_GET_CHANNELS = 1;
    public static final short ACT_PAY = 2;
    public static final short ACT_VERIFY_ORDER = 3;
    public static final String IN_RSA_MODEL_HEX = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDrmav30i8/RSX1+uxrOtVXa368s6tuY1aG166qqdVdYwEEt2zqWiidl/G9m8XBP321NvuWpgtiPB+rTd18PtUKeG1GT2O8lA27GrJFHgGWiqk30C4AGS9GXk7lED3d/gcnjWrUG2jY4JutqdAVm1HB7Y5sV50ZrAuCwhcvvZpXsQIDAQAB";
    public static final String RSA_PUB_KEY_HEX = "10001";
    public static final String charset = "utf-8";
    public static final String OUT_RSA_MODEL_HEX = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDrmav30i8/RSX1+uxrOtVXa368s6tuY1aG166qqdVdYwEEt2zqWiidl/G9m8XBP321NvuWpgtiPB+rTd18PtUKeG1GT2O8lA27GrJFHgGWiqk30C4AGS9GXk7lED3d/gcnjWrUG2jY4JutqdAVm1HB7Y5sV50ZrAuCwhcvvZpXsQIDAQAB";
    public static final String APP_ID = "app_id";
    public static final String NONCE_STR = "nonce_str";
    public static final String OUT_ORDER_SERIAL = "out_order_serial";
    public static final String SIGN = "sign";
    public static final String MESSAGE_NAME = "name";
    public static final String MESSAGE_CONTENT = "content";
    public static final String MESSAGE_RULES = "rules";
    public static final String MESSAGE_DATA = "data";
    public static final String REQUEST_TYPE = "request_type";
    public static final String REQUEST_TYPE_CONTRACT = "request_type_contract";
    public static final String REQUEST_TYPE_UNCONTRACT = "request_type_unContract";
    public static final String REQUEST_TYPE_QUERY_CONTRACT = "request_type_query_unContract";
    /**
     * Stays null until some other code assigns it, so readers must not assume a key is present.
     */
    public static byte[] desKey;
    public static String RSA_MODEL_HEX = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDrmav30i8/RSX1+uxrOtVXa368s6tuY1aG166qqdVdYwEEt2zqWiidl/G9m8XBP321NvuWpgtiPB+rTd18PtUKeG1GT2O8lA27GrJFHgGWiqk30C4AGS9GXk7lED3d/gcnjWrUG2jY4JutqdAVm1HB7Y5sV50ZrAuCwhcvvZpXsQIDAQAB";
    /**
     * Connect and read timeouts are mutable, so a change affects every later read of these fields.
     */
    public static int sConnectTimeout = 15000;
    public static int sReadTimeout = 20000;

    /**
     * Defaults to 0 as an unassigned static byte.
     */
    public static byte languageFlag;

    public static String QQ_APPID = "YOUR_QQ_APP_ID";

    /**
     * Built once when the class loads, so reassigning QQ_APPID later does not change this scheme.
     */
    public static String QQ_SCHEME = "qwallet" + Constant.QQ_APPID;
    /**
     * Key names for QQ wallet payment parameters.
     */
    public static String QQ_SERIAL_NUMBER = "serialNumber";
    public static String QQ_TOKEN_ID = "tokenId";
    public static String QQ_PUB_ACC = "pubAcc";
    public static String QQ_PUB_ACC_HINT = "pubAccHint";
    public static String QQ_NONCE = "nonce";
    public static String QQ_TIME_STAMP = "timeStamp";
    public static String QQ_BARGAINOR_ID = "bargainorId";
    public static String QQ_SIG = "sig";
    public static String QQ_SIG_TYPE = "sigType";

    public static String WX_APPID = "YOUR_WX_APP_ID";
}
