/*
 * Lists the states one package download moves through: idle, queued, waiting, connecting,
 * downloading, paused, downloaded, discarded, installing and installed. InstallationPackage keeps
 * one of these per package and maps the download library's codes 0 to 7 onto the first eight. It
 * groups the states into running, active, stoppable and installed sets. The installing and
 * installed states are never produced by that code mapping.
 */
package cn.dradaria.lorlavio.model;

/**
 * Each constant's name() is written to the status column of the download table and turned back
 * with valueOf. Renaming or removing a constant therefore makes older rows fail to load in
 * fromCursor.
 */
public enum DownloadStatus {
    /**
     * The library's code numbers do not follow this order: code 7, not 1, means STATUS_APPOINT.
     * Map codes by name in statusFromCode, never by ordinal.
     */
    STATUS_IDL /* 空闲 */, STATUS_APPOINT /* 已预约 */, STATUS_WAITING /*
                                                         * 等待下载
                                                         */, STATUS_CONNECT /*
                                                                            * 连接中
                                                                            */, STATUS_DOWNLOADING /*
                                                                                                    * 下载中
                                                                                                    */, STATUS_PAUSE /*
                                                                                                                      * 暂停下载
                                                                                                                      */, STATUS_SUCCESS /*
                                                                                                                                          * 下载完成
                                                                                                                                          */, STATUS_DISCARD /*
                                                                                                                                                              * 取消下载
                                                                                                                                                              */, STATUS_IN_INSTALLTION /*
                                                                                                                                                                                         * 安装中
                                                                                                                                                                                         */, STATUS_INSTALL_FINISH /*
                                                                                                                                                                                                                    * 安装完成或已安装
                                                                                                                                                                                                                    */
}
