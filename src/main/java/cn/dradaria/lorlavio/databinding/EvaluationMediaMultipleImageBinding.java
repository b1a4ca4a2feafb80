/*
 * Declares the abstract data-binding type for the evaluation_media_multiple_image layout, keeping
 * its single ImageView in a public final field set by the protected constructor. inflate supplies
 * the default binding component to inflateWithComponent, which passes the layout id and the
 * caller's inflater, parent and attach flag to ViewDataBinding.inflateInternal.
 */
package cn.dradaria.lorlavio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zte.quickgame.R;

public abstract class EvaluationMediaMultipleImageBinding extends ViewDataBinding {

  @NonNull
  public final ImageView imageView;

  protected EvaluationMediaMultipleImageBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
  }

  @NonNull
  public static EvaluationMediaMultipleImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EvaluationMediaMultipleImageBinding inflateWithComponent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // The explicit type argument makes the result this binding type, so callers reach imageView
    // without a cast.
    return ViewDataBinding.<EvaluationMediaMultipleImageBinding>inflateInternal(inflater, R.layout.evaluation_media_multiple_image, root, attachToRoot, component);
  }
}
