/*
 * Binds one CollectApp from a shared list into an app row. The row shows the name, the corner
 * badge and the icon, has an install button wired to a presenter built for each item, and reports
 * ad exposure against the icon view. bindViews looks up the child views and passes the hook to the
 * install button. bindData stores the list, so onItemClick can later read the same position and
 * open the detail screen with that hook. A presenter is attached only when setPresenterFactory was
 * called before bindData.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.presenter.appdetail.AppDetailPresenter2;
import cn.dradaria.lorlavio.view.HorizontalProgressInstallButton;
import cn.dradaria.lorlavio.view.ImageBadger;

import com.zte.quickgame.R;

import app.ads.AdManagerProxy;
import app.base.BaseAppViewHolder;
import install.InstallPresenter;
import app.util2.CommonUtils;
import app.util2.InstallPresenterFactory;
import app.util2.NeoImageLoader;

import java.util.List;

/**
 * @ClassName: AppItemViewHolder
 */
public class AppItemViewHolder extends BaseAppViewHolder {


    /**
     * List from the last bindData call; it stays null until then, so clicks before binding do
     * nothing.
     */
    private List<CollectApp> apps;



    private TextView appNameText;
    private ImageBadger badgeView;
    private ImageView iconView;

    /**
     * Install button, carries the hook given to this holder
     */
    private HorizontalProgressInstallButton installButton;

    private View itemView;
    private InstallPresenterFactory installPresenterFactory;

    /** Shown only for the first item */
    private View liftView;

    /**
     * Source hook, passed to the install button and to the detail screen opened on click.
     */
    private Hook hook;


    public AppItemViewHolder(Context context, View itemView, Hook hook) {
        super(context, itemView);

        this.hook = hook;

    }

    @Override
    protected void bindViews(View itemView) {
        this.itemView = itemView;
        appNameText = itemView.findViewById(R.id.tv_app_name);
        badgeView = itemView.findViewById(R.id.image_badger);
        iconView = itemView.findViewById(R.id.iv_app_list_icon);
        installButton = itemView.findViewById(R.id.btn_app_install);
        installButton.setHook(hook);

        liftView = itemView.findViewById(R.id.id_lift_view);

    }

    @Override
    public void onItemClick(int position) {
        if (apps != null) {
            // Indexes the list stored by bindData, so the position must be valid for that list.
            CollectApp app = apps.get(position);
            AppDetailPresenter2.startAppDetail(context, app.getAppInfo(), hook);
        }
    }

    @Override
    public void setPresenterFactory(InstallPresenterFactory factory) {
        this.installPresenterFactory = factory;
    }

    @Override
    public void bindData(List<CollectApp> apps, int pos) {

        // This runs before the null check, so the lift view is shown or hidden even when no data
        // is bound; only position 0 shows it.
        liftView.setVisibility(pos == 0 ? View.VISIBLE : View.GONE);

        if (apps == null) {
            return;
        }
        this.apps = apps;
        CollectApp item = apps.get(pos);
        AppInfoBean appInfo = item.getAppInfo();

        if (installPresenterFactory != null) {
            InstallPresenter presenter = installPresenterFactory.create(appInfo);
            installButton.setInstallPresenter(presenter);
        }
        appNameText.setText(appInfo.getAppName());
        badgeView.setCornerType(appInfo.getCornerType());
        NeoImageLoader.getInstance().displayImageWithOptions(appInfo.getIconUrl(), iconView,
                CommonUtils.getEmptyImageOptions());
        // The row view's tag carries the bound AppInfoBean.
        itemView.setTag(appInfo);
        AdManagerProxy.exposeCommonAd(appInfo, itemView, R.id.iv_app_list_icon);
    }
}
