package net;

/**
 * AsyncTask calls these on the main thread.
 */
public interface RequestCallback {

    /**
     * 网络请求开始
     */
    void onStart();

    /**
     * 请求成功
     *
     * @param result 返回数据
     */
    void onSuccess(String result);

    /**
     * 网络请求异常返回
     *
     * @param errorcode HTTP 响应码，连接失败时为 404，无返回数据时为 0
     */
    void onErrorCode(int errorcode);
}
