/*
 * Implements ViewBinding for a layout whose root is a plain View; getRoot hands back the rootView
 * field unchanged.
 */
package cn.dradaria.lorlavio.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bonree.sdk.agent.engine.external.Instrumented;

@Instrumented
public final class HeaderBackgroundBinding implements ViewBinding {

  @NonNull
  private View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
