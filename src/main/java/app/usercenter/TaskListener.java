package app.usercenter;

/**
 * 类描述：完成任务   返回回调实体类
 */
public interface TaskListener {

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
