/*
 * Declares the three views of the sticky_media_single_image layout as public final fields and
 * offers inflate methods that build the concrete binding through the data binding library. Callers
 * use inflate, while a subclass supplies the views through the protected constructor.
 */
package cn.dradaria.lorlavio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zte.quickgame.R;

public abstract class StickyMediaSingleImageBinding extends ViewDataBinding {

    @NonNull

    public final ConstraintLayout rootLayout;
    @NonNull

    public final ImageView ivImage;
    @NonNull

    public final TextView tvImageSize;

    /**
     * _localFieldCount tells the base class how many observable fields it tracks; the views arrive
     * already found and cast by the subclass.
     */
    protected StickyMediaSingleImageBinding(Object _bindingComponent, View _root, int _localFieldCount
                                            , ConstraintLayout rootLayout
                                            , ImageView ivImage
                                            , TextView tvImageSize
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.ivImage = ivImage;
        this.tvImageSize = tvImageSize;
    }

    @NonNull
    public static StickyMediaSingleImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes the library's default component and forwards attachToRoot unchanged to the
        // four-argument overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static StickyMediaSingleImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (StickyMediaSingleImageBinding) ViewDataBinding.inflateInternal(inflater,
                R.layout.sticky_media_single_image, root, attachToRoot, component);
    }
}
