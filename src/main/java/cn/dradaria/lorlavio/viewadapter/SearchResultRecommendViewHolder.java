/*
 * Binds one recommended app from a search result list into a row that shows its name, corner
 * badge, icon and install button, and opens the app's detail page when the row is clicked.
 * bindViews looks up the child views once and gives the hook to the install button. bindData then
 * fills those views for one position and keeps the list, so onItemClick can find the same entry
 * later. An install presenter is attached only if setPresenterFactory was called before binding.
 */
package cn.dradaria.lorlavio.viewadapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;
import cn.dradaria.lorlavio.view.HorizontalProgressInstallButton;
import cn.dradaria.lorlavio.view.ImageBadger;
import app.base.BaseAppViewHolder;

import com.zte.quickgame.R;

import java.util.List;

import install.InstallPresenter;

import app.util2.CommonUtils;
import common.ImageLoader;
import app.util2.InstallPresenterFactory;

import app.ads.AdManagerProxy;

public class SearchResultRecommendViewHolder extends BaseAppViewHolder {

    private ImageView iconView;
    private TextView nameText;
    private View rootView;
    private HorizontalProgressInstallButton installButton;
    private List<CollectApp> items;
    private ImageBadger badger;
    private InstallPresenterFactory installFactory;
    /**
     * The same hook goes to the install button in bindViews and to the detail-page route in
     * onItemClick.
     */
    private Hook hook;
    private View liftView;

    public SearchResultRecommendViewHolder(Context context, View itemView, Hook hook) {
        super(context, itemView);
        this.hook = hook;
    }

    @Override
    protected void bindViews(View itemView) {
        rootView = itemView;
        nameText = itemView.findViewById(R.id.tv_app_name);
        badger = itemView.findViewById(R.id.image_badger);
        iconView = itemView.findViewById(R.id.iv_app_list_icon);
        installButton = itemView.findViewById(R.id.btn_app_install);
        installButton.setHook(hook);
        liftView = itemView.findViewById(R.id.id_lift_view);
    }

    @Override
    public void onItemClick(int position) {
        // items stays null until bindData receives a non-null list, so a click before that does
        // nothing. After that, the position indexes the list from the latest bind.
        if (items != null)
            CommonRouteActivityUtils.openAppDetailSimple(context, items.get(position).getAppInfo(), hook);
    }

    @Override
    public void setPresenterFactory(InstallPresenterFactory installFactory1) {
        installFactory = installFactory1;
    }

    @Override
    public void bindData(List<CollectApp> items, int position) {
        // This runs before the null check, so the spacer follows the position even when there is
        // no data. Only the first row (position 0) shows it.
        liftView.setVisibility((position == 0) ? View.VISIBLE : View.GONE);
        if (items == null) {
            return;
        }
        this.items = items;
        CollectApp app = items.get(position);
        AppInfoBean appInfoBean = app.getAppInfo();
        if (installFactory != null) {
            // A new presenter is created on every bind, so a recycled row gets one for the app it
            // now shows rather than for its previous app.
            InstallPresenter presenter = installFactory.create(appInfoBean);
            installButton.setInstallPresenter(presenter);
        }
        nameText.setText(appInfoBean.getAppName());
        badger.setCornerType(appInfoBean.getCornerType());
        ImageLoader.getInstance().displayImage(appInfoBean.getIconUrl(), iconView,
                CommonUtils.getIconDisplayOptions());
        // The row's tag is set to the bound bean, so code holding only the row view can get back
        // the app it shows.
        rootView.setTag(appInfoBean);
        AdManagerProxy.exposeCommonAd(appInfoBean, rootView,
                R.id.iv_app_list_icon);
    }
}
