/*
 * Handles an image load for the end card view: a usable bitmap is shown in its image view and
 * passed to access$8300; any error hides the error view.
 */
package com.anythink.expressad.video.module;

import android.graphics.Bitmap;

import com.anythink.expressad.foundation.util.image.MaterialConfig;

final class AnythinkNativeEndCardView$11 implements MaterialConfig
{
    final AnythinkNativeEndCardView this$0;

    AnythinkNativeEndCardView$11(final AnythinkNativeEndCardView view) {
        this$0 = view;
    }

    @Override
    public final void onImageLoaded(final Bitmap bitmap, final String s) {
        // Null or recycled bitmaps are skipped, since drawing a recycled one throws.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        try {
            if (this$0.imageView != null) {
                if (this$0.clearBackground) {
                    this$0.imageView.setBackgroundDrawable(null);
                }
                this$0.imageView.setImageBitmap(bitmap);
            }
            AnythinkNativeEndCardView.access$8300(this$0, bitmap);
        }
        catch (Throwable t) {
            if (this$0.errorView != null) {
                // 4 is View.INVISIBLE, which keeps the layout space.
                this$0.errorView.setVisibility(4);
            }
        }
    }
    
    /**
     * Failures are ignored, leaving the view unchanged.
     */
    @Override
    public final void onLoadFailed(final String summaryText, final String s) {
    }
}
