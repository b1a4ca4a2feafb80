package compat;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(12)
class Api12ViewCompatImpl implements ViewCompatImpl {
    /** A view drawn into a hardware layer goes back to drawing directly. */
    @Override
    public void disableHardwareLayer(View view) {
        if (view.getLayerType() == View.LAYER_TYPE_HARDWARE) {
            view.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }
}
