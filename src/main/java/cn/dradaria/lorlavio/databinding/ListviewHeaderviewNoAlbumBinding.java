package cn.dradaria.lorlavio.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bonree.sdk.agent.engine.external.Instrumented;

@Instrumented
public final class ListviewHeaderviewNoAlbumBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  /**
   * Covariant override of ViewBinding.getRoot; callers receive a LinearLayout directly, without
   * casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
