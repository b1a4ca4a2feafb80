/*
 * Lists the int result codes the pay flow reports, grouped by comments into client-side failures,
 * install actions and codes returned by the pay server. Codes are compared by value, so each must
 * keep its number. Every value here is distinct, SUCCESS is 0, and every negative code sits before
 * the server-returned sections.
 */
package cn.dradaria.componentsdk.pay;

public class ErrorCode {
    public static final int SUCCESS = 0;
    public static final int CONNET_DATA_ERROR = -1;
    public static final int HEAD_DATA_ERROR = 1;
    public static final int CHECK_CODE_FAIL = 10;
    public static final int SERVER_QUERY_ERROR = 3;
    public static final int DATA_ERROR = 7;
    public static final int SESSION_INVALID = 102;
    public static final int PAY_COMFIRM = 106;

    /**
     * 被检测工作目录无assets文件夹或该文件夹为空
     */
    public static final int ASSETS_EXIST_NULL = -104;
    /**
     * PAY_INFO_NULL and PAY_RESULT_LOSE extend the negative local codes, which run in even steps
     * from -102 to -112.
     */
    public static final int PAY_INFO_NULL = -102;
    public static final int PAY_RESULT_LOSE = -112;

    /**
     * 用户取消充值
     */
    public static final int USER_CANCEL_PAY = 104;
    /**
     * 插件未安装
     */
    public static final int PAY_NOT_INSTALL = -106;
    public static final int ASSETS_APK_READ_ERROR = -108;
    public static final int INSTALL_FAILED = -110;
    public static final int NET_ERROR = 110;
    public static final int PRAM_ERROR = 112;
    /* 本机内存空间不足 */
    public static final int MEMORY_ERROR = 114;

    /**
     * These client-side codes run from 110 to 126 in steps of two.
     */
    public static final int CONNECT_ERROR = 116;
    public static final int INTERNAL_ERROR = 118;
    public static final int NETWORK_FAIL = 120;
    public static final int REQUEST_TIME_OUT = 122;
    public static final int PACKAGE_INVALID = 124;
    /* 获取支付渠道失败 */
    public static final int GET_CHANNEL_FAILED = 126;

    /*========服务器返回错误码==========*/

    public static final int START_SILENT_INSTALL = 31;
    public static final int START_NORMAL_INSTALL = 41;
    public static final int START_FORCE_UPDATE = 51;

    /*-----------支付错误码(支付服务器返回)---------------------------------*/

    /**
     * 无效公钥
     */
    public static final int INVALID_PUBLICKEY = 1001;
    /**
     * 无效 3DES 密钥
     */
    public static final int INVALID_THREEDES_KEY = 1002;
    /**
     * 无效 appkey 密钥
     */
    public static final int INVALID_APPKEY = 1003;
    /**
     * 无效 appid
     */
    public static final int INVALID_APPID = 13;
    /**
     * token不能为空
     */
    public static final int TOKENID_EMPTY = 1005;
    /**
     * 公钥不能为空
     */
    public static final int PUBLICKEY_EMPTY = 1006;
    /**
     * sign不能为空
     */
    public static final int SIGN_EMPTY = 1007;
    /**
     * appkey为空
     */
    public static final int APPKEY_EMPTY = 1008;
    /**
     * The 1001 to 1010 run mixes key and id checks. INVALID_APPID breaks the pattern with 13, and
     * APPID_EMPTY fills 1004 further down.
     */
    public static final int INVALID_UID = 1009;
    public static final int REQUEST_FREQUEMCY = 1010;
    /**
     * appid为空
     */
    public static final int APPID_EMPTY = 1004;
    /**
     * 订单号为空
     */
    public static final int CP_ORDER_EMPTY = 2002;
    // 支付过程中出错
    public static final int CREATE_PAYORDER_FAIL = 2001;
    /**
     * Order-field codes sit in the 2001 to 2013 run, and 2011 is not used by any constant here.
     */
    public static final int PAY_CHANNEL_EMPTY = 2003;
    public static final int AMOUT_EMPTY = 2004;
    public static final int CURRENCY_EMPTY = 2005;
    public static final int PRODUCT_NAME_EMPTY = 2006;
    public static final int PRODUCT_DES_EMPTY = 2007;
    /**
     * 金额有误
     */
    public static final int PAY_AMOUT_ERROR = 2008;
    /**
     * order_sign错误
     */
    public static final int ORDER_SIGN_ERROR = 2009;
    public static final int PRODUCT_NUMBER_EMPTY = 2010;
    /**
     * 订单正在处理中，不能再下单
     */
    public static final int ORDER_DEALING = 2012;

    /**
     * 传递的长度不是8的倍数
     */
    public static final int INVALID_ENCRYPT_TYPE = 12;
    /**
     * TIMESTAMP_EMPTY takes 2013, the highest value in the class.
     */
    public static final int TIMESTAMP_EMPTY = 2013;
}
