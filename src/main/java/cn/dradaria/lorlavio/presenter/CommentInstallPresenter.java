package cn.dradaria.lorlavio.presenter;

import android.app.Activity;
import android.content.Intent;

import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.ui.appdetail.CommentActivity;

/**
 * The install button of the detail screen's comment tab: it installs the app like any install
 * button, and once the app is installed its tap opens the comment page instead of the app.
 */
public class CommentInstallPresenter extends InstallButtonPresenter {

    private final AppInfoBean app;
    private final Activity activity;

    public CommentInstallPresenter(AppInfoBean app, Activity activity) {
        super(app);
        this.app = app;
        this.activity = activity;
    }

    @Override
    protected void openApp(String packageName) {
        Intent intent = new Intent(activity, CommentActivity.class);
        intent.putExtra("appId", app.getId());
        intent.putExtra("packageName", packageName);
        intent.putExtra("appName", app.getAppName());
        if (app.getVersionBean() != null) {
            intent.putExtra("versionId", app.getVersionBean().getId());
        }
        activity.startActivity(intent);
    }
}
