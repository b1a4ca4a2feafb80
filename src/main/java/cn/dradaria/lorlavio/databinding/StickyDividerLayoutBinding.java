package cn.dradaria.lorlavio.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Abstract data-binding base for the divider row between the hub's lists; the layout has no views
 * with ids, so only the root is bound.
 */
public abstract class StickyDividerLayoutBinding extends ViewDataBinding {

    protected StickyDividerLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
