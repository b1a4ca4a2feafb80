/*
 * Builds Glide RequestOptions and starts bitmap loads with them. getOriginalOption takes
 * getDefaultOption's result and additionally asks for the source size, and loadImage applies
 * whatever options the caller built. Each method logs its arguments first.
 */
package app.util2;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

public class GlideOptions {
    public static RequestOptions getDefaultOption(int borderRadius, int errorRes,
                                                  int placeholderRes) {
        AppLogger.debugFormatted("GlideUtil", "getDefaultOption - " + borderRadius + " - "
                + errorRes + " - " + placeholderRes);
        RequestOptions options = new RequestOptions();
        // Automatic disk caching, normal priority and RGB_565 decoding, which takes 2 bytes per
        // pixel and has no alpha channel.
        options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        options.priority(Priority.NORMAL);
        options.format(DecodeFormat.PREFER_RGB_565);

        // A resource id of 0 means no error or placeholder drawable is set.
        if (errorRes != 0) {
            options.error(errorRes);
        }
        if (placeholderRes != 0) {
            options.placeholder(placeholderRes);
        }
        if (borderRadius > 0) {
            // Cropping runs before rounding, so the corners are cut on the already cropped bitmap;
            // a radius of 0 or less gives only the center crop.
            options.transforms(new CenterCrop(), new RoundedCorners(borderRadius));
        } else {
            options.centerCrop();
        }
        return options;
    }

    public static RequestOptions getOriginalOption(int borderRadius, int errorRes,
                                                   int placeholderRes) {
        AppLogger.debugFormatted("GlideUtil", "getOriginalOption - " + borderRadius + " - "
                + errorRes + " - " + placeholderRes);
        RequestOptions options = getDefaultOption(borderRadius, errorRes, placeholderRes);
        // SIZE_ORIGINAL on both sides makes Glide decode at the source's own dimensions instead of
        // the target view's size.
        options.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        return options;
    }

    public static void loadImage(Context context, String url, RequestOptions glideOption,
                                 ImageView imageView, RequestListener listener) {
        AppLogger.debugFormatted("GlideUtil", "loadImageWithCallback - " + url);
        // Loading as a Bitmap means the listener receives Bitmap results; the options are applied
        // after the listener is attached.
        Glide.with(context).asBitmap().load(url).listener(listener).apply(glideOption).into(imageView);
    }
}
