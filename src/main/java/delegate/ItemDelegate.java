package delegate;

import adapter.BaseDelegate;

/**
 * A recommend-list row delegate that claims its items through isForViewType.
 */
public abstract class ItemDelegate extends BaseDelegate<Object> {

    public abstract boolean isForViewType(Object item, int position);

    @Override
    public boolean isForItem(Object data, int position) {
        return isForViewType(data, position);
    }
}
