package views;

import java.util.List;
import java.util.Map;

import datasource.AppDataSource;

/**
 * The personal recommendation page as its presenter fills it: the recommended apps page by page,
 * and the user's interest labels by kind ("soft", "game").
 */
public interface ResponseMapper extends AppListView<AppDataSource> {

    void onUserLabelsLoadSuccess(Map<String, List<String>> labels);

    void onUserLabelsLoadError(String message);
}
