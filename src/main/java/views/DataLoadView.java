package views;

import java.util.List;
import java.util.Map;

import cn.dradaria.lorlavio.model.CollectApp;

/**
 * A topic page as its presenter reports the loading of the topic's sections: the apps arrive
 * grouped by section title.
 */
public interface DataLoadView {

    void onStartLoadData();

    void onDataLoadSuccess(Map<String, List<CollectApp>> appListMap);

    void onDataLoadNoData();

    void onDataLoadError(String err);

    void loadingNoNet();
}
