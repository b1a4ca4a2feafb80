/*
 * Installed-package state: NO_INSTALLED drops patch downloads, and NEED_UPDATE reports update flag
 * 0.
 */
package cn.dradaria.lorlavio.model;

public enum InstallStatus {
    STATUS_NO_INSTALLED,STATUS_ILLEGAL_APPLICATION,STATUS_NEWEST,STATUS_NEED_UPDATE;
}
