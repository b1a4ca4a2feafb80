package app.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.recommend.view.InstallListAdapter;

/**
 * A list of items grouped in sections, each section under a sticky header. The data is a map
 * from section to its items, in the map's order; subclasses draw the headers and the items.
 *
 * @param <S> the section (header) of a group
 * @param <T> the items
 */
public abstract class BaseStickyAdapter<S, T> extends BaseAdapter implements InstallListAdapter {

    private final List<T> items = new ArrayList<>();
    /** For each item, the index of its section. */
    private final List<Integer> sectionIndexes = new ArrayList<>();
    private final List<S> sections = new ArrayList<>();

    /** Replaces the data; the caller notifies the list. */
    public void setData(Map<S, List<T>> data) {
        items.clear();
        sectionIndexes.clear();
        sections.clear();
        if (data == null) {
            return;
        }
        for (Map.Entry<S, List<T>> entry : data.entrySet()) {
            if (entry.getValue() == null || entry.getValue().isEmpty()) {
                continue;
            }
            sections.add(entry.getKey());
            for (T item : entry.getValue()) {
                items.add(item);
                sectionIndexes.add(sections.size() - 1);
            }
        }
    }

    /** The section of the item at position. */
    public S getSection(int position) {
        return sections.get(sectionIndexes.get(position));
    }

    @Override
    public long getHeaderId(int position) {
        return sectionIndexes.get(position);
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
