package app.view2;

import java.util.List;

import cn.dradaria.lorlavio.model.CollectApp;

/**
 * The favorites list (MyCollectionFragment) as CollectPresenter reports to it.
 */
public interface CollectView {

    void showLoading();

    /** The user has no favorites. */
    void showEmpty();

    void showCollections(List<CollectApp> apps);
}
