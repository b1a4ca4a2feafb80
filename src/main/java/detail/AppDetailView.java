package detail;

import java.util.List;

import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.CampaignBean;
import cn.dradaria.lorlavio.data.GiftBean;

import datasource.AppDataSource;

/**
 * The intro tab of the app detail screen, as cn.dradaria.lorlavio.presenter.appdetail
 * .AppDetailPresenter drives it.
 */
public interface AppDetailView {

    void showLoading();

    void loadingNoNet();

    void showLoadError(String reason);

    /** Shows the loaded app; showUpdate when the installed app can be updated. */
    void showAppInfo(AppInfoBean appInfo, boolean showUpdate);

    void showDeveloperName(String developerName, int developerId);

    void showTags(List<String> tags);

    void showGifts(List<GiftBean> gifts, AppInfoBean appInfo);

    /** There are more gifts than the tab shows. */
    void showMoreGift();

    void showCampaigns(List<CampaignBean> campaigns);

    void showToast(String message);

    /** The other apps of the same developer. */
    void onStateChanged(AppDataSource sameDeveloperApps);

    void onEmptyState();

    default void onLoadStarted() {
    }

    /** There are related apps to list. */
    default void showMoreRelated() {
    }
}
