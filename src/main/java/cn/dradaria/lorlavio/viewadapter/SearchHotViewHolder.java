/*
 * View holder for one app in a hot-search list, built on BaseAppViewHolder. bindViews caches the
 * child views and gives the install button a hook. bindData fills name, badge, icon and install
 * presenter from the list item and hands the row to AdManagerProxy. onItemClick opens the app
 * detail page, using the list that bindData stored, so it only acts after a bind.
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
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;
import cn.dradaria.lorlavio.view.ImageBadger;
import cn.dradaria.lorlavio.view.InstallButtonView;
import app.base.BaseAppViewHolder;

import com.zte.quickgame.R;

import install.InstallPresenter;

import java.util.List;

import app.util2.CommonUtils;
import common.ImageLoader;
import app.util2.InstallPresenterFactory;

import app.ads.AdManagerProxy;

public class SearchHotViewHolder extends BaseAppViewHolder {

    private TextView nameView;
    private ImageView iconView;
    private InstallButtonView installButton;
    private InstallPresenterFactory presenter;
    private View itemView;
    private ImageBadger badger;

    /**
     * The list last passed to bindData; onItemClick does nothing while it is null.
     */
    private List<CollectApp> items;

    /**
     * Shown only for the item at position 0.
     */
    private View liftView ;

    public SearchHotViewHolder(Context context, View view) {
        super(context, view);
    }

    @Override
    protected void bindViews(View view) {
        itemView = view;
        nameView = (TextView) view.findViewById(R.id.tv_app_name);
        badger = (ImageBadger) view.findViewById(R.id.image_badger);
        iconView = (ImageView) view.findViewById(R.id.iv_app_list_icon);
        installButton = (InstallButtonView) view.findViewById(R.id.btn_app_install);
        // The same label string is used here and in onItemClick to build the hook.
        Hook hook = CommonRouteActivityUtils.createHook("\u70ed\u95e8\u641c\u7d22\u63a8\u8350");
        installButton.setHook(hook);
        liftView = view.findViewById(R.id.id_lift_view);
    }

    @Override
    public void onItemClick(int position) {
        if (items != null) {
            Hook hook = CommonRouteActivityUtils.createHook("\u70ed\u95e8\u641c\u7d22\u63a8\u8350");
            CommonRouteActivityUtils.openAppDetailSimple(context, items.get(position).getAppInfo(), hook);
        }
    }

    @Override
    public void setPresenterFactory(InstallPresenterFactory presenter) {
        this.presenter = presenter;
    }

    @Override
    public void bindData(List<CollectApp> dataList, int position) {
        // Set before the null check, so the first-row view is updated even when the list is null.
        liftView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        if (dataList == null) {
            return;
        }
        items = dataList;
        AppInfoBean data = dataList.get(position).getAppInfo();
        if (presenter != null) {
            InstallPresenter installPresenter = presenter.createPresenter(data);
            installButton.setInstallPresenter(installPresenter);
        }
        nameView.setText(data.getAppName());
        badger.setCornerType(data.getCornerType());
        ImageLoader.getInstance().displayImage(data.getIconUrl(), iconView, CommonUtils.getIconDisplayOptions());
        // Gets the whole row and the icon view id on every bind.
        AdManagerProxy.exposeCommonAd(data, itemView, R.id.iv_app_list_icon);
    }
}
