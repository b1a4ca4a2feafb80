package views;

import java.util.ArrayList;

import datasource.AppDataSource;

import app.model.pair.DefaultTextPair;

/**
 * A category's app list with its child-category tags, as SubCategoryPresenter reports to it.
 */
public interface SubCategoryView extends AppListView<AppDataSource> {

    /**
     * The child-category tags (title, picture) arrived; ok false and items null when they failed.
     */
    void showAdItems(boolean ok, ArrayList<DefaultTextPair> items);

    void setParentCategoryId(int parentId);
}
