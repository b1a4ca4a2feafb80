/*
 * List view for items of type T that adds no members to AppListView.
 */
package cn.dradaria.lorlavio.ui.main;

import views.AppListView;

public interface GenericListView<T> extends AppListView<T> {

}
