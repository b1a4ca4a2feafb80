/*
 * Exposes a FrameLayout as the root of an AndroidX ViewBinding; getRoot returns the private
 * rootView field, with no child views or other state held.
 */
package cn.dradaria.lorlavio.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bonree.sdk.agent.engine.external.Instrumented;

@Instrumented
public final class LayoutRecNewFragmentBdBinding implements ViewBinding {

  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

}
