/*
 * Gathers three recommendation lists for one app (related apps, install-again apps and apps by the
 * same developer) and hands them to an AppRecommendView. getData shows the loading state and
 * registers this presenter as observer on three AppChildList models taken from AppStore's config.
 * Each model later notifies update, which turns that model's list into an AppListDataImpl plus a
 * has-more flag and pushes the full current state to the view through updateView. The models
 * answer independently, so the view gets one onDataReady per notification, with sections that have
 * not answered yet still null. clear detaches the observers.
 */
package app.detail.intro;

import views.AppRecommendView;

import cn.dradaria.lorlavio.model.AppChildList;
import cn.dradaria.lorlavio.model.AppStore;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.presenter.BasePresenter2;

import listdata.AppListDataImpl;
import app.config2.InstanceProvider;

import app.util2.CommonUtils;

import java.util.List;
import java.util.Observable;

public class AppRecommendPresenter extends BasePresenter2 {

    private final int softId;
    private final String softName;

    private AppRecommendView view;
    private AppChildList installAgainModel;
    private AppChildList relateModel;
    private AppChildList sameDeveloperModel;

    private AppListDataImpl relateAdapterData;
    private AppListDataImpl installAgainAdapterData;
    /**
     * Has-more flags only ever go from false to true; a later, shorter list does not reset them.
     */
    private boolean relateHasMore = false;
    private boolean installAgainHasMore = false;

    private String developerName;
    private int developerId;
    private boolean sameDeveloperHasMore = false;
    private AppListDataImpl sameDeveloperAdapterData;

    public AppRecommendPresenter(AppRecommendView view, int softId, String softName, String devname, int developerId) {
        this.view = view;
        this.softId = softId;
        this.softName = softName;
        this.developerName = devname;
        this.developerId = developerId;
    }

    private void updateView() {
        // The no-data state is shown, and onDataReady skipped, only while all three sections are
        // null. If the relate model answers first with data, the other two reach the view as null
        // and their sections are hidden.
        if (relateAdapterData == null
                && installAgainAdapterData == null && sameDeveloperAdapterData == null) {
            view.showNoData();
            return;
        } else {
            view.hideLoading();
        }
        view.onDataReady(installAgainAdapterData, softName,
                relateAdapterData, relateHasMore,
                installAgainHasMore, softId,
                sameDeveloperAdapterData, developerName, developerId, sameDeveloperHasMore);

    }

    /**
     * The observer is added before setPageIndex so a notification it triggers reaches this
     * presenter. java.util.Observable ignores a repeated addObserver on the same model instance.
     */
    private void loadModels(int softId) {
        installAgainModel = AppStore.getInstance().getConfig().getInstallAgainModel(softId);
        installAgainModel.addObserver(this);
        // All three models get the same page index, InstanceProvider's priority value.
        installAgainModel.setPageIndex(InstanceProvider.getInstance().getPriority());

        relateModel = AppStore.getInstance().getConfig().getRelateModel(softId);
        relateModel.addObserver(this);
        relateModel.setPageIndex(InstanceProvider.getInstance().getPriority());

        sameDeveloperModel = AppStore.getInstance().getConfig().getSameDeveloperModel(softId, developerId);
        sameDeveloperModel.addObserver(this);
        sameDeveloperModel.setPageIndex(InstanceProvider.getInstance().getPriority());
    }

    @Override
    public void clear() {
        super.clear();
        // Each model is null-checked because clear can run from the fragment's onDestroy before
        // getData ever loaded them.
        if (relateModel != null) {
            relateModel.deleteObserver(this);
        }

        if (installAgainModel != null) {
            installAgainModel.deleteObserver(this);
        }

        if (sameDeveloperModel != null) {
            sameDeveloperModel.deleteObserver(this);
        }
    }

    public void getData() {
        view.showLoading();
        loadModels(softId);
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        // The notifying Observable is compared with each model's data source, not with the model.
        // The three branches are separate ifs, so one notification can update more than one
        // section.
        if (relateModel != null && observable.equals(relateModel.getDataSource())) {
            List<CollectApp> eventList = relateModel.getList();
            if (eventList != null && !eventList.isEmpty()) {
                // The flag compares the unfiltered size: 12 items set relateHasMore, 5 items do
                // not. A null or empty list keeps the previous adapter data but still refreshes
                // the view.
                List<CollectApp> tempList = CommonUtils.
                        pickNotInstalled(eventList, 8);
                if (eventList.size() > 8) {
                    relateHasMore = true;
                }
                relateAdapterData = new AppListDataImpl(tempList);
            }
            updateView();
        }
        if (observable.equals(installAgainModel.getDataSource())) {
            List<CollectApp> eventList = installAgainModel.getList();
            if (eventList != null && !eventList.isEmpty()) {
                List<CollectApp> tempList = CommonUtils.
                        pickNotInstalled(eventList, 8);
                if (eventList.size() > 8) {
                    installAgainHasMore = true;
                }
                installAgainAdapterData = new AppListDataImpl(tempList);
            }
            updateView();
        }
        if (sameDeveloperModel != null && observable.equals(sameDeveloperModel.getDataSource())) {
            List<CollectApp> eventList = sameDeveloperModel.getList();
            if (eventList != null && !eventList.isEmpty()) {
                // Unlike the other two sections, pickNotInstalled runs here only above 8 items;
                // with 8 or fewer the whole list is used as it is.
                if (eventList.size() > 8) {
                    sameDeveloperHasMore = true;
                    eventList = CommonUtils.
                            pickNotInstalled(eventList, 8);
                }
                sameDeveloperAdapterData = new AppListDataImpl(eventList);
            }
            updateView();
        }
    }
}
