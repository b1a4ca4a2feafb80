/*
 * Wraps a plain View as a ViewBinding root; getRoot returns the private rootView field and holds
 * no other state.
 */
package cn.dradaria.lorlavio.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bonree.sdk.agent.engine.external.Instrumented;

@Instrumented
public final class LayoutInstallFinishBinding implements ViewBinding {

  @NonNull
  private View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

}
