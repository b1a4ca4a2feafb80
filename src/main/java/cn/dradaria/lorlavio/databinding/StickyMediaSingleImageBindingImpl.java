/*
 * Binds the single-image views. The public constructor collects the root, the ImageView and the
 * TextView into a three-slot array, and the private constructor passes them to the base class in
 * slot order. No variables or observed fields exist, so invalidateAll, hasPendingBindings and
 * executeBindings only set, test and clear a dirty flag under the instance lock.
 */
package cn.dradaria.lorlavio.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zte.quickgame.R;

public class StickyMediaSingleImageBindingImpl extends StickyMediaSingleImageBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_image, 1);
        // These slot numbers are the indexes the private constructor casts; adding an id means
        // raising the 3 passed to mapBindings.
        sViewsWithIds.put(R.id.tv_image_size, 2);
    }

    // pending rebind flags; all bits set until the first bind
    private long mDirtyFlags = -1L;

    public StickyMediaSingleImageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private StickyMediaSingleImageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.TextView) bindings[2]
        );
        // Clears the tag the root carried during mapping so setRootTag can store this binding on
        // it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is bound, so one pass simply marks the binding clean.
            mDirtyFlags = 0;
        }
    }
}
