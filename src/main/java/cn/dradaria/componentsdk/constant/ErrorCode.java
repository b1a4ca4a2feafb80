/*
 * Integer result codes passed as errorCode to CallbackListener.callback, and from BaseAct to the
 * listener it holds. PAY_FAIL and PARSE_ERROR share the value -1, so a receiver cannot tell them
 * apart by number.
 */
package cn.dradaria.componentsdk.constant;

public class ErrorCode {

    /**
     * 成功
     */
    public static final int SUCCESS = 0;
    /**
     * 支付需要二次确认
     */
    public static final int PAY_COMFIRM = 106;
    /**
     * 支付返回结果校验失败 (点击完支付按钮以后，可能返回的结果签名错误)
     */
    public static final int PAY_SUCCESS_SIGN_FAIL = 128;
    /**
     * 其他错误
     */
    public static final int PAY_FAIL = -1;
    /**
     * 解析错误
     */
    public static final int PARSE_ERROR = -1;
    /**
     * SESSION 过期
     */
    public static final int SESSION_INVALID = 102;

    /**
     * 网络不给力
     */
    public static final int NET_ERROR = 110;
    /**
     * 用户取消 当前支付
     */
    public static final int USER_CANCEL_PAY = 104;

    /**
     * 缺少参数
     */
    public static final int PRAM_ERROR = 112;

    public static final int ASSETS_EXIST_NULL = -104;

    public static final int PAY_NOT_INSTALL = -106;

    public static final int PAY_INFO_NULL = -102;

    public static final int PAY_RESULT_LOSE = -112;




    public static final int CONNECT_ERROR = 116;

    public static final int MEMORY_ERROR = 114;

    /**
     * 内部错误
     */
    public static final int INTERNAL_ERROR = 118;

    /**
     * BaseAct reports this code when the connection fails or the HTTP status is below 200 or at
     * least 400.
     */
    public static final int NETWORK_FAIL = 120;
    public static final int REQUEST_TIME_OUT = 122;
    /**
     * BaseAct checks for the bare literal 124 rather than this name, so changing the value here
     * also changes that check's meaning.
     */
    public static final int PACKAGE_INVALID = 124;
    public static final int GET_CHANNEL_FAILED = 126;

    public static final int NO_PERMISSION = 127;

    public static final int START_SILENT_INSTALL = 31;

    public static final int START_NORMAL_INSTALL = 41;

    public static final int START_FORCE_UPDATE = 51;

    public static final int ASSETS_APK_READ_ERROR = -108;
    public static final int INSTALL_FAILED = -110;

}
