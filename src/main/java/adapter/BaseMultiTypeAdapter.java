package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import app.adapter.BaseListAdapter;

/**
 * A ListView adapter whose rows are drawn by delegates: each item goes to the first delegate that
 * claims it, and the delegate's index is the row's view type.
 */
public class BaseMultiTypeAdapter extends BaseListAdapter<Object> {
    protected final Context context;
    private final List<BaseDelegate> delegates = new ArrayList<>();

    public BaseMultiTypeAdapter(Context context) {
        this.context = context;
    }

    public BaseMultiTypeAdapter addDelegate(BaseDelegate delegate) {
        delegates.add(delegate);
        return this;
    }

    @SuppressWarnings("unchecked")
    private int delegateIndex(int position) {
        Object item = getItem(position);
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForItem(item, position)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getViewTypeCount() {
        // One more type for items that no delegate claims.
        return delegates.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int index = delegateIndex(position);
        return index < 0 ? delegates.size() : index;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int index = delegateIndex(position);
        if (index < 0) {
            // An item without a delegate takes no room.
            return convertView != null ? convertView : new View(context);
        }
        return delegates.get(index).getView(getItem(position), position, convertView, parent);
    }
}
