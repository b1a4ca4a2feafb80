/*
 * Gives callers a typed handle to one inflated image cell of a media row, with the ImageView held
 * as a final field. Both inflate overloads end in ViewDataBinding.inflateInternal for the
 * sticky_media_multiple_image layout, which builds the concrete generated binding and casts it to
 * this type.
 */
package cn.dradaria.lorlavio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zte.quickgame.R;

/**
 * Abstract data-binding base for one cell of a multiple-image media row. The Impl subclass hands
 * over the image view (iv_image) from its bindings array.
 */
public abstract class StickyMediaMultipleImageBinding extends ViewDataBinding {

    @NonNull
    public final ImageView image;

    protected StickyMediaMultipleImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                              ImageView image) {
        super(_bindingComponent, _root, _localFieldCount);
        this.image = image;
    }

    @NonNull
    public static StickyMediaMultipleImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default binding component, so callers need not pass one; the
        // four-argument overload it calls is deprecated, and this one is the entry point to use.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static StickyMediaMultipleImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<StickyMediaMultipleImageBinding>inflateInternal(inflater,
                R.layout.sticky_media_multiple_image, root, attachToRoot, component);
    }
}
