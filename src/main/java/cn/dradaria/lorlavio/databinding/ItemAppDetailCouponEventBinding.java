/*
 * Implements ViewBinding for a RelativeLayout-rooted layout; getRoot returns the stored rootView
 * field as is, and no other members exist.
 */
package cn.dradaria.lorlavio.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bonree.sdk.agent.engine.external.Instrumented;

@Instrumented
public final class ItemAppDetailCouponEventBinding implements ViewBinding {

  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
