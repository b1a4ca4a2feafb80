/*
 * Concrete binding for the hub screen: the public constructor runs mapBindings over the inflated
 * root to fill a five-slot array, and the private constructor casts the slots into the parent's
 * view fields, marks the binding dirty and requests a rebind. setVariable sends variable id 2 to
 * setViewModel and id 1 to setHandler, and executeBindings only resets the dirty flags without
 * touching the views. Each method that reads or changes mDirtyFlags locks on this.
 */
package cn.dradaria.lorlavio.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zte.quickgame.R;

public class LayoutNewstartHubFragmentBindingImpl extends LayoutNewstartHubFragmentBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the mapBindings result; slot 0 is reserved for the
        // root, so four views take slots 1 to 4 and the array size below is 5.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.pull_app_list, 1);
        sViewsWithIds.put(R.id.sticky_header, 2);
        sViewsWithIds.put(R.id.header_tv, 3);
        sViewsWithIds.put(R.id.empty, 4);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public LayoutNewstartHubFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // For example, R.id.header_tv goes to slot 3, which the private constructor casts to
        // TextView and passes to the parent as headerTv.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private LayoutNewstartHubFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the parent's parameter order (4, 3, 1, 2), not slot order; the local
        // field count of 0 means no observable fields are tracked.
        super(bindingComponent, root, 0
            , (cn.dradaria.lorlavio.view.EmptyViewLayout) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshListView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            );
        // Slot 0 is the layout's outer view and must be a RelativeLayout, otherwise this cast
        // throws ClassCastException.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the tag the layout carried for mapping now that the view has been resolved.
        this.mboundView0.setTag(null);
        // Records this binding as the root's tag so DataBindingUtil can find it from the view.
        setRootTag(root);
        // Called last so every field exists before the rebind is scheduled; it also replaces the
        // all-ones initial flags with one pending bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value keeps hasPendingBindings true until executeBindings runs.
                mDirtyFlags = 0x4L;
        }
        // Posts executeBindings for later rather than running it inline.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids other than 2 and 1 change nothing and return false; passing an object of the wrong
        // class fails with ClassCastException at the cast.
        if (2 == variableId) {
            setViewModel((cn.dradaria.lorlavio.ui.newstart.viewmodel.NewStartHubViewModel) variable);
        }
        else if (1 == variableId) {
            setHandler((cn.dradaria.lorlavio.ui.newstart.NewStartHubFragment.ClickHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable cn.dradaria.lorlavio.ui.newstart.viewmodel.NewStartHubViewModel ViewModel) {
    }
    @Override
    public void setHandler(@Nullable cn.dradaria.lorlavio.ui.newstart.NewStartHubFragment.ClickHandler Handler) {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable fields registered there is nothing to react to, so this always
        // reports no change.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Zeroing the flags is what makes hasPendingBindings return false afterwards.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
