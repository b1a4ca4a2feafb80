package adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * Draws one kind of row of a multi-type list: it says which items are its own and makes their
 * views.
 *
 * @param <T> the item type
 */
public abstract class BaseDelegate<T> {

    public abstract boolean isForItem(T data, int position);

    public abstract View getView(T data, int position, View reuseView, ViewGroup parent);
}
