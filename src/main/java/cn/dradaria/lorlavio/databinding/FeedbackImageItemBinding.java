/*
 * Implements ViewBinding by returning the FrameLayout held in rootView from getRoot; no other view
 * is exposed by this class.
 */
package cn.dradaria.lorlavio.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bonree.sdk.agent.engine.external.Instrumented;

@Instrumented
public final class FeedbackImageItemBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
