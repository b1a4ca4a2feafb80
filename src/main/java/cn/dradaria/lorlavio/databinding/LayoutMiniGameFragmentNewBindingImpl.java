/*
 * Concrete binding for the mini-game screen: the public constructor runs mapBindings over the
 * inflated root to fill a seven-slot array, and the private constructor casts those slots into the
 * parent's view fields, marks the binding dirty and requests a rebind. setVariable routes variable
 * id 2 to setViewModel and id 1 to setHandler, and executeBindings only clears the dirty flags,
 * writing nothing to the views. Each method that reads or changes mDirtyFlags locks on this.
 */
package cn.dradaria.lorlavio.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zte.quickgame.R;

public class LayoutMiniGameFragmentNewBindingImpl extends LayoutMiniGameFragmentNewBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Keys are view ids and values are slots in the array mapBindings returns; slot 0 is kept
        // for the root, so the slots run 1 to 6 and the array size passed below is 7.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.pull_app_list, 1);
        sViewsWithIds.put(R.id.empty, 2);
        sViewsWithIds.put(R.id.float_mini_game_container, 3);
        sViewsWithIds.put(R.id.float_mini_game_layout, 4);
        sViewsWithIds.put(R.id.float_mini_game_icon, 5);
        sViewsWithIds.put(R.id.close_mini_game_iv, 6);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public LayoutMiniGameFragmentNewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // For example, R.id.close_mini_game_iv is mapped to slot 6, which the private constructor
        // casts to ImageView and passes as closeMiniGameIv.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private LayoutMiniGameFragmentNewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the parent's parameter order, not slot order (6, 2, 3, 5, 4, 1); the
        // local field count of 0 means no observable fields are tracked.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[6]
            , (cn.dradaria.lorlavio.view.EmptyViewLayout) bindings[2]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[4]
            , (cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshListView) bindings[1]
            );
        // Slot 0 is the layout's outer view, which must be a RelativeLayout or this cast throws
        // ClassCastException.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the tag the layout carried for mapping once the view has been resolved.
        this.mboundView0.setTag(null);
        // Stores this binding as the root's tag so DataBindingUtil can look it up from the view
        // later.
        setRootTag(root);
        // Runs after every field is assigned, replacing the all-ones initial flags with a single
        // pending bit before the rebind is scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value makes hasPendingBindings report true until executeBindings
                // clears it.
                mDirtyFlags = 0x4L;
        }
        // Schedules executeBindings to run later instead of calling it inline.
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
        // An id other than 2 or 1 leaves the binding untouched and returns false; a value of the
        // wrong class throws ClassCastException at the cast.
        if (2 == variableId) {
            setViewModel((cn.dradaria.lorlavio.ui.main.viewmodel.MiniGameViewModel) variable);
        }
        else if (1 == variableId) {
            setHandler((cn.dradaria.lorlavio.ui.main.MiniGameFragment.ClickHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable cn.dradaria.lorlavio.ui.main.viewmodel.MiniGameViewModel ViewModel) {
    }
    @Override
    public void setHandler(@Nullable cn.dradaria.lorlavio.ui.main.MiniGameFragment.ClickHandler Handler) {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is no field change to react to and false
        // is always returned.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting to zero is what ends the pending state that hasPendingBindings reports.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
