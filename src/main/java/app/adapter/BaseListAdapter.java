package app.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView adapter over a list of items; subclasses draw the rows.
 *
 * @param <T> the item type
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    private final List<T> items = new ArrayList<>();

    /**
     * Replaces the items; null leaves the list empty.
     */
    public void setData(List<T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
    }

    public void addItems(List<T> data) {
        if (data != null) {
            items.addAll(data);
        }
    }

    public void clearItems() {
        items.clear();
    }

    /**
     * Appends the items; null adds nothing.
     */
    public void addData(List<T> data) {
        addItems(data);
    }

    /**
     * Drops the items and the checked rows, so the next data starts unchecked.
     */
    public void clear() {
        clearItems();
        clearCheckedStates();
    }

    /**
     * Hook for adapters whose rows can be checked; they drop the checked rows here.
     */
    public void clearCheckedStates() {
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
