package listener;

import cn.dradaria.lorlavio.model.ExhibitionModel;

import java.util.List;

/**
 * The banner list has loaded (or failed: success false, data null). The presenter calls
 * onDataLoaded; views implement it under one of three names, and each name falls through to the
 * next, so the one a view implements is the one that runs.
 */
public interface DataLoadListener {

    default void onDataLoaded(boolean success, List<ExhibitionModel> data) {
        onBannerDataLoaded(success, data);
    }

    default void onBannerDataLoaded(boolean success, List<ExhibitionModel> data) {
        onDataLoadSuccess(success, data);
    }

    default void onDataLoadSuccess(boolean success, List<ExhibitionModel> data) {
    }
}
