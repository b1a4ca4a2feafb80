package app.detail;

import java.util.List;

import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.CampaignBean;
import cn.dradaria.lorlavio.data.GiftBean;

import datasource.AppDataSource;

/**
 * The intro tab of the game-space detail page, as its presenter drives it.
 */
public interface AppDetailView {

    void loadingStart();

    void loadingFinish();

    void loadingNoData();

    void loadingNoNet();

    void loadingError(String message);

    void onDataChanged();

    void showToast(String message);

    /** Shows the app's intro; hasUpdateIntro when an update of the installed app is offered. */
    void setAppIntroData(AppInfoBean appInfo, boolean hasUpdateIntro);

    void setDeveloper(String developer, int developerId);

    void setTags(List<String> tags);

    void setGifts(List<GiftBean> gifts, AppInfoBean appInfo);

    void setCampaigns(List<CampaignBean> campaigns);

    void setAppList(AppDataSource apps);
}
