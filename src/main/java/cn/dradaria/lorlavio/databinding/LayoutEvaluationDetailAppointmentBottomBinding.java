/*
 * Presents a CardView as the root of an AndroidX ViewBinding; getRoot returns the private rootView
 * field typed as CardView, with no child views bound.
 */
package cn.dradaria.lorlavio.databinding;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.bonree.sdk.agent.engine.external.Instrumented;

@Instrumented
public final class LayoutEvaluationDetailAppointmentBottomBinding implements ViewBinding {

  @NonNull
  private CardView rootView;

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

}
