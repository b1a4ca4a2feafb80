/*
 * Implements ViewBinding with a NestedScrollView as the root; getRoot returns the rootView field,
 * typed as NestedScrollView so callers can use its scrolling API directly.
 */
package cn.dradaria.lorlavio.databinding;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.bonree.sdk.agent.engine.external.Instrumented;

@Instrumented
public final class FragmentAppointmentDetailIntroBinding implements ViewBinding {
  @NonNull
  private NestedScrollView rootView;

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }
}
