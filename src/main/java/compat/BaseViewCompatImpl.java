package compat;

import android.view.View;

/** Below API 12 views have no layers, so there is nothing to disable. */
class BaseViewCompatImpl implements ViewCompatImpl {
    @Override
    public void disableHardwareLayer(View view) {
    }
}
