/*
 * Comment-entry variant of the horizontal progress install button. It reuses the base styling but
 * turns the label into a comment action once the app's status is anything other than not
 * installed, and asks for installation first otherwise.
 */
package cn.dradaria.lorlavio.view;

import android.content.Context;
import android.util.AttributeSet;

import state.ButtonState;
import cn.dradaria.lorlavio.model.InstallStatus;
import cn.dradaria.lorlavio.model.InstallationPackage;
import cn.dradaria.lorlavio.presenter.AppDownloadState;

import com.zte.quickgame.R;

public class InstallButtonComment extends HorizontalProgressInstallButton {

    public InstallButtonComment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void updateState(ButtonState state, AppDownloadState downloadState, InstallationPackage packageInfo,
            boolean isAward, boolean animate) {
        super.updateState(state, downloadState, packageInfo, isAward, animate);
        // The comment label replaces whatever text the base update set, but only for apps whose
        // status is not "not installed".
        if (packageInfo.getAppStatus() != InstallStatus.STATUS_NO_INSTALLED) {
            installTextView.setText(R.string.comment);
        }
    }

    @Override
    protected String getInstallText(boolean isAward) {
        InstallationPackage packageInfo = appInfo;
        return packageInfo.getAppStatus() == InstallStatus.STATUS_NO_INSTALLED ? getContext().getString(
                R.string.comment_after_installed) : getContext().getString(
                R.string.comment);
    }
}
