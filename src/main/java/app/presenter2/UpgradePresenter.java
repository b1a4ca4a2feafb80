package app.presenter2;

import android.content.Context;
import android.os.Bundle;

import views.AppListView;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.BaseList;
import cn.dradaria.lorlavio.model.InstallStatus;
import cn.dradaria.lorlavio.model.InstallationPackage;
import cn.dradaria.lorlavio.model.InstallationPackageManager;
import cn.dradaria.lorlavio.model.ModelItem;
import cn.dradaria.lorlavio.model.ScoreManager;
import cn.dradaria.lorlavio.presenter.BaseListPresenter;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;

import app.config2.LoginInfo;
import app.config2.ObservableDataList;
import app.util2.CommonUtils;

import java.util.List;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * Presents ModelItem entries from ScoreManager's list in one page sized Integer.MAX_VALUE. Each
 * page passes through wrapList. It checks the current installation package and, if that package is
 * not at its newest status and matches an item's package name, adds it to the pending set. A login
 * event with a network available reloads the list. openUpgrade only routes to the simple app
 * detail screen.
 */
public class UpgradePresenter extends BaseListPresenter<ModelItem, List<ModelItem>> {

    private AppListView<List<ModelItem>> view;
    private BaseList<ModelItem> loader;

    public UpgradePresenter(AppListView<List<ModelItem>> appListView) {
        // No bundle is passed; createDataSource ignores its args.
        super(appListView, null);
        view = appListView;
    }

    @Override
    protected int getPageSize() {
        return Integer.MAX_VALUE;
    }


    @Override
    protected List<ModelItem> wrapList(List<ModelItem> models) {
        InstallationPackage pack = InstallationPackageManager.getInstance().getCurrentPackage();
        // Skipped when there is no current package or the package is already STATUS_NEWEST.
        if (pack != null && pack.getAppStatus() != InstallStatus.STATUS_NEWEST) {
            // The loop does not stop at a match, so addToPending runs once per matching item, and
            // models must be non-null.
            for (int i = 0; i < models.size(); i++) {
                if (models.get(i).getOwner().getAppInfo().getPackageName().equals(pack.getPackageName())) {
                    InstallationPackageManager.getInstance().addToPending(pack);
                }
            }
        }
        return models;
    }

    @Override
    protected ObservableDataList<ModelItem> createDataSource(Bundle args) {
        loader = ScoreManager.INSTANCE.createCouponList();
        return loader;
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_check_login")
    private void loginSuccess(LoginInfo info) {
        if (info != null && CommonUtils.isNetworkAvailable(AppContext.getInstance())) {
            // loader is set by createDataSource; the reload needs both a LoginInfo and a network.
            loader.reload(getPageSize());
        }
    }

    public void openUpgrade(Context context, AppInfoBean bean, Hook hook) {

        // Unlike the list, this only starts the detail screen with the given bean and hook.
        CommonRouteActivityUtils.openAppDetailSimple(context, bean, hook);
    }
}
