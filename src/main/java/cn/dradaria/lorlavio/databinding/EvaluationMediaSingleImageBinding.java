/*
 * Declares the abstract data-binding type for the evaluation_media_single_image layout, exposing
 * its ConstraintLayout root, one ImageView and two TextViews as public final fields filled once by
 * the protected constructor. inflate passes the default binding component to inflateWithComponent,
 * which delegates to ViewDataBinding.inflateInternal with this layout id.
 */
package cn.dradaria.lorlavio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zte.quickgame.R;

public abstract class EvaluationMediaSingleImageBinding extends ViewDataBinding {

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView tvImageSize;

  @NonNull
  public final TextView secondTextView;

  /**
   * Views are assigned in parameter order to final fields, so a subclass must pass rootLayout,
   * imageView, tvImageSize (firstTextView), secondTextView in exactly that sequence.
   */
  protected EvaluationMediaSingleImageBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout rootLayout, ImageView imageView, TextView firstTextView,
      TextView secondTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.imageView = imageView;
    // The parameter named firstTextView lands in the field tvImageSize, while secondTextView keeps
    // its own name, so callers reach the first text view only as tvImageSize.
    this.tvImageSize = firstTextView;
    this.secondTextView = secondTextView;
  }

  @NonNull
  public static EvaluationMediaSingleImageBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EvaluationMediaSingleImageBinding inflateWithComponent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // The caller's inflater, parent and attach flag are forwarded unchanged; only the layout id is
    // fixed here.
    return ViewDataBinding.<EvaluationMediaSingleImageBinding>inflateInternal(inflater, R.layout.evaluation_media_single_image, root, attachToRoot, component);
  }
}
