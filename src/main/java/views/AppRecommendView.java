package views;

import datasource.AppDataSource;

/**
 * The recommend tab of the app detail page: apps installed together with this one, related apps
 * and the developer's other apps.
 */
public interface AppRecommendView {

    void showLoading();

    void hideLoading();

    void showNoData();

    void onDataReady(AppDataSource installAgain, String appName, AppDataSource related,
                     boolean hasMoreRelated, boolean hasMoreInstallAgain, int appId,
                     AppDataSource sameDeveloper, String developerName, int developerId,
                     boolean hasMoreSameDeveloper);
}
