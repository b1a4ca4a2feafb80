// Stand-in for the permission-result callback of the ss download SDK (com.ss.android.download.api.config), as download.api.mb.ox uses it.
package com.ss.android.download.api.config;

public interface gm {

    /** All asked permissions were granted. */
    void mb();

    /** The given permission was denied. */
    void mb(String permission);
}
