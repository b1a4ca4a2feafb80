/*
 * Batch variant of the circular install button that never shows the award look and greys the label
 * whenever the button ends up disabled, as in the waiting, installing or non-launchable open
 * states.
 */
package cn.dradaria.lorlavio.view;

import android.content.Context;
import android.util.AttributeSet;

import state.ButtonState;
import cn.dradaria.lorlavio.model.InstallationPackage;
import cn.dradaria.lorlavio.presenter.AppDownloadState;

import com.zte.quickgame.R;

public class InstallButtonBatch extends InstallButton {

    public InstallButtonBatch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void updateState(ButtonState state, AppDownloadState downloadState, InstallationPackage packageInfo,
            boolean award, boolean animate) {
        // The award flag is always replaced with false before the shared update.
        super.updateState(state, downloadState, packageInfo, false, animate);
        // The gray is applied after the base update, so it overrides the colour the base just set.
        if (!circularButton.isEnabled()) {
            circularButton.setTextColor(getContext().getResources().getColor(R.color.color_gray_100));
        }
    }

    /**
     * Enables or disables the inner button directly; the next updateState re-enables it unless its
     * state disables it again.
     */
    public void setButtonEnable(boolean enable) {
        circularButton.setEnabled(enable);
    }
}
