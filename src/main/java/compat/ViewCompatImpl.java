/*
 * Drops a view's hardware layer; Api12ViewCompatImpl and BaseViewCompatImpl implement it per API
 * level.
 */
package compat;

import android.view.View;

interface ViewCompatImpl {
    void disableHardwareLayer(View view);
}
