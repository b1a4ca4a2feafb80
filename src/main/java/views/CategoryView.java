package views;

import cn.dradaria.lorlavio.model.ResourceType2;

/**
 * The category page as its presenter reports to it. The type tells the two loads apart: 0 the
 * category topics and banners, 1 the category tree.
 */
public interface CategoryView {

    void onDataLoading(ResourceType2 resourceType);

    void onDataLoadSuccess(int type, boolean isFirst, Object data);

    void onDataLoadError(int type, String msg);

    void onLoadNoNet();
}
