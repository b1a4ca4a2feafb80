/*
 * Contract for a paged list that observers watch, exposing its items, loading state, page index
 * and remaining pages.
 */
package app.config2;

import java.util.List;
import java.util.Observer;

public interface ObservableDataList<D> {
    List<D> getItems();
    void addObserver(Observer observer);
    void setCurrentPosition(int position);
    boolean isLoading();
    void deleteObserver(Observer observer);
    void setPageIndex(int index);
    boolean hasMore();
}
