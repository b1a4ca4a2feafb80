/*
 * Abstract base binding for the single-video evaluation layout. It holds public references to the
 * background, volume and play-button images, the loading bar, the preview container and the
 * rounded surface view. Its static inflate methods build the concrete binding from that layout
 * resource, and the subclass supplies the already-cast views through the protected constructor.
 */
package cn.dradaria.lorlavio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.dradaria.lorlavio.view.RoundSurfaceView;

import com.zte.quickgame.R;

public abstract class EvaluationMediaSingleVideoBinding extends ViewDataBinding {
    @NonNull
    public final ImageView bgView;

    @NonNull
    public final ImageView ivVolume;

    @NonNull
    public final LinearLayout videoLoading;

    @NonNull
    public final ImageView videoPlayButton;

    @NonNull
    public final RelativeLayout videoPreview;

    @NonNull
    public final RoundSurfaceView videoView;

    /**
     * The view arguments must come in exactly this order, because the subclass passes them by
     * position from its bindings array.
     */
    protected EvaluationMediaSingleVideoBinding(Object _bindingComponent, View _root,
        int _localFieldCount, ImageView bgView, ImageView ivGradient, ImageView ivVolume,
        TextView tvAppName, TextView tvSummary, LinearLayout videoLoading,
        ImageView videoPlayButton, RelativeLayout videoPreview, RoundSurfaceView videoView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bgView = bgView;
        this.ivVolume = ivVolume;
        this.videoLoading = videoLoading;
        this.videoPlayButton = videoPlayButton;
        this.videoPreview = videoPreview;
        this.videoView = videoView;
    }

    @NonNull
    public static EvaluationMediaSingleVideoBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup root,
        boolean attachToRoot) {
        // Uses the app-wide default binding component, which is null unless one has been set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static EvaluationMediaSingleVideoBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup root,
        boolean attachToRoot,
        @Nullable
        Object component) {
        // inflateInternal inflates R.layout.evaluation_media_single_video and returns the binding
        // created for it, attaching the result to root only when attachToRoot is true.
        return ViewDataBinding.<EvaluationMediaSingleVideoBinding>inflateInternal(inflater, R.layout.evaluation_media_single_video, root, attachToRoot, component);
    }
}
