/*
 * Binds the single-video layout. Nine id-mapped views plus the ConstraintLayout root are gathered
 * into a ten-slot array, routed to the base constructor by slot and kept ready for callers. The
 * binding has no variables or observed fields. Its dirty flag is set by invalidateAll, tested by
 * hasPendingBindings and cleared by executeBindings without touching any view.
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

public class StickyMediaSingleVideoBindingImpl extends StickyMediaSingleVideoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The slot numbers here, not the order of the constructor parameters, decide which array
        // entry each cast reads; for example, tv_app_name sits in slot 5 and becomes the fourth
        // view argument, tvAppName.
        sViewsWithIds.put(R.id.video_preview, 1);
        sViewsWithIds.put(R.id.bg_view, 2);
        sViewsWithIds.put(R.id.iv_gradient, 3);
        sViewsWithIds.put(R.id.tv_summary, 4);
        sViewsWithIds.put(R.id.tv_app_name, 5);
        sViewsWithIds.put(R.id.video_view, 6);
        sViewsWithIds.put(R.id.video_loading, 7);
        sViewsWithIds.put(R.id.video_play_button, 8);
        sViewsWithIds.put(R.id.iv_volume, 9);
    }

    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    // pending rebind flags; all bits set until the first bind
    private long mDirtyFlags = -1L;

    public StickyMediaSingleVideoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten covers slots 1 through 9 plus slot 0 for the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private StickyMediaSingleVideoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[2]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.ImageView) bindings[9]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[4]
                , (android.widget.LinearLayout) bindings[7]
                , (android.widget.ImageView) bindings[8]
                , (android.widget.RelativeLayout) bindings[1]
                , (cn.dradaria.lorlavio.view.RoundSurfaceView) bindings[6]
        );
        // Slot 0 is the root, which no id maps to, so it is kept here rather than in the base
        // class.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the dirty flag to 1 and asks the library to schedule executeBindings.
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
        // Any id is reported as set and the value is dropped, since no view reads a variable.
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
