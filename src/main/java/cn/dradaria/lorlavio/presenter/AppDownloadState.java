/*
 * Lists the install and download phases an app entry can be in, with a helper that groups waiting,
 * connecting and installing as pending.
 */
package cn.dradaria.lorlavio.presenter;

public enum AppDownloadState {
    UNINSTALL,
    INSTALL_UPDATE_ILLEGAL,
    INSTALL_UPDATE, //已安装,有更新版本
    INSTALL_NEWEST, //已安装,最新版本
    DOWNLOAD_IDL,
    DOWNLOAD_APPOINT, //预约
    DOWNLOAD_WAIT,  //等待下载
    DOWNLOAD_CONNECT,
    DOWNLOADING,    //下载中
    DOWNLOAD_PAUSE, //暂停下载
    DOWNLOAD_COMPLETE, //下载完成
    INSTALLING,  //安装中
    DOWNLOAD_DELETE;// 删除

    /**
     * Null and every other constant return false.
     */
    public static final boolean isPendingState(AppDownloadState state) {
        return state == DOWNLOAD_WAIT
                || state == DOWNLOAD_CONNECT || state == INSTALLING;
    }
}
