package cn.dradaria.lorlavio.ui.main;

import android.content.Context;

import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.model.Banner;
import cn.dradaria.lorlavio.presenter.ListPageView;

/**
 * Presenter of a recommend page: getData() loads the next part of the list, hideLoading() loads
 * the whole list again, and taps on apps and banners open them.
 */
public interface IRecommendPresenter extends ListPageView {

    /** Stops waiting for the hot topic's pages. */
    void stopTopicLoad();

    void onAppClick(Context context, AppInfoBean appInfoBean);

    void onBannerClick(Context context, Banner bannerModel);
}
