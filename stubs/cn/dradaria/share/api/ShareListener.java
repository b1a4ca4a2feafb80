// Stand-in for the share SDK (cn.dradaria.share.api): shares through the system share sheet (ACTION_SEND) instead of the social network SDKs.
package cn.dradaria.share.api;

/**
 * Events of a ShareDialog; every method does nothing unless overridden.
 */
public interface ShareListener {

    /**
     * The user picked a share choice; a host whose content is not ready yet prepares it and calls
     * ShareDialog.share.
     */
    default void doClickView() {
    }

    /**
     * The dialog was closed without sharing.
     */
    default void onFinishActivity() {
    }

    /**
     * The share target returned.
     */
    default void onShareEnd() {
    }
}
