/*
 * Treats a CircularProgressButton itself as the ViewBinding root, so getRoot returns that button
 * typed as the custom view rather than as a generic layout or View.
 */
package cn.dradaria.lorlavio.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import cn.dradaria.lorlavio.view.circular.CircularProgressButton;

import com.bonree.sdk.agent.engine.external.Instrumented;

@Instrumented
public final class LayoutInstallButtonBinding implements ViewBinding {

  @NonNull
  private CircularProgressButton rootView;

  @Override
  @NonNull
  public CircularProgressButton getRoot() {
    return rootView;
  }

}
