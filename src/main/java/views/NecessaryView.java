package views;

import datasource.AppDataSource;

/**
 * The first-run "new phone essentials" page as its presenter reports to it.
 */
public interface NecessaryView {

    void onStartLoading();

    void onLoadingFinished(AppDataSource dataSource);

    void onLoadNoData();

    void onDataLoadFailed();

    void onDataLoadNoConnection();

    /**
     * Leaves the page for the home screen; the first run is over.
     */
    void finishActivityAndGotoHome();
}
