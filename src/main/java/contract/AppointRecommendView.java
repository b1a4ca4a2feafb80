package contract;

import datasource.AppDataSource;

/**
 * The recommend tab of an appointment's detail page: related games and the developer's other
 * games.
 */
public interface AppointRecommendView {

    void showLoading();

    void hideLoading();

    /** Nothing to recommend. */
    void showError();

    /**
     * @param title         title of the related games section
     * @param related       the related games
     * @param hasMoreRelated whether the related section links to more
     * @param appointId     the appointment the page shows
     * @param sameDeveloper the developer's other games
     * @param developerName title of that section
     * @param developerId   the developer
     * @param hasMoreSameDeveloper whether that section links to more
     */
    void setRecommendData(String title, AppDataSource related, boolean hasMoreRelated, int appointId,
                          AppDataSource sameDeveloper, String developerName, int developerId,
                          boolean hasMoreSameDeveloper);
}
