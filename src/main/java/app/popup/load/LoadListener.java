package app.popup.load;

/**
 * Callbacks for one load cycle, from start and progress through success, error or no network.
 */
public interface LoadListener {
    void onLoadStart();

    void onLoadFinish();

    void onLoadMessage(String msg);

    void onLoadRetry();

    void onLoadTip(String msg);

    void onLoadProgress(long progress);

    /**
     * 加载失败
     * @param error 出错原因
     */
    void onLoadError(String error);

    /**
     * 加载无网络
     */
    void onLoadNoNet();


    /**
     * 加载成功
     * @param data 数据
     */
    void onLoadSuccess(Object data);
}
