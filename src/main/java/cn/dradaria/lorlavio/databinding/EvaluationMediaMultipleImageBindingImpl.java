/*
 * Fills in the multiple-image binding for a layout with no bindable variables: the public
 * constructor maps the inflated tree into a two-slot array, the private one unpacks it, and the
 * remaining methods only track whether a rebind is pending. invalidateAll sets the dirty flag and
 * requests a rebind, executeBindings clears it, and hasPendingBindings reports whether it is
 * nonzero.
 */
package cn.dradaria.lorlavio.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zte.quickgame.R;

public class EvaluationMediaMultipleImageBindingImpl extends EvaluationMediaMultipleImageBinding {

  private static final @Nullable ViewDataBinding.IncludedLayouts
  includedLayouts = null;

  private static final @Nullable SparseIntArray
  viewsWithIds = new SparseIntArray();
  static {
    // Slot 1 of the mapped array receives the view with id iv_image, which the private constructor
    // casts to ImageView; slot 0 holds the root.
    viewsWithIds.put(R.id.iv_image, 1);
  }

  private final @NonNull ConstraintLayout
  rootLayout;

  /**
   * Starts at -1 so the binding already reads as pending before invalidateAll sets it to 1; only
   * executeBindings brings it back to 0.
   */
  private long dirtyFlags = -1;
  public EvaluationMediaMultipleImageBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includedLayouts, viewsWithIds));
  }

  private EvaluationMediaMultipleImageBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[1]
        );
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 1;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
        return false;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    return true;
  }

  @Override
  protected boolean onFieldChange(
      int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        dirtyFlags = 0;
    }
  }
}
