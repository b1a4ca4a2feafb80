/*
 * Concrete binding for the everyday-best list item: views are gathered into a five-slot array by
 * id and passed up as the parent's fields, after which the class only records whether a rebind is
 * pending, since executeBindings updates no view.
 */
package cn.dradaria.lorlavio.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cn.dradaria.lorlavio.widget.ExpandableTextView;

import com.zte.quickgame.R;

public class EverydayBestListviewItemBindingImpl extends EverydayBestListviewItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 4 come from these ids and slot 0 is the root, giving the size of 5 passed to
     * mapBindings; the rvMedia id fills mediaRecyclerView.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tv_evaluation_title, 1);
        sViewsWithIds.put(R.id.tv_evaluation_desc, 2);
        sViewsWithIds.put(R.id.rvMedia, 3);
        sViewsWithIds.put(R.id.lineView, 4);
    }

    public EverydayBestListviewItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private EverydayBestListviewItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order follows the parent constructor, so the slots appear reversed: bindings[4]
        // (lineView) goes to lineView and bindings[1] (tv_evaluation_title) comes last as
        // tvEvaluationTitle.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[0]
            , (View) bindings[4]
            , (RecyclerView) bindings[3]
            , (ExpandableTextView) bindings[2]
            , (TextView) bindings[1]
            );
        // this.root is the field set from bindings[0], not the View parameter of the same name;
        // its tag is cleared before setRootTag stores this binding on the root.
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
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
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // Non-zero while a rebind is pending
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
