package app.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;


/**
 * The cards of one topic row: each item goes to the first card delegate that claims it, and the
 * delegate's index is the card's view type.
 */
public class ZoneCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<ItemViewDelegate> delegates = new ArrayList<>();
    private final List<Object> items = new ArrayList<>();

    public ZoneCardAdapter addDelegate(ItemViewDelegate delegate) {
        delegates.add(delegate);
        return this;
    }

    public ZoneCardAdapter addItemType(ItemViewDelegate delegate) {
        return addDelegate(delegate);
    }

    /**
     * Adds a card delegate that also carries the row's hook.
     */
    public ZoneCardAdapter addPresenter(ItemViewDelegate presenter) {
        return addDelegate(presenter);
    }

    /**
     * Replaces the cards; null leaves the row empty.
     */
    public void setItems(List<?> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
    }

    public void addItems(List<?> data) {
        if (data != null) {
            items.addAll(data);
        }
    }

    /**
     * The cards, typed as the caller holds them (the rows hold one kind of item).
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getItems() {
        return (List<T>) items;
    }

    @SuppressWarnings("unchecked")
    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(item, position)) {
                return i;
            }
        }
        return delegates.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType < delegates.size()) {
            return delegates.get(viewType).onCreateViewHolder(parent);
        }
        // An item that no delegate claims takes no room.
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType < delegates.size()) {
            delegates.get(viewType).onBindViewHolder(items.get(position), position, holder, items);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
