/*
 * Binds one CollectApp of a list to an icon, a name and an install button, and opens that app's
 * detail page on a tap. bindViews finds the views and creates one Hook, and the same Hook object
 * goes to the install button and to openAppDetailSimple. bindData keeps the list it is handed so
 * that onItemClick can look up the tapped position later. The install presenter comes from a
 * factory that has to be set before bindData.
 */
package cn.dradaria.lorlavio.viewadapter.main;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import app.ads.AdManagerProxy;
import app.base.BaseAppViewHolder;
import app.util2.CommonUtils;
import app.util2.InstallPresenterFactory;

import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;
import cn.dradaria.lorlavio.view.InstallButtonView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zte.quickgame.R;

/**
 * One app of the new-phone essentials strip: icon, name and install button; a tap opens the app.
 */
public class GridViewHolder extends BaseAppViewHolder {

    private ImageView iconView;
    private TextView nameView;
    private InstallButtonView installButton;
    private InstallPresenterFactory presenterFactory;
    private List<CollectApp> items;
    private Hook hook;

    public GridViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void bindViews(View itemView) {
        iconView = itemView.findViewById(R.id.iv_app_list_icon);
        nameView = itemView.findViewById(R.id.tv_app_name);
        installButton = itemView.findViewById(R.id.btn_app_install);
        hook = CommonRouteActivityUtils.createHook("新机必备");
        installButton.setHook(hook);
    }

    @Override
    public void onItemClick(int position) {
        // Before the first bind, or after binds that only passed null, there is no list and a tap
        // does nothing.
        if (items != null) {
            CommonRouteActivityUtils.openAppDetailSimple(context, items.get(position).getAppInfo(), hook);
        }
    }

    @Override
    public void setPresenterFactory(InstallPresenterFactory factory) {
        this.presenterFactory = factory;
    }

    @Override
    public void bindData(List<CollectApp> items, int position) {
        // A null list leaves the views showing whatever they were last bound to.
        if (items == null) {
            return;
        }
        this.items = items;
        AppInfoBean app = items.get(position).getAppInfo();
        // Without a factory the button is not given a presenter for this app.
        if (presenterFactory != null) {
            installButton.setInstallPresenter(presenterFactory.create(app));
        }
        nameView.setText(app.getAppName());
        ImageLoader.getInstance().displayImage(app.getIconUrl(), iconView, CommonUtils.getIconDisplayOptions());
        AdManagerProxy.exposeCommonAd(app, itemView, R.id.iv_app_list_icon);
    }
}
