package cn.dradaria.lorlavio.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bonree.sdk.agent.engine.external.Instrumented;

@Instrumented
public final class LayoutSearchHotwordBinding implements ViewBinding {
  @NonNull
  private View rootView;

  /**
   * Keeps ViewBinding's own View return type, so callers cast if they need a subtype.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
