package app.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Draws one kind of card of a RecyclerView that shows several kinds: it says which items are its
 * own, makes their holders and binds them.
 *
 * @param <T> the item type
 */
public abstract class ItemViewDelegate<T> {

    public abstract boolean isForViewType(T item, int position);

    protected abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    protected abstract void onBindViewHolder(T item, int position, RecyclerView.ViewHolder viewHolder, List dataList);
}
