package app.ui;

import java.util.List;

import cn.dradaria.lorlavio.model.AppVersionModel;

/**
 * The pending-update list page (UpdateSoftFragment) as its presenter (app.update.UpdateCheckPresenter)
 * drives it.
 */
public interface UpdateView {

    /** The local query has started. */
    void onDataLoading();

    /** A list arrived, possibly empty. */
    void onLoadSuccess();

    void onLoadError(String msg);

    /** No update, none ignored and none compatible. */
    void showNoData();

    void showNoNetwork();

    /**
     * @param updates the apps with an update
     * @param ignoredCount the number of ignored updates (the ignore footer)
     * @param compatibleCount the number of compatible-only updates (the compatible footer)
     */
    void showUpdateList(List<AppVersionModel> updates, int ignoredCount, int compatibleCount);

    /**
     * The update-all bar: with saveTraffic the remaining bytes, otherwise the number of apps.
     */
    void showUpdateSummary(long sizeOrCount, boolean saveTraffic);

    /** True while every listed update is running, so update-all reads "pause all". */
    void setAllUpdating(boolean allUpdating);
}
