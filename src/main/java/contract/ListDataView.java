package contract;

import views.AppListView;

/**
 * The list page contract under the name the pull-to-refresh pages use.
 */
public interface ListDataView<T> extends AppListView<T> {
}
