/*
 * Install button used on a safety screen, with its own updateState that replaces the inherited one
 * and changes only progress, label and text colour. A disabled inner button or a missing package
 * always shows the uninstall label. Otherwise the download state picks between progress, install
 * and update. Callers switch between these paths with setButtonEnable before updating.
 */
package cn.dradaria.lorlavio.view;

import android.content.Context;
import android.util.AttributeSet;

import state.ButtonState;
import cn.dradaria.lorlavio.model.InstallationPackage;
import cn.dradaria.lorlavio.presenter.AppDownloadState;
import cn.dradaria.lorlavio.view.circular.CircularProgressButton;

import com.zte.quickgame.R;

public class InstallButtonSafe extends InstallButton {

    public InstallButtonSafe(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void updateState(ButtonState state, AppDownloadState downloadState, InstallationPackage packageInfo,
            boolean isAward, boolean animate) {
        // Updates from a state object that is not the bound one are ignored.
        if (!state.equals(this.buttonState)) {
            return;
        }

        // A disabled button shows the gray uninstall label whatever the download state, so
        // setButtonEnable(false) must come before the update for this look to appear.
        if (!circularButton.isEnabled()) {
            circularButton.setProgress(-1, CircularProgressButton.ProgressState.IDLE, animate);
            circularButton.setText(R.string.uninstall);
            circularButton.setTextColor(getContext().getResources().getColor(R.color.color_gray_100));
            return;
        }

        // With no package info, the uninstall label is shown in the normal colour instead of the
        // gray one.
        if (packageInfo == null) {
            circularButton.setProgress(-1, CircularProgressButton.ProgressState.IDLE, animate);
            circularButton.setText(R.string.uninstall);
            circularButton.setTextColor(normalTextColor);
            return;
        }

        switch (downloadState) {
            case DOWNLOAD_IDL:
                if (packageInfo.getCurrentSize() == 0) {
                    circularButton.setProgress(-1, CircularProgressButton.ProgressState.IDLE, animate);
                    circularButton.setText(R.string.app_install);
                    circularButton.setTextColor(normalTextColor);
                } else {
                    circularButton.setProgress(packageInfo.getProgress(),
                            CircularProgressButton.ProgressState.PROGRESS, animate);
                }
                break;
            case DOWNLOAD_WAIT:
                circularButton.setProgress(packageInfo.getProgress(), CircularProgressButton.ProgressState.PROGRESS,
                        animate);
                break;
            case DOWNLOADING:
            // Appointed and connecting downloads are drawn as plain progress rather than with
            // their own progress states.
            case DOWNLOAD_APPOINT:
            case DOWNLOAD_CONNECT:
                circularButton.setProgress(packageInfo.getProgress(), CircularProgressButton.ProgressState.PROGRESS,
                        animate);
                break;
            case DOWNLOAD_PAUSE:
                circularButton.setProgress(packageInfo.getProgress(),
                        CircularProgressButton.ProgressState.PAUSE, animate);
                break;
            case DOWNLOAD_COMPLETE:
            // An installed newest app is labelled "install" here rather than "open".
            case INSTALL_NEWEST:
                circularButton.setProgress(-1, CircularProgressButton.ProgressState.IDLE, animate);
                circularButton.setText(R.string.app_install);
                circularButton.setTextColor(normalTextColor);
                break;
            case INSTALL_UPDATE:
            case INSTALL_UPDATE_ILLEGAL:
                circularButton.setProgress(-1, CircularProgressButton.ProgressState.IDLE, animate);
                circularButton.setText(R.string.app_update);
                circularButton.setTextColor(normalTextColor);
                break;
            case INSTALLING:
                // Installation is drawn as progress 100 in the PROGRESS state with no label
                // change.
                circularButton.setProgress(100, CircularProgressButton.ProgressState.PROGRESS, animate);
                break;
            default:
                break;
        }
    }

    public void setButtonEnable(boolean enabled) {
        circularButton.setEnabled(enabled);
    }

    /**
     * Sets the inner button's text colour at once; the next updateState may overwrite it.
     */
    public void setTextColor(int color) {
        circularButton.setTextColor(color);
    }
}
