package cn.dradaria.lorlavio.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bonree.sdk.agent.engine.external.Instrumented;

@Instrumented
public final class LayoutNorlarenTopBannerK1Binding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  /**
   * Covariant override of ViewBinding.getRoot; callers receive a FrameLayout directly, without
   * casting.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
