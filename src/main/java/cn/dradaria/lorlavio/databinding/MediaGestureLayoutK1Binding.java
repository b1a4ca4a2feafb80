package cn.dradaria.lorlavio.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bonree.sdk.agent.engine.external.Instrumented;

@Instrumented
public final class MediaGestureLayoutK1Binding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  /**
   * Covariant override of ViewBinding.getRoot; callers receive a RelativeLayout directly, without
   * casting.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
