/*
 * Binds a layout whose root is a ConstraintLayout and whose only id-mapped child is an ImageView,
 * with no variables and no observed fields. The public constructor maps the inflated tree into a
 * two-slot array. The private constructor then hands slot 1 to the base class and keeps slot 0 as
 * the root, and invalidateAll marks the binding dirty and asks for a rebind. executeBindings only
 * clears the dirty flags, so hasPendingBindings turns false after the first pass.
 */
package cn.dradaria.lorlavio.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zte.quickgame.R;

public class StickyMediaMultipleImageBindingImpl extends StickyMediaMultipleImageBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 1 must match the bindings[1] cast in the private constructor; slot 0 is taken by
        // the root view, which no id maps to.
        sViewsWithIds.put(R.id.iv_image, 1);
    }

    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    // pending rebind flags; all bits set until the first bind
    private long mDirtyFlags = -1L;

    public StickyMediaMultipleImageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 2 is the array size: slot 0 for the root and slot 1 for iv_image.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private StickyMediaMultipleImageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[1]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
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
            mDirtyFlags = 0;
        }
    }
}
