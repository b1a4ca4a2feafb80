/*
 * Text-style install button for finished screens that turns a download state into a background, a
 * text colour and a label on a fixed inflated layout. updateState applies the pending or normal
 * look first, then the switch sets the label and may disable the whole view for an app that cannot
 * be launched. Clicks on the whole view are passed to the bound button state with the current
 * install info.
 */
package cn.dradaria.lorlavio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import state.ButtonState;
import cn.dradaria.lorlavio.model.InstallationPackage;
import cn.dradaria.lorlavio.presenter.AppDownloadState;
import cn.dradaria.lorlavio.utils.AppUtils;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

@Instrumented
public class InstallButtonFinished extends BaseInstallButton {

    private View rootView;
    private LinearLayout rootLayout;
    private LinearLayout buttonLayout;
    private TextView installText;

    public InstallButtonFinished(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Chooses the disabled drawable for pending states and the normal circular drawable otherwise.
     * The method is static, so it can be called without an instance.
     */
    public static int getBackgroundResource(AppDownloadState state) {
        return AppDownloadState.isPendingState(state) ?
                R.drawable.btn_install_disable :
                R.drawable.bg_btn_install_circular;
    }

    /**
     * Mirrors getBackgroundResource: the muted colour for pending states and the main colour
     * otherwise.
     */
    private int getButtonColor(AppDownloadState state) {
        return AppDownloadState.isPendingState(state) ?
                getResources().getColor(R.color.color_293156_30) :
                getResources().getColor(R.color.color_main);
    }

    @Override
    public void updateState(ButtonState state, final AppDownloadState downloadState, InstallationPackage packageInfo,
            boolean isAward, boolean animate) {
        // Updates from a state object that is not the bound one are ignored.
        if (!state.equals(this.buttonState)) {
            return;
        }

        // The default background, colour and enabled state are set first. The open case below may
        // then override them with the disabled look.
        rootLayout.setBackgroundResource(getBackgroundResource(downloadState));
        installText.setTextColor(getButtonColor(downloadState));
        setEnabled(true);

        // Completed downloads and both update states all read "install". States not listed here
        // keep whatever label they had before, and only their colours and background change.
        switch (downloadState) {
            case DOWNLOAD_IDL:
            case UNINSTALL:
                installText.setText(R.string.app_install);
                // Each labelled case clears the inner layout's background, leaving rootLayout to
                // carry the button drawable.
                buttonLayout.setBackgroundResource(0);
                break;
            case DOWNLOAD_COMPLETE:
            case INSTALL_UPDATE_ILLEGAL:
            case INSTALL_UPDATE:
                installText.setText(R.string.app_install);
                buttonLayout.setBackgroundResource(0);
                break;
            case INSTALL_NEWEST:
                installText.setText(R.string.app_open);
                buttonLayout.setBackgroundResource(0);
                // An installed app with no launch entry gets the disabled look. The whole view is
                // also disabled until a later update enables it again.
                if (!AppUtils.isAppLaunchable(packageInfo.getPackageName())) {
                    rootLayout.setBackgroundResource(R.drawable.btn_install_disable);
                    installText.setTextColor(getResources().getColor(R.color.color_293156_30));
                    setEnabled(false);
                }
                break;
            case INSTALLING:
                installText.setText(R.string.app_installing);
                buttonLayout.setBackgroundResource(0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initViews(AttributeSet attrs) {
        super.initViews(attrs);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The finish layout is inflated into this view, and the three child views are looked up
        // from its root.
        rootView = !(inflater instanceof LayoutInflater) ?
                inflater.inflate(R.layout.layout_install_finish, this, true) :
                XMLParseInstrumentation.inflate(inflater, R.layout.layout_install_finish, this, true);
        buttonLayout = (LinearLayout) rootView.findViewById(R.id.layout_button);
        rootLayout = (LinearLayout) rootView.findViewById(R.id.layout_root);
        installText = (TextView) rootView.findViewById(R.id.tv_install);
        // The listener is on this view itself rather than a child, so setEnabled(false) in
        // updateState governs it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, InstallButtonFinished.class);
                if (buttonState != null) {
                    buttonState.onButtonClick(installInfo);
                }
                MethodInfo.onClickEventEnd();
            }
        });
    }

}
