package cn.dradaria.lorlavio.ui.main;

import android.content.Context;

import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.model.Banner;
import cn.dradaria.lorlavio.presenter.ListPageView;

/**
 * Banner area presenter; a click can open either the banner itself or an app shown inside it.
 */
public interface BannerPresenter extends ListPageView {

    /**
     * 刷新全部Banner
     */
    void refreshBanners();

    /**
     * 点击Banner入口
     *
     * @param context  应用Context
     * @param banner   Banner对象
     */
    void openBanner(Context context, Banner banner);

    /**
     * 点击Banner中的AppInfo入口
     *
     * @param context   应用Context
     * @param appInfo   App对象
     */
    void openAppInfo(Context context, AppInfoBean appInfo);
}
