// Stand-in for the share SDK (cn.dradaria.share.api): shares through the system share sheet (ACTION_SEND) instead of the social network SDKs.
package cn.dradaria.share.api;

/**
 * Events of a ShareDialog; every method does nothing unless overridden.
 */
public interface ShareListener {

    /**
     * The user picked the share entry; the host prepares the content and calls ShareDialog.share.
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
