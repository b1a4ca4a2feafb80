/*
 * Builds the data list for one campaign's apps. The CampaignBean under "bean" is wrapped in a
 * CampaignModel, which BaseListPresenter then pages and observes.
 */
package cn.dradaria.lorlavio.presenter;

import android.os.Bundle;

import app.config2.ObservableDataList;

import cn.dradaria.lorlavio.data.CampaignBean;
import cn.dradaria.lorlavio.model.CampaignModel;
import cn.dradaria.lorlavio.model.CollectApp;

import datasource.AppDataSource;
import views.AppListView;

/**
 * The apps of one campaign (list type 9), read from the "bean" argument.
 */
public class CategoryAppListPresenter extends BaseAppPresenter {

    public CategoryAppListPresenter(AppListView<AppDataSource> view, Bundle args) {
        super(view, args);
    }

    @Override
    protected ObservableDataList<CollectApp> createDataSource(Bundle args) {
        CampaignBean campaign = args.getParcelable("bean");
        // With no "bean" argument this returns null, and getData then stops without showing
        // loading or asking for a page.
        if (campaign == null) {
            return null;
        }
        CampaignModel model = new CampaignModel();
        model.setCampaign(campaign);
        return model;
    }
}
