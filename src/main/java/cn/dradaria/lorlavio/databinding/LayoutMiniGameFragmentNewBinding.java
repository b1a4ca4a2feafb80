/*
 * Declares the data-binding contract for a screen with a pull-to-refresh list, an empty view and a
 * floating mini-game panel: six final view references plus setters for a MiniGameViewModel and a
 * MiniGameFragment.ClickHandler. A subclass resolves the views and passes them in through the
 * protected constructor, which forwards the binding component, root and local field count to
 * ViewDataBinding before storing each reference.
 */
package cn.dradaria.lorlavio.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.dradaria.lorlavio.ui.main.MiniGameFragment;
import cn.dradaria.lorlavio.ui.main.viewmodel.MiniGameViewModel;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshListView;

public abstract class LayoutMiniGameFragmentNewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView closeMiniGameIv;

  @NonNull
  public final EmptyViewLayout emptyView;

  @NonNull
  public final FrameLayout floatMiniGameContainer;

  @NonNull
  public final ImageView floatMiniGameIcon;

  @NonNull
  public final LinearLayout floatMiniGameLayout;

  @NonNull
  public final PullToRefreshListView pullAppList;

  /**
   * Argument order must match what the subclass casts; the two ImageView parameters share a type,
   * so swapping closeMiniGameIv and floatMiniGameIcon would compile yet bind the wrong views.
   */
  protected LayoutMiniGameFragmentNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView closeMiniGameIv, EmptyViewLayout emptyView, FrameLayout floatMiniGameContainer,
      ImageView floatMiniGameIcon, LinearLayout floatMiniGameLayout,
      PullToRefreshListView pullAppList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeMiniGameIv = closeMiniGameIv;
    this.emptyView = emptyView;
    this.floatMiniGameContainer = floatMiniGameContainer;
    this.floatMiniGameIcon = floatMiniGameIcon;
    this.floatMiniGameLayout = floatMiniGameLayout;
    this.pullAppList = pullAppList;
  }

  /**
   * Both setters accept null; the concrete subclass decides whether a value has any effect on the
   * views.
   */
  public abstract void setViewModel(@Nullable MiniGameViewModel viewModel);

  public abstract void setHandler(@Nullable MiniGameFragment.ClickHandler handler);
}
