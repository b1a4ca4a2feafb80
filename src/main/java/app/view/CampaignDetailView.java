package app.view;

import java.util.List;

import cn.dradaria.lorlavio.data.CampaignBean;
import cn.dradaria.lorlavio.model.CollectApp;

/**
 * The campaign detail page as CampaignDetailPresenter reports to it.
 */
public interface CampaignDetailView {

    /**
     * The campaign arrived, with its draw count and the apps (gifts) it offers.
     */
    void getData(CampaignBean bean, int num, List<CollectApp> giftList);

    void onShowLoadErrorView();

    void onShowLoadSuccess();

    /** A lucky draw of this campaign was reported; the page shows the new draw count. */
    void refreshDrawCount(String count);

    /** The page loads its web content again (e.g. after login). */
    void reloadUrl();
}
