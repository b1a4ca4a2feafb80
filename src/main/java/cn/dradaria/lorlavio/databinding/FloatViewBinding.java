/*
 * Satisfies the ViewBinding contract with a single RelativeLayout root, which getRoot returns
 * exactly as stored in rootView.
 */
package cn.dradaria.lorlavio.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bonree.sdk.agent.engine.external.Instrumented;

@Instrumented
public final class FloatViewBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
