package app.usercenter;

/**
 * 类描述：开始  结束
 */
public interface TaskCallback {

    /**
     * 开始调用接口
     */
    void onStart();

    /**
     * 请求成功
     */
    void onSuccess();

    /**
     * 请求到服务器错误
     */
    void onError();

    /**
     * 调用结束
     */
    void onComplete();

}
