/*
 * Declares the data-binding contract for a hub screen with a pull-to-refresh list, an empty view
 * and a sticky header holding a TextView. A subclass resolves the four views and passes them to
 * the protected constructor, which hands the binding component, root and local field count to
 * ViewDataBinding first, then stores each reference. Setters for a NewStartHubViewModel and a
 * NewStartHubFragment.ClickHandler are left to the subclass.
 */
package cn.dradaria.lorlavio.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import cn.dradaria.lorlavio.ui.newstart.NewStartHubFragment;
import cn.dradaria.lorlavio.ui.newstart.viewmodel.NewStartHubViewModel;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshListView;

public abstract class LayoutNewstartHubFragmentBinding extends ViewDataBinding {
  @NonNull
  public final EmptyViewLayout emptyView;

  @NonNull
  public final TextView headerTv;

  @NonNull
  public final PullToRefreshListView pullAppList;

  @NonNull
  public final ConstraintLayout stickyHeader;

  /**
   * Parameter order is emptyView, headerTv, pullAppList, stickyHeader, and the subclass must pass
   * its resolved views in exactly this order.
   */
  protected LayoutNewstartHubFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EmptyViewLayout emptyView, TextView headerTv,
      PullToRefreshListView pullAppList, ConstraintLayout stickyHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyView = emptyView;
    this.headerTv = headerTv;
    this.pullAppList = pullAppList;
    this.stickyHeader = stickyHeader;
  }

  /**
   * Both setters accept null; whether a value reaches the views is up to the concrete subclass.
   */
  public abstract void setViewModel(@Nullable NewStartHubViewModel viewModel);

  public abstract void setHandler(@Nullable NewStartHubFragment.ClickHandler handler);
}
