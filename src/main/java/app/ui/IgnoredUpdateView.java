package app.ui;

import java.util.List;

import cn.dradaria.lorlavio.model.AppVersionModel;

/**
 * The ignored / compatible update list page (IgnoreUpdateActivity) as
 * app.update.IgnoredUpdatePresenter drives it.
 */
public interface IgnoredUpdateView {

    void onDataLoading();

    void onLoadSuccess();

    void onLoadError(String msg);

    /** The list is empty. */
    void showNoData();

    void showUpdateSoft(List<AppVersionModel> updates);
}
