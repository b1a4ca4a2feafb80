/*
 * Declares public view fields for the sticky_media_single_video layout and inflate methods that
 * return its binding. A subclass finds the nine views and passes them to the protected constructor
 * in parameter order. Of these, bgView, ivVolume, videoLoading, videoPlayButton, videoPreview and
 * videoView are kept as fields.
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

public abstract class StickyMediaSingleVideoBinding extends ViewDataBinding {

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
    /**
     * Typed as the app's own RoundSurfaceView, so the layout must declare that class for the cast
     * in the subclass to succeed.
     */
    @NonNull

    public final RoundSurfaceView videoView;

    /**
     * The parameter order is fixed; the subclass casts each argument from a numbered slot, so
     * reordering parameters means reordering those casts too.
     */
    protected StickyMediaSingleVideoBinding(Object _bindingComponent, View _root, int _localFieldCount
                                            , ImageView bgView
                                            , ImageView ivGradient
                                            , ImageView ivVolume
                                            , TextView tvAppName
                                            , TextView tvSummary
                                            , LinearLayout videoLoading
                                            , ImageView videoPlayButton
                                            , RelativeLayout videoPreview
                                            , RoundSurfaceView videoView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bgView = bgView;
        this.ivVolume = ivVolume;
        this.videoLoading = videoLoading;
        this.videoPlayButton = videoPlayButton;
        this.videoPreview = videoPreview;
        this.videoView = videoView;
    }

    @NonNull
    public static StickyMediaSingleVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the library's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Kept for callers that pass a component explicitly; inflateInternal inflates
     * sticky_media_single_video, and attachToRoot decides whether the new tree is added to root.
     */
    @Deprecated
    @NonNull
    public static StickyMediaSingleVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (StickyMediaSingleVideoBinding) ViewDataBinding.inflateInternal(inflater,
                R.layout.sticky_media_single_video, root, attachToRoot, component);
    }
}
